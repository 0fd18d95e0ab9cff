/*
 * Plays a list of drawable frames on one FramesSequenceImageView at a fixed 50 ms step, one pass
 * only, then hides the view. start posts a self-repeating runnable on mHandler; each run pulls the
 * next resource from getNext and decodes it into one reused bitmap when that bitmap could be set
 * up, or else sets the resource directly. Running off the end of the list, losing the view or
 * calling stop ends the loop, clears pending callbacks and fires the stopped listener.
 */
package com.brametro.dalvetor.v2.topic.live.animation;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class FramesSequenceAnimation {
	/**
	 * creates the like (cheer long press) frame sequence
	 * 
	 * @param view {@link FramesSequenceImageView} object to apply animation to.
	 */
	public static FramesSequenceAnimation getLikeAnimation(FramesSequenceImageView view) {
		// Builds 32 ids from zero-padded resource names, so i = 5 looks up the name ending in 05
		// and i = 12 the one ending in 12; a name that is not found yields id 0.
		Context context = view.getContext();
		Resources res = context.getResources();

		List<Integer> frameList = new ArrayList<Integer>();
		for (int i=1;i<=32;i++) {
			if (i<10) {
				frameList.add(res.getIdentifier("live_cheer_longpress_0"+i, "drawable", context.getPackageName()));
			} else {
				frameList.add(res.getIdentifier("live_cheer_longpress_"+i, "drawable", context.getPackageName()));	
			}
		}
		
		Integer[] frameArray = frameList.toArray(new Integer[frameList.size()]);

		return new FramesSequenceAnimation(view, frameArray);
	}

    public interface OnAnimationStoppedListener {  
        void OnAnimationStopped();  
    }
	
	private Integer[] mFrames;
	private int mIndex;
	private boolean mShouldRun;
	private boolean mIsRunning;
	private SoftReference<FramesSequenceImageView> mSoftReferenceImageView;
	private Handler mHandler;
	private OnAnimationStoppedListener mOnAnimationStoppedListener;

	private Bitmap mBitmap = null; 
	private BitmapFactory.Options mBitmapOptions;
	
	/**
	 * @param view {@link FramesSequenceImageView} object to apply animation to.
	 * @param frames each frame's resource identifier
	 */
	public FramesSequenceAnimation(FramesSequenceImageView view, Integer[] frames) {
		mHandler = new Handler();
		mFrames = frames;
		
		// Starts before the first slot so the first getNext call returns mFrames[0].
		mIndex = -1;
		mSoftReferenceImageView = new SoftReference<FramesSequenceImageView>(view);
		mShouldRun = false;
		mIsRunning = false;
		view.setImageResource(mFrames[0]);
		view.setScaleType(ImageView.ScaleType.FIT_END);  

		if(LikeAnimationItem.isPortrait()) {
			if(LikeAnimationItem.PORTRAIT_SCALE > 1) {
			}
		}
		// inBitmap reuse needs API 11 or higher; the reusable bitmap copies the first frame's
		// width, height and config, and a frame that cannot decode into it takes the fallback path
		// in the runnable.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if(view.getDrawable() == null) {
				return;
			}
			// 프레임마다 같은 Bitmap 메모리를 재사용하여 디코딩한다.
			mBitmap = Bitmap.createBitmap(((BitmapDrawable)view.getDrawable()).getBitmap().getWidth(), ((BitmapDrawable)view.getDrawable()).getBitmap().getHeight(), ((BitmapDrawable)view.getDrawable()).getBitmap().getConfig()); 
			mBitmapOptions = new BitmapFactory.Options();  
			mBitmapOptions.inBitmap = mBitmap;  
			mBitmapOptions.inMutable = true;  
			mBitmapOptions.inSampleSize = 1; 
		}
	}

	/**
	 * Returns -1 after the last frame and wraps mIndex to 0; with 32 frames the 33rd call gives
	 * -1, which the runnable treats as the end of the animation.
	 */
	private int getNext() {
		mIndex++;
		if(mIndex >= mFrames.length) {
			mIndex = 0;
			return -1;
		}
		return mFrames[mIndex];
	}
	private static int FRAME_DURATION = 50;

	/**
	 * starts animation
	 */
	public synchronized void start() {

		mShouldRun = true; 
		// A second start while running only re-arms mShouldRun and does not post another loop.
		if(mIsRunning)
			return;

		FramesSequenceImageView imageView = mSoftReferenceImageView.get();
		imageView.setVisibility(View.VISIBLE);  
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				ImageView imageView = mSoftReferenceImageView.get();
				if (!mShouldRun || imageView == null ) {
					stop();
					return;
				}

				mIsRunning = true;
				// Re-posts before the visibility check so a hidden view keeps polling every
				// FRAME_DURATION without advancing frames.
				mHandler.postDelayed(this, FRAME_DURATION);
				if (!imageView.isShown()) {
					return;
				}
				int nextFrame = getNext();
				if (nextFrame == -1) {
					stop();
					return;
				}
				if (mBitmap != null) {
					Bitmap bitmap = null;
					try {
						bitmap = BitmapFactory.decodeResource(imageView.getResources(), nextFrame, mBitmapOptions);  
					} catch (Exception e) {
						e.printStackTrace();
					}
					// A failed decode drops the reusable bitmap, so this frame and all later ones
					// take the plain setImageResource path.
					if (bitmap != null) {  
						imageView.setImageBitmap(bitmap);
					} else {
						imageView.setImageResource(nextFrame);  
						mBitmap.recycle();  
						mBitmap = null;  
					}
				} else {
					imageView.setImageResource(nextFrame);
				}
			}
		};
		mHandler.post(runnable);
	}

	/**
	 * 
	 * @return Returns whether the animation is running.
	 */
	public boolean isRunning() {
		return mIsRunning;
	}
	/**
	 * stops animation
	 */
	public synchronized void stop() {
		mIsRunning = false;
		mShouldRun = false;
		// A null token removes every pending callback on this handler, which ends the self-posting
		// loop.
		mHandler.removeCallbacksAndMessages(null);
		ImageView imageView = mSoftReferenceImageView.get();
		if (imageView != null) imageView.setVisibility(View.GONE);  
		if(null != mOnAnimationStoppedListener) {
			mOnAnimationStoppedListener.OnAnimationStopped();
		}
	}
	public void setOnAnimationStoppedListener(OnAnimationStoppedListener listener) {
		this.mOnAnimationStoppedListener = listener;
	}

	public static class FramesSequenceImageView extends ImageView   
	{
		public FramesSequenceImageView(Context context) {   
			super(context);   
		}   

		public FramesSequenceImageView(Context context, AttributeSet attrs) {   
			super(context, attrs);   
		}   

		public FramesSequenceImageView(Context context, AttributeSet attrs,   
				int defStyle) {   
			super(context, attrs, defStyle);   
		}   

		protected void onDraw(Canvas canvas)   
		{   
			// Scaling pivots on the bottom-right corner, matching the FIT_END alignment, so in
			// portrait the enlarged frame grows up and to the left.
			if(LikeAnimationItem.isPortrait() && LikeAnimationItem.PORTRAIT_SCALE > 1) {
				canvas.save();   
				canvas.scale(LikeAnimationItem.PORTRAIT_SCALE, LikeAnimationItem.PORTRAIT_SCALE, this.getWidth(), this.getHeight() );   
				super.onDraw(canvas);   
				canvas.restore();   
			} else {
				super.onDraw(canvas);   
			}
		}   
	}  
}
