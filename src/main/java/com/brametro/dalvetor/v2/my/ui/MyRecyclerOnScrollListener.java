/*
 * Endless-scroll trigger driven by onScrolled. Each scroll compares the layout manager's item
 * count with the last total seen. Once the count has grown, the listener is armed, and it fires
 * when the first visible position comes within VISIBLE_THRESHOLD of the remaining items. mLoading
 * gates the calls; setPreviousItem and init let callers realign the stored total with the adapter.
 */
package com.brametro.dalvetor.v2.my.ui;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 리스트 끝에 가까워지면 onLoadMore(다음 페이지 번호)를 한 번 부른다.
 * 아이템 수가 늘어나야 다음 요청을 다시 부른다. init() 은 처음 페이지 상태로 되돌린다.
 */
public abstract class MyRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    /** 끝에서 이만큼 남았을 때 다음 페이지를 부른다. */
    private static final int VISIBLE_THRESHOLD = 5;

    private LinearLayoutManager mLinearLayoutManager;
    private int mPreviousTotal = 0;
    private boolean mLoading = true;
    private int mCurrentPage = 1;

    public MyRecyclerOnScrollListener(LinearLayoutManager linearLayoutManager) {
        mLinearLayoutManager = linearLayoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (mLinearLayoutManager == null) {
            return;
        }

        int visibleItemCount = recyclerView.getChildCount();
        int totalItemCount = mLinearLayoutManager.getItemCount();
        int firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();

        // A larger item count means the previous page arrived, so the listener is armed again with
        // the new total; starting from 0 and loading, the first non-empty list arms it.
        if (mLoading && totalItemCount > mPreviousTotal) {
            mLoading = false;
            mPreviousTotal = totalItemCount;
        }
        // Example: 30 items, 8 visible, first visible at 17 gives 30-8=22 <= 17+5=22, so page 2 is
        // requested and loading is set until the count grows past 30.
        if (!mLoading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + VISIBLE_THRESHOLD)) {
            mCurrentPage++;
            onLoadMore(mCurrentPage);
            mLoading = true;
        }
    }

    public void init() {
        mPreviousTotal = 0;
        mLoading = true;
        mCurrentPage = 1;
    }

    public void setLinearManager(RecyclerView.LayoutManager layoutManager) {
        // Any layout manager that is not a LinearLayoutManager or a subclass of it throws
        // ClassCastException here.
        mLinearLayoutManager = (LinearLayoutManager) layoutManager;
    }

    public void setPreviousItem(int previousTotal) {
        mPreviousTotal = previousTotal;
    }

    public abstract void onLoadMore(int current_page);
}
