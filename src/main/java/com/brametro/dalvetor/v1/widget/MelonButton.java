/*
 * Button that applies the shared typeface from MelonTypeface and lets one listener see each layout
 * pass just before the superclass positions the view.
 */
package com.brametro.dalvetor.v1.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import java.lang.ref.WeakReference;

public class MelonButton extends Button {

	private WeakReference<OnLayoutListener> onLayoutListenerRef;

	public MelonButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// In layout editor previews the typeface is not loaded, so the default font is shown
		// there.
		if (isInEditMode()) return;

		Typeface typeFace = MelonTypeface.get(context);
		if (typeFace != null) {
			setTypeface(typeFace);
		}
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		if (onLayoutListenerRef != null) {
			OnLayoutListener listener = onLayoutListenerRef.get();
			if (listener != null) {
				listener.onBeforeLayout(l, t, r, b);
			}
		}
		super.onLayout(changed, l, t, r, b);
	}

	public OnLayoutListener getOnLayoutListener() {
		return (onLayoutListenerRef != null) ? onLayoutListenerRef.get() : null;
	}

	/**
	 * The listener is held only weakly, so if the caller keeps no other reference it can be
	 * collected, and onLayout then stops calling it without any error.
	 */
	public void setOnLayoutListener(OnLayoutListener onLayoutListener) {
		onLayoutListenerRef = new WeakReference<MelonButton.OnLayoutListener>(onLayoutListener);
	}

	public interface OnLayoutListener {
		public void onBeforeLayout(int left, int top, int right, int bottom);
	}
}
