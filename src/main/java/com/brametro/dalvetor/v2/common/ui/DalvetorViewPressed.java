/*
 * Gives any view a pressed look and a debounced tap handler. The touch listener dims the view to
 * the given opacity on press and restores full opacity on release, cancel, or when the finger
 * moves outside the view. Every event is then passed to a gesture detector, whose single-tap
 * callback calls the click listener unless the previous tap came within 600 ms. The last tap time
 * is static, so that interval is shared by every view set up here.
 */
package com.brametro.dalvetor.v2.common.ui;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class DalvetorViewPressed {

	private DalvetorViewPressed() {}

	private static final float DEFAULT_OPACITY = 0.6f;
	private static final long MIN_CLICK_INTERVAL = 600;
	private static long mLastClickTime;

	public static void setPressedView(View view, View.OnClickListener listener) {
		setPressedView(view, DEFAULT_OPACITY, listener);
	}

	/**
	 * 원하는 영역에 터치 효과를 준다.
	 *
	 * @param pressedView
	 * @param opacity
	 * @param listener
	 */
	public static void setPressedView(final View pressedView, final float opacity, final View.OnClickListener listener) {
		if (pressedView == null) {
			return;
		}

		final GestureDetector detector = new GestureDetector(pressedView.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// 중복 클릭 방지
				long now = SystemClock.uptimeMillis();
				long elapsedTime = now - mLastClickTime;
				mLastClickTime = now;

				// A tap within 600 ms of the last one is swallowed; e.g. taps at 1000 and 1400
				// give 400, so the second tap does nothing.
				if (elapsedTime <= MIN_CLICK_INTERVAL) {
					mLastClickTime = -elapsedTime;

					return false;
				}

				if (listener != null) {
					listener.onClick(pressedView);
				}

				return super.onSingleTapUp(e);
			}
		});

		pressedView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int x = (int) event.getRawX();
				int y = (int) event.getRawY();

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					v.setAlpha(opacity);
					break;
				case MotionEvent.ACTION_UP:
					v.setAlpha(1);
					break;
				case MotionEvent.ACTION_MOVE:
					if (!isHitView(v, x, y)) {
						v.setAlpha(1);
					}
					break;
				case MotionEvent.ACTION_OUTSIDE:
				case MotionEvent.ACTION_CANCEL:
					v.setAlpha(1);
					break;
				}

				detector.onTouchEvent(event);

				// Returning true consumes every event, so the view's own click listener and normal
				// touch handling do not run.
				return true;
			}
		});
	}

	private static boolean isHitView(View view, int x, int y) {
		if (view == null) {
			return false;
		}

		int[] viewLocation = new int[2];
		view.getLocationOnScreen(viewLocation);

		Rect viewRect = new Rect(
				viewLocation[0],
				viewLocation[1],
				viewLocation[0] + view.getWidth(),
				viewLocation[1] + view.getHeight()
		);

		return viewRect.contains(x, y);
	}
}
