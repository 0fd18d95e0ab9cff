/*
 * A dialog that pops a heart image in and out, then dismisses itself. onCreate installs the layout
 * and finds the image. Once the window is attached, a post delayed by 100 ms picks the on or off
 * heart from mHeartOn and runs a bounce-in scale animation that fires onHeartStart. When the
 * bounce-in ends, a bounce-out starts that reports onHeartEnd(mHeartOn) and then dismisses.
 * setHeartOn and setOnHeartListener must be called before that post runs to affect the image and
 * the start callback.
 */
package com.brametro.dalvetor.v2.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.util.animation.DalvetorAnimator;
import com.brametro.dalvetor.v2.util.animation.BaseViewAnimator;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

public class HeartAnimDialog extends Dialog {
	
	/**
	 * Values passed to DalvetorAnimator's delay and duration for the two bounce steps.
	 */
	private static final int DELAY = 50;
	private static final int DURATION = 200;
	
	public interface OnHeartListener {
		public void onHeartStart();
		public void onHeartEnd(boolean isHeartOn);
	}
	
	private ImageView mHeartImg;
	private OnHeartListener mListener;
	private boolean mHeartOn;
	
	public HeartAnimDialog(Context context) {
		// mHeartOn stays false, so the off heart is shown unless setHeartOn is called.
		super(context, R.style.DialogNoAnimation);
	}
	
    public HeartAnimDialog(Context context, boolean heartOn) {
        super(context, R.style.DialogNoAnimation);
        
        mHeartOn = heartOn;
    }

	protected HeartAnimDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		setContentView(R.layout.dialog_heart_anim);
		
		// Used by the post in onAttachedToWindow; onCreate runs during show, before the window
		// attaches, so the field is set by then.
		mHeartImg = (ImageView)findViewById(R.id.img_heart_bounce);
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		mHeartImg.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// mHeartOn is read here, when the post runs, not when the dialog was built.
				mHeartImg.setImageResource(mHeartOn ? R.drawable.img_symbol_heart_on : R.drawable.img_symbol_heart_off);
				mHeartImg.setVisibility(View.VISIBLE);
				
				startHeartBounceInAnimation();
			}
		}, 100);
	}
	
	private void startHeartBounceInAnimation() {
		
		DalvetorAnimator.with(new BounceInAnimator())
		.duration(DURATION)
		.interpolate(new DecelerateInterpolator())
		.withListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
				if(mListener != null) {
					mListener.onHeartStart();
				}
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				
				startHeartBounceOutAnimation();
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {}
		})
		.playOn(mHeartImg);
	}
	
	private void startHeartBounceOutAnimation() {
		
		DalvetorAnimator.with(new BounceOutAnimator())
		.duration(DURATION)
		.interpolate(new LinearInterpolator())
		.withListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {}
			
			@Override
			public void onAnimationRepeat(Animator animation) {}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				
				if(mListener != null) {
					// Called before dismiss, with the same mHeartOn value used to choose the image
					// unless it was changed in between.
					mListener.onHeartEnd(mHeartOn);
				}
				
				// Exceptions from dismiss are caught and ignored; the end callback above has
				// already run either way.
				try{
					dismiss();
				} catch(Exception e){
				}
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {}
		})
		.delay(DELAY)
		.playOn(mHeartImg);
	}
	
	private class BounceInAnimator extends BaseViewAnimator {

		@Override
		protected void prepare(View target) {
			// Three evenly spaced keyframes: the scale grows from 0.3 to 1 in the first half, then
			// holds at 1 for the second half.
			getAnimatorAgent().playTogether(
					ObjectAnimator.ofFloat(target, "scaleX", 0.3f, 1, 1),
					ObjectAnimator.ofFloat(target, "scaleY", 0.3f, 1, 1)
			);
		}
	}
	
	private class BounceOutAnimator extends BaseViewAnimator {

		@Override
		protected void prepare(View target) {
			// Holds at full size for the first half, then shrinks to 0.
			getAnimatorAgent().playTogether(
					ObjectAnimator.ofFloat(target, "scaleX", 1f, 1, 0),
					ObjectAnimator.ofFloat(target, "scaleY", 1f, 1, 0)
			);
		}
	}

	public void setOnHeartListener(OnHeartListener listener) {
		
		mListener = listener;
	}

	public void setHeartOn(boolean heartOn) {
		mHeartOn = heartOn;
	}
}
