/*
 * Shows a rolling effect of random star images using two full-size ImageViews stacked in this
 * layout. On each tick a delayed Runnable gives both views new images and brings one or the other
 * to the front. start() posts that Runnable, and stop() clears a flag the Runnable reads before
 * posting itself again. Images are drawn at random from 41 numbered star drawables, and a map of
 * numbers already shown blocks repeats until it is cleared every twelfth tick, which also gets a
 * longer pause.
 */
package com.brametro.dalvetor.v2.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brametro.dalvetor.R;

import java.util.HashMap;

import loen.support.util.LocalLog;

public class TutorialStarView extends RelativeLayout {

	private ImageView mFrontImage;
	private ImageView mBackImage;
	private Animation mFadein;
	private Animation mFadeout;
	private boolean isRunning;
	private static final int ROLLING_COUNT = 12;
	private static final int ANIM_TIME = 50;
	private static final int ANIM_LASTITEM_TIME = 2000;
	private boolean isFront;
	private int mCount;
	private HashMap<Integer, Boolean> mRandom; // 랜덤객체.

	public TutorialStarView(Context context) {
		super(context);
		initalize();
	}

	public TutorialStarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initalize();
	}

	public TutorialStarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initalize();
	}

	/**
	 * mRandom must be created before getRandomImage is called at the end, because that call
	 * records its pick in the map.
	 */
	private void initalize() {
		mFrontImage = new ImageView(getContext());
		mBackImage = new ImageView(getContext());

		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

		addView(mFrontImage, params);
		addView(mBackImage, params);

		mFadein = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
		mFadein.setDuration(ANIM_TIME);
		mFadeout = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
		mFadeout.setDuration(ANIM_TIME);

		mRandom = new HashMap<Integer, Boolean>();
		mFrontImage.setImageDrawable(getRandomImage());
	}

	public void start() {
		if (!isRunning) {
			isRunning = true;
			mFrontImage.setImageResource(R.drawable.img_star_02);
			// Removing any queued run first leaves a single chain of callbacks, even if a run
			// posted before stop() is still pending.
			mFrontImage.removeCallbacks(AnimationRun);
			mFrontImage.postDelayed(AnimationRun, 50);

		}
	}

	/**
	 * A run that is already queued still executes once and swaps images, but it then posts no
	 * further run.
	 */
	public void stop() {
		isRunning = false;
	}

	private Runnable AnimationRun = new Runnable() {
		@Override
		public void run() {
			mCount++;
			mFrontImage.setImageDrawable(getRandomImage());
			mBackImage.setImageDrawable(getRandomImage());
			// Both views have just received new images, so flipping which one is on top makes the
			// change visible.
			if (isFront) {
				mBackImage.bringToFront();

			} else {
				mFrontImage.bringToFront();
			}
			isFront = !isFront;

			if (isRunning) {
				// pause longer after each full round and allow images to repeat again
				if (mCount % ROLLING_COUNT == 0) {
					mRandom.clear();
					mFrontImage.postDelayed(AnimationRun, ANIM_LASTITEM_TIME);
				} else {
					mFrontImage.postDelayed(AnimationRun, ANIM_TIME);
				}
			}
		}
	};

	public Drawable getRandomImage() {
		// Produces 1 to 41. Through this class's own calls a round records at most 25 numbers: one
		// at setup plus two per tick for twelve ticks. The retry loop below therefore always has
		// unused numbers left.
		int imgNum = (int) ((Math.random() * 41) + 1);
		LocalLog.d("cvrt1", "getRandomImage : " + imgNum);

		// pick a number not yet shown in this round
		while (mRandom.get(imgNum) != null) {
			imgNum = (int) ((Math.random() * 41) + 1);
		}
		mRandom.put(imgNum, true);

		final Drawable dr;
		// Numbers below 10 get a leading zero, so 7 resolves to img_star_07 and 12 resolves to
		// img_star_12.
		if (imgNum < 10) {
			dr = getResources().getDrawable(
					getResources().getIdentifier("img_star_0" + imgNum, "drawable", getContext().getPackageName()));
		} else {
			dr = getResources().getDrawable(
					getResources().getIdentifier("img_star_" + imgNum, "drawable", getContext().getPackageName()));
		}
		return dr;
	}
}
