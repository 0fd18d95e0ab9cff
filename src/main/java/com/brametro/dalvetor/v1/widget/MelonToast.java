/*
 * Toast built from a custom layout that shows the given text, centered vertically with zero
 * offsets; the resource-id overload looks up the text and delegates to the text version.
 */
package com.brametro.dalvetor.v1.widget;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brametro.dalvetor.R;

public class MelonToast extends Toast {

	public MelonToast(Context context) {
		super(context);
	}

	public static MelonToast makeText(Context context, CharSequence text, int duration) {
		MelonToast result = new MelonToast(context);

		LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The inflated layout must contain tv_custom_toast_text, because its text view is used
		// without a null check.
		View layout = inflate.inflate(R.layout.azt_toast_layout, null);
		TextView tvText = (TextView) layout.findViewById(R.id.tv_custom_toast_text);
		tvText.setText(text);

		result.setView(layout);
		result.setDuration(duration);
		result.setGravity(Gravity.CENTER_VERTICAL, 0, 0);

		return result;
	}

	/**
	 * Throws Resources.NotFoundException when resId names no text resource.
	 */
	public static MelonToast makeText(Context context, int resId, int duration) throws Resources.NotFoundException {
		return makeText(context, context.getResources().getText(resId), duration);
	}

}
