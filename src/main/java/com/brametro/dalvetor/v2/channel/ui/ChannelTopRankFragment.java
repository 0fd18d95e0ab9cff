/*
 * Shows channel top-rank categories, each as a list row holding a horizontal pager of ranked
 * channels. Creating the view sets up a RecyclerView over mRankList with a loading footer and
 * calls onRefresh, which re-adds the footer if needed and requests ChnlTopRankListApi. A result
 * replaces the dated header, rebuilds mRankList in a fixed category order, notifies the adapter
 * and drops the footer; an error only drops the footer and the spinner. Each row is bound by
 * TopRankItem, which gives its ViewPager a TopRankPagerAdapter over that category's channels and
 * retitles the row as pages change. The fragment and the adapter share one list instance, so it is
 * only ever changed in place.
 */
package com.brametro.dalvetor.v2.channel.ui;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.SwipeRefreshFragment;
import com.brametro.dalvetor.v1.utils.Utillities;
import com.brametro.dalvetor.v2.channel.ChannelMainActivity;
import com.brametro.dalvetor.v2.channel.data.ChnlList;
import com.brametro.dalvetor.v2.channel.data.ChnlTopRankListApi;
import com.brametro.dalvetor.v2.channel.data.ChnlTopRankListBody;
import com.brametro.dalvetor.v2.list.DalvetorRecyclerViewAdapter;
import com.brametro.dalvetor.v2.list.DalvetorRecyclerViewItem;
import com.brametro.dalvetor.v2.list.DalvetorRowModel;
import com.brametro.dalvetor.v2.list.item.FooterLoadingItem;
import com.brametro.dalvetor.v2.list.item.HeaderChannelTotalRankItem;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;

import java.util.ArrayList;
import java.util.List;

import loen.support.io.BaseRequest;
import loen.support.io.NetworkError;
import loen.support.io.model.Response;
import loen.support.ui.widget.CircularResourceImageView;
import loen.support.ui.widget.LoenTextView;

public class ChannelTopRankFragment extends SwipeRefreshFragment {
    private TopRankAdapter mAdapter;
    /**
     * Handed to TopRankAdapter by reference; it is filled with clear/add and never replaced, so
     * the adapter always sees the current rows once notified.
     */
    private List<TopRankData> mRankList;
    private HeaderChannelTotalRankItem mRankHeaderItem;
    private FooterLoadingItem mLoadMoreItem;

    public static Fragment newInstance() {
        return new ChannelTopRankFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list, header and footer are created in onCreate so they exist before
        // onCreateChildView builds the adapter around them.
        mRankList = new ArrayList<>();
        mRankHeaderItem = new HeaderChannelTotalRankItem(getContext());
        mRankHeaderItem.enableUnderline(false);
        mLoadMoreItem = new FooterLoadingItem(getContext());
    }

    @Override
    public View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_channel_top_rank, container, false);

        // Pull-to-refresh stays disabled until the first answer arrives; onResult or onError enables it.
        mRefreshLayout.setEnabled(false);

        RecyclerView topRankRecycler = (RecyclerView) view.findViewById(R.id.recycler_top_rank);
        topRankRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        topRankRecycler.addItemDecoration(new TopRankDivider(getContext()));

        mAdapter = new TopRankAdapter(mRankList);
        // The footer is added up front so the loading indicator shows during the first request.
        mAdapter.addFooterItem(mLoadMoreItem);
        topRankRecycler.setAdapter(mAdapter);

        // onRefresh reads mAdapter, so it must run after the adapter is created; this call makes
        // the first load.
        onRefresh();
        return view;
    }

    private void requestRankList() {
        requestApi(new ChnlTopRankListApi(),
                new BaseRequest.OnRequestCallback<ChnlTopRankListBody>() {
                    @Override
                    public void onResult(Response response, ChnlTopRankListBody result) {
                        // Only a pull-to-refresh leaves the layout refreshing; the list is cleared
                        // again unconditionally below, so either path ends with fresh rows.
                        if (mRefreshLayout.isRefreshing()) {
                            mRankList.clear();
                            mRefreshLayout.setRefreshing(false);
                        }
                        mRefreshLayout.setEnabled(true);
                        // The old header is removed before the new one is added, so each result
                        // leaves a single header carrying the latest displayDate.
                        if (mAdapter.useHeader()) {
                            mAdapter.removeHeaderItem();
                        }
                        mRankHeaderItem.setUpdateDate(result.displayDate);
                        mAdapter.addHeaderItem(mRankHeaderItem);

                        mRankList.clear();
                        setTopRankData(result);
                        mAdapter.notifyDataSetChanged();
                        // The footer goes only after the new rows are in place.
                        mAdapter.removeFooterItem();
                    }

                    @Override
                    public void onError(NetworkError e) {
                        // Ends the spinner and the loading footer, and enables pull-to-refresh so
                        // a failed first load can be retried.
                        mRefreshLayout.setRefreshing(false);
                        mRefreshLayout.setEnabled(true);
                        if (mAdapter.useFooter()) {
                            mAdapter.removeFooterItem();
                        }
                    }
                });
    }

    /**
     * A null body leaves the list empty. Rows follow a fixed order: fan growth, visitors, topics,
     * talks, hearts, each only if its exist check passes. If only visitor and heart ranks exist,
     * the list holds two rows, visitor then heart.
     */
    private void setTopRankData(ChnlTopRankListBody resultBody) {
        if (resultBody == null) {
            return;
        }

        if (resultBody.existFanUpRank()) {
            mRankList.add(new TopRankData(TopRankType.FAN_UP, resultBody.fanUpRankList));
        }
        if (resultBody.existVisitorRank()) {
            mRankList.add(new TopRankData(TopRankType.VISITOR, resultBody.visitorRankList));
        }
        if (resultBody.existTopicRank()) {
            mRankList.add(new TopRankData(TopRankType.TOPIC, resultBody.topicRankList));
        }
        if (resultBody.existTalkRank()) {
            mRankList.add(new TopRankData(TopRankType.TALK, resultBody.tocRankList));
        }
        if (resultBody.existHeartRank()) {
            mRankList.add(new TopRankData(TopRankType.HEART, resultBody.favorRankList));
        }
    }

    @Override
    public void onRefresh() {
        // The footer is added only when absent, so repeated refreshes never stack loading footers.
        if (mAdapter.useFooter() == false) {
            mAdapter.addFooterItem(mLoadMoreItem);
        }
        requestRankList();
    }

    /**
     * The title of each constant is the prefix of the row title, such as "하트 1위".
     */
    private enum TopRankType {
        FAN_UP("팬증가수"),
        VISITOR("채널 방문"),
        TOPIC("글 작성"),
        TALK("톡 작성"),
        HEART("하트");

        private String title;

        TopRankType(String title) {
            this.title = title;
        }
    }

    /**
     * Pairs one category with its ranked channels; every row reports row type 0, and the adapter
     * also uses 0 as its only view type.
     */
    private class TopRankData implements DalvetorRowModel {
        private TopRankType type;
        private List<ChnlList> channelList;

        public TopRankData(TopRankType type, List<ChnlList> list) {
            this.type = type;
            this.channelList = list;
        }

        @Override
        public int getRowType() {
            return 0;
        }
    }

    private class TopRankPagerAdapter extends PagerAdapter {
        /**
         * 16dp converted to pixels; at a display density of 2.0 this is 32 px.
         */
        private final int mItemMargin;
        private TopRankData mRankData;
        private List<ChnlList> mChannelList;

        public TopRankPagerAdapter(Context context, TopRankData rankData) {
            mItemMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    16, context.getResources().getDisplayMetrics());
            this.mRankData = rankData;
            this.mChannelList = rankData.channelList;
        }

        @Override
        public int getCount() {
            // A null channel list gives zero pages rather than failing.
            return mChannelList != null ? mChannelList.size() : 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater inflater = LayoutInflater.from(container.getContext());
            View pagerView = inflater.inflate(R.layout.list_item_channel_top_rank_child,
                    container, false);
            final ChnlList channelData = mChannelList.get(position);

            final CircularResourceImageView channelImg =
                    (CircularResourceImageView) pagerView.findViewById(R.id.img_channel);
            LoenTextView channelNameTxt = (LoenTextView) pagerView.findViewById(R.id.txt_channel_name);
            LoenTextView topDescTxt = (LoenTextView) pagerView.findViewById(R.id.txt_rank_top_desc);
            LoenTextView bottomDescTxt = (LoenTextView) pagerView.findViewById(R.id.txt_rank_bottom_desc);
            // The second description line is hidden by default; only the fan-growth case fills and
            // shows it, using setTextHtml.
            bottomDescTxt.setVisibility(View.GONE);

            channelImg.setCircleStrokeColor(0x0C000000);
            channelImg.setImageUrl(channelData.imgUrl, R.drawable.default_profile04);
            channelNameTxt.setText(channelData.chnlTitle);
            switch (mRankData.type) {
                case FAN_UP:
                    String fanCntTxt = Utillities.convertNumberFormat(channelData.rankScore, 9999999);
                    topDescTxt.setText("팬증가수 " + fanCntTxt + "명");
                    String totalFanCnt = Utillities.convertNumberFormat(channelData.fanCount, 9999999);
                    bottomDescTxt.setTextHtml("누적팬수 " + totalFanCnt + "명");
                    bottomDescTxt.setVisibility(View.VISIBLE);
                    break;
                case VISITOR:
                    topDescTxt.setText("채널 방문 유저 수 "
                            + Utillities.convertNumberFormat(channelData.rankScore, 999999) + "명");
                    break;
                case TOPIC:
                    topDescTxt.setText("글 작성 유저 수 " + Utillities.convertNumberFormat(channelData.rankScore, 999999) + "명");
                    break;
                case TALK:
                    topDescTxt.setText("톡 작성 유저 수 " + Utillities.convertNumberFormat(channelData.rankScore, 999999) + "명");
                    break;
                case HEART:
                    topDescTxt.setText("하트 유저 수 " + Utillities.convertNumberFormat(channelData.rankScore, 999999) + "명");
                default:
                    break;
            }
            // Tapping a page opens that channel by chnlSeq, passing the circular image view along
            // with it.
            pagerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChannelMainActivity.callStartActivity(v.getContext(),
                            channelData.chnlSeq, channelImg);
                }
            });

            View topRankItemContainer = pagerView.findViewById(R.id.top_rank_item_container);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topRankItemContainer.getLayoutParams();
            // The last page gets the 16dp margin on both sides and every other page only on its
            // left. With three channels, pages 0 and 1 are inset left only and page 2 on both
            // sides.
            if (position == getCount() - 1) {
                layoutParams.setMargins(mItemMargin, 0, mItemMargin, 0); // 마지막 항목은 양쪽 마진
            } else {
                layoutParams.setMargins(mItemMargin, 0, 0, 0);
            }

            container.addView(pagerView);
            return pagerView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public float getPageWidth(int position) {
            // Each page but the last takes 0.9 of the pager width, so the next page peeks in; the
            // last takes the full width. Three channels give widths 0.9, 0.9 and 1.0.
            if (position == getCount() - 1) {
                return 1;
            }
            return 0.9f;
        }
    }

    private class TopRankItem extends DalvetorRecyclerViewItem {

        public TopRankItem(Context context) {
            super(context);
        }

        @Override
        public int getLayoutResId() {
            return R.layout.list_item_channel_top_rank;
        }

        @Override
        public RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent) {
            View view = inflateItemView(parent);
            return new TopRankHolder(view);
        }

        @Override
        public void bindData(RecyclerView.ViewHolder vh, int position,
                             int viewType, final Object item) {
            final TopRankHolder holder = (TopRankHolder) vh;
            final TopRankData rankData = (TopRankData) item;
            // The pager is set up on a holder's first bind and again whenever the holder is bound to
            // other data (a refresh or another category). A rebind of the same data leaves its
            // title and pages unchanged.
            TopRankPagerAdapter current = (TopRankPagerAdapter) holder.topRankPager.getAdapter();
            if (current == null || current.mRankData != rankData) {
                // The title starts with the fixed text "1위" until a page change supplies the
                // selected channel's rank.
                holder.titleTxt.setText(rankData.type.title + " 1위");
                TopRankPagerAdapter adapter = new TopRankPagerAdapter(holder.topRankPager.getContext(), rankData);
                holder.topRankPager.setAdapter(adapter);
                // Clearing listeners first stops a rebound holder from also running the listener
                // of its earlier data, which would retitle the row from another category's list.
                holder.topRankPager.clearOnPageChangeListeners();
                holder.topRankPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        // A null channel falls back to the zero-based page index. Selecting page 2
                        // whose channel has rank 3 gives the title "<category> 3위".
                        ChnlList channel = rankData.channelList.get(position);
                        int rank = channel != null ? channel.rank : position;
                        holder.titleTxt.setText(String.format("%s %d위", rankData.type.title, rank));
                    }
                });
            }
        }

        private class TopRankHolder extends RecyclerView.ViewHolder {
            LoenTextView titleTxt;
            ViewPager topRankPager;

            public TopRankHolder(View view) {
                super(view);
                titleTxt = (LoenTextView) view.findViewById(R.id.txt_top_rank_title);
                topRankPager = (ViewPager) view.findViewById(R.id.pager_top_rank);
                // A negative page margin of 8dp makes neighbouring pages overlap slightly, working
                // with the 16dp insets set per page.
                topRankPager.setPageMargin(DeviceScreenUtil.convertDpToPixel(-8f, view.getContext()));
            }
        }
    }

    private class TopRankDivider extends RecyclerView.ItemDecoration {
        private final int mItemMargin;

        public TopRankDivider(Context context) {
            mItemMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    21, context.getResources().getDisplayMetrics());
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Position 0, which holds the header once one is added, gets no offset; every later
            // row gets a 21dp gap below it.
            int position = parent.getChildLayoutPosition(view);

            if (position == 0) {
                outRect.set(0, 0, 0, 0);
            } else {
                outRect.set(0, 0, 0, mItemMargin);
            }
        }
    }

    private class TopRankAdapter extends DalvetorRecyclerViewAdapter {

        /**
         * A raw List is passed so the fragment's List<TopRankData> can serve as the adapter's
         * backing list.
         */
        public TopRankAdapter(List list) {
            super(list);
        }

        @Override
        public int getViewType(int position, DalvetorRowModel item) {
            // Every position uses view type 0, so getItem builds a TopRankItem for every row.
            return 0;
        }

        @Override
        protected DalvetorRecyclerViewItem getItem(ViewGroup parent, int viewType) {
            return new TopRankItem(parent.getContext());
        }
    }
}
