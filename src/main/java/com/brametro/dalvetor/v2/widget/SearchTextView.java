/*
 * An AutoCompleteTextView that filters suggestions without using the typed text and resets its
 * hint colour on every window focus change.
 */
package com.brametro.dalvetor.v2.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

public class SearchTextView extends AutoCompleteTextView {

	Context mContext;
	
	public SearchTextView(Context context) {
		super(context);
		mContext = context;
	}
	
	public SearchTextView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		mContext = context;
	}
	
	public SearchTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		mContext = context;
	}
	
	/**
     * 모든단어가 검색되게 구현
     */
    @Override
    protected void performFiltering(CharSequence text, int keyCode ){
        // An empty constraint replaces the typed text, so an ArrayAdapter's filter keeps every
        // item whatever was typed.
        super.performFiltering("", keyCode);
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
    	super.onWindowFocusChanged(hasWindowFocus);
    	
    	setHintTextColor(Color.parseColor("#81eddf"));
    }
}
