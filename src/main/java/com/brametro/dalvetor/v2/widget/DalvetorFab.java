package com.brametro.dalvetor.v2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

public class DalvetorFab extends ImageView {

	/**
	 * While false, show, hide and toggle do nothing.
	 */
	private boolean mEnabled = true;
	
	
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
		
		// Animates only from a non-visible state, so repeated show calls don't restart it.
		// Visibility is set at once so the grow plays on screen.
		if(getVisibility() != VISIBLE){
			ViewCompat.animate(this).scaleX(1.0f).scaleY(1.0f).alpha(1.0f)
		    .setInterpolator(new OvershootInterpolator(1.1f)).setDuration(200).start();
		}
		
		setVisibility(VISIBLE);		
		
	}
	
	public void hide() {
		
		if (!mEnabled) return;		
		
		if(getVisibility() == VISIBLE){
			ViewCompat.animate(this).scaleX(0.0f).scaleY(0.0f).alpha(0.0f)
		    .setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(100).start();
		}
		
		// Waits out the 100 ms shrink before going INVISIBLE. The runnable is posted even when the
		// view is already hidden.
		postDelayed(new Runnable() {
            @Override
            public void run() {
            	setVisibility(INVISIBLE);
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
	
	@Override
	public void setEnabled( boolean enabled ) {
		
		if ( enabled ) {
			mEnabled = true;			
		} else {
			mEnabled = false;
			hide();
		}
	}
	
}
