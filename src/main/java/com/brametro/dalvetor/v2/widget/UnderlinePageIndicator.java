/*
 * The indicator registers itself as the bound ViewPager's page listener and stores the page and
 * scroll offset in fields. onDraw turns those fields into one rectangle across the padded width. A
 * listener given with setOnPageChangeListener gets each event after the indicator has updated.
 * Fading uses a Runnable that lowers the paint's alpha and posts itself again. Scrolling cancels
 * the fade and restores full alpha, and the idle state schedules the fade again.
 */
package com.brametro.dalvetor.v2.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Page indicator drawn as an underline: the bar is split into one segment per page of the bound
 * ViewPager and the current segment is drawn in the selected colour, following the scroll. With
 * fades on, the segment fades out a while after the pager stops.
 */
public class UnderlinePageIndicator extends View implements ViewPager.OnPageChangeListener {

    /**
     * Milliseconds: the wait after idle before fading starts, the whole fade, and the gap between
     * frames.
     */
    private static final int FADE_DELAY = 300;
    private static final int FADE_LENGTH = 400;
    private static final int FADE_FRAME = 30;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mFades = true;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mCurrentPage;
    private float mPositionOffset;
    private int mAlpha = 0xFF;

    private final Runnable mFadeRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mFades) {
                return;
            }
            // Each frame takes 0xFF * 30 / 400 = 19 (integer division) off alpha, so full alpha
            // 255 reaches 0 on the 14th frame, clamped by max.
            mAlpha = Math.max(0, mAlpha - 0xFF * FADE_FRAME / FADE_LENGTH);
            mPaint.setAlpha(mAlpha);
            invalidate();
            if (mAlpha > 0) {
                postDelayed(this, FADE_FRAME);
            }
        }
    };

    public UnderlinePageIndicator(Context context) {
        this(context, null);
    }

    public UnderlinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Default bar colour, opaque; setSelectedColor replaces it.
        mPaint.setColor(0xFF33B5E5);
    }

    public void setFades(boolean fades) {
        mFades = fades;
        // Resets to full alpha and cancels a running fade. With fades on, a fade starts after
        // FADE_DELAY even when the pager is not moving.
        removeCallbacks(mFadeRunnable);
        mAlpha = 0xFF;
        mPaint.setAlpha(mAlpha);
        if (fades) {
            postDelayed(mFadeRunnable, FADE_DELAY);
        }
        invalidate();
    }

    public void setSelectedColor(int color) {
        mPaint.setColor(color);
        // setColor also sets alpha from the colour, so the current fade alpha is put back.
        mPaint.setAlpha(mAlpha);
        invalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        // Rebinding the same pager returns early, so this listener is never added twice.
        if (mViewPager == viewPager) {
            return;
        }
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = viewPager;
        if (mViewPager != null) {
            mViewPager.addOnPageChangeListener(this);
            mCurrentPage = mViewPager.getCurrentItem();
        }
        // Any scroll offset from the previous pager is dropped.
        mPositionOffset = 0;
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return;
        }
        final int count = mViewPager.getAdapter().getCount();
        if (count == 0) {
            return;
        }
        final float left = getPaddingLeft();
        // Example: 400 px wide, no padding, 4 pages gives 100 px segments; at page 1 with offset
        // 0.5 the bar spans 150 to 250.
        final float width = (getWidth() - left - getPaddingRight()) / (float) count;
        final float start = left + width * (mCurrentPage + mPositionOffset);
        canvas.drawRect(start, getPaddingTop(), start + width, getHeight() - getPaddingBottom(), mPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the page at the left edge and positionOffset runs 0..1 toward the next, so
        // the bar slides between segments.
        mCurrentPage = position;
        mPositionOffset = positionOffset;
        // Any scroll brings the bar back to full alpha and stops a fade that is under way.
        if (mFades) {
            removeCallbacks(mFadeRunnable);
            mAlpha = 0xFF;
            mPaint.setAlpha(mAlpha);
        }
        invalidate();
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
        mPositionOffset = 0;
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Only the idle state starts a fade; its own reposts then carry it to alpha 0.
        if (mFades && state == ViewPager.SCROLL_STATE_IDLE) {
            postDelayed(mFadeRunnable, FADE_DELAY);
        }
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
