/*
 * Moves a child with id drag_container vertically with a ViewDragHelper and makes the recycler
 * view and a bottom view follow the drag. On release, the drag either calls the OnCloseListener or
 * settles the child back to its start. The allowed range is half of the layout's bottom edge
 * unless automatic adjustment is turned off and setDragRange is used. The helper is created in
 * onFinishInflate, and setRecyclerView and setBottomView must be called before any drag, since
 * position changes translate both views. getDragHelper exposes the same helper so another view can
 * feed it touch events.
 */
package com.brametro.dalvetor.v2.topic.talk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.brametro.dalvetor.R;

public class TalkListPopupLayout extends RelativeLayout {

	// Minimum velocity that will be detected as a fling
	private static final double AUTO_OPEN_SPEED_LIMIT = 800.0;

	/** The view moved along with an upward drag */
	private View mBottomView;

	private RecyclerView mRecyclerView;

	/** The ViewDragHelper */
	private ViewDragHelper mDragHelper;

	// DragView's top position
	private int mDraggingTop;

	// DragView's range in vertical direction
	private int mVerticalRange;

	private int mDraggingState = 0;

	private State mState = State.EXPANDED;

	private boolean mTouchEnabled = true;

	private boolean mAutoAdjustRange = true;

	private OnCloseListener mCloseListener;
	private OnDragViewPositionChangedListener mPositionChangedListener;

	public static enum State {
		EXPANDED,
		COLLAPSED,
		DRAGGING,
	}

	public TalkListPopupLayout(Context context) {
		this(context, null);
	}

	public TalkListPopupLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TalkListPopupLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	@Override
	protected void onFinishInflate() {
		// Sensitivity 1f is the helper's default touch slop.
		mDragHelper = ViewDragHelper.create(this, 1f, new DragHelperCallback());
		super.onFinishInflate();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		Log.d("sung5", "talk onLayout : " + l + " / " + t + " / " + r + " / " + b);
		if (mAutoAdjustRange) {
			// Range is half the bottom coordinate, e.g. b = 1600 allows drags from -800 to 800.
			mVerticalRange = b / 2;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!mTouchEnabled) {
			// Aborting cancels any drag already in progress before the layout stops intercepting.
			mDragHelper.abort();
			return false;
		}
		return mDragHelper.shouldInterceptTouchEvent(ev);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mTouchEnabled) {
			return super.onTouchEvent(event);
		}

		mDragHelper.processTouchEvent(event);

		// Returning true keeps the rest of the gesture coming to this layout so the helper sees
		// every move.
		return true;
	}

	@Override
	public void computeScroll() {
		// Each frame advances the settle animation until continueSettling reports it is done.
		if (mDragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	public void setRecyclerView(RecyclerView recyclerView) {
		mRecyclerView = recyclerView;
	}

	public void setBottomView(View view) {
		mBottomView = view;
	}

	public void setDragRange(int verticalRange) {
		mVerticalRange = verticalRange;
	}

	public int getDragRange() {
		return mVerticalRange;
	}

	public void setAutoAdjustRange(boolean autoAdjustRange) {
		mAutoAdjustRange = autoAdjustRange;
	}

	public ViewDragHelper getDragHelper() {
		return mDragHelper;
	}

	/**
	 * This is a helper class that keeps track of touch events and translates
	 * them into the layout's open and close positions.
	 */
	public class DragHelperCallback extends ViewDragHelper.Callback {

		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			Log.d("sung6", "tryCaptureView " + pointerId);
			// Only the child with id drag_container can be captured; touches on other children are
			// never dragged.
			return child.getId() == R.id.drag_container;
		}

		@Override
		public int clampViewPositionVertical(View child, int top, int dy) {
			final int topBound = -mVerticalRange;
			final int bottomBound = mVerticalRange;
			// Clamps to plus or minus the range, e.g. range 800 turns -950 into -800 and leaves
			// 500 as 500.
			return Math.min(Math.max(top, topBound), bottomBound);
		}

		@Override
		public int getViewVerticalDragRange(View child) {
			return mVerticalRange;
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			Log.d("sung5", "onViewPositionChanged : " + top);
			// The recycler view follows the drag in both directions, but the bottom view follows
			// only upward offsets and is put back at 0 when the drag goes below the start.
			ViewCompat.setTranslationY(mRecyclerView, top);
			if (top <= 0) {
				ViewCompat.setTranslationY(mBottomView, top);
			}
			if (top > 0) {
				ViewCompat.setTranslationY(mBottomView, 0);
			}
			mDraggingTop = top;

			if (mPositionChangedListener != null) {
				mPositionChangedListener.onDragViewPositionChanged(changedView, left, top, dx, dy);
			}
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			Log.d("sung5", "view released : " + mDraggingTop + "/" + xvel + "/" + yvel + "/"  + Math.abs(yvel));
			boolean close = false;

			// A fast fling closes after a third of the range, otherwise the full range is needed
			if (Math.abs(yvel) > AUTO_OPEN_SPEED_LIMIT) {
				// Speed is in pixels per second; e.g. range 900, offset 350 and speed 1200 closes,
				// since 350 is more than 900 / 3 = 300.
				close = Math.abs(mDraggingTop) > mVerticalRange / 3;
			}
			// Reaching the full range closes at any speed.
			if (Math.abs(mDraggingTop) >= mVerticalRange) {
				close = true;
			}
			// With no close listener set, even a closing release settles back to the start.
			if (close && mCloseListener != null) {
				mCloseListener.closeWithAnimation();
			} else {
				// Settles the captured child back to (0,0); the redraw drives computeScroll until
				// it arrives.
				if (mDragHelper.settleCapturedViewAt(0, 0)) {
					ViewCompat.postInvalidateOnAnimation(TalkListPopupLayout.this);
				}
			}
		}

		@Override
		public void onViewDragStateChanged(int state) {
		}

	}

	public void setOnCloseListener(OnCloseListener closeListener) {
		mCloseListener = closeListener;
	}

	public static interface OnCloseListener {

		void closeWithAnimation();
	}

	public static interface OnDragViewPositionChangedListener {

		void onDragViewPositionChanged(View changedView, int left, int top, int dx, int dy);
	}

	public void setOnDragViewPositionChangedListener(OnDragViewPositionChangedListener listener) {
		mPositionChangedListener = listener;
	}

}
