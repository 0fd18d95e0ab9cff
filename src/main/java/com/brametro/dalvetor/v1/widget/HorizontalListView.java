/*
 * Shows every item of a ListAdapter as a child of one horizontal LinearLayout inside a scroll
 * view, with no view recycling. setAdapter moves the data observer to the new adapter and
 * rebuilds. From then on, each change or invalidation rebuilds the whole row, asking the adapter
 * for a fresh view at every position.
 */
package com.brametro.dalvetor.v1.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A row of the adapter's views that scrolls sideways. The row is rebuilt whenever the adapter's
 * data changes.
 */
public class HorizontalListView extends HorizontalScrollView {

	/**
	 * The only direct child of the scroll view, since HorizontalScrollView hosts a single child,
	 * so every item view is added here instead.
	 */
	private final LinearLayout mContainer;
	private ListAdapter mAdapter;

	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillViews();
		}

		@Override
		public void onInvalidated() {
			fillViews();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mContainer = new LinearLayout(context);
		mContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(mContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * The observer is detached from the old adapter before the new one is attached, so data
	 * changes in the old adapter no longer rebuild this row.
	 */
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		fillViews();
	}

	private void fillViews() {
		mContainer.removeAllViews();
		if (mAdapter == null) {
			return;
		}
		// getCount is read on each pass; an empty adapter simply leaves the row cleared.
		for (int i = 0; i < mAdapter.getCount(); i++) {
			mContainer.addView(mAdapter.getView(i, null, mContainer));
		}
	}
}
