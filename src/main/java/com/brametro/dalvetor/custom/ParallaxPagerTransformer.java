/*
 * Shifts one child view of each pager page sideways by a fraction of the page's scroll offset,
 * giving a parallax effect. The child is looked up by id on every call, and pages without it are
 * left alone.
 */
package com.brametro.dalvetor.custom;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.nineoldandroids.view.ViewHelper;

public class ParallaxPagerTransformer implements ViewPager.PageTransformer {

    private static final float DEFAULT_SPEED = 0.3f;

    private float mSpeed;
    private int mParallaxViewId;

    public ParallaxPagerTransformer(int id) {
        mParallaxViewId = id;
        mSpeed = DEFAULT_SPEED;
    }

    public ParallaxPagerTransformer(int id, float speed) {
        mParallaxViewId = id;
        mSpeed = speed;
    }

    @Override
    public void transformPage(View view, float position) {
        View parallaxView = view.findViewById(mParallaxViewId);

        if (parallaxView == null) {
            return;
        }

        // Only pages partly on screen move; e.g. position 0.5, child width 400 and speed 0.3 give
        // a translation of -60 pixels.
        if (position > -1 && position < 1) {
            float width = parallaxView.getWidth();
            ViewHelper.setTranslationX(parallaxView, -(position * width * mSpeed));
        }
    }

}
