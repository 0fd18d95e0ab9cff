/*
 * Underline span that draws its text with underlining switched off.
 */
package com.brametro.dalvetor.custom;

import android.text.TextPaint;
import android.text.style.UnderlineSpan;

class NoUnderLineSpan extends UnderlineSpan {
	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setUnderlineText(false);
	}
}
