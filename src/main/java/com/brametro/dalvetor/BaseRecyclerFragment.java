/*
 * Base fragment that finds a RecyclerView in its view, attaches the adapter a subclass supplies
 * and, if the subclass also supplies a listener, pages on scroll. onActivityCreated wires this
 * once. Subclasses then call the notify helpers as their data changes, and call setLoadMore(true)
 * to allow the next page. The scroll listener reads the shared flag and page counter, clears the
 * flag and passes the next page number to the listener.
 */
package com.brametro.dalvetor;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public abstract class BaseRecyclerFragment extends Fragment {

	/**
	 * Receives the page number to fetch, which is already one above the previous one.
	 */
	public static interface OnLoadMoreListener {
		public void onLoadMore(int nPageNum);
	}

	private OnLoadMoreListener mLoadMoreListener;
	protected RecyclerView mRecyclerView;
	protected RecyclerView.Adapter mAdapter;
	private boolean mHasLoadMore;
	private int mPageNum = 1;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getView is null when onCreateView returned no view; then nothing is wired, mRecyclerView
		// and mAdapter stay null, and the notify helpers do nothing.
		View rootView = getView();
		if (rootView != null) {
			mRecyclerView = (RecyclerView) rootView.findViewById(getRecyclerViewId());
			if (mRecyclerView == null)
				throw new IllegalStateException("RecyclerView not found by id(" + getRecyclerViewId() + ")");

			mAdapter = getAdapter();
			mRecyclerView.setAdapter(mAdapter);
			mLoadMoreListener = getLoadMoreListener();
			if (mLoadMoreListener != null) {
				mRecyclerView.addOnScrollListener(mLoadMoreItemScrollListener);
			}
			// Runs last, after the adapter and scroll listener are set; the scroll listener reads
			// the layout manager, so one must be set here or elsewhere before the list scrolls.
			settingRecyclerView(mRecyclerView);
		}
	}

	protected void settingRecyclerView(RecyclerView recyclerView) {

	}

	protected abstract RecyclerView.Adapter<?> getAdapter();

	protected abstract int getRecyclerViewId();

	protected abstract OnLoadMoreListener getLoadMoreListener();

	protected void notifyDataSetChanged() {
		if (mAdapter != null)
			mAdapter.notifyDataSetChanged();
	}

	protected void notifyItemRangeChanged(final int positionStart, final int itemCount) {
		if (mAdapter != null)
			mAdapter.notifyItemRangeChanged(positionStart, itemCount);
	}

	protected void notifyItemRangeInserted(final int positionStart, final int itemCount) {
		if (mAdapter != null)
			mAdapter.notifyItemRangeInserted(positionStart, itemCount);
	}

	protected void notifyItemRangeRemoved(final int positionStart, final int itemCount) {
		if (mAdapter != null)
			mAdapter.notifyItemRangeRemoved(positionStart, itemCount);
	}

	public void setLoadMore(boolean hasLoadMore) {
		this.mHasLoadMore = hasLoadMore;
	}

	/**
	 * Also replaces the page counter; the next request passes pageNum + 1, so setLoadMore(true, 1)
	 * makes the next request ask for page 2.
	 */
	public void setLoadMore(boolean hasLoadMore, int pageNum) {
		this.mHasLoadMore = hasLoadMore;
		this.mPageNum = pageNum;
	}

	public boolean hasLoadMore() {
		return this.mHasLoadMore;
	}

	public int getLoadPageNum() {
		return this.mPageNum;
	}

	private RecyclerView.OnScrollListener mLoadMoreItemScrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);

			RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
			int totalItemCount = layoutManager.getItemCount();
			int visibleItemCount = recyclerView.getChildCount();
			int pastVisibleItems = 0;

			if (layoutManager instanceof LinearLayoutManager) {
				pastVisibleItems = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
			} else if (layoutManager instanceof StaggeredGridLayoutManager) {
				// Staggered grids report one first-visible position per span, and only span 0's
				// value is used; other layout managers leave pastVisibleItems at 0.
				int[] values = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
				((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(values);
				pastVisibleItems = values[0];
			}

			// Fires when the rows on screen reach the end of the data: with 20 items, 5 children
			// shown and the first visible at 15, 5 + 15 >= 20 triggers. The flag is cleared first,
			// so later scroll events can't repeat the request, and mPageNum goes from 1 to 2
			// before onLoadMore(2) runs.
			if (mHasLoadMore && (visibleItemCount + pastVisibleItems) >= totalItemCount) {
				setLoadMore(false);
				if (mLoadMoreListener != null) {
					mLoadMoreListener.onLoadMore(++mPageNum);
				}
			}
		}
	};
}
