/*
 * Compound view that inflates widget_progress_view into itself and sizes itself from
 * ResolutionUtils conversions of a fixed width and height.
 */
package com.brametro.dalvetor;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.brametro.dalvetor.v2.util.ResolutionUtils;

public class ProgressView extends LinearLayout {
	private Context mContext;
	private ProgressBar mProgressBar;
	private ResolutionUtils mResolutionUtil;
	private AnimationDrawable mAnimationDrawable;
	
	public ProgressView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public ProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}
	
	private void init(){
		LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mResolutionUtil = new ResolutionUtils(mContext);
		// Inflating with this as the root attaches the layout's children here and returns this
		// view, so the layout params set below size the ProgressView itself.
		View layoutMake = inflater.inflate(R.layout.widget_progress_view, this);
		mProgressBar = (ProgressBar)findViewById(R.id.progress);	
		
		layoutMake.setLayoutParams(new LayoutParams(mResolutionUtil.convertWidth(83.75F),
				mResolutionUtil.convertHeight(86.25F)));
	}
}
