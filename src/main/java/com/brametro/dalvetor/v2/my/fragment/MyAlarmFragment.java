package com.brametro.dalvetor.v2.my.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.brametro.dalvetor.DalvetorSchemeHelper;
import com.brametro.dalvetor.BaseFragment;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v1.utils.Utillities;
import com.brametro.dalvetor.v2.common.data.UserBlockCheckApi;
import com.brametro.dalvetor.v2.common.data.UserBlockCheckApiBody;
import com.brametro.dalvetor.v2.common.ui.ErrorFragment;
import com.brametro.dalvetor.v2.list.DalvetorRecyclerViewAdapter;
import com.brametro.dalvetor.v2.list.DalvetorRecyclerViewItem;
import com.brametro.dalvetor.v2.list.item.FooterLoadingItem;
import com.brametro.dalvetor.v2.my.MyMainActivity;
import com.brametro.dalvetor.v2.my.data.MyAlarmBody;
import com.brametro.dalvetor.v2.my.data.MyAlarmListApi;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.brametro.dalvetor.v2.util.Builder;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;
import com.brametro.dalvetor.v2.util.NetworkErrorManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import loen.support.io.BaseRequest;
import loen.support.io.NetworkError;
import loen.support.io.model.Response;
import loen.support.io.toolbox.LoenRequest;
import loen.support.ui.widget.LoenImageView;
import loen.support.ui.widget.LoenTextView;
import loen.support.util.LocalLog;

/**
 * 나 - 알림
 */
public class MyAlarmFragment extends BaseFragment {

    private ObservableRecyclerView mRecyclerView;
    private MyAlarmAdapter mAdapter;
    private List<MyAlarmBody.MyAlarmNotiSummary> mAlarmList;
    private Activity activity;

    private String mStartKey;
    private int mStartIndex;

    private FooterLoadingItem mLoadMoreItem;
    private MyAlarmHeaderItem mHeaderItem;

    private boolean isRequestApi = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAlarmList = new ArrayList<>();
        mLoadMoreItem = new FooterLoadingItem(getContext());
        mHeaderItem = new MyAlarmHeaderItem(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_my_alarm, container, false);
        mRecyclerView = (ObservableRecyclerView) v.findViewById(R.id.recycler_my_alarm);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new MyAlarmDivider(getContext()));

        mAdapter = new MyAlarmAdapter(mAlarmList);
        mAdapter.setOnLoadMoreListener(mRecyclerView, () -> requestMyAlarmList());

        mAdapter.setOnItemClickListener((view, viewType, position) -> {
            // When a header is attached, clicks of view type 0 are ignored. Otherwise position is
            // used directly as an index into mAlarmList.
            if (!mAdapter.useHeader() || viewType != 0) {
                final MyAlarmBody.MyAlarmNotiSummary item = mAlarmList.get(position);
                LocalLog.d("yttest", "setOnItemClickListener() ::: AlarmList item landingUrl =" + item.landingUrl);
                // Rows with alarmSeq 0 do nothing on click. Otherwise the block check must finish
                // before landingUrl is opened.
                if(item.alarmSeq != 0) {
                    UserBlockCheckApi userBlockCheckApi = new UserBlockCheckApi(item.alarmSeq);
                    LoenRequest alarmRequest = new LoenRequest(userBlockCheckApi);
                    alarmRequest.request(getActivity(), new BaseRequest.OnRequestCallback<UserBlockCheckApiBody>() {

                        @Override
                        public void onResult(Response response, UserBlockCheckApiBody body) {
                            // A blocked result only shows the notice dialog and never opens the
                            // landing scheme.
                            if(body.blockMemberCheck) {
                                new Builder(getActivity())
                                        .setIcon(R.drawable.icon_popup_alert)
                                        .isHtmlMessage(false)
                                        .setMessage(getString(R.string.block_dialog_enabled))
                                        .setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        }).show();
                            } else {
                                DalvetorSchemeHelper.actionScheme(getContext(), item.landingUrl);
                            }
                        }

                        // A failed block check is ignored, so the click has no effect.
                        @Override
                        public void onError(NetworkError error) {
                        }
                    });
                }

            }
        });

        mRecyclerView.setAdapter(mAdapter);

        // Scroll events reach the activity only when it implements the scroll callbacks.
        FragmentActivity activity = getActivity();
        if (activity instanceof ObservableScrollViewCallbacks)
            mRecyclerView.setScrollViewCallbacks((ObservableScrollViewCallbacks) activity);

        // The first load runs once, from whichever of onCreateView or setUserVisibleHint sees the
        // fragment visible with its views built. isRequestApi blocks the second caller.
        if(mIsVisiable && !isRequestApi){
            isRequestApi = true;
            onRefresh();
        }

        return v;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mIsVisiable = isVisibleToUser;
        // The mRecyclerView check keeps onRefresh from running before onCreateView has created
        // mAdapter.
        if(mIsVisiable && !isRequestApi && mRecyclerView != null){
            isRequestApi = true;
            onRefresh();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Kept so callRefreshEnd can reach the host activity.
        this.activity = activity;
    }

    private void requestMyAlarmList() {
        long memKey = DalvetorLoginManager.getMemberKey(getContext());
        MyAlarmListApi request = new MyAlarmListApi(memKey);
        request.setStartIndex(mStartIndex);
        request.setStartKey(mStartKey);

        requestApi(request, new BaseRequest.OnRequestCallback<MyAlarmBody>() {
            @Override
            public void onResult(Response response, MyAlarmBody responseBody) {
                // A 413 response is dropped entirely. Paging keys, list, footer and refresh state
                // all stay as they were.
                if (response.getStatus() == 413)
                    return;

                if (mIsRefresh)
                    MyAlarmFragment.this.callRefreshEnd();
                // The returned startKey is kept as the cursor for the next page request.
                mAdapter.setLoadMoreItem(responseBody.hasMore);
                mStartKey = responseBody.startKey;

                // mStartIndex is 1 only for the first page after onRefresh. An empty first page
                // switches to the empty state and stops. A non-empty one replaces the old list and
                // attaches the header once.
                if (mStartIndex == 1) {
                    if (responseBody.alarmSummaryList == null || responseBody.alarmSummaryList.isEmpty()) {
                        setEmptyAlarm(true);
                        return;
                    } else {
                        setEmptyAlarm(false);
                        mAlarmList.clear();
                        mHeaderItem.setNewAlarmCount(responseBody.unreadCnt);
                        if (!mAdapter.useHeader()) mAdapter.addHeaderItem(mHeaderItem, null);
                    }
                }

                // Without more pages the footer is removed, so no further load-more is triggered
                // from it.
                if (!responseBody.hasMore) {
                    mAdapter.removeFooterItem();
                } else {
                    mLoadMoreItem.setBackgroundColor(Color.WHITE);
                }

                if (responseBody.alarmSummaryList != null) {
                    // The index advances by the number of rows received. For example, starting at
                    // 1 with 20 rows makes the next request start at 21.
                    mStartIndex += responseBody.alarmSummaryList.size();

                    if (responseBody.alarmSummaryList.size() > 0) {
                        setEmptyAlarm(false);
                        mAlarmList.addAll(responseBody.alarmSummaryList);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(NetworkError networkError) {
                if (mIsRefresh)
                    MyAlarmFragment.this.callRefreshEnd();
                // Each failure raises mErrorTryCount. After more than 3 failures, error 33 is
                // shown whatever the status.
                mErrorTryCount++;
                // Error type 2 maps to 81. Otherwise HTTP 500 maps to 34 and any other status to
                // 66.
                if (networkError.getErrorType() == NetworkError.TYPE_RESPONSE) {
                    NetworkErrorManager.showError(81, networkError, mErrorAction);
                } else {
                    int errorType = networkError.getStatusCode() == 500 ? 34 : 66;
                    NetworkErrorManager.showError(mErrorTryCount > 3 ? 33 : errorType, networkError, mErrorAction);
                }
            }
        });
    }

    /**
     * Requires the host activity to be MyMainActivity, or the cast throws.
     */
    private void callRefreshEnd() {
        ((MyMainActivity) activity).onRefreshEnd();
        mIsRefresh = false;
    }

    public void selectTopButton() {
        mRecyclerView.smoothScrollToPosition(0);
    }

    @Override
    public void onRefresh() {
        // Paging restarts from index 1 with no start key. mIsRefresh tells the response handlers
        // to end the host's refresh indicator.
        this.mStartIndex = 1;
        this.mStartKey = null;
        this.mIsRefresh = true;

        // The loading footer is added transparent for the first load. It turns white only once a
        // page reports more data.
        if (!mAdapter.useFooter()) {
            mLoadMoreItem.setBackgroundColor(Color.TRANSPARENT);
            mAdapter.addFooterItem(mLoadMoreItem, null);
        }

        requestMyAlarmList();
    }

    /**
     * In the empty state the list holds exactly one blank summary. Because isEmptyData makes every
     * row type 1, that single row is drawn as MyAlarmEmptyItem.
     */
    private void setEmptyAlarm(boolean empty) {
        mAdapter.setIsEmptyData(empty);
        if (empty) {
            if (mAdapter.useHeader())
                mAdapter.removeHeaderItem();
            if (mAdapter.useFooter())
                mAdapter.removeFooterItem();

            // Header and footer are removed first, so the placeholder is the only row shown.
            mRecyclerView.setBackgroundColor(0xFFF2F4F7);
            mAdapter.setLoadMoreItem(false);
            mAdapter.clear();
            mAlarmList.clear();
            mAlarmList.add(new MyAlarmBody.MyAlarmNotiSummary());
            mAdapter.notifyDataSetChanged();
        } else {
            mRecyclerView.setBackgroundColor(0xFFF2F2F2);
        }
    }

    private class MyAlarmAdapter extends DalvetorRecyclerViewAdapter<MyAlarmBody.MyAlarmNotiSummary> {
        private boolean isEmptyData;

        public MyAlarmAdapter(List<MyAlarmBody.MyAlarmNotiSummary> dataList) {
            super(dataList);
        }

        @Override
        public int getViewType(int i, MyAlarmBody.MyAlarmNotiSummary item) {
            // The flag applies to every row, so it must be cleared before real alarms are added
            // back.
            if (isEmptyData) {
                return 1;
            }
            return 0;
        }

        @Override
        protected DalvetorRecyclerViewItem getItem(ViewGroup parent, int viewType) {
            if (viewType == 1)
                return new MyAlarmEmptyItem(parent.getContext());
            return new MyAlarmItem(parent.getContext());
        }

        public void setIsEmptyData(boolean isEmptyData) {
            this.isEmptyData = isEmptyData;
        }
    }

    private class MyAlarmItem extends DalvetorRecyclerViewItem<MyAlarmHolder> {
        private final SimpleDateFormat alarmDateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.KOREA);

        public MyAlarmItem(Context context) {
            super(context);
        }

        @Override
        public MyAlarmHolder onCreateItemHolder(ViewGroup parent) {
            return new MyAlarmHolder(inflateItemView(parent));
        }

        @Override
        public void bindData(MyAlarmHolder holder, int viewType, int position, Object payload) {
            MyAlarmBody.MyAlarmNotiSummary item = (MyAlarmBody.MyAlarmNotiSummary) payload;

            // Rows whose position is below the unread count get the new-item background. For
            // example, an unreadCnt of 3 highlights positions 0 to 2.
            if (mHeaderItem != null && position < mHeaderItem.getNewAlarmCount())
                holder.itemView.setBackgroundResource(R.drawable.selector_my_new_list);
            else
                holder.itemView.setBackgroundResource(R.drawable.selector_list);

            if (!TextUtils.isEmpty(item.imageUrl)) {
                holder.alarmImg.setVisibility(View.VISIBLE);
                holder.alarmImg.setImageUrl(item.imageUrl, R.drawable.default_photo01);
            } else {
                holder.alarmImg.setVisibility(View.GONE);
            }

            holder.alarmTitleTxt.setText(item.alarmTitle);
            holder.starIcon.setVisibility(item.isDisplayStarIcon() ? View.VISIBLE : View.GONE);

            if (TextUtils.isEmpty(item.channelName)) {
                holder.channelNameTxt.setVisibility(View.GONE);
            } else {
                holder.channelNameTxt.setVisibility(View.VISIBLE);
                holder.channelNameTxt.setText(item.channelName);
            }

            // conts is rendered as HTML, and an empty value clears the recycled text.
            holder.contentTxt.setText(!TextUtils.isEmpty(item.conts) ? Html.fromHtml(item.conts) : "");

            if (!TextUtils.isEmpty(item.senderName)) {
                holder.senderTxt.setVisibility(View.VISIBLE);
                holder.senderTxt.setText(item.senderName);
            } else {
                holder.senderTxt.setVisibility(View.GONE);
            }

            // alarmDate must match "yyyy.MM.dd HH:mm". Empty or unparsable values leave the date
            // blank rather than showing a stale one from a recycled view.
            if (!TextUtils.isEmpty(item.alarmDate)) {
                try {
                    Date parse = alarmDateFormat.parse(item.alarmDate);
                    holder.alarmDateTxt.setText(Utillities.convertdateFormat(parse.getTime()));
                } catch (ParseException e) {
                    holder.alarmDateTxt.setText("");
                }
            } else {
                holder.alarmDateTxt.setText("");
            }
        }

        @Override
        public int getLayoutResId() {
            return R.layout.list_item_my_alarm;
        }
    }

    private class MyAlarmHolder extends RecyclerView.ViewHolder {
        LoenImageView alarmImg;
        LoenTextView alarmTitleTxt, senderTxt, contentTxt, channelNameTxt, alarmDateTxt;
        View starIcon;

        public MyAlarmHolder(View itemView) {
            super(itemView);
            alarmImg = (LoenImageView) itemView.findViewById(R.id.img_alarm);
            alarmTitleTxt = (LoenTextView) itemView.findViewById(R.id.txt_alarm_title);
            senderTxt = (LoenTextView) itemView.findViewById(R.id.txt_alarm_sender);
            contentTxt = (LoenTextView) itemView.findViewById(R.id.txt_alarm_content);
            channelNameTxt = (LoenTextView) itemView.findViewById(R.id.txt_channel);
            alarmDateTxt = (LoenTextView) itemView.findViewById(R.id.txt_date);
            starIcon = itemView.findViewById(R.id.img_star_icon);
            // Draws a 1dp outline around the image. #0c000000 is black at alpha 0x0c, about 5%
            // opaque.
            alarmImg.setImageStroke(Color.parseColor("#0c000000"), DeviceScreenUtil.convertDpToPixel(1, itemView.getContext()));
        }
    }

    private class MyAlarmEmptyItem extends DalvetorRecyclerViewItem<MyAlarmEmptyHolder> {

        public MyAlarmEmptyItem(Context context) {
            super(context);
        }

        @Override
        public MyAlarmEmptyHolder onCreateItemHolder(ViewGroup parent) {
            return new MyAlarmEmptyHolder(inflateItemView(parent));
        }

        @Override
        public void bindData(MyAlarmEmptyHolder holder, int viewType, int position, Object payload) {
        }

        @Override
        public int getLayoutResId() {
            return R.layout.item_my_empty;
        }
    }

    private class MyAlarmEmptyHolder extends RecyclerView.ViewHolder {

        public MyAlarmEmptyHolder(View itemView) {
            super(itemView);

            Context context = itemView.getContext();
            int tab = context.getResources().getDimensionPixelSize(R.dimen.tab_height);
            int size = Utillities.dpToPx(context, 167);
            // The empty row fills what remains of the screen below the tab bar and a fixed 167dp.
            // For example, a 1920px screen with a 150px tab and 167dp at 3x density (501px) gives
            // 1269px.
            itemView.getLayoutParams().height = DeviceScreenUtil.getScreenHeight(context) - (tab + size);

            LoenTextView emptyTxt = (LoenTextView) itemView.findViewById(R.id.txt_empty_msg);
            emptyTxt.setText(context.getString(R.string.my_empty_alarm));
        }
    }

    private class MyAlarmHeaderItem extends DalvetorRecyclerViewItem<MyAlarmHeaderHolder> {
        private int mNewAlarmCount;

        public MyAlarmHeaderItem(Context context) {
            super(context);
        }

        @Override
        public MyAlarmHeaderHolder onCreateItemHolder(ViewGroup parent) {
            return new MyAlarmHeaderHolder(inflateItemView(parent));
        }

        @Override
        public void bindData(MyAlarmHeaderHolder holder, int viewType, int position, Object payload) {

            // A positive count shows the formatted number at 16dip. Zero or less shows the fixed
            // message at 14dip.
            if(mNewAlarmCount > 0) {
                holder.headerDescTxt.setText(Utillities.convertNumberFormat(mNewAlarmCount));
                holder.headerDescTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            } else {
                holder.headerDescTxt.setText("미확인 알림 없습니다.");
                holder.headerDescTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            }
        }

        public void setNewAlarmCount(int count) {
            mNewAlarmCount = count;
        }

        public int getNewAlarmCount() {
            return mNewAlarmCount;
        }

        @Override
        public int getLayoutResId() {
            return R.layout.item_header_my_alarm;
        }
    }

    private class MyAlarmHeaderHolder extends RecyclerView.ViewHolder {
        LoenTextView headerDescTxt;

        public MyAlarmHeaderHolder(View itemView) {
            super(itemView);
            headerDescTxt = (LoenTextView) itemView.findViewById(R.id.txt_new);
        }
    }

    private class MyAlarmDivider extends RecyclerView.ItemDecoration {
        private final int mDividerHeight;

        public MyAlarmDivider(Context context) {
            mDividerHeight = Utillities.dpToPx(context, 1);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Leaves a 1dp gap under every row. The recycler's background shows through it as the
            // divider, so the colours set in setEmptyAlarm also colour the dividers.
            outRect.set(0, 0, 0, mDividerHeight);
        }
    }

    private ErrorFragment.OnErrorActionListener mErrorAction = new ErrorFragment.OnErrorActionListener() {
        @Override
        public void onRetry(NetworkError error) {
            // Retry reuses the current index and start key, so only the failed page is requested
            // again.
            MyAlarmFragment.this.requestMyAlarmList();
        }

        @Override
        public void onCancel(NetworkError error) {
            // Cancel closes the whole host activity. The null check covers a fragment already
            // detached.
            if (MyAlarmFragment.this.getActivity() != null)
                MyAlarmFragment.this.getActivity().finish();
        }
    };
}
