/*
 * A horizontal tab strip. setTitles inflates one equal-width item per title and wraps each in a
 * DalvetorTab holding its title, indicator and on-air icon, keyed by position in a SparseArray.
 * selectTab colours the chosen title and shows its indicator while clearing the others; a tap
 * selects the tab, then notifies the listener. setOnAirIconEnable shows a tab's on-air icon after
 * a one-second Handler wait, a fade-in and two blinks, or cancels a pending show and fades the
 * icon out. Colours are copied into tabs when they are built, so setTextColors and
 * setIndicatorColor must be called before setTitles.
 */
package com.brametro.dalvetor.v2.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brametro.dalvetor.R;

public class DalvetorTabLayout extends LinearLayout {

	/**
	 * Keys run from 0 to n-1 in title order; the array is null until setTitles runs with at least
	 * one title.
	 */
	private SparseArray<DalvetorTab> mTabArr;
	private int mCurrentPosition;
	private int mSelectColor;
	private int mUnSelectColor;
	private int mIndicatorColor;
	private OnTabClickListener mTabClickListener;
	/**
	 * Created lazily by the first on-air show. Each pending message uses the icon view as its
	 * token, so it can be cancelled per tab.
	 */
	private Handler mOnAirHandler;
	
	public interface OnTabClickListener {
		void onTabClick(int position, String text);
	}
	
	public DalvetorTabLayout(Context context) {
		this(context, null);
	}
	
	public DalvetorTabLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DalvetorTabLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOrientation(HORIZONTAL);
	}

	public void setTitles(String[] titles) {
		buildTabLayout(titles);
	}
	
	private void buildTabLayout(final String[] titles) {
		
		// Null or empty titles leave the existing tabs untouched.
		if(titles == null || titles.length < 1) return;
		
		if(getChildCount() > 0) {
			removeAllViews();
		}
		
		mTabArr = new SparseArray<DalvetorTab>(titles.length);
		
		// Width 0 with weight 1 gives each tab an equal share; with four titles, each tab gets a
		// quarter of the width.
		LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
		
		LayoutInflater inflater = LayoutInflater.from(getContext());
		
		int position = 0;
		for(final String title : titles) {
			
			final int currentPosition = position;
			View itemView = inflater.inflate(R.layout.layout_dalvetor_tab_item, this, false);
			// Captures the current colour fields; changing them later does not recolour this tab.
			final DalvetorTab tab = new DalvetorTab(mSelectColor, mUnSelectColor);
			
			final TextView txtTitle = itemView.findViewById(R.id.txt_tab_title);
			if(txtTitle != null) {
				txtTitle.setText(title);
				tab.title = txtTitle;
			}
			
			tab.indicator = itemView.findViewById(R.id.tab_indicator);
			if(tab.indicator != null) {
				tab.indicator.setBackgroundColor(mIndicatorColor);
			}
			
			tab.onAirIcon = itemView.findViewById(R.id.live_on_air_icon);
			
			itemView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					selectTab(currentPosition);
					if(mTabClickListener != null) {
						// Uses the captured index into the original array, so the title reported
						// is the one passed to setTitles.
						mTabClickListener.onTabClick(currentPosition, titles[currentPosition]);
					}
				}
			});
			
			addView(itemView, params);
			
			mTabArr.put(position, tab);
			position++;
		}
		
		// The first tab starts selected.
		selectTab(0);
	}

	public void selectTab(int position) {
		
		// Requires setTitles to have built tabs; while mTabArr is null this throws. Index i equals
		// the key because the keys are 0..n-1 in order. A position outside that range unselects
		// every tab and leaves mCurrentPosition unchanged.
		final int size = mTabArr.size();
		for(int i = 0; i < size; i++) {
			
			DalvetorTab curTab = mTabArr.get(mTabArr.keyAt(i));
			if(i == position) {
				mCurrentPosition = position;
				curTab.select();
			} else {
				curTab.unSelect();
			}
		}
	}
	
	public int getCurrentPosition() {
		return mCurrentPosition;
	}
	
	public void setTextColors(int sColor, int uColor) {
		mSelectColor = sColor;
		mUnSelectColor = uColor;
	}
	
	public void setIndicatorColor(int color) {
		mIndicatorColor = color;
	}
	
	public void setOnTabClickListener(OnTabClickListener listener) {
		mTabClickListener = listener;
	}
	
	public void setOnAirIconEnable(int position, boolean enable) {
		
		// Unknown positions, and tabs whose layout has no on-air icon, are ignored.
		final DalvetorTab dalvetorTab = mTabArr.get(position);
		
		if(dalvetorTab != null && dalvetorTab.onAirIcon != null) {
			
			int visibility = dalvetorTab.onAirIcon.getVisibility();
			
			if(!enable && mOnAirHandler != null) {
				// Cancels a fade-in still waiting out its one second, so a quick disable after an
				// enable never shows the icon.
				mOnAirHandler.removeCallbacksAndMessages(dalvetorTab.onAirIcon);
			}
			
			// A repeated enable while the icon is still hidden restarts the one-second wait,
			// because startOnAirAnimation clears the pending message first.
			if(visibility != View.VISIBLE && enable) {
				// OnAir 사라진 --> 나타날 때(에니메이션 적용)
				startOnAirAnimation(dalvetorTab.onAirIcon);
				
			} else if(visibility == View.VISIBLE && !enable) {
				// OnAir 보이던 --> 사라질 때(에니메이션 적용)
				BlinkAnimation anim = new BlinkAnimation(dalvetorTab.onAirIcon);
				AlphaAnimation fadeOutAnim = new AlphaAnimation(1.0f, 0.0f);
				// The fade lasts one single blink: 1500 / 2 / 2 = 375 ms. The icon becomes GONE
				// only when the fade ends.
				fadeOutAnim.setDuration(anim.getSingleBlinkDuration());
				fadeOutAnim.setInterpolator(new AccelerateDecelerateInterpolator());
				fadeOutAnim.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {}
					
					@Override
					public void onAnimationRepeat(Animation animation) {}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						dalvetorTab.onAirIcon.setVisibility(View.GONE);
					}
				});
				dalvetorTab.onAirIcon.startAnimation(fadeOutAnim);
				
			} else {
				// 나타나거나 안나타나거나 변경 없는 경우 즉시 표시함
				dalvetorTab.onAirIcon.setVisibility(enable ? View.VISIBLE : View.GONE);
			}
		}
	}
	
	private void startOnAirAnimation(final View onAirIcon) {
		
		if(mOnAirHandler == null) {
			mOnAirHandler = new Handler();
		}
		mOnAirHandler.removeCallbacksAndMessages(onAirIcon);
		// Posting with the icon as token lets removeCallbacksAndMessages cancel just this icon's
		// show. It runs 1000 ms from now on the uptime clock.
		mOnAirHandler.postAtTime(new Runnable() {
			
			@Override
			public void run() {
				 
				final BlinkAnimation anim = new BlinkAnimation(onAirIcon);
				
				AlphaAnimation fadeInAnim = new AlphaAnimation(0.0f, 1.0f);
				fadeInAnim.setDuration(anim.getSingleBlinkDuration());
				fadeInAnim.setInterpolator(new AccelerateDecelerateInterpolator());
				fadeInAnim.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {}
					
					@Override
					public void onAnimationRepeat(Animation animation) {}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						// Once the 375 ms fade-in ends, the icon blinks twice.
						anim.animate();
					}
				});
				// The icon is made visible before the animation starts, since a view that is not
				// VISIBLE is not drawn.
				onAirIcon.setVisibility(View.VISIBLE);
				onAirIcon.startAnimation(fadeInAnim);
			}
		}, onAirIcon, SystemClock.uptimeMillis() + 1000);
	}
	
	/**
	 * This instance is not passed to startAnimation here. animate() drives ObjectAnimators on the
	 * view's alpha instead, and the class only holds the blink settings.
	 */
	private class BlinkAnimation extends Animation {

		View view;
		int numOfBlinks;
		TimeInterpolator interpolator;
		long duration;
		int blinkCount = 0;
		AnimationListener listener;

		public BlinkAnimation(View view) {
			this.view = view;
			this.numOfBlinks = 2;
			this.interpolator = new AccelerateDecelerateInterpolator();
			this.duration = 1500;
			this.listener = null;
		}

		public void animate() {

			// With a duration of 1500 and 2 blinks, each half of a blink lasts 375 ms, so two
			// out-and-in cycles take the full 1500 ms.
			long singleBlinkDuration = duration / numOfBlinks / 2;
			if(singleBlinkDuration == 0) singleBlinkDuration = 1; // keep the duration above zero

			final ObjectAnimator fadeOut = ObjectAnimator.ofFloat(view, View.ALPHA, 0f);
			final ObjectAnimator fadeIn = ObjectAnimator.ofFloat(view, View.ALPHA, 1f);

			final AnimatorSet blinkAnimator = new AnimatorSet();
			blinkAnimator.playSequentially(fadeOut, fadeIn);

			blinkAnimator.setInterpolator(interpolator);
			// On an AnimatorSet this duration applies to each child, so fadeOut and fadeIn each
			// take 375 ms.
			blinkAnimator.setDuration(singleBlinkDuration);
			blinkAnimator.addListener(new AnimatorListenerAdapter() {

				@Override
				public void onAnimationEnd(Animator anim) {
					// Counts finished out-and-in cycles and restarts the same set until
					// numOfBlinks is reached, then reports to the listener if one is set. No
					// listener is set in this class, so the icon simply ends at full alpha.
					blinkCount++;

					if (blinkCount == numOfBlinks) {
						if (getListener() != null) {
							getListener().onAnimationEnd(BlinkAnimation.this);
						}
					} else {
						blinkAnimator.start();
					}
				}
			});

			blinkAnimator.start();
		}

		public BlinkAnimation setInterpolator(TimeInterpolator interpolator) {
			this.interpolator = interpolator;
			return this;
		}

		@Override
		public long getDuration() {
			return duration;
		}

		public long getSingleBlinkDuration() {
			// Uses the same split as animate() but without the clamp to 1, so it returns 0 for
			// durations under 4 ms.
			return (duration / numOfBlinks / 2);
		}

		public AnimationListener getListener() {
			return listener;
		}

		public BlinkAnimation setListener(AnimationListener listener) {
			this.listener = listener;
			return this;
		}
	}
	
	private class DalvetorTab {
		
		int selectColor;
		int unSelectColor;
		TextView title;
		View indicator;
		View onAirIcon;
		
		public DalvetorTab(int selectColor, int unSelectColor) {
			this.selectColor = selectColor;
			this.unSelectColor = unSelectColor;
		}
		
		public void select() {
			if(title != null) {
				title.setTextColor(selectColor);
			}
			if(indicator != null) {
				indicator.setVisibility(View.VISIBLE);
			}
		}
		
		public void unSelect() {
			if(title != null) {
				title.setTextColor(unSelectColor);
			}
			if(indicator != null) {
				// INVISIBLE keeps the indicator's space, so the tab's layout does not shift
				// between states.
				indicator.setVisibility(View.INVISIBLE);
			}
		}
	}
}
