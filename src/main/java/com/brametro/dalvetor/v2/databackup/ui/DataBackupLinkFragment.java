/*
 * Shows the host activity's backup entries as a vertical list of one header row, one row per
 * status entry and one footer row. onCreateView builds the RecyclerView and adapter through
 * initListview, then onStart calls onRefresh, which rebuilds the shared item list from the host's
 * mDataBackupApplyStatus and has the adapter redraw. Row kinds are chosen by position alone: first
 * is header, last is footer. A data row shows the title underlined; tapping it opens the download
 * URL through an app chooser and its button copies the URL, both only when urlUseFlag is Y.
 */
package com.brametro.dalvetor.v2.databackup.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brametro.dalvetor.BaseActivity;
import com.brametro.dalvetor.BaseFragment;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v1.utils.Utillities;
import com.brametro.dalvetor.v2.databackup.DalvetorDataBackupActivity;
import com.brametro.dalvetor.v2.databackup.data.BackupDataInfoUrlListItem;
import com.brametro.dalvetor.v2.databackup.data.DataBackupApplyStatusBody;
import com.brametro.dalvetor.v2.util.DalvetorToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import loen.support.app.LoenRecyclerViewAdapter;
import loen.support.ui.widget.LoenButton;
import loen.support.ui.widget.LoenTextView;
import loen.support.util.LocalLog;

public class DataBackupLinkFragment extends BaseFragment implements View.OnClickListener {


    private RecyclerView mRecyclerView;
    private LoenRecyclerViewAdapter mDataBackupInfoLinkListAdapter;
    /**
     * The one list read by both this fragment and the adapter; once initListview has run it always
     * starts with a header item and ends with a footer item.
     */
    private ArrayList<BackupDataInfoUrlListItem> mDataBackupLinkItems;


    /**
     * The argument bundle is empty; nothing in this class reads it.
     */
    public static DataBackupLinkFragment newInstance() {
        DataBackupLinkFragment dataBackupLinkFragment = new DataBackupLinkFragment();

        Bundle args = new Bundle ();
        dataBackupLinkFragment.setArguments (args);

        return dataBackupLinkFragment;
    }


    /**
     * Refreshing on each start makes the rows follow the host's current status list whenever the
     * fragment is shown again; onCreateView has already run, so the list and adapter exist.
     */
    @Override
    public void onStart() {
        super.onStart ();
        LocalLog.d ( "yttest", "onStart() ::: " );
        onRefresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                      Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_databackup_link, container, false);

        initListview(rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView ();
    }

    /**
     * Only logs the id of the clicked view.
     */
    @Override
    public void onClick(View v) {
        LocalLog.d ( "yttest", "onClick() ::: View ID = " + v.getId () );
    }

    @Override
    public void onRefresh() {
        // The host must be DalvetorDataBackupActivity or the cast throws. While the host has no
        // status yet, the rows built earlier are kept as they are.
        LocalLog.d ( "yttest", "onRefresh() ::: " );

        // 현재 데이터(전체)

        if(((DalvetorDataBackupActivity)getActivity ()).mDataBackupApplyStatus != null) {
            // Cleared in place rather than replaced, since the adapter holds this same list
            // instance.
            mDataBackupLinkItems.clear ();
            // List header
            mDataBackupLinkItems.add(new BackupDataInfoUrlListItem("header"));

            // 백업 완료 리스트 표시
            int count = 0;
            ArrayList<BackupDataInfoUrlListItem> backupUrlList = new ArrayList<> ();
            // Entries are added in the host list's order with no sorting; each becomes a data row
            // whose URL is its downloadFilePath.
            for (DataBackupApplyStatusBody.Data.Status status : ((DalvetorDataBackupActivity) getActivity ()).mDataBackupApplyStatus) {
                count++;
                LocalLog.d ( "yttest", count + ". downloadFilePath : " + status.downloadFilePath );
                backupUrlList.add ( new BackupDataInfoUrlListItem ( "data", status ) );
            }
            mDataBackupLinkItems.addAll ( backupUrlList);

            // List footer
            mDataBackupLinkItems.add(new BackupDataInfoUrlListItem("footer"));
        }
        // The same list is handed back and notifyDataSetChanged redraws every row, since the
        // content was replaced as a whole rather than item by item.
        if(mDataBackupInfoLinkListAdapter != null) {
            mDataBackupInfoLinkListAdapter.setItemList(mDataBackupLinkItems);
            mDataBackupInfoLinkListAdapter.notifyDataSetChanged();
        }
    }

    private void initListview(View rootView) {
        LocalLog.d ( "yttest", "initListview() ::: " );

        mRecyclerView = rootView.findViewById(R.id.databackup_link_list);
        // A vertical LinearLayoutManager stacks header, data rows and footer top to bottom.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        ((LinearLayoutManager)layoutManager).setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);


        // Until onRefresh finds a status list, only the header and footer show, at positions 0 and
        // 1.
        mDataBackupLinkItems = new ArrayList<>();
        // 리스트 헤더
        mDataBackupLinkItems.add(new BackupDataInfoUrlListItem("header"));
        // 리스트 푸터
        mDataBackupLinkItems.add(new BackupDataInfoUrlListItem("footer"));

        (mDataBackupInfoLinkListAdapter = new LoenRecyclerViewAdapter(mRecyclerView, mDataBackupLinkItems) {
            // View type ids for the three row kinds; the values only need to differ from each
            // other.
            private static final int TYPE_HEADER    = 1001;
            private static final int TYPE_URLDATA   = 1002;
            private static final int TYPE_FOOTER    = 1003;


            @Override
            public int getItemViewType(int position) {
                // The footer is the last index: with three entries the list holds five items, so 0
                // is the header, 4 the footer and 1 to 3 are data rows. The list never has fewer
                // than two items, so header and footer never share a position.
                int Footer = mDataBackupLinkItems.size()-1;
                LocalLog.d ( "yttest", "getItemViewType() ::: position = " + position + " / footerPosition = " + Footer );

                if (position == 0) {
                    return TYPE_HEADER;
                } else if (position == Footer){
                    return TYPE_FOOTER;
                } else {
                    return TYPE_URLDATA;
                }
            }


            @Override
            public LoenRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                LocalLog.d ( "yttest", "onCreateViewHolder() ::: viewType = " + viewType );

                View v;
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());

                // Each row kind gets its own layout; any other view type falls through to the base
                // adapter's holder.
                switch (viewType) {
                    case TYPE_HEADER:
                        v = inflater.inflate( R.layout.item_backup_url_link_header, parent, false);
                        return new LoenRecyclerViewHolder(v);
                    case TYPE_URLDATA:
                        v = inflater.inflate( R.layout.item_backup_url_link_data, parent, false);
                        return new LoenRecyclerViewHolder(v);
                    case TYPE_FOOTER:
                        v = inflater.inflate( R.layout.item_backup_url_link_footer, parent, false);
                        return new LoenRecyclerViewHolder(v);
                }

                return super.onCreateViewHolder(parent, viewType);
            }

            @Override
            public void onBindViewHolder(LoenRecyclerViewHolder holder, int position) {
                LocalLog.d ( "yttest", "onBindViewHolder() ::: position = " + position );
                // Same position test as getItemViewType, so header and footer get no binding and
                // only data rows, which carry a status, reach the code below.
                if (position == 0) {
                    // Header

                }  else if (position == mDataBackupLinkItems.size()-1) {
                    // footer

                } else {
                    // Data

                    //  타이틀
                    LoenTextView tv_urllink_Text = (LoenTextView) holder.get(R.id.tv_urllink_text);
                    // Data items are built with a status entry, so status is set here.
                    String link_text = ((BackupDataInfoUrlListItem)getItem(position)).status.title;
                    // Titles are expected to end in a four-character extension: backup_01.zip is
                    // shown as backup_01.
                    tv_urllink_Text.setText(link_text.substring(0, link_text.length()-4));  // *.zip 확장자 삭제
                    // OR-ing in the underline flag keeps the paint flags already on the view.
                    tv_urllink_Text.setPaintFlags(tv_urllink_Text.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

                    // 클릭 리스너 - Link
                    tv_urllink_Text.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The item is looked up at click time by the position captured at bind
                            // time. Only an urlUseFlag of Y, in either case, opens the link; any
                            // other value shows a notice popup.
                            if(mDataBackupLinkItems.get(position).status.urlUseFlag.equalsIgnoreCase("Y")) {
                                final Thread t = new Thread() {
                                    public void run() {
                                        // createChooser wraps the ACTION_VIEW intent for the
                                        // download URL so the user picks the app that opens it,
                                        // under the title Select Browser; it is started from the
                                        // fragment's context on the new thread.
                                        Intent viewIntent =
                                                Intent.createChooser ( new Intent ( Intent.ACTION_VIEW,
                                                                Uri.parse ( mDataBackupLinkItems.get(position).status.downloadFilePath ) ),
                                                        "Select Browser" );
                                        DataBackupLinkFragment.this.getContext ().startActivity ( viewIntent );
                                    }
                                };
                                t.start ();
                            } else {
                                ((BaseActivity)getActivity()).notiPopupDialog ( getString(R.string.databackup_backup_after7days), null, null );
                            }
                        }
                    });


                    //  다운로드 버튼뷰
                    LoenButton btn_downbuttonview = (LoenButton) holder.get(R.id.btn_down_link);

                    // 클릭 리스너 - Copy
                    btn_downbuttonview.setOnClickListener ( new View.OnClickListener ( ) {
                        @Override
                        public void onClick(View v) {

                            // Same urlUseFlag test as the title link; when it passes, the URL is
                            // put on the clipboard instead of opened.
                            if(mDataBackupLinkItems.get ( position ).status.urlUseFlag.equalsIgnoreCase("Y")) {
                                clipBoardCopy ( mDataBackupLinkItems.get ( position ).status.downloadFilePath);
                            } else {
                                ((BaseActivity)getActivity()).notiPopupDialog ( getString(R.string.databackup_backup_after7days), null, null );
                            }

                        }
                    } );
                }
            }

            @Override
            public int getItemCount() {
                // header + body + footer
                LocalLog.d ( "yttest", "getItemCount() ::: getItemCount = " + mDataBackupLinkItems.size ( ) );
                // Counts header and footer too, so a list with no entries reports two.
                return mDataBackupLinkItems.size ( );
            }

        }).setItemList(mDataBackupLinkItems);

        mRecyclerView.setAdapter(mDataBackupInfoLinkListAdapter);

    }

    /**
     * Returns a new list of the given items in ascending start-date order, leaving the input
     * untouched. Every item must carry a status, since the log line reads its start date, so
     * header and footer items cannot be passed in.
     */
    private ArrayList<BackupDataInfoUrlListItem> sortListItem(ArrayList<BackupDataInfoUrlListItem> dataList) {
        ArrayList<BackupDataInfoUrlListItem> sortedList = new ArrayList<> ();
        int count = 0;
        for (BackupDataInfoUrlListItem item : dataList) {
            LocalLog.d ( "yttest", "sortListItem() ::: ViewType = " + item.viewType + " / Date = " + item.status.backupDataStartDate + " / Count = " + count );
            sortedList.add( item );
            count++;
        }

        Collections.sort(sortedList, new Comparator<BackupDataInfoUrlListItem>() {
            @Override
            public int compare(BackupDataInfoUrlListItem s1, BackupDataInfoUrlListItem s2) {
                // Pairs where either date fails to parse compare as equal; Collections.sort is
                // stable, so such items keep their input order.
                if(s1.getStartDate() != null && s2.getStartDate() != null){
                    return s1.getStartDate().compareTo(s2.getStartDate());
                }else{
                    return 0;
                }
            }});

        return sortedList;
    }

    /**
     * Copies the link with Utillities.copyToClipboard, then shows a short confirmation toast; if
     * either step throws, the exception is printed and nothing else happens, so no toast follows a
     * failed copy.
     */
    public void clipBoardCopy(String link) {

        try {
            Utillities.copyToClipboard( getContext(), link);
            DalvetorToast.show( getContext(), "URL이 복사되었습니다.", Toast.LENGTH_SHORT);
        } catch (Exception e) {
            e.printStackTrace ();
        }
    }

}
