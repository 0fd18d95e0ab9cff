/*
 * Shows a data-backup notice as a five-row RecyclerView and lets the user pick a start and end
 * date for a backup request. The service-end info arrives through the fragment arguments and fills
 * the date texts in the image, text and bottom rows. Tapping a calendar control opens
 * DatePickerActivity under request code 1000. onActivityResult checks the returned date against
 * the other field and stores it in mSelStartDate or mSelEndDate. The apply button checks both
 * fields before asking the hosting activity to submit the request, so showDatePicker,
 * onActivityResult and the apply handler all share those two fields and mSelTextView.
 */
package com.brametro.dalvetor.v2.databackup.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brametro.dalvetor.DalvetorApplication;
import com.brametro.dalvetor.BaseActivity;
import com.brametro.dalvetor.BaseFragment;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v1.utils.Utillities;
import com.brametro.dalvetor.v2.common.ui.DatePickerActivity;
import com.brametro.dalvetor.v2.databackup.DalvetorDataBackupActivity;
import com.brametro.dalvetor.v2.databackup.data.BackupNotiListItem;
import com.brametro.dalvetor.v2.databackup.data.ServiceEndInfoBody;

import java.util.ArrayList;

import loen.support.app.LoenRecyclerViewAdapter;
import loen.support.ui.widget.LoenTextView;
import loen.support.util.LocalLog;

/**
 * Notice screen for data backup: a fixed five-row list (image, text, method, date selection,
 * bottom notice) plus a start/end date picker flow. The value "YYYY-MM-DD" in mSelStartDate and
 * mSelEndDate marks a date that has not been chosen. The hosting activity must be an
 * DalvetorDataBackupActivity, because the click handlers cast getActivity() to it.
 */
public class DataBackupNotiFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Built once in initListview; every row type and binding rule lives in its anonymous subclass.
     */
    private LoenRecyclerViewAdapter mDataBackupListAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Holds one marker item per row, but only its size is used (as the item count); row types come
     * from position alone.
     */
    private ArrayList<BackupNotiListItem> mDataBackupItemList;
    /**
     * Read from the arguments in onCreate and may stay null; every bind path checks it before
     * reading its data member.
     */
    private ServiceEndInfoBody mServiceEndInfoData;
    /**
     * Holds either the placeholder or a yyyy-MM-dd string built in onActivityResult, because
     * showDatePicker splits it on '-' into year, month and day.
     */
    private String mSelStartDate = "YYYY-MM-DD";
    private String mSelEndDate = "YYYY-MM-DD";
    /**
     * Set by showDatePicker to the text view of the field being picked, then written by
     * onActivityResult, so the picker result lands in the field that opened it.
     */
    private LoenTextView mSelTextView;

    /**
     * Falls back to the application-wide service-end data when the caller passes null, so the
     * argument is only absent if that data is also null.
     */
    public static DataBackupNotiFragment newInstance(ServiceEndInfoBody serviceEndInfoData) {
        DataBackupNotiFragment fr = new DataBackupNotiFragment();

        Bundle bundle = new Bundle();
        if(serviceEndInfoData == null){
            serviceEndInfoData = DalvetorApplication.getServiceEndInfoData();
        }
        // The key "serviceScheme" must match the one read back in onCreate.
        bundle.putSerializable("serviceScheme", serviceEndInfoData);

        fr.setArguments(bundle);
        return fr;
    }

    /**
     * Restores the service-end info from the arguments; with no arguments, or a null value, the
     * rows show empty or hidden date text.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalLog.d("yttest", "onCreate() ::: ");

        Bundle bundle = getArguments();
        if (bundle != null) {
            mServiceEndInfoData = (ServiceEndInfoBody)bundle.getSerializable("serviceScheme");

            if(mServiceEndInfoData != null) {
                LocalLog.d("yttest", "onCreate() ::: mServiceEndInfoData srvcEndDate = " + mServiceEndInfoData.data.srvcEndDate);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LocalLog.d("yttest", "onCreateView() ::: ");

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_databackup_noti, container, false);
        initListview(view);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalLog.d("yttest", "onDestroyView() ::: ");
    }

    /**
     * Shared click handler for the start and end calendar controls, which are wired in the
     * date-selection row's bind.
     */
    @Override
    public void onClick(View v) {
        LocalLog.d("yttest", "onClick() ::: ");

        // The whole row root and its button open the same picker, so both ids share one case. The
        // root view is passed so showDatePicker can find the date text views anywhere in the
        // window.
        switch(v.getId()){
            case R.id.rl_start_button_root :
            case R.id.btn_start_cal :
                showDatePicker(v.getRootView(), true);
                break;
            case R.id.rl_end_button_root :
            case R.id.btn_end_cal :
                showDatePicker(v.getRootView(), false);
                break;
        }
    }

    @Override
    public void onRefresh() {
        LocalLog.d("yttest", "onRefresh() ::: ");
    }

    /**
     * Sets up a vertical list, adds five marker items and attaches an adapter that builds and
     * binds each row by its position.
     */
    private void initListview(View view){
        LocalLog.d("yttest", "initListview() ::: ");

        mRecyclerView = (RecyclerView) view.findViewById(R.id.databackup_noti_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        // 리스트 아이템 추가.
        mDataBackupItemList = new ArrayList<BackupNotiListItem>();
        // The order here must match the position-to-type switch in getItemViewType, since the
        // items' strings are not read back.
        mDataBackupItemList.add(new BackupNotiListItem("VIEW_TYPE_NOTI_IMAGE"));
        mDataBackupItemList.add(new BackupNotiListItem("VIEW_TYPE_NOTI_TEXT"));
        mDataBackupItemList.add(new BackupNotiListItem("VIEW_TYPE_NOTI_METHOD"));
        mDataBackupItemList.add(new BackupNotiListItem("VIEW_TYPE_NOTI_SEL_DATE"));
        mDataBackupItemList.add(new BackupNotiListItem("VIEW_TYPE_BOTTOM_NOTI"));

        // 어답터.
        mDataBackupListAdapter = new LoenRecyclerViewAdapter(mRecyclerView, mDataBackupItemList) {
            // The constants double as positions: onBindViewHolder compares position against them,
            // so type n is always row n.
            private static final int VIEW_TYPE_NOTI_IMAGE = 0;             // 백업 이미지
            private static final int VIEW_TYPE_NOTI_TEXT = 1;              // 백업 텍스트
            private static final int VIEW_TYPE_NOTI_METHOD = 2;            // 백업 방법
            private static final int VIEW_TYPE_NOTI_SEL_DATE = 3;          // 일자 선택부분
            private static final int VIEW_TYPE_BOTTOM_NOTI = 4;            // 하단 안내

            @Override
            public int getItemViewType(int position) {
                // Any position outside 0 to 4 keeps -1, which onCreateViewHolder hands to the
                // superclass.
                int viewType = -1;

                switch(position){
                    case 0 :
                        viewType = VIEW_TYPE_NOTI_IMAGE;
                        break;
                    case 1 :
                        viewType = VIEW_TYPE_NOTI_TEXT;
                        break;
                    case 2 :
                        viewType = VIEW_TYPE_NOTI_METHOD;
                        break;
                    case 3 :
                        viewType = VIEW_TYPE_NOTI_SEL_DATE;
                        break;
                    case 4 :
                        viewType = VIEW_TYPE_BOTTOM_NOTI;
                        break;
                }

                return viewType;
            }

            // Reading the fragment's list keeps the count at five unless the list is changed
            // elsewhere.
            @Override
            public int getItemCount() {
                return DataBackupNotiFragment.this.mDataBackupItemList.size();
            }

            // Inflates the layout for each row type with parent and attachToRoot false, so the
            // view's layout params are RecyclerView.LayoutParams and the casts below hold.
            @Override
            public LoenRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                LocalLog.d("yttest", "onCreateViewHolder() ::: viewType = " + viewType);
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());

                switch(viewType){
                    case VIEW_TYPE_NOTI_IMAGE :
                    {
                        View vi = inflater.inflate(R.layout.item_backup_noti_image, parent, false);

                        return new LoenRecyclerViewHolder(vi);
                    }
                    case VIEW_TYPE_NOTI_TEXT :
                    {
                        View vi = inflater.inflate(R.layout.item_backup_noti_text, parent, false);
                        // Adds 2dp to the inflated left and right margins. The image row alone
                        // keeps its layout margins unchanged.
                        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) vi.getLayoutParams();
                        params.leftMargin += Utillities.dpToPx(DataBackupNotiFragment.this.getContext(), 2f);
                        params.rightMargin += Utillities.dpToPx(DataBackupNotiFragment.this.getContext(), 2f);
                        vi.setLayoutParams(params);

                        return new LoenRecyclerViewHolder(vi);
                    }
                    case VIEW_TYPE_NOTI_METHOD :
                    {
                        View vi = inflater.inflate(R.layout.item_backup_noti_method, parent, false);
                        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) vi.getLayoutParams();
                        params.leftMargin += Utillities.dpToPx(DataBackupNotiFragment.this.getContext(), 2f);
                        params.rightMargin += Utillities.dpToPx(DataBackupNotiFragment.this.getContext(), 2f);
                        vi.setLayoutParams(params);

                        return new LoenRecyclerViewHolder(vi);
                    }
                    case VIEW_TYPE_NOTI_SEL_DATE :
                    {
                        View vi = inflater.inflate(R.layout.item_backup_noti_date_select, parent, false);
                        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) vi.getLayoutParams();
                        params.leftMargin += Utillities.dpToPx(DataBackupNotiFragment.this.getContext(), 2f);
                        params.rightMargin += Utillities.dpToPx(DataBackupNotiFragment.this.getContext(), 2f);
                        vi.setLayoutParams(params);

                        return new LoenRecyclerViewHolder(vi);
                    }
                    case VIEW_TYPE_BOTTOM_NOTI :
                    {
                        View vi = inflater.inflate(R.layout.item_backup_noti_bottom_notice, parent, false);
                        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) vi.getLayoutParams();
                        params.leftMargin += Utillities.dpToPx(DataBackupNotiFragment.this.getContext(), 2f);
                        params.rightMargin += Utillities.dpToPx(DataBackupNotiFragment.this.getContext(), 2f);
                        vi.setLayoutParams(params);

                        return new LoenRecyclerViewHolder(vi);
                    }
                }

                // Reached only for a view type outside 0 to 4.
                return super.onCreateViewHolder(parent, viewType);
            }

            // Switches on position rather than view type; this works because each constant equals
            // its row's position.
            @Override
            public void onBindViewHolder(LoenRecyclerViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);

                LocalLog.d("yttest", "onBindViewHolder() ::: position = " + position);

                switch(position){
                    case VIEW_TYPE_NOTI_IMAGE :
                        {
                            String startDate = "";
                            String endDate = "";
                            LoenTextView datetimeText = (LoenTextView) holder.get(R.id.tv_dalvetor_service_date);

                            // Dates arrive as yyyy-MM-dd and are shown as yyyy.MM.dd. Without
                            // service data both stay empty.
                            if(mServiceEndInfoData != null){
                                startDate = Utillities.convertDateForm(mServiceEndInfoData.data.backupStartDate, "yyyy-MM-dd", "yyyy.MM.dd");
                                endDate = Utillities.convertDateForm(mServiceEndInfoData.data.backupEndDate, "yyyy-MM-dd", "yyyy.MM.dd");
                            }

                            // A range is shown only when both ends converted to non-empty text;
                            // otherwise the field is cleared so a reused view shows no stale
                            // range.
                            if(!startDate.isEmpty() && !endDate.isEmpty()) {
                                datetimeText.setText(startDate + " ~ " + endDate);
                            } else {
                                datetimeText.setText("");
                            }
                        }
                        break;
                    case VIEW_TYPE_NOTI_TEXT :
                        {
                            String notiDate = "";

                            if(mServiceEndInfoData != null){
                                notiDate = Utillities.convertDateForm(mServiceEndInfoData.data.srvcEndDate, "yyyy-MM-dd", "yyyy.MM.dd");
                            }

                            LoenTextView notiTextView = (LoenTextView) holder.get(R.id.tv_backup_noti_text);
                            // With a date, the format argument becomes "(date)"; without one, an
                            // empty string is passed so the string resource still gets its
                            // argument.
                            if(!notiDate.isEmpty()) {
                                notiTextView.setTextHtml(getString(R.string.databackup_noti_text, String.format("(%s)", notiDate)));
                            } else {
                                notiTextView.setTextHtml(getString(R.string.databackup_noti_text, notiDate));
                            }
                        }
                        break;
                    case VIEW_TYPE_NOTI_METHOD :
                    {
                        LoenTextView textView01 = (LoenTextView) holder.get(R.id.tv_databackup_method01);
                        LoenTextView textView02 = (LoenTextView) holder.get(R.id.tv_databackup_method02);
                        LoenTextView textView03 = (LoenTextView) holder.get(R.id.tv_databackup_method03);
                        LoenTextView textView04 = (LoenTextView) holder.get(R.id.tv_databackup_method04);

                        // The four method texts come from fixed resources and are rendered as
                        // HTML; they do not depend on any state.
                        textView01.setTextHtml(getString(R.string.databackup_method_01));
                        textView02.setTextHtml(getString(R.string.databackup_method_02));
                        textView03.setTextHtml(getString(R.string.databackup_method_03));
                        textView04.setTextHtml(getString(R.string.databackup_method_04));
                    }
                        break;
                    case VIEW_TYPE_NOTI_SEL_DATE :
                    {
                        // This runs on every bind, so rebinding this row shows both current
                        // selections again.
                        initDate(holder.get(R.id.ll_cal_root_view));

                        // The calendar controls are looked up under ll_cal_root_view, and all four
                        // route to the fragment's onClick.
                        Button start_cal_button = holder.get(R.id.ll_cal_root_view).findViewById(R.id.btn_start_cal);
                        RelativeLayout start_cal_button_root = holder.get(R.id.ll_cal_root_view).findViewById(R.id.rl_start_button_root);
                        start_cal_button_root.setOnClickListener(DataBackupNotiFragment.this);
                        start_cal_button.setOnClickListener(DataBackupNotiFragment.this);

                        Button end_cal_button = holder.get(R.id.ll_cal_root_view).findViewById(R.id.btn_end_cal);
                        RelativeLayout end_cal_button_root = holder.get(R.id.ll_cal_root_view).findViewById(R.id.rl_end_button_root);
                        end_cal_button_root.setOnClickListener(DataBackupNotiFragment.this);
                        end_cal_button.setOnClickListener(DataBackupNotiFragment.this);

                        // Apply checks run in order: both dates chosen, then neither after today,
                        // then the request goes to the hosting activity.
                        LoenTextView applyButton = (LoenTextView) holder.get(R.id.btn_apply);
                        applyButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LocalLog.d("yttest", "onClick() ::: ");

                                // Null and the placeholder both count as unchosen, matching the
                                // checks in initDate and showDatePicker.
                                if(mSelStartDate == null || mSelStartDate.equals("YYYY-MM-DD") || mSelEndDate == null || mSelEndDate.equals("YYYY-MM-DD")){
                                    ((DalvetorDataBackupActivity)getActivity()).notiPopupDialog("기간을 선택해주세요.", null, null);
                                    return;
                                }

                                // 오늘 이후 를 선택하면 안된다.
                                String curdate = Utillities.getTodayDate();
                                // Each chosen date is compared with today; a positive difference
                                // for either one triggers the popup and stops the request.
                                long diff = Utillities.getDiffDate(curdate, mSelStartDate);
                                long diff01 = Utillities.getDiffDate(curdate, mSelEndDate);

                                boolean bCheckDate = (diff > 0 || diff01 > 0) ? true : false;
                                if(bCheckDate){
                                    ((DalvetorDataBackupActivity)getActivity()).notiPopupDialog("오늘 이후의 날짜로는 신청이 불가합니다.", null, null);
                                    return;
                                }

                                ((DalvetorDataBackupActivity)getActivity()).requestDataBackupApply(mSelStartDate, mSelEndDate);
                            }
                        });

                        // Asks the hosting activity for the apply count; it needs no date
                        // selection.
                        LoenTextView inquireButton = (LoenTextView) holder.get(R.id.btn_inquire);
                        inquireButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LocalLog.d("yttest", "onClick() ::: ");
                                ((DalvetorDataBackupActivity)getActivity()).requestDataBackupApplyCount();
                            }
                        });
                    }
                        break;
                    case VIEW_TYPE_BOTTOM_NOTI :
                    {
                        String startDate = "";
                        String endDate = "";
                        LoenTextView datetimeText = (LoenTextView) holder.get(R.id.tv_backup_able_date);
                        LinearLayout layout02 = (LinearLayout) holder.get(R.id.ll_backup_able_date_02);

                        // Same conversion as the image row, but here missing dates hide the text
                        // and its companion layout.
                        if(mServiceEndInfoData != null){
                            startDate = Utillities.convertDateForm(mServiceEndInfoData.data.backupStartDate, "yyyy-MM-dd", "yyyy.MM.dd");
                            endDate = Utillities.convertDateForm(mServiceEndInfoData.data.backupEndDate, "yyyy-MM-dd", "yyyy.MM.dd");
                        }

                        // Both views are shown or hidden together, and setting VISIBLE again
                        // undoes an earlier GONE on a reused view.
                        if(!startDate.isEmpty() && !endDate.isEmpty()) {
                            datetimeText.setTextHtml(getString(R.string.databackup_backup_able_date, startDate, endDate));
                            datetimeText.setVisibility(View.VISIBLE);
                            layout02.setVisibility(View.VISIBLE);
                        } else {
                            datetimeText.setVisibility(View.GONE);
                            layout02.setVisibility(View.GONE);
                        }
                    }
                        break;

                }
            }
        };

        // The list is set on the adapter before the adapter is attached, so the first layout pass
        // already has its five rows.
        mDataBackupListAdapter.setItemList(mDataBackupItemList);
        mRecyclerView.setAdapter(mDataBackupListAdapter);
    }

    /**
     * Shows the current fields in the displayed text so they agree. Grey #aaaaaa marks the
     * placeholder; #505050 marks a chosen date, as set by setDateText.
     */
    private void initDate(View view){
        LoenTextView start_date_text = view.findViewById(R.id.tv_start_date_text);
        LoenTextView end_date_text = view.findViewById(R.id.tv_end_date_text);

        if(mSelStartDate == null) mSelStartDate = "YYYY-MM-DD";
        if(mSelEndDate == null) mSelEndDate = "YYYY-MM-DD";

        start_date_text.setText(mSelStartDate);
        start_date_text.setTextColor(Color.parseColor(mSelStartDate.equals("YYYY-MM-DD") ? "#aaaaaa" : "#505050"));

        end_date_text.setText(mSelEndDate);
        end_date_text.setTextColor(Color.parseColor(mSelEndDate.equals("YYYY-MM-DD") ? "#aaaaaa" : "#505050"));
    }

    /**
     * Always uses the chosen-date colour, because it is only called with a date returned by the
     * picker.
     */
    private void setDateText(String date, LoenTextView view){
        view.setText(date);
        view.setTextColor(Color.parseColor("#505050"));
    }

    /**
     * Picks the date the picker opens on and remembers which text view will receive the result.
     * The picker opens on the chosen date, or on today when the field is unchosen.
     */
    private void showDatePicker(View view, boolean isStart){
        LoenTextView start_date_text = view.findViewById(R.id.tv_start_date_text);
        LoenTextView end_date_text = view.findViewById(R.id.tv_end_date_text);

        // An unchosen start date opens the start picker on today; the field itself stays
        // unchosen until a date is picked.
        String strStartDate = mSelStartDate;
        if(mSelStartDate == null || mSelStartDate.equals("YYYY-MM-DD")){
            strStartDate = Utillities.getTodayDate();
        }

        String strSelDate = "";
        // The start field is the default target, and the branches below set the final one.
        mSelTextView = start_date_text;

        if(isStart){
            strSelDate = strStartDate;
            mSelTextView = start_date_text;
        } else {
            // 종료일이 선택되지 않았으면 오늘 날짜로 피커를 연다.
            if(mSelEndDate == null || mSelEndDate.equals("YYYY-MM-DD")){
                strSelDate = Utillities.getTodayDate();
            } else {
                strSelDate = mSelEndDate;
            }
            mSelTextView = end_date_text;
        }
        // Relies on yyyy-MM-dd, whether from getTodayDate or from onActivityResult. Part 0 is the
        // year, 1 the month and 2 the day, each parsed as an int.
        String[] pickerDate = strSelDate.split("-");

        Intent intent = new Intent(getContext(), DatePickerActivity.class);
        intent.putExtra("year", Integer.parseInt(pickerDate[0]));
        intent.putExtra("month", Integer.parseInt(pickerDate[1]));
        intent.putExtra("day", Integer.parseInt(pickerDate[2]));
        intent.putExtra("isStart", isStart);
        // Request code 1000 is the only code onActivityResult handles; isStart is passed along so
        // the result can say which field it is for.
        startActivityForResult(intent, 1000);
    }

    /**
     * Applies a picked date only for request 1000 with RESULT_OK, and only when the resulting
     * range is allowed. A cancelled pick changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LocalLog.d("yttest", "onActivityResult() ::: requestCode = " + requestCode + " / resultCode = " + resultCode);

        if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK) {
                // The extras default to 0 when missing, which would format as a zero date.
                int selYear   = data.getIntExtra("year", 0);
                int selMonth  = data.getIntExtra("month", 0);
                int selDate   = data.getIntExtra("day", 0);
                String strDateFormat = "%d-%02d-%02d";

                // %02d pads month and day, so month 3 and day 5 become "03" and "05". This keeps
                // the yyyy-MM-dd form that showDatePicker splits and the placeholder comparison
                // expects.
                String selDateText = String.format(strDateFormat, selYear, selMonth, selDate);
                String start_date = mSelStartDate;
                String end_date = mSelEndDate;
                // Read back from the result, defaulting to the start field when the extra is
                // absent.
                boolean isStart = data.getBooleanExtra("isStart", true);
                if(isStart){
                    start_date = selDateText;
                } else {
                    end_date = selDateText;
                }

                // When the other field is still unchosen there is no range to check yet, so the
                // pick is stored and shown at once.
                if(start_date.equals("YYYY-MM-DD") || end_date.equals("YYYY-MM-DD")){
                    if(isStart){
                        mSelStartDate = selDateText;
                    } else {
                        mSelEndDate = selDateText;
                    }

                    setDateText(selDateText, mSelTextView);
                    return;
                }

                // With both ends known, the difference from start to end decides whether the pick
                // is kept.
                long diff = Utillities.getDiffDate(start_date, end_date);

                // 기간은 0 ~ 90일 사이만 허용.
                boolean bCheckDate = (diff > 90 || diff < 0) ? true : false;
                // A difference above 90 or below 0 (end before start) shows the 90-day notice,
                // leaving both the field and its text unchanged. 0, meaning the same day, and 90
                // are accepted.
                if(bCheckDate){
                    BaseActivity parentActivity = (BaseActivity)getActivity();
                    parentActivity.notiPopupDialog(getString(R.string.databackup_backup_90days), null, null);
                    return;
                } else {
                    if(isStart){
                        mSelStartDate = selDateText;
                    } else {
                        mSelEndDate = selDateText;
                    }
                }

                // Reached only for an accepted pick, and it writes to the view that showDatePicker
                // recorded.
                setDateText(selDateText, mSelTextView);
            }
        }
    }
}
