/*
 * Keeps an empty-state view in step with the adapter's item count. An observer moves onto each
 * adapter passed to setAdapter and re-checks the count after changes, inserts and removes. The
 * check shows either the list or the empty view and sets the other GONE. Nothing is toggled until
 * both an empty view and an adapter are set.
 */
package com.brametro.dalvetor.v2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;

/**
 * 비어 있으면 setEmptyView 로 받은 View 를 보여주고 리스트를 숨기는 ObservableRecyclerView.
 */
public class MyRecyclerView extends ObservableRecyclerView {

    private View mEmptyView;

    /**
     * Only count-changing events are watched; range changes and moves keep the count as it was.
     */
    private final AdapterDataObserver mObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkIfEmpty();
        }
    };

    public MyRecyclerView(Context context) {
        super(context);
    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Example: an adapter with 0 items makes the empty view VISIBLE and the list GONE; one insert
     * then reverses both.
     */
    private void checkIfEmpty() {
        if (mEmptyView != null && getAdapter() != null) {
            boolean empty = getAdapter().getItemCount() == 0;
            mEmptyView.setVisibility(empty ? VISIBLE : GONE);
            setVisibility(empty ? GONE : VISIBLE);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The observer is taken off the old adapter, so a replaced adapter's later changes no
        // longer toggle visibility.
        Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(mObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mObserver);
        }
        // Setting an adapter fires no observer event, so the count is checked here at once.
        checkIfEmpty();
    }

    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
        // Checking here covers an adapter that was set before the empty view.
        checkIfEmpty();
    }
}
