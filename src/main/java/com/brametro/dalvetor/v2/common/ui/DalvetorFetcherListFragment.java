/*
 * Base list screen that shows items in a two-column grid, with a back-to-top button,
 * pull-to-refresh and an error-retry hook, while subclasses do the fetching. Subclasses implement
 * onRequest to fetch data and onLoadMoreItem to fetch further pages. A pull, onRefresh and the
 * error listener's retry all lead to onRequest. Results come back through setDataList, which
 * replaces the adapter's list and stops the refresh spinner, or through addDataList, which appends
 * to the list last passed to setDataList. The inflated view is kept in a field, so buildComponents
 * runs once per fragment instance even when the view is requested again.
 */
package com.brametro.dalvetor.v2.common.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.brametro.dalvetor.BaseFragment;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.home.MainActivity;
import com.brametro.dalvetor.v2.my.ui.MyRecyclerDivider;
import com.brametro.dalvetor.v2.widget.DalvetorFab;

import java.util.ArrayList;
import java.util.List;

import loen.support.app.LoenRecyclerViewAdapter;
import loen.support.app.LoenRecyclerViewItem;
import loen.support.app.LoenRecyclerViewScrollListener;
import loen.support.io.NetworkError;
import loen.support.util.LocalLog;

public abstract class DalvetorFetcherListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Root view, inflated once and returned again on later onCreateView calls, so the same
     * hierarchy and its listeners are reused.
     */
    protected View mConvertView;
    protected ObservableRecyclerView mRecyclerView;
    protected LoenRecyclerViewAdapter mAdapter;
    protected SwipeRefreshLayout mSwipeLayout;
    protected DalvetorFab mBtnTop;
    protected MyRecyclerDivider mDivider;
    protected LinearLayout mNoDataLayout;

    /**
     * The list last given to setDataList; addDataList appends to it in place, so it stays null
     * until setDataList has run.
     */
    protected ArrayList<? extends LoenRecyclerViewItem> mDataList;

    public DalvetorFetcherListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // On a repeat call the cached view may still sit in its old parent; it is detached first
        // because Android rejects adding a view that already has a parent.
        if (mConvertView != null) {
            ViewGroup parent = (ViewGroup) mConvertView.getParent();
            if (parent != null)
                parent.removeView(mConvertView);
            return mConvertView;
        }
        // Inflated with no parent, so the fragment manager attaches it and the layout root's own
        // params are not applied from a container.
        mConvertView = inflater.inflate(R.layout.fragment_topic_list, null);

        buildComponents();

        return mConvertView;
    }

    public ObservableRecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    protected void buildComponents() {
        // RECYCLERVIEW
        mRecyclerView = (ObservableRecyclerView) mConvertView.findViewById(R.id.recyclerView);
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        manager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        final Activity parentActivity = getActivity();

        mDivider = new MyRecyclerDivider(parentActivity, DividerItemDecoration.VERTICAL);
        mRecyclerView.addItemDecoration(mDivider);

        mRecyclerView.setHasFixedSize(false);
        // This view is looked up in the activity, not in this fragment's layout.
        mRecyclerView.setTouchInterceptionViewGroup((ViewGroup)parentActivity.findViewById(R.id.container));

        mBtnTop = (DalvetorFab) mConvertView.findViewById(R.id.button_top);

        mBtnTop.hide();

        // If the activity implements the scroll callbacks, it receives the scroll events and this
        // fragment sets no click handler on the top button; otherwise the fragment drives the
        // button itself.
        if (parentActivity instanceof ObservableScrollViewCallbacks) {
            mRecyclerView.setScrollViewCallbacks((ObservableScrollViewCallbacks) parentActivity);
        } else {
            mBtnTop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setVisibility(View.GONE);
                    // Inside MainActivity the jump to the top is instant; elsewhere it animates,
                    // with the delayed check below as a fallback.
                    if (parentActivity instanceof MainActivity) {
                        mRecyclerView.scrollToPosition(0);
                    } else {
                        mRecyclerView.smoothScrollToPosition(0);
                        // 부드러운 스크롤이 아직 진행 중이면 맨 위로 바로 이동
                        mRecyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING) {
                                    mRecyclerView.scrollToPosition(0);
                                }
                            }
                        }, 700);
                    }
                }
            });

            // 초기 버튼 안보이게.
            mBtnTop.hide();

            mRecyclerView.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
                @Override
                public void onScrollChanged(int i, boolean b, boolean b2) {
                    if (mBtnTop != null) {
                    	// Any scroll offset above 0 shows the button and 0 hides it; e.g.
                    	// scrolling back to the very top reports 0 and hides it again.
                    	if (i > 0) {
	                        mBtnTop.show();
						} else {
	                        mBtnTop.hide();
	                    }
                    }
                }

                @Override
                public void onDownMotionEvent() {

                }

                @Override
                public void onUpOrCancelMotionEvent(ScrollState scrollState) {

                }
            });
        }

        // The adapter is built around this RecyclerView and gets its items only through
        // setDataList.
        mAdapter = new LoenRecyclerViewAdapter(mRecyclerView);

        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLongClickable(true);

        mNoDataLayout = (LinearLayout) mConvertView.findViewById(R.id.no_data_layout);
    }

    public void setDataList(ArrayList<? extends LoenRecyclerViewItem> list) {
        // The list must not be null, because its size is logged before any check; the call is
        // dropped when buildComponents has not run yet.
        LocalLog.LOGD(3, TAG, "setDataList: " + list.size());
        if (mRecyclerView == null) {
            return;
        }
        mDataList = list;
        mAdapter.setItemList(list);
        mAdapter.notifyDataSetChanged();
        mRecyclerView.requestLayout();

        mRecyclerView.setAdapter(mAdapter);

        // Registered again on every call; each more-load event from the adapter is passed to
        // onLoadMoreItem with its what code and item.
        mAdapter.setOnItemMoreLoadListener(new LoenRecyclerViewScrollListener.OnMoreLoad() {
            @Override
            public void onMoreLoad(int what, LoenRecyclerViewItem item) {
                onLoadMoreItem(what, item);
            }
        });

        // Ends the spinner that onRefresh switched on.
        if (mSwipeLayout != null)
            mSwipeLayout.setRefreshing(false);
    }

    // Data Item을 추가하기위함.(SetDataList와 다른)
    public void addDataList(List list) {
        LocalLog.LOGD(3, TAG, "addDataList: " + (list == null ? 0 : list.size()));
        // A null list, or a call before buildComponents, is ignored; otherwise setDataList must
        // already have run so that mDataList exists to append to.
        if (mRecyclerView == null || list == null) {
            return;
        }
        mDataList.addAll(list);
        mAdapter.notifyDataSetChanged();

        if (mSwipeLayout != null)
            mSwipeLayout.setRefreshing(false);
    }

    /**
     * Forwards to the adapter; does nothing before buildComponents creates it.
     */
    public void notifyItemRangeChanged(int startPosition, int customSize) {
        if (mAdapter != null)
            mAdapter.notifyItemRangeChanged(startPosition, customSize);
    }

    public void notifyDataSetChanged() {
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The swipe layout is found here rather than in buildComponents, so onRefresh and
        // setSwipeEnable see null until the activity is created.
        mSwipeLayout = (SwipeRefreshLayout) mConvertView.findViewById(R.id.swipe_container);
        if (mSwipeLayout != null) {
            mSwipeLayout.setOnRefreshListener(this);
            mSwipeLayout.setColorSchemeColors(Color.parseColor("#1ebfaa"));
        }
    }

    /**
     * Disabling also removes the refresh listener, so no pull can reach onRequest; enabling
     * registers this fragment again.
     */
    public void setSwipeEnable(boolean isEnable) {
        if (mSwipeLayout == null) return;
        if (isEnable) {
            mSwipeLayout.setEnabled(true);
            mSwipeLayout.setOnRefreshListener(this);
        } else {
            mSwipeLayout.setEnabled(false);
            mSwipeLayout.setOnRefreshListener(null);
        }
    }

    /**
     * Fetch entry point for subclasses; called by onRefresh and by the error listener's retry.
     */
    protected abstract void onRequest();

    protected abstract void onLoadMoreItem(int what, LoenRecyclerViewItem item);

    /**
     * For an ErrorFragment: retry runs onRequest again, and cancel finishes the host activity if
     * the fragment is still attached.
     */
    protected ErrorFragment.OnErrorActionListener mErrorAction = new ErrorFragment.OnErrorActionListener() {
        @Override
        public void onRetry(NetworkError errorState) {
            onRequest();
        }

        @Override
        public void onCancel(NetworkError errorState) {
            if (getActivity() != null)
                getActivity().finish();
        }
    };

    @Override
    public void onRefresh() {
        // onRefresh may also be called directly, not only by a pull, so the spinner is switched on
        // here before fetching.
        if (mSwipeLayout != null)
            mSwipeLayout.setRefreshing(true);
        onRequest();
    }
}
