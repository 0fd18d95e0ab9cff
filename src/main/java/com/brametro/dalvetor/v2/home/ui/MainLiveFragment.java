/*
 * Shows the main screen's live tab as a paged RecyclerView list of ModuleItem rows fetched with
 * LiveListApi. Each request sends the start index and the maxSeq returned by the previous page;
 * the first page (start index 1) replaces the list and updates the parent MainActivity's live
 * badge, later pages append. Loading more is driven by the adapter's footer, while pull to refresh
 * or retry after an error resets paging to the first page. The first load waits until the tab is
 * both active and its view exists, whichever comes last, and scrolling keeps the parent's top
 * button in step with the list position.
 */
package com.brametro.dalvetor.v2.home.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.SwipeRefreshFragment;
import com.brametro.dalvetor.v2.common.data.ModuleItem;
import com.brametro.dalvetor.v2.home.MainActivity;
import com.brametro.dalvetor.v2.home.data.MainStarOfferingListBody;
import com.brametro.dalvetor.v2.list.DalvetorRecyclerViewAdapter;
import com.brametro.dalvetor.v2.list.DalvetorRowModel;
import com.brametro.dalvetor.v2.list.adapter.MainLiveAdapter;
import com.brametro.dalvetor.v2.list.item.FooterLoadingItem;
import com.brametro.dalvetor.v2.list.item.NetworkErrorItem;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.topic.live.data.LiveListApi;
import com.brametro.dalvetor.v2.util.NetworkErrorManager;

import java.util.ArrayList;
import java.util.List;

import loen.support.io.BaseRequest;
import loen.support.io.NetworkError;
import loen.support.io.model.Response;
import loen.support.util.LocalLog;

public class MainLiveFragment extends SwipeRefreshFragment {
    private RecyclerView mRecyclerView;
    private List<DalvetorRowModel> mDataList;
    private MainLiveAdapter mAdapter;
    private FooterLoadingItem mLoadMoreItem;
    /**
     * Set from each response; while true the footer stays and reaching it fetches another page.
     */
    private boolean mHasMore;
    /**
     * 1-based index of the first row of the next page; reset to 1 on refresh.
     */
    private int mStartIndex = 1;
    /**
     * Value returned with each page and sent back on the next request; 0 starts a fresh listing.
     */
    private int mMaxSeq = 0;
    private MainActivity mParentActivity;
    /**
     * Turns true in onActive and is never reset here; decides whether view creation starts the
     * first load.
     */
    private boolean isActive = false;

    public static MainLiveFragment newInstance() {
        return new MainLiveFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The parent is kept only when it is a MainActivity; otherwise it stays null and the top
        // button code is skipped.
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof MainActivity) {
            mParentActivity = (MainActivity) activity;
        }
    }

    @Override
    public View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_main_live, container, false);
        LocalLog.d("sung3", "main fragment live create");
        mRecyclerView = (RecyclerView) v.findViewById(R.id.recycler_main_live);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                showTopBtnIfNeeded();
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new MainLiveDivider(getContext()));
        mDataList = new ArrayList<>();
        mAdapter = new MainLiveAdapter(getContext(), mDataList);
        mLoadMoreItem = new FooterLoadingItem(getContext());
        mAdapter.addFooterItem(mLoadMoreItem, null);
        // Fires when the footer comes into view; a request is made only while the last response
        // said more pages exist.
        mAdapter.setOnLoadMoreListener(mRecyclerView, new DalvetorRecyclerViewAdapter.OnLoadMoreItemListener() {
            @Override
            public void onLoadMoreItem() {
                if (mHasMore) requestLiveList();
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        // If onActive already ran before the view existed, the first page is loaded here instead.
        if (isActive) {
            mStartIndex = 1;
            mMaxSeq = 0;
            requestLiveList();
        }

        return v;
    }

    private void requestLiveList() {
        requestApi(new LiveListApi(mStartIndex, mMaxSeq, ""), new BaseRequest.OnRequestCallback<MainStarOfferingListBody>() {
            @Override
            public void onResult(Response response, MainStarOfferingListBody result) {
                mRefreshLayout.setRefreshing(false);
                setRefreshEnable(true);
                mAdapter.setError(false);

                // Only the first page clears old rows and refreshes the parent's live badge.
                if (mStartIndex == 1) {
                    mDataList.clear();
                    mParentActivity.enableLiveBadge(result.isLiveBadgeEnable());
                }

                if (result.moduleList != null && result.moduleList.size() > 0) {
                    // Offering rows at the head of the page get offerOrder 1, 2, 3 and so on;
                    // numbering stops at the first non-offering row, so with offering, offering,
                    // other, offering only the first two are numbered.
                    for (int i = 0, size = result.moduleList.size(); i < size; i++) {
                        ModuleItem item = result.moduleList.get(i);
                        if (!item.isOffering()) break;
                        item.offerInfo.offerOrder = (i + 1);
                    }
                    mDataList.addAll(result.moduleList);
                }
                mHasMore = result.hasMore;
                mAdapter.setLoadMoreItem(mHasMore);
                mMaxSeq = result.maxSeq;
                // Advances by 30 per page, so after the first page the next request starts at 31,
                // then 61.
                mStartIndex += 30;
                // With no further pages the footer is removed, and the divider then gives the last
                // row its bottom margin.
                if (!mHasMore) mAdapter.removeFooterItem();
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(NetworkError error) {
                mRefreshLayout.setRefreshing(false);
                showError(NetworkErrorManager.getActionType(error), NetworkErrorManager.getErrorMessage(error));
            }
        });

    }

    @Override
    public void onRefresh() {
        // The footer may have been removed by a last page or an error, so it is put back before
        // paging restarts at index 1.
        if (!mAdapter.useFooter()) mAdapter.addFooterItem(mLoadMoreItem, null);
        mStartIndex = 1;
        mMaxSeq = 0;
        requestLiveList();
    }

    private void showError(int action, String failMsg) {
        if (mAdapter.useFooter()) mAdapter.removeFooterItem();
        mAdapter.clear();
        mDataList.clear();
        // While the error is shown the list holds a single Topic entry; retry clears it and
        // refreshes.
        mDataList.add(new Topic());
        mAdapter.showError(action, failMsg, new NetworkErrorItem.OnNetworkErrorListener() {
            @Override
            public void onRetry() {
                mDataList.clear();
                mAdapter.setError(false);
                onRefresh();
            }

            @Override
            public void onCancel() {
                getActivity().finish();
            }
        });
        // Pull to refresh stays off until a later successful response turns it back on.
        setRefreshEnable(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LocalLog.d("sung4", "main live setUserVisibleHint : " + isVisibleToUser);
    }

    public void onActive() {
        // Only the first activation loads, and only once the view exists; otherwise
        // onCreateChildView does it.
        if (!isActive && isCreated()) {
            requestLiveList();
        }
        isActive = true;

        showTopBtnIfNeeded();
    }

    public void scrollToTop() {
        mRecyclerView.scrollToPosition(0);
    }

    private void showTopBtnIfNeeded() {
        // tab index 2 is the live tab
        if (mParentActivity != null && mRecyclerView != null && mParentActivity.getCurrentTab() == 2) {
            // The top button shows whenever the list can still scroll up, that is, whenever it is
            // not at the very top.
            mParentActivity.setTopButtonVisible(mRecyclerView.canScrollVertically(-1));
        }
    }

    private class MainLiveDivider extends RecyclerView.ItemDecoration {
        private int mMargin;

        /**
         * 16dp converted to whole pixels for this screen, e.g. 32px at density 2.0.
         */
        public MainLiveDivider(Context context) {
            float dp = 16.0f;
            Resources r = context.getResources();
            float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
            mMargin = (int) px;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // No spacing at all while the list is empty or an error is shown.
            if (mDataList == null || mDataList.size() < 1 || mAdapter.isError()) {
                outRect.set(0, 0, 0, 0);
                return;
            }

            int position = parent.getChildLayoutPosition(view);
            if (position == 0) {
                ModuleItem item = (ModuleItem) mDataList.get(position);
                // A leading OFFER module gets only a bottom margin; any other first row also gets
                // the margin on top.
                if (item != null && item.moduleGubunType != null && item.moduleGubunType.equals("OFFER")) {
                    outRect.set(0, 0, 0, mMargin);
                } else {
                    outRect.set(0, mMargin, 0, mMargin);
                }
            } else if (position == mDataList.size() - 1) {
                // The last data row gets a bottom margin only when no more pages exist; otherwise
                // the loading footer follows it directly.
                outRect.set(0, 0, 0, mHasMore ? 0 : mMargin);
            } else {
                outRect.set(0, 0, 0, mMargin);
            }

        }
    }
}
