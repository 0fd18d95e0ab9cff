/*
 * Copies each frame and its duration from a given AnimationDrawable into itself while summing the
 * durations. On start it posts a delayed callback, so subclasses learn through onAnimationEnd when
 * one pass of the frames has elapsed.
 */
package com.brametro.dalvetor.v2.util;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;

public abstract class DalvetorAnimationDrawable extends AnimationDrawable {

	private Handler mAnimationHandler;
	private int mTotalDuration = 0;
	
	public DalvetorAnimationDrawable(AnimationDrawable animationtDrawable) {
		if (animationtDrawable == null) {
			throw new NullPointerException("drawable is null !!");
		}
		
		// generate total duration
		int totalDuration = 0;
		int count = animationtDrawable.getNumberOfFrames();
		
		for (int i = 0; i < count; i++) {
			int duration = animationtDrawable.getDuration(i);
			totalDuration = totalDuration + duration;
			addFrame(animationtDrawable.getFrame(i), duration);
		}
		
		mTotalDuration = totalDuration;
	}
	
	@Override
	public void start() {
		super.start();
		mAnimationHandler = new Handler();  
		// The delay is the summed frame time; for example, three 100 ms frames fire after 300 ms.
		// Stopping the animation does not cancel it.
		mAnimationHandler.postDelayed(new Runnable() {
			@Override  
			public void run() {
				onAnimationEnd();
			}
		}, mTotalDuration);
	}
	
	public abstract void onAnimationEnd();
	
}
