/*
 * Collects timing options through chained setters and applies them only when playOn runs: the
 * animator first fills its AnimatorSet for the target, then duration, start delay and the optional
 * interpolator and listener are set on that set before it starts.
 */
package com.brametro.dalvetor.v2.util.animation;

import android.view.View;
import android.view.animation.Interpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;

/**
 * BaseViewAnimator 를 길이, 보간, 리스너, 지연과 함께 뷰에 실행한다.
 * DalvetorAnimator.with(animator).duration(ms).interpolate(i).withListener(l).delay(ms).playOn(view)
 */
public class DalvetorAnimator {

    private final BaseViewAnimator mAnimator;
    /**
     * One second unless duration is called; the delay defaults to 0.
     */
    private long mDuration = 1000;
    private long mDelay;
    private Interpolator mInterpolator;
    private Animator.AnimatorListener mListener;

    private DalvetorAnimator(BaseViewAnimator animator) {
        mAnimator = animator;
    }

    public static DalvetorAnimator with(BaseViewAnimator animator) {
        return new DalvetorAnimator(animator);
    }

    public DalvetorAnimator duration(long duration) {
        mDuration = duration;
        return this;
    }

    public DalvetorAnimator delay(long delay) {
        mDelay = delay;
        return this;
    }

    public DalvetorAnimator interpolate(Interpolator interpolator) {
        mInterpolator = interpolator;
        return this;
    }

    public DalvetorAnimator withListener(Animator.AnimatorListener listener) {
        mListener = listener;
        return this;
    }

    public void playOn(View target) {
        // prepare must run before the set is read, since it is what fills the set for this target.
        mAnimator.prepare(target);
        AnimatorSet set = mAnimator.getAnimatorAgent();
        set.setDuration(mDuration);
        set.setStartDelay(mDelay);
        if (mInterpolator != null) {
            set.setInterpolator(mInterpolator);
        }
        if (mListener != null) {
            // The listener is added to the animator's own set rather than replacing one, so each
            // playOn call on the same animator adds it once more.
            set.addListener(mListener);
        }
        set.start();
    }
}
