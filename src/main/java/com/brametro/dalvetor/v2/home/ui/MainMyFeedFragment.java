/*
 * Shows a paged two- or three-column grid of topic modules for the signed-in user, or replaces it
 * with a single login prompt, recommended-channel row or network-error row. onCreateChildView
 * builds the grid and adapter but starts loading only if onActive has already run; otherwise
 * onActive starts the first load. requestFeedList sends mStartIndex and mMaxSeq and, on success,
 * either switches to a special state chosen by typeCode or appends the returned modules to
 * mTopicList. The adapter and MainFeedDivider both read mTopicList. Login-refresh and
 * screen-layout events from the event bus reload the feed or recompute the column count.
 */
package com.brametro.dalvetor.v2.home.ui;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brametro.dalvetor.DalvetorEventBus;
import com.brametro.dalvetor.DalvetorEventBusListener;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.SwipeRefreshFragment;
import com.brametro.dalvetor.v2.channel.data.ChnlList;
import com.brametro.dalvetor.v2.home.MainActivity;
import com.brametro.dalvetor.v2.home.data.MainMyFeedApi;
import com.brametro.dalvetor.v2.home.data.MainMyFeedBody;
import com.brametro.dalvetor.v2.list.DalvetorRecyclerViewAdapter;
import com.brametro.dalvetor.v2.list.DalvetorRowModel;
import com.brametro.dalvetor.v2.list.adapter.MainFeedAdapter;
import com.brametro.dalvetor.v2.list.item.FooterLoadingItem;
import com.brametro.dalvetor.v2.list.item.HeaderEmptyItem;
import com.brametro.dalvetor.v2.list.item.NetworkErrorItem;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;
import com.brametro.dalvetor.v2.util.NetworkErrorManager;

import java.util.ArrayList;
import java.util.List;

import loen.support.io.BaseRequest;
import loen.support.io.NetworkError;
import loen.support.io.model.Response;
import loen.support.util.LocalLog;

public class MainMyFeedFragment extends SwipeRefreshFragment  implements DalvetorEventBusListener {

    private MainActivity mParentActivity;
    private RecyclerView mRecyclerView;
    private List<DalvetorRowModel> mTopicList;
    private HeaderEmptyItem mHeaderEmptyItem;
    private FooterLoadingItem mLoadMoreItem;
    private MainFeedAdapter mAdapter;
    /**
     * 1-based offset of the next page to request. initRefresh resets it to 1 and each successful
     * page adds 30, so requests go 1, 31, 61. A value of 1 means the response replaces the list
     * instead of extending it.
     */
    private int mStartIndex = 1;
    /**
     * Taken from the last successful response and sent with the next request; initRefresh resets
     * it to 0.
     */
    private long mMaxSeq = 0;
    private boolean mHasMore;
    /**
     * Set on the first onActive call and never cleared here; it decides whether onCreateChildView
     * starts loading immediately.
     */
    private boolean isActive;

    private GridLayoutManager mGridLayoutManager;
    /**
     * Shared by the span-size lookup and the divider, so both must be updated together when the
     * layout changes.
     */
    private int mSpanCount = 2;
    private MainFeedDivider mItemDecoration;

    public static MainMyFeedFragment newInstance() {
        return new MainMyFeedFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 상단 여백줄 아이템
        mHeaderEmptyItem = new HeaderEmptyItem(getContext(), 16);
        mLoadMoreItem = new FooterLoadingItem(getContext());

        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof MainActivity) {
            mParentActivity = (MainActivity) activity;
        }
    }

    @Override
    public View onCreateChildView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_main_my_channel_feed, container, false);

        // Pull-to-refresh stays off until a feed page or the recommended-channel row arrives; the
        // login and error states turn it off again.
        setRefreshEnable(false);

        // 라지화면 3개, 나머지 2개
        mSpanCount = DeviceScreenUtil.isLargeScreen() ? 3 : 2;

        mRecyclerView = rootView.findViewById(R.id.recycler_main_feed);

        LocalLog.d("SC", "spanCount : " + mSpanCount + " / " + DeviceScreenUtil.getScreenWidthDp());
        mGridLayoutManager = new GridLayoutManager(getContext(), mSpanCount);
        mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The null check is needed because this lookup is created before mAdapter is
                // assigned below. Full-span positions take every column, and all other positions
                // take one.
                return mAdapter != null && mAdapter.isFullSpan(position) ? mSpanCount : 1;
            }
        });
        mItemDecoration = new MainFeedDivider(getContext(), mSpanCount);
        mRecyclerView.addItemDecoration(mItemDecoration);
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                showTopBtnIfNeeded();
            }
        });


        mTopicList = new ArrayList<>();
        mAdapter = new MainFeedAdapter(getContext(), mTopicList);
        // Reaching the end of the list asks for the next page using the current mStartIndex.
        mAdapter.setOnLoadMoreListener(mRecyclerView, new DalvetorRecyclerViewAdapter.OnLoadMoreItemListener() {
            @Override
            public void onLoadMoreItem() {
                requestFeedList();
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        // Covers the case where onActive ran before the view existed. Without an auth token the
        // login prompt is shown and no request is sent.
        if (isActive) {
            if (DalvetorLoginManager.getAuthToken(getContext()) == null) {
                showLoginItem(null);
            } else {
                onRefresh();
            }
        }
        return rootView;
    }

    /**
     * 탑으로 이동버튼 표시 여부 결정
     */
    private void showTopBtnIfNeeded() {
        if ( mParentActivity == null || mRecyclerView == null) return;
        // Acts only while the parent's current tab is 1. The button shows whenever the list can
        // still scroll upward, that is, when it is not at the top.
        if ( mParentActivity.getCurrentTab() == 1 ) {
            mParentActivity.setTopButtonVisible( mRecyclerView.canScrollVertically(-1));
        }
    }




    private void requestFeedList() {
        requestApi(new MainMyFeedApi(mStartIndex, mMaxSeq), new BaseRequest.OnRequestCallback<MainMyFeedBody>() {
            @Override
            public void onResult(Response response, final MainMyFeedBody body) {

                mRefreshLayout.setRefreshing(false);
                setRefreshEnable(true);

                // These codes return before the paging fields are touched, so mStartIndex and
                // mMaxSeq keep their previous values.
                if (!TextUtils.isEmpty(body.typeCode)) {
                    switch (body.typeCode) {
                        case "H10025":
                        case "H10046":
                            showRecommendChannelItem(body.channelList, body.typeCode);
                            return;
                        case "H10047":
                            showLoginItem(body.message);
                            return;
                    }
                }

                // Removes any error, login or recommended-channel row left over from an earlier
                // state before feed items are shown.
                mAdapter.setError(false);
                mAdapter.showLoginItem(false, null);
                mAdapter.showRecommendChannelItem(false,null,null);

                if (mStartIndex == 1) {
                    mTopicList.clear();
                    mAdapter.notifyDataSetChanged();

                    //라이브 배지
                    mParentActivity.enableLiveBadge(body.isLiveBadgeEnable());

                    // 상단 여백줄 아이템
                    if (!mAdapter.useHeader()) {
                        mAdapter.addHeaderItem(mHeaderEmptyItem, null);
                    }
                }

                // Advances by a fixed 30, whatever number of modules actually came back.
                mStartIndex += 30;

                mHasMore = body.hasMore;
                mMaxSeq = body.maxSeq;

                // The loading footer stays only while the server reports more pages; that footer
                // is what triggers the load-more listener.
                mAdapter.setLoadMoreItem(mHasMore);
                if (!mHasMore) {
                    mAdapter.removeFooterItem();
                }

                if (body.moduleList != null) {
                    // The position is read before addAll so that the inserted range starts where
                    // the new modules begin.
                    int pos = mAdapter.getLastItemPosition();
                    mTopicList.addAll(body.moduleList);
                    LocalLog.d("sung4", "feed item notify : " + pos + " - " + body.moduleList.size());
                    mAdapter.notifyItemRangeInserted(pos, body.moduleList.size());
                }

            }

            @Override
            public void onError(NetworkError error) {
                // Paging fields are left unchanged here; the retry path goes through onRefresh,
                // which resets them.
                mRefreshLayout.setRefreshing(false);
                showError(NetworkErrorManager.getActionType(error), NetworkErrorManager.getErrorMessage(error));
            }
        });
    }


    /**
     * 추천채널이 있는 로그인 상태
     */
    private void showRecommendChannelItem(ArrayList<ChnlList> recommendChannelList, String type) {
        // Header and footer are removed and the list is reduced to one placeholder Topic, so the
        // adapter has exactly one position in which to draw the special row.
        if (mAdapter.useFooter()) {
            mAdapter.removeFooterItem();
        }
        if (mAdapter.useHeader()) {
            mAdapter.removeHeaderItem();
        }
        mAdapter.clear();
        mTopicList.clear();
        mTopicList.add(new Topic()); // 갯수만 1개인 토픽 생성
        mAdapter.showRecommendChannelItem(true, recommendChannelList, type);

        setRefreshEnable(true);
    }


    private void showLoginItem(String message) {
        if (mAdapter.useFooter()) {
            mAdapter.removeFooterItem();
        }
        if (mAdapter.useHeader()) {
            mAdapter.removeHeaderItem();
        }
        mAdapter.clear();
        mTopicList.clear();
        mTopicList.add(new Topic()); // 갯수만 1개인 토픽 생성

        mAdapter.showLoginItem(true, message);
        setRefreshEnable(false);
    }


    private void showError(int actionType, String errorMessage) {
        if (mAdapter.useFooter()) {
            mAdapter.removeFooterItem();
        }
        if (mAdapter.useHeader()) {
            mAdapter.removeHeaderItem();
        }
        mAdapter.clear();
        mTopicList.clear();
        mTopicList.add(new Topic()); // 갯수만 1개인 토픽 생성
        mAdapter.showError(actionType, errorMessage, new NetworkErrorItem.OnNetworkErrorListener() {
            @Override
            public void onRetry() {
                // Retry clears the error flag and reloads from the first page.
                mTopicList.clear();
                mAdapter.setError(false);
                onRefresh();
            }

            @Override
            public void onCancel() {
                // Cancel closes the whole host activity, not just this feed.
                getActivity().finish();
            }
        });
        setRefreshEnable(false);
    }


    private void initRefresh() {
        mStartIndex = 1;
        mMaxSeq = 0;
        mHasMore = false;
    }


    @Override
    public void onRefresh() {
        // Re-adds the loading footer in case a special state removed it, then resets paging so the
        // response replaces the list.
        if (!mAdapter.useFooter()) {
            mAdapter.addFooterItem(mLoadMoreItem, null);
        }
        initRefresh();
        requestFeedList();
    }

    @Override
    public void onDalvetorEventReceive(DalvetorEventBus busEvent) {

        // When login state changes, the list and any login row are cleared, then either the login
        // prompt is shown or the feed is reloaded, depending on the token.
        if (busEvent.getType() == DalvetorEventBus.TYPE_REFRESH_LOGIN) {
            mTopicList.clear();
            mAdapter.notifyDataSetChanged();
            mAdapter.showLoginItem(false, null);
            if (DalvetorLoginManager.getAuthToken(getContext()) == null) {
                showLoginItem(null);
            } else {
                onRefresh();
            }
        }
        else if ( busEvent.getType() == DalvetorEventBus.EVENT_TYPE_SCREEN_LAYOUT ){

            // Recomputes the column count and pushes it to both the divider and the layout
            // manager; invalidateItemDecorations makes the offsets be recomputed with the new
            // count.
            mSpanCount = DeviceScreenUtil.isLargeScreen() ? 3 : 2;
            mItemDecoration.setSpanCount(mSpanCount);
            mGridLayoutManager.setSpanCount(mSpanCount);
            mRecyclerView.invalidateItemDecorations();
        }

    }


    public void onActive() {
        // If the view does not exist yet, no load starts here; onCreateChildView does it later
        // because isActive is set just below.
        if (!isActive && isCreated()) { // 생성된 상태에서 최초 호출일때 1회
            if (DalvetorLoginManager.getAuthToken(getContext()) == null) {
                showLoginItem(null);
            } else {
                onRefresh();
            }
        }
        isActive = true;

        //탑버튼 동작
        showTopBtnIfNeeded();
    }

    public void scrollToTop() {
        // Jumps to position 0 without animation.
        mRecyclerView.scrollToPosition(0);
    }


    /**
     * Adds horizontal gaps between grid columns, skipping the header at adapter position 0.
     */
    private class MainFeedDivider extends RecyclerView.ItemDecoration {
        private final int mMiddleMargin;
        private final int mTopNBottomMargin;
        private final int mItemMargin;
        private int mSpanCount;

        public MainFeedDivider(Context context, int spanCount) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Converts dp to pixels with the display density, truncating. At density 2.0, 6dp
            // becomes 12px.
            mMiddleMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, dm);
            mTopNBottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, dm);
            mItemMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, dm);
            this.mSpanCount = spanCount;
        }

        public void setSpanCount(int spanCount) {
            this.mSpanCount = spanCount;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            int position = parent.getChildAdapterPosition(view);
            // Position 0 (the header spacer), NO_POSITION (-1) for a detached view, and an empty
            // list all get zero offsets.
            if (position < 1 || mTopicList.size() < 1) {
                outRect.set(0, 0, 0, 0);
            } else {
                // Subtracting one for the header makes the first feed item column 0. With 3
                // columns, position 1 gets only a right gap, position 2 gets both gaps, and
                // position 3 gets only a left gap, so adjacent cards end up 2 × 6dp apart.
                int dividerPos = position - 1;
                int spanIndex = dividerPos % mSpanCount;
                LocalLog.d("SC", "divider pos : " + dividerPos + " / spancount : " + mSpanCount);

                if (spanIndex == 0) {
                    outRect.right = mMiddleMargin;
                } else if (spanIndex == (mSpanCount - 1)) {
                    outRect.left = mMiddleMargin;
                } else {
                    outRect.left = mMiddleMargin;
                    outRect.right = mMiddleMargin;
                }
            }
        }
    }


}
