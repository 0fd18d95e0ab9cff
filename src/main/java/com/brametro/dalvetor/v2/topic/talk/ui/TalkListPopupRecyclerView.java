/*
 * A RecyclerView that hands an over-scroll gesture to a shared ViewDragHelper. When the first item
 * is fully visible and the finger moves down more than 10px, or the last item is fully visible and
 * the finger moves up, it captures the drag view and sends the helper a synthetic down event. From
 * then on it intercepts touches from its children, and on release it sends a synthetic up event.
 * setLayoutManager with a LinearLayoutManager, setDragHelper and setDragView must all be called
 * before touches arrive, since move handling uses all three.
 */
package com.brametro.dalvetor.v2.topic.talk.ui;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.customview.widget.ViewDragHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class TalkListPopupRecyclerView extends RecyclerView {

	private float mPrevDragY;

	private boolean mDispatchDragEvent;

	private ViewDragHelper mDragHelper;

	private LinearLayoutManager mLayoutManager;

	/**
	 * 10dp in pixels; used as the y of the synthetic down event.
	 */
	private final int mThreshold;

	private DragDirection mDirection;

	/**
	 * Full display height in pixels, read once; used by animateToBottom.
	 */
	private int mScreenHeight;

	private View mDragView;

	private TalkListPopupLayout mDragLayout;

	private float mPrevY;

	private enum DragDirection {
		UP,
		DOWN,
	}

	public TalkListPopupRecyclerView(Context context) {
		this(context, null);
	}

	public TalkListPopupRecyclerView(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public TalkListPopupRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

        // Nested scrolling is disabled so scroll offsets are not passed on to parent views.
        setNestedScrollingEnabled(false);

		mThreshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
		mScreenHeight = context.getResources().getDisplayMetrics().heightPixels;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	public void setDragHelper(ViewDragHelper dragHelper) {
		mDragHelper = dragHelper;
	}

	@Override
	public void setLayoutManager(LayoutManager layout) {
		// Only a LinearLayoutManager is kept; move handling and the last-item checks use it, so
		// other managers leave it null.
		if (layout != null && layout instanceof LinearLayoutManager) {
			mLayoutManager = (LinearLayoutManager) layout;
		}
		super.setLayoutManager(layout);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		// Once a drag has been handed off, child views no longer receive the gesture.
		return mDispatchDragEvent || super.onInterceptTouchEvent(e);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float x = ev.getRawX();
		float y = ev.getRawY();
		Log.d("sung5", "recycler touch " + x + ", " + y);
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				// A new gesture starts with no previous position, so the first move cannot start a
				// drag.
				reset();
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				int position = mLayoutManager.findFirstCompletelyVisibleItemPosition();
				int lastPosition = mLayoutManager.findLastCompletelyVisibleItemPosition();

				Log.d("sung5", "prev => " + mPrevY + " / " + (y - mPrevY) + "/position : " + position + "/lastPosition : " + lastPosition + "/dispatchDrag : " + mDispatchDragEvent);
				if (position == 0 && !mDispatchDragEvent) {
					// mPrevY above 0 means a move was already recorded; e.g. prev 500 and y 512 is
					// a 12px downward move and starts the drag.
					if (mPrevY > 0 && y - mPrevY > 10) {
						mDispatchDragEvent = true;
						mDirection = DragDirection.DOWN;
						mPrevDragY = 0;
						mDragHelper.captureChildView(mDragView, 0);
						int[] offset = new int[2];
						mDragView.getLocationInWindow(offset);
						mPrevY = y;
						return dispatchDragEvent(MotionEvent.ACTION_DOWN, x, mThreshold);
					}
				}
				if (lastPosition == getAdapter().getItemCount() - 1 && !mDispatchDragEvent) {
					// At the last item any upward move is enough, with no 10px threshold.
					if (mPrevY > 0 && y - mPrevY < 0) {
						mDispatchDragEvent = true;
						mDirection = DragDirection.UP;
						mPrevDragY = 0;
						mDragHelper.captureChildView(mDragView, 0);
						int[] offset = new int[2];
						mDragView.getLocationInWindow(offset);
						mPrevY = y;
						return dispatchDragEvent(MotionEvent.ACTION_DOWN, x, mThreshold);
					}
				}
				mPrevY = y;
				break;
			}
			case MotionEvent.ACTION_UP: {
				if (mDispatchDragEvent) {
					mDispatchDragEvent = false;
					// An upward drag releases at the current raw y; a downward drag releases at
					// mPrevDragY, which is 0 here.
					float top = mDirection == DragDirection.UP ? y : mPrevDragY;
					return dispatchDragEvent(MotionEvent.ACTION_UP, x, top);
				}
				reset();
				break;
			}
			case MotionEvent.ACTION_CANCEL: {
				reset();
				break;
			}
		}
		// Events not consumed above still go to normal RecyclerView scrolling.
		return super.onTouchEvent(ev);
	}

	public void reset() {
		mPrevDragY = 0;
		mPrevY =0;
		mDispatchDragEvent = false;
	}

	/**
	 * Only works when the item at that position is laid out; e.g. screen 2000, item top 300 and
	 * top 100 scrolls by -1600.
	 */
	public void animateToBottom(int position, int top) {
		ViewHolder holder = findViewHolderForLayoutPosition(position);
		if (holder != null) {
			int top2 = mScreenHeight - holder.itemView.getTop() - top;
			smoothScrollBy(0, -top2);
		}
	}

	/**
	 * Builds an event stamped now with an event time 100ms later and always returns false, so the
	 * caller's touch handling returns false too.
	 */
	private boolean dispatchDragEvent(int action, float x, float y) {
		long downTime = SystemClock.uptimeMillis();
		long eventTime = downTime + 100;
		int metaState = 0;
		MotionEvent motionEvent = MotionEvent.obtain(
				downTime,
				eventTime,
				action,
				x,
				y,
				metaState
		);
		mDragHelper.processTouchEvent(motionEvent);
		return false;
	}

	public boolean dispatchDragEvent() {
		return mDispatchDragEvent;
	}

	public boolean isLastItemVisible() {
		// True when the last item is even partly visible, while isLastItemCompletelyVisible needs
		// it fully on screen.
		return mLayoutManager.findLastVisibleItemPosition() >= getAdapter().getItemCount() - 1;
	}

	public boolean isLastItemCompletelyVisible() {
		return mLayoutManager.findLastCompletelyVisibleItemPosition() >= getAdapter().getItemCount() - 1;
	}

	public void setDragView(View dragView) {
		mDragView = dragView;
	}

}
