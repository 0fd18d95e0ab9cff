/*
 * Plays its child items one after another as a single item and repeats the whole sequence.
 * mRunningIndex points at the child being played and is -1 when idle; getDrawRect delegates to
 * that child until it stops running, then starts the next child at the same time, and
 * getDrawBitmap, getSrc and getRotateDgree forward to the same child.
 */
package com.brametro.dalvetor.v2.topic.live.animation;

import android.graphics.Bitmap;
import android.graphics.Rect;

import java.util.ArrayList;

public class LikeAnimationItemSet extends LikeAnimationItem {

	private long startTime;
	private ArrayList<LikeAnimationItem> mSet = new ArrayList<LikeAnimationItem>();
	/** 현재 구동 중인 item의 index */
	private int mRunningIndex = -1;
	private boolean isRunning = false;
	private int mRepeatCount = 0;
	public LikeAnimationItemSet() {
		super();
	}

	/**
	 * Every add resets the repeat count to 1, so setRepeatCount must be called after the last
	 * addItem to take effect.
	 */
	public void addItem(LikeAnimationItem item) {
		mSet.add(item);
		mRepeatCount = 1;
	}
	private int mRunningRepeatIndex = 0;
	public void setRepeatCount(int mRepeatCount) {
		this.mRepeatCount = mRepeatCount;
		mRunningRepeatIndex = mRepeatCount;
	}
	
	public boolean isOverlay(LikeHeartClickItem item) {
		return false;
	}


	

	@Override
	public Rect getDrawRect(long currentTimeMills) {
		if(this.mSet.size() > this.mRunningIndex && this.mRunningIndex >=0  ) {
			LikeAnimationItem item = this.mSet.get(this.mRunningIndex);
			if(item.isRunning()) {
				return item.getDrawRect(currentTimeMills);
			} else {
				// The call in which the handover happens returns null, so nothing is drawn for
				// that one frame.
				this.mRunningIndex ++;
				if(this.mRunningIndex < this.mSet.size()) {
					this.mSet.get(this.mRunningIndex).startAnimation(currentTimeMills);
				}
			}
		} else {
			this.endAnimation();
		}
		return null;
	}
	
	/**
	 * Post-decrement then restore: startAnimation copies mRepeatCount back into
	 * mRunningRepeatIndex, so the decremented value is saved and put back afterwards. With a count
	 * of 1, the first end restarts and leaves 0, and the second end stops and sets the index to
	 * -1.
	 */
	public void endAnimation() {
		if(this.mRunningRepeatIndex-- > 0) {
			int remainingRepeats = this.mRunningRepeatIndex;
			this.startAnimation(System.currentTimeMillis());
			this.mRunningRepeatIndex = remainingRepeats;
			return;
		}
		this.isRunning = false;
		this.mRunningIndex = -1;
	}
	

	@Override
	public Bitmap getDrawBitmap() {
		if(this.mSet.size() > this.mRunningIndex && this.mRunningIndex >=0  ) {
			LikeAnimationItem item = this.mSet.get(this.mRunningIndex);
			return item.getDrawBitmap();
		}
		return null;
	}
	@Override
	public Rect getSrc() {
		if(this.mSet.size() > this.mRunningIndex && this.mRunningIndex >=0  ) {
			LikeAnimationItem item = this.mSet.get(this.mRunningIndex);
			return item.getSrc();
		}
		return null;
	}

	@Override
	public float getRotateDgree() {
		if(this.mSet.size() > this.mRunningIndex && this.mRunningIndex >=0  ) {
			LikeAnimationItem item = this.mSet.get(this.mRunningIndex);
			return item.getRotateDgree();
		}
		return 0;
	}
	
	
	@Override
	public void startAnimation(long startTime) {
		this.mRunningIndex = 0;
		this.startTime = startTime;
		this.mRunningRepeatIndex = this.mRepeatCount;
		if(this.mSet.size() > this.mRunningIndex && this.mRunningIndex >=0  ) {
			LikeAnimationItem item = this.mSet.get(this.mRunningIndex);
			item.startAnimation(startTime);
		}
	}

}
