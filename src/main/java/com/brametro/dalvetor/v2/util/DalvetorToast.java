/*
 * Shows a text message in a toast built from a custom layout, with an optional gravity.
 */
package com.brametro.dalvetor.v2.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.brametro.dalvetor.R;

import loen.support.ui.widget.LoenTextView;

/**
 * A single Toast is shared by every call and reused, not stacked. It is created with the first
 * caller's application context.
 */
public class DalvetorToast {

	/**
	 * Aliases of the Toast durations for callers to pass as duration.
	 */
	public static final int SHORT = Toast.LENGTH_SHORT;
	public static final int LONG = Toast.LENGTH_LONG;

	private static Toast mToast;
	/**
	 * The fresh Toast's gravity and y offset are saved once so that gravity 0 can restore them
	 * after a custom placement.
	 */
	private static int toastDefaultGravity;
	private static int toastDefaultYOffset;

	public static void show(Context context, String msg) {
		show(context, msg, SHORT, 0);
	}

	public static void show(Context context, String msg, int duration) {
		show(context, msg, duration, 0);
	}

	/**
	 * A new view is inflated with the application context on every call and set on the shared
	 * Toast along with the duration.
	 */
	public static void show(Context context, String msg, int duration, int gravity) {

		final View v = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.dalvetor_toast_layout, null, false);

		LoenTextView textView = (LoenTextView) v.findViewById(R.id.txt_toast);
		textView.setText(msg);

		Toast toast = getToast(context, gravity);
		toast.setDuration(duration);
		toast.setView(v);
		toast.show();
	}

	public static Toast getToast(Context context, int gravity) {
		if (mToast == null) {
			mToast = new Toast(context.getApplicationContext());
			toastDefaultGravity = mToast.getGravity();
			toastDefaultYOffset = mToast.getYOffset();
		}
		// Gravity 0 restores the saved default, and any other value places the toast with zero
		// offsets; a centred toast followed by a plain show call returns to the default spot.
		if (gravity == 0) {
			mToast.setGravity(toastDefaultGravity, 0, toastDefaultYOffset);
		} else {
			mToast.setGravity(gravity, 0, 0);
		}
		return mToast;
	}

}
