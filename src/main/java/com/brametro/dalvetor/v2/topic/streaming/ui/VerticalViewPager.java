/*
 * Makes a ViewPager page vertically without changing its paging logic. Touch coordinates are
 * swapped in proportion, so a vertical drag looks horizontal to the base class. A page transformer
 * then moves each horizontally placed page into a vertical stack. Page-change offsets are reported
 * in vertical pixels, fake drags are rescaled, and a Scroller can be put into the base class by
 * reflection just before item changes and touch interception.
 */
package com.brametro.dalvetor.v2.topic.streaming.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * 세로로 넘기는 ViewPager.
 * 페이지를 세로 위치로 옮겨 그리고, 터치의 x/y 를 바꿔 세로 드래그를 가로 페이징으로 넘긴다.
 */
public class VerticalViewPager extends ViewPager {

    /**
     * 세로 기준 페이지 변경 리스너. onPageScrolled 의 pxOffset 은 세로 픽셀이다.
     */
    public interface OnPageChangeListener {
        void onPageScrolled(int page, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    private static final Interpolator sInterpolator = new Interpolator() {
        @Override
        public float getInterpolation(float t) {
            t -= 1.0f;
            return t * t * t * t * t + 1.0f;
        }
    };

    /** 페이지 이동 스크롤러. 바뀌면 다음 페이지 이동부터 쓰인다. */
    private Scroller mScroller;
    private Scroller mAppliedScroller;

    private ViewPager.OnPageChangeListener mPageChangeListener;

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
        super.setPageTransformer(true, new VerticalTransformer(null));
    }

    @Override
    public void setPageTransformer(boolean reverseDrawingOrder, ViewPager.PageTransformer transformer) {
        // Caller transformers are always wrapped, so the vertical placement runs first and the
        // caller's transform acts on pages that are already stacked.
        super.setPageTransformer(reverseDrawingOrder, new VerticalTransformer(transformer));
    }

    public void setOnPageChangeListener(final OnPageChangeListener listener) {
        // At most one wrapper is registered at a time, and a null listener only removes the old
        // one.
        if (mPageChangeListener != null) {
            removeOnPageChangeListener(mPageChangeListener);
            mPageChangeListener = null;
        }
        if (listener == null) {
            return;
        }
        mPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The base class reports horizontal pixels, so the fraction is rescaled by height:
                // 0.25 on a 1920 px tall pager gives 480.
                listener.onPageScrolled(position, positionOffset, (int) (positionOffset * getHeight()));
            }

            @Override
            public void onPageSelected(int position) {
                listener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.onPageScrollStateChanged(state);
            }
        };
        addOnPageChangeListener(mPageChangeListener);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        applyScroller();
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        applyScroller();
        super.setCurrentItem(item);
    }

    /**
     * 세로 드래그 양을 가로 페이징 양으로 바꿔 넘긴다.
     */
    @Override
    public void fakeDragBy(float yOffset) {
        // The horizontal drag covers the same fraction of a page as the vertical one. At 1080 x
        // 1920 the ratio is 0.5625, so 100 px becomes 56.25 px, and a zero height falls back to 1.
        float ratio = getHeight() > 0 ? (float) getWidth() / getHeight() : 1f;
        super.fakeDragBy(yOffset * ratio);
    }

    private void applyScroller() {
        if (mScroller == null || mScroller == mAppliedScroller) {
            return;
        }
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, mScroller);
            // This is recorded only after a successful write, so a failed reflective write is
            // tried again on the next call.
            mAppliedScroller = mScroller;
        } catch (Exception ignored) {
        }
    }

    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        if (width <= 0 || height <= 0) {
            return ev;
        }
        // The mapping is proportional across axes: in 1080 x 1920, (108, 1536) becomes (864, 192),
        // so 80% down reads as 80% across. Applying it twice restores the point, and the event is
        // changed in place.
        float newX = (ev.getY() / height) * width;
        float newY = (ev.getX() / width) * height;
        ev.setLocation(newX, newY);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        applyScroller();
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // The event is swapped back because the same event object goes on to the children once
        // interception is decided.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }

    /**
     * 가로로 배치된 페이지를 세로 위치로 옮긴 뒤 주어진 transformer 를 적용한다.
     */
    private static class VerticalTransformer implements ViewPager.PageTransformer {
        private final ViewPager.PageTransformer mTransformer;

        VerticalTransformer(ViewPager.PageTransformer transformer) {
            mTransformer = transformer;
        }

        @Override
        public void transformPage(View page, float position) {
            // This cancels the horizontal offset the base class gives each page and shifts the
            // page by page heights instead: position 1 gets translationX -width and translationY
            // +height, which lands it directly below the current page.
            page.setTranslationX(page.getWidth() * -position);
            page.setTranslationY(position * page.getHeight());
            if (mTransformer != null) {
                mTransformer.transformPage(page, position);
            }
        }
    }
}
