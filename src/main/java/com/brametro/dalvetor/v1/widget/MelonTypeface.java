/*
 * Loads the bundled RixGodicB font once and caches it in a static field shared by all callers; the
 * styled variant builds a new Typeface from that cached font on every call.
 */
package com.brametro.dalvetor.v1.widget;

import android.content.Context;
import android.graphics.Typeface;

public class MelonTypeface {

	private static Typeface sTypeFace;

	private MelonTypeface() {

	}

	public static Typeface get(Context context) {
		if (sTypeFace == null) {
			sTypeFace = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "fonts/RixGodicB.ttf");
		}

		return sTypeFace;
	}

	public static Typeface get(Context context, int style) {
		Typeface face = get(context);
		return face != null ? Typeface.create(face, style) : face;
	}
}
