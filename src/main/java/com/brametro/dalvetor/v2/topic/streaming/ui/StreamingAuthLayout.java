package com.brametro.dalvetor.v2.topic.streaming.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v1.utils.Utillities;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;
import com.nineoldandroids.view.ViewHelper;

import loen.support.util.LocalLog;

/**
 * 스트리밍화면 레이아웃(슬라이드가 되는 레이아웃)
 * 
 * 
 */
public class StreamingAuthLayout extends FrameLayout {

	//////////// enum ///////////////////////
	
	/** 레이아웃 현재 상태 */
	public static enum State {
		/** 펼쳐진 상태 */
		EXPANDED,
		/** 접힌 상태 */
		COLLAPSED,
		/** 드래그 중 */
		DRAGGING
	}

	
	
	//////////// private member /////////////
	
	private static final double AUTO_OPEN_SPEED_LIMIT = 800.0;

	private ViewDragHelper mDragHelper;
	
	/** 변화량 위치값 */
	private int mDraggingTop;
	
	/** 헤더 부분 레이아웃(이부분 드래그) */
	private View mHeaderView;
	
	/** 리스너 */
	private OnStreamingLayoutListener mListener;
	/** 리스너 */
	private OnDragViewPositionChangedListener mPositionChangedListener;
	
	/** 리스트 */
	private StreamingAuthRecyclerView mRecyclerView;
	
	/** 드래그 중인 상태 */
	private int mDraggingState = 0;
	
	/** 현재 레이아웃 상태 */
	private State mState = State.EXPANDED;
	
	/** 드래그 가능 여부 */
	private boolean mTouchEnabled = true;
	
	/** 드래그 할 수 있는 전체 높이(0 ~ -mVerticalRange 까지 이동 가능) */
	private final int mVerticalRange;
	
	
	//////////// 생성자  ///////////////////
	
	public StreamingAuthLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// This is the collapse distance in px, fixed at construction. For example, at density 1
		// and a 360 px screen width it is 87 + 360 - 119 = 328.
		mVerticalRange = Utillities.dpToPx(context, 87) + DeviceScreenUtil.getScreenWidth(context) - Utillities.dpToPx(context, 119) ; 
	}

	public StreamingAuthLayout(Context context) {
		this(context, null);
	}

	public StreamingAuthLayout(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	///////////// public method /////////////
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// Puts the header back at its last dragged position, since the frame layout resets it to 0.
		ViewCompat.offsetTopAndBottom(mHeaderView, mDraggingTop - mHeaderView.getTop());

		// Keeps the list aligned with the header after any relayout. The header and list must be
		// set before the first layout.
		ViewHelper.setTranslationY(mRecyclerView, mHeaderView.getTop());
	}

	
	@Override
	protected void onFinishInflate() {
		// The helper must exist before any touch arrives. Sensitivity 1f uses the default touch
		// slop.
		mDragHelper = ViewDragHelper.create(this, 1f, new DragHelperCallback());
		super.onFinishInflate();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		
		// When dragging is disabled, a drag already in progress is cancelled and nothing is
		// intercepted.
		if (!mTouchEnabled) {
			mDragHelper.abort();
			return false;
		}
		
		return mDragHelper.shouldInterceptTouchEvent(ev);
	}

	@Override
	public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
		// While the list claims the drag, disallow requests from children are swallowed so this
		// layout keeps intercepting.
		if (mRecyclerView.dispatchDragEvent()) {
		} else {
			super.requestDisallowInterceptTouchEvent(disallowIntercept);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		LocalLog.d("devlog", "onTouchEvent : " + event.getRawY() + " // " + event.getY(0) + " // " + mRecyclerView.dispatchDragEvent());
		
		if (!mTouchEnabled) 
			return super.onTouchEvent(event);

		// Each event goes either to the list or to the drag helper. Returning true keeps the rest
		// of the gesture coming here.
		if (mRecyclerView.dispatchDragEvent()) {
			mRecyclerView.onTouchEvent(event);
		} else {
			mDragHelper.processTouchEvent(event);
		}

		return true;
	}
	
	/**
	 * 드래그 가능 여부 셋팅
	 * 
	 * @param enabled
	 */
	public void setTouchDragEnabled(boolean enabled) {
		mTouchEnabled = enabled;
	}
	
	/**
	 * @return drage enabled 
	 */
	public boolean isTouchDragEnable() {
		return mTouchEnabled;
	}
	
	/**
	 * 드래그 이벤트 리스너 설정
	 * 
	 * @param listener
	 */
	public void setOnStreamingLayoutListener(OnStreamingLayoutListener listener) {
		mListener = listener;
	}
	
	/**
	 * 드래그 변환위치값에 대한 리스너 설정
	 * 
	 * @param listener
	 */
	public void setOnDragViewPositionChangedListener(OnDragViewPositionChangedListener listener) {
		mPositionChangedListener = listener;
	}
	
	/**
	 * 드래그 헬퍼 리턴
	 * 
	 * @return
	 */
	public ViewDragHelper getDragHelper() {
		return mDragHelper;
	}
	
	

	/**
	 * 펼쳐졌는지 여부
	 * 
	 * @return
	 */
	public boolean isExpanded() {
		return mState == State.EXPANDED;
	}
	
	/**
	 * 레이아웃 상태 리턴
	 * 
	 * @return
	 */
	public State getState() {
		return mState;
	}
	
	
	@Override
	public void computeScroll() {
		// Advances the settle animation one frame at a time until it reaches its target.
		if (mDragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}
	
	/**
	 * 리스트 설정
	 * @param recyclerView
	 */
	public void setRecyclerView(StreamingAuthRecyclerView recyclerView) {
		mRecyclerView = recyclerView;
	}
	
	/**
	 * 헤더뷰 설정
	 * 
	 * @param headerView
	 */
	public void setHeaderView(View headerView) {
		mHeaderView = headerView;
	}
	
	/**
	 * 상태 셋팅
	 * 
	 * @param state
	 */
	public void setState(State state) {
		
		// 드래깅 중이라면 하지않음
		if (mState == State.DRAGGING) return;
		
		mState = state;
		
		if (mState == State.EXPANDED) {
			// A header top of 0 means expanded, and -mVerticalRange means collapsed.
			smoothSlideTo(mHeaderView.getLeft(), 0);
		} else {
			smoothSlideTo(mHeaderView.getLeft(), -mVerticalRange);
		}
	}
	
	
	
	////////// private method //////////////
	
	/**
	 * 천천히 슬라이드 움직임
	 * 
	 * @param left
	 * @param slideOffset
	 */
	private void smoothSlideTo(int left, int slideOffset) {
		// 이동할 view, 이동할 x 좌표, 이동할 y 좌표
		if (mDragHelper.smoothSlideViewTo(mHeaderView, left, slideOffset)) {
			ViewCompat.postInvalidateOnAnimation(StreamingAuthLayout.this);
		}
	}

	
	/**
	 * ViewDragHelper 리스너
	 */
	public class DragHelperCallback extends ViewDragHelper.Callback {
		
		@Override
		public void onViewDragStateChanged(int state) {
			// State 0 is ViewDragHelper idle. The list's translation is snapped to the exact end
			// position, then the listener and the list reset are run.
			if (state == 0) {
				// settle finished
				// screen scrolling stopped

				 int recyclerviewTop;
				 if (isExpanded()) {
					 recyclerviewTop = 0;
				 } else {
					 recyclerviewTop = -mVerticalRange;
				 }

				 LocalLog.d("devlog", "recycler translationY : " + mRecyclerView.getTranslationY() + " // " + recyclerviewTop);
	                // Make sure we apply the correct translation to our Y views
	                if (mRecyclerView.getTranslationY() != recyclerviewTop) {
	                    ViewHelper.setTranslationY(mRecyclerView, recyclerviewTop);
	                }


				
				// fire State Change Listener
				if (mListener != null) {
					mListener.onStateChanged(mState);
				}
				mRecyclerView.reset();
			}
			
		
		}
		
		@Override
		public void onViewPositionChanged(View changedView, int left,
				int top, int dx, int dy) {
			LocalLog.d("devlog", "onViewPositionChanged : " + left + ", " + top + ", " + dx + ", " + dy);
			
			// The list follows the header during both drag and settle.
			ViewHelper.setTranslationY(mRecyclerView, top);
			
			mDraggingTop = top;
			
			if (mPositionChangedListener != null) {
				mPositionChangedListener.onDragViewPositionChanged(changedView, left, top, dx, dy);
			}
		}
		
		@Override
		public int getViewVerticalDragRange(View child) {
			
			LocalLog.d("devlog", "getViewVerticalDragRange : " + mVerticalRange);
			return mVerticalRange;
		}
		
		
		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			// Only the header container can be captured for dragging.
			return child.getId() == R.id.header_container;
		}
		
		
		@Override
		public int clampViewPositionVertical(View child, int top, int dy) {
			// Keeps the header top within -mVerticalRange..0.
			top = Math.max(top, -mVerticalRange);
			top = Math.min(top, 0);
			return top;
		}
		
		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			boolean settleToOpen = false;
			
			// 드래그가 끝난 위치가 최상단 또는 최하단인지 여부
			boolean firstItem = mDraggingTop == 0;
			boolean lastItem = mDraggingTop == -mVerticalRange;
			
			// This path runs on a release between the ends, or on a release while the list shows
			// its last item. A fling faster than 800 px/s decides first (downward opens).
			// Otherwise the halfway point decides: with a range of 328, a release at -100 opens
			// and one at -200 closes. Exactly -164 closes.
			if (mRecyclerView.isLastItemVisible() || !firstItem && !lastItem) {
				if (yvel > AUTO_OPEN_SPEED_LIMIT) {
					settleToOpen = true;
				} else if (yvel < -AUTO_OPEN_SPEED_LIMIT) {
					settleToOpen = false;
				} else if (mDraggingTop > (-mVerticalRange / 2f)) {
					settleToOpen = true;
				} else if (mDraggingTop < (-mVerticalRange / 2f)) {
					settleToOpen = false;
				} else if (mDraggingTop == (-mVerticalRange / 2f)) {
					settleToOpen = false;
				}
			} else {
				// A release exactly at an end, with the last item not shown, needs no settling, so
				// only the state is set.
				if (mDraggingTop == 0) {
					mRecyclerView.reset();
					mState = State.EXPANDED;
					return;
				} else if (mDraggingTop == -mVerticalRange) {
					mRecyclerView.reset();
					mState = State.COLLAPSED;
					return;
				}
			}
			
			
			
			int sdaTop = 0;
			if (settleToOpen) {
				// open
				sdaTop = 0;
			} else {
				// close
				sdaTop = -mVerticalRange;
			}

			// mState is set before settling so the idle callback reports the target state.
			mState = settleToOpen ? State.EXPANDED : State.COLLAPSED;
			if (mDragHelper.settleCapturedViewAt(0, sdaTop)) {
				ViewCompat.postInvalidateOnAnimation(StreamingAuthLayout.this);
			}

			// A close while the last item is shown is also reported to the listener as
			// lastItemWithBottom.
			if (!settleToOpen && mRecyclerView.isLastItemVisible() && mListener != null) {
				mListener.lastItemWithBottom();
			}
		}

	}
	

	/////////////////// 리스너 /////////////////////////////////////////////////
	
	public interface OnDragViewPositionChangedListener {

		public void onDragViewPositionChanged(View changedView, int left, int top, int dx, int dy);
	}
	
	/**
	 * 드래그 이벤트 받는 리스너 interface
	 * 
	 *
	 */
	public interface OnStreamingLayoutListener {

		/**
		 * 마지막 아이템에서 드래그 동작이 있었을때 콜백
		 */
		public void lastItemWithBottom();
		
		/**
		 * 상태값 변경 이벤트(숨김 또는 보임)
		 * @param state
		 */
		public void onStateChanged(State state);

	}
}
