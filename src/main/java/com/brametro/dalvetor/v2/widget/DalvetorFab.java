package com.brametro.dalvetor.v2.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

public class DalvetorFab extends ImageView {

	/**
	 * While false, show, hide and toggle do nothing.
	 */
	private boolean mEnabled = true;

	/**
	 * Set by hide() and cleared by show(); hide()'s delayed INVISIBLE runs only while it is set.
	 */
	private boolean mHidePending;
	
	
	public DalvetorFab(Context context) {
		super(context);
	}

	public DalvetorFab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
	
	public DalvetorFab(Context context, AttributeSet attrs, int defStyleRes) {
        super(context, attrs, defStyleRes);
    }

	
	public void show() {
		
		if (!mEnabled) return;
		
		// Animates only from a non-visible or hiding state, so repeated show calls don't restart it.
		// Visibility is set at once so the grow plays on screen.
		if(getVisibility() != VISIBLE || mHidePending){
			ViewCompat.animate(this).scaleX(1.0f).scaleY(1.0f).alpha(1.0f)
		    .setInterpolator(new OvershootInterpolator(1.1f)).setDuration(200).start();
		}
		
		mHidePending = false;
		setVisibility(VISIBLE);		
		
	}
	
	public void hide() {
		
		if (!mEnabled) return;		
		
		mHidePending = true;
		if(getVisibility() == VISIBLE){
			ViewCompat.animate(this).scaleX(0.0f).scaleY(0.0f).alpha(0.0f)
		    .setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(100).start();
		}
		
		// Waits out the 100 ms shrink before going INVISIBLE, unless show() came in between. The
		// runnable is posted even when the view is already hidden.
		postDelayed(new Runnable() {
            @Override
            public void run() {
            	if (mHidePending) setVisibility(INVISIBLE);
            }
        }, 100);		
		
	}

	public void toggle(boolean toggle) {
		
		if ( !mEnabled ) return; 
		
		if(toggle){
			show();
		}else{
			hide();
		}
	}
	
	public void toggle() {
		toggle(getVisibility() != VISIBLE);
	}
	
	/**
	 * Draws the button's word (its content description) over its art, so the word shows, hides
	 * and scales with the button.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		CharSequence word = getContentDescription();
		if (word != null) {
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
			paint.setColor(Color.WHITE);
			paint.setShadowLayer(3, 0, 0, Color.BLACK);
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(word.toString(), getWidth() / 2f, (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
		}
	}

	@Override
	public void setEnabled( boolean enabled ) {
		
		if ( enabled ) {
			mEnabled = true;			
		} else {
			hide();
			mEnabled = false;
		}
		super.setEnabled(enabled);
	}
	
}
