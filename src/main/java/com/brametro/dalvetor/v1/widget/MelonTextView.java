/*
 * TextView that reports each layout pass to one optional listener, once before and once after the
 * superclass lays out its content, passing itself and the new bounds. The listener is held weakly,
 * so its owner has to keep it alive.
 */
package com.brametro.dalvetor.v1.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class MelonTextView extends TextView {

	private WeakReference<OnLayoutListener> onLayoutListenerRef;

	public MelonTextView(Context context) {
		super(context);
		init(context, null);
	}

	public MelonTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public MelonTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		if (isInEditMode()) return;
	}

	/**
	 * Each callback reads the weak reference again and checks for null, so a listener collected
	 * between the two calls is skipped rather than dereferenced.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (onLayoutListenerRef != null) {
			OnLayoutListener listener = onLayoutListenerRef.get();
			if (listener != null) {
				listener.onBeforeLayout(this, l, t, r, b);
			}
		}
		super.onLayout(changed, l, t, r, b);
		if (onLayoutListenerRef != null) {
			OnLayoutListener listener = onLayoutListenerRef.get();
			if (listener != null) {
				listener.onAfterLayout(this, l, t, r, b);
			}
		}
	}

	public OnLayoutListener getOnLayoutListener() {
		return (onLayoutListenerRef != null) ? onLayoutListenerRef.get() : null;
	}

	/**
	 * Passing null stores an empty reference, which clears the listener; getOnLayoutListener then
	 * returns null.
	 */
	public void setOnLayoutListener(OnLayoutListener onLayoutListener) {
		onLayoutListenerRef = new WeakReference<MelonTextView.OnLayoutListener>(onLayoutListener);
	}

	public interface OnLayoutListener {

		public void onBeforeLayout(View v, int left, int top, int right, int bottom);

		public void onAfterLayout(View v, int left, int top, int right, int bottom);
	}

}
