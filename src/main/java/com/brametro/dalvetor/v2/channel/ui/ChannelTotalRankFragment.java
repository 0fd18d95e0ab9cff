/*
 * Shows a ranked list of channels fetched from ChnlRankListApi with the TOT filter and a page size
 * of 50. onCreateChildView builds the RecyclerView, adapter, date header, loading footer and top
 * button, then calls onRefresh directly, which adds the footer if it is missing and sends the
 * request. onResult re-adds the header with the display date, appends the ranks to mRankList
 * (which the adapter shares) and drops the footer; onError only stops refreshing and drops the
 * footer. TotalRankItem binds each ChnlList row, and TotalRankDivider adds space under one row
 * chosen by mRankList's size.
 */
package com.brametro.dalvetor.v2.channel.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.SwipeRefreshFragment;
import com.brametro.dalvetor.v1.utils.Utillities;
import com.brametro.dalvetor.v2.channel.ChannelMainActivity;
import com.brametro.dalvetor.v2.channel.data.ChnlList;
import com.brametro.dalvetor.v2.channel.data.ChnlRankListApi;
import com.brametro.dalvetor.v2.channel.data.ChnlRankListBody;
import com.brametro.dalvetor.v2.common.ui.DalvetorViewPressed;
import com.brametro.dalvetor.v2.list.DalvetorRecyclerViewAdapter;
import com.brametro.dalvetor.v2.list.DalvetorRecyclerViewItem;
import com.brametro.dalvetor.v2.list.DalvetorRowModel;
import com.brametro.dalvetor.v2.list.item.FooterLoadingItem;
import com.brametro.dalvetor.v2.list.item.HeaderChannelTotalRankItem;
import com.brametro.dalvetor.v2.widget.DalvetorFab;

import java.util.ArrayList;
import java.util.List;

import loen.support.io.BaseRequest;
import loen.support.io.NetworkError;
import loen.support.io.model.Response;
import loen.support.ui.widget.CircularResourceImageView;
import loen.support.ui.widget.LoenTextView;

public class ChannelTotalRankFragment extends SwipeRefreshFragment {

    private TotalRankAdapter mAdapter;
    /**
     * The adapter is built on this same instance, so responses fill it in place and call
     * notifyDataSetChanged instead of handing over a new list; TotalRankDivider also reads its
     * size.
     */
    private List<ChnlList> mRankList;

    /**
     * Reused across responses: it is removed and re-added on each result so that only one header
     * is present.
     */
    private HeaderChannelTotalRankItem mRankHeaderItem;
    /**
     * Added by onRefresh when absent and removed when a result or an error arrives, so it is
     * visible only while a request is pending.
     */
    private FooterLoadingItem mLoadMoreItem;

    /**
     * Sent with every request; each request asks for the same single page of up to 50 ranks, and
     * nothing here asks for a later page.
     */
    private static final String RANK_FILTER = "TOT";
    private static final int RANK_PAGE_SIZE = 50;

    //===================================================
    // 생성자
    //===================================================
    public static Fragment newInstance() {
        return new ChannelTotalRankFragment();
    }

    //===================================================
    // Fragment Override
    //===================================================
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    //===================================================
    // Override
    //===================================================

    private DalvetorFab mTopBtn;
    @Override
    public View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_channel_total_rank, container, false);

        mTopBtn = rootView.findViewById(R.id.btn_top);

        final RecyclerView recyclerView = rootView.findViewById(R.id.recycler_total_rank);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new TotalRankDivider(getContext()));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // canScrollVertically(-1) is true while the list can still scroll up, so the
                // button shows anywhere below the top and hides again once the first row is back
                // at the top.
                mTopBtn.toggle(recyclerView.canScrollVertically(-1));
            }
        });

        // 당겨서 새로고침 off
        mRefreshLayout.setEnabled(false);

        // The list is created before the adapter and passed to it so both share one instance, and
        // the footer is added now so the loading row shows before the first response.
        mRankList = new ArrayList<>();
        mAdapter = new TotalRankAdapter(mRankList);
        mRankHeaderItem = new HeaderChannelTotalRankItem(getContext());
        mLoadMoreItem = new FooterLoadingItem(getContext());
        mAdapter.addFooterItem(mLoadMoreItem);

        recyclerView.setAdapter(mAdapter);

        DalvetorViewPressed.setPressedView(mTopBtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps straight to the first row; the scroll listener then hides the button
                // because the list can no longer scroll up.
                recyclerView.scrollToPosition(0);
            }
        });
        // Hidden at start because a new list sits at the top; onRefresh is then called directly,
        // without setting the refresh layout to refreshing, so the first onResult does not clear
        // the list.
        mTopBtn.hide();

        // request data
        // 인위적 callback 생성
        onRefresh();

        return rootView;
    }


    //===================================================
    // Network
    //===================================================
    private void requestChannelTotalRank() {
        ChnlRankListApi api = new ChnlRankListApi();
        api.setFilteredBy(RANK_FILTER);
        api.setPageSize(RANK_PAGE_SIZE);

        requestApi(api, new BaseRequest.OnRequestCallback<ChnlRankListBody>() {
            @Override
            public void onResult(Response response, ChnlRankListBody result) {
                // isRefreshing is only true after a pull gesture, which becomes possible once a
                // response or error has re-enabled the layout; only then are the old ranks cleared
                // before the new ones are appended.
                if (mRefreshLayout.isRefreshing()) {
                    mRankList.clear();
                    mRefreshLayout.setRefreshing(false);
                }
                mRefreshLayout.setEnabled(true);

                // Removing before adding keeps exactly one header even when this callback runs
                // again after a refresh.
                if (mAdapter.useHeader()) {
                    mAdapter.removeHeaderItem();
                }

                // 날짜 업데이트
                mRankHeaderItem.setUpdateDate(result.dsplyDate);
                mAdapter.addHeaderItem(mRankHeaderItem);

                // A null ranking list leaves the rows unchanged, which after a refresh means an
                // empty list with only the header.
                if (result.chnlRankingList != null) {
                    mRankList.addAll(result.chnlRankingList);
                }
                mAdapter.notifyDataSetChanged();
                mAdapter.removeFooterItem();
            }

            @Override
            public void onError(NetworkError errInfo) {
                // The rows are left as they were, so a failed refresh keeps the previous ranks;
                // only the spinner and footer go away.
                mRefreshLayout.setRefreshing(false);
                mRefreshLayout.setEnabled(true);
                if (mAdapter.useFooter()) {
                    mAdapter.removeFooterItem();
                }
            }
        });
    }

    //===================================================
    // View
    //===================================================
    @Override
    public void onRefresh() {
        // The guard prevents a second loading footer when a refresh starts while one is still
        // shown.
        if (!mAdapter.useFooter()) {
            mAdapter.addFooterItem(mLoadMoreItem);
        }
        requestChannelTotalRank();
    }

    //===================================================
    // Adapter & Holder
    //===================================================
    private class TotalRankItem extends DalvetorRecyclerViewItem {

        public TotalRankItem(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent) {
            return new ChannelRankHolder(inflateItemView(parent));
        }

        @Override
        public void bindData(RecyclerView.ViewHolder holder, int position, int viewType, Object data) {
            // Rows come from mRankList, which holds ChnlList entries, so the cast matches the data
            // the adapter was given.
            final ChnlList channelData = (ChnlList) data;
            final ChannelRankHolder rankHolder = (ChannelRankHolder) holder;

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the channel sequence and this row's image view to
                    // ChannelMainActivity.callStartActivity.
                    ChannelMainActivity.callStartActivity(view.getContext(), channelData.chnlSeq, rankHolder.channelImg);
                }
            });

            rankHolder.channelImg.setImageUrl(channelData.imgUrl, R.drawable.default_profile04);
            rankHolder.channelNameTxt.setText(channelData.chnlTitle);
            rankHolder.rankTxt.setText(channelData.rank + "");

            // A rank marked new shows the text NEW with no arrow drawable, in the same pink used
            // for upward moves but at 9dip instead of 11dip.
            if (channelData.newRankYn != null && channelData.newRankYn.equals("Y")) {
                rankHolder.rankChangeTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                rankHolder.rankChangeTxt.setText("NEW");
                rankHolder.rankChangeTxt.setTextColor(0xfff24e71);
                rankHolder.rankChangeTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
            } else {
                // Positive means the rank number got smaller, i.e. moved up: afterFixRank 5 and
                // rank 2 give 3, shown as an up arrow with 3; afterFixRank 2 and rank 5 give -3,
                // shown as a down arrow with 3 after Math.abs.
                int changedRank = channelData.afterFixRank - channelData.rank;
                // The equal branch only swaps the drawable and clears the text; it leaves the text
                // color and size as they are.
                if (changedRank == 0) {
                    rankHolder.rankChangeTxt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_equal, 0, 0, 0);
                    rankHolder.rankChangeTxt.setText("");
                } else if (changedRank > 0) {
                    rankHolder.rankChangeTxt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_up, 0, 0, 0);
                    rankHolder.rankChangeTxt.setText(Math.abs(changedRank) + "");
                    rankHolder.rankChangeTxt.setTextColor(0xfff24e71);
                    rankHolder.rankChangeTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                } else {
                    rankHolder.rankChangeTxt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_down, 0, 0, 0);
                    rankHolder.rankChangeTxt.setText(Math.abs(changedRank) + "");
                    rankHolder.rankChangeTxt.setTextColor(0xff18baa5);
                    rankHolder.rankChangeTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                }
            }
        }

        private class ChannelRankHolder extends RecyclerView.ViewHolder {

            private LoenTextView rankTxt;
            private LoenTextView rankChangeTxt;
            private LoenTextView channelNameTxt;
            private CircularResourceImageView channelImg;

            public ChannelRankHolder(View itemView) {
                super(itemView);

                rankTxt = itemView.findViewById(R.id.txt_rank);
                rankChangeTxt = itemView.findViewById(R.id.txt_rank_change);
                channelNameTxt = itemView.findViewById(R.id.txt_channel_name);
                channelImg = (CircularResourceImageView) itemView.findViewById(R.id.img_channel_rank);
                channelImg.setCircleStrokeColor(Color.parseColor("#0C000000"));

                // note : 2자리 숫자 "99" 를 LoenTextView 에 찍어서 그 width 를 잰다.
                View rankingInfoContainer = itemView.findViewById(R.id.ranking_info_container);
                // A view with no parent is sized once per holder only to measure how wide two
                // digits at 28dip sans-serif are.
                LoenTextView tv = new LoenTextView(itemView.getContext());
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
                tv.setTypeface(android.graphics.Typeface.SANS_SERIF);
                tv.setText("99");
                tv.setAutoSizeUp(false);
                // Zero is an UNSPECIFIED MeasureSpec with no size, so the view reports its natural
                // width for "99".
                tv.measure(0, 0);

                final int imgSize = Utillities.dpToPx(itemView.getContext(), 32);// note : 랭킹이미지 width
                final int marginLeft = Utillities.dpToPx(itemView.getContext(), 5);// note : 랭킹이미지와의 margin-left
                int measured = tv.getMeasuredWidth() + marginLeft;// note : 측정한 텍스트 width 에 margin 을 더한다.
                // For example, if "99" measures 60px and 5dp is 10px at density 2, measured is 70,
                // which beats 32dp (64px), so the container is 70px wide.
                rankingInfoContainer.getLayoutParams().width = Math.max(measured, imgSize);// note : 계산값과 랭킹이미지 width 중 큰 값으로 설정.
            }
        }

        @Override
        public int getLayoutResId() {
            return R.layout.list_item_channel_rank;
        }
    }

    private class TotalRankAdapter extends DalvetorRecyclerViewAdapter {

        public TotalRankAdapter(List list) {
            super(list);
        }

        @Override
        protected DalvetorRecyclerViewItem getItem(final ViewGroup parent, int viewType) {
            return new TotalRankItem(parent.getContext());
        }

        @Override
        public int getViewType(int position, DalvetorRowModel item) {
            // Every row uses view type 0, so getItem always builds a TotalRankItem.
            return 0;
        }
    }

    private class TotalRankDivider extends RecyclerView.ItemDecoration {

        /* declaration */
        private final int mMarginBottom;

        //===================================================
        // 생성자
        //===================================================
        public TotalRankDivider(Context context) {

            /* dp->pixel 변환*/
            mMarginBottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, context.getResources().getDisplayMetrics());
        }

        //===================================================
        // Override
        //===================================================
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            // Only the child whose layout position equals the number of ranks gets the 20dp bottom
            // gap; with 50 ranks that is position 50, and every other child gets no offset.
            int position = parent.getChildLayoutPosition(view);
            if (position == mRankList.size()) {
                outRect.set(0, 0, 0, mMarginBottom);
            } else {
                outRect.set(0, 0, 0, 0);
            }
        }
    }
}
