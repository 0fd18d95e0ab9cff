/*
 * Each constructor adds the underline flag to the text paint, so text in this view is always drawn
 * underlined.
 */
package com.brametro.dalvetor.v2.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import loen.support.ui.widget.LoenTextView;

/**
 * 밑줄이 그어진 LoenTextView (숫자 표시는 LoenTextView.setTextNumber).
 */
public class UnderlineTextView extends LoenTextView {

    public UnderlineTextView(Context context) {
        super(context);
        init();
    }

    public UnderlineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UnderlineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // OR keeps every paint flag already set and adds only the underline.
        setPaintFlags(getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }
}
