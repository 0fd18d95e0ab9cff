/*
 * A horizontal scroll view that fills its first child container with one view per position of a
 * MonthListAdapter and can scroll so a chosen child sits in the middle of the screen. setAdapter
 * stores the adapter and rebuilds the children at once. setCenter depends on that rebuild having
 * already created the children. getSelectedPosition reads the selection kept by the adapter, or 0
 * when no adapter is set.
 */
package com.brametro.dalvetor.v2.my.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;

import java.util.Calendar;

public class CenterLockHorizontalScrollview extends HorizontalScrollView {

	private Context mContext;
	MonthListAdapter mMonthAdapter;
	private Calendar mCalendar;
	private int mPrevIndex = 0;

	public CenterLockHorizontalScrollview(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.mContext = context;
		this.setSmoothScrollingEnabled(true);
		mCalendar = Calendar.getInstance();
	}

	public void refreshAdapter() {

		if (mMonthAdapter == null) {
			return;
		}

		// Any exception from the rebuild is caught and printed here, so a first child that is not
		// a ViewGroup leaves the view as it was instead of crashing.
		try {
			fillViewWithAdapter(mMonthAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setAdapter(Context context, MonthListAdapter adapter) {
		mMonthAdapter = adapter;

		refreshAdapter();
	}

	private void fillViewWithAdapter(MonthListAdapter adapter) throws Exception {

		// The container comes from the layout, so nothing is built before the first child exists;
		// a later refreshAdapter call can fill it.
		if (getChildCount() == 0 || adapter == null) {
			return;
		}

		ViewGroup parent = (ViewGroup) getChildAt(0);
		parent.removeAllViews();

		// Each position is built new with a null convertView, so nothing is recycled and the
		// children match the adapter positions index for index.
		for (int i = 0; i < adapter.getCount(); i++) {
			View v = adapter.getView(i, null, parent);
			parent.addView(v);
		}
	}

	public void setCenter(int currentIndex) {
		ViewGroup scrollContainer = (ViewGroup) this.getChildAt(0);

		// 데이터가 아직 로드되지 않은 경우
		if (scrollContainer.getChildAt(mPrevIndex) == null) {
			return;
		}

		View selectedView = scrollContainer.getChildAt(currentIndex);
		// mContext must be an Activity for this cast, because the screen width is read from its
		// window manager.
		WindowManager wm = ((Activity) mContext).getWindowManager();
		Display display = wm.getDefaultDisplay();
		int width = display.getWidth();
		// The target x puts the child's centre at half the screen width; for example a child with
		// left 500 and width 120 on a 1080-pixel screen gives 500 - 540 + 60 = 20.
		this.smoothScrollTo(selectedView.getLeft() - (width / 2) + (selectedView.getWidth() / 2), 0);

		mPrevIndex = currentIndex;
	}

	public int getSelectedPosition() {

		if (mMonthAdapter == null) {
			return 0;
		}

		return mMonthAdapter.getCurrentPosition();
	}
}
