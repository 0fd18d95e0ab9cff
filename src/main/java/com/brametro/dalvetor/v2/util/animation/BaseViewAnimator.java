package com.brametro.dalvetor.v2.util.animation;

import android.view.View;

import com.nineoldandroids.animation.AnimatorSet;

/**
 * 뷰 애니메이션 한 종류: prepare 에서 getAnimatorAgent() 에 애니메이터를 채운다.
 */
public abstract class BaseViewAnimator {

    private final AnimatorSet mAnimatorSet = new AnimatorSet();

    protected abstract void prepare(View target);

    public AnimatorSet getAnimatorAgent() {
        return mAnimatorSet;
    }
}
