/*
 * Draws one bitmap per page in a row across the view, the selected page with its own bitmap, and
 * follows a ViewPager as its page-change listener. Setting a pager registers this view on it and
 * reads the current item; page selections store the new page and redraw, and each page event is
 * passed on to an optional outer listener. Unselected bitmaps use a separate paint so their alpha
 * can be lowered on its own.
 */
package com.brametro.dalvetor.v2.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 뷰페이저 원형 인디케이터. 선택/비선택 비트맵을 페이지 수만큼 가로로 그린다.
 * circular 이면 어댑터가 목록을 3배로 늘린 무한 페이저이므로 실제 페이지 수는 1/3 이다.
 */
public class CirclePageIndicator extends View implements PageIndicator {

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mCurrentPage;
    private boolean mFades = true;
    private boolean mCircular;
    private Bitmap mSelectBitmap;
    private Bitmap mNoneSelectBitmap;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mNoneSelectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFades(boolean fades) {
        mFades = fades;
        invalidate();
    }

    public void setCircular(boolean circular) {
        mCircular = circular;
        invalidate();
    }

    public void setSelectBitmap(Bitmap bitmap) {
        mSelectBitmap = bitmap;
        invalidate();
    }

    public void setNoneSelectBitmap(Bitmap bitmap) {
        mNoneSelectBitmap = bitmap;
        invalidate();
    }

    public void setNoneSelectedIndicatorAlpha(int alpha) {
        mNoneSelectPaint.setAlpha(alpha);
        invalidate();
    }

    private int getPageCount() {
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return 0;
        }
        int count = mViewPager.getAdapter().getCount();
        // With circular on, the adapter count is taken as three copies of the real list, so 15
        // items give 5 dots; a count of 1 is left whole, since 1 / 3 would give no dots.
        return (mCircular && count > 1) ? count / 3 : count;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0 || mSelectBitmap == null || mNoneSelectBitmap == null) {
            return;
        }
        int size = getHeight();
        // Each dot is a square as tall as the view, and the spare width is split between dots: a
        // 300 px wide, 30 px tall view with 5 pages spares 150 px, so the gap is 37 and dots start
        // at 0, 67, 134, 201 and 268. A negative spare width is clamped to 0.
        int gap = count > 1 ? Math.max(0, (getWidth() - size * count) / (count - 1)) : 0;
        // The modulus maps a position in the tripled circular list back to a dot: with 5 pages,
        // position 7 selects dot 2.
        int selected = mCurrentPage % count;
        for (int i = 0; i < count; i++) {
            Bitmap bitmap = (i == selected) ? mSelectBitmap : mNoneSelectBitmap;
            int left = i * (size + gap);
            canvas.drawBitmap(bitmap, null, new android.graphics.Rect(left, 0, left + size, size), i == selected ? mPaint : mNoneSelectPaint);
        }
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Setting the same pager again returns early, so this listener is not added to it twice.
        if (mViewPager == view) {
            return;
        }
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = view;
        mViewPager.addOnPageChangeListener(this);
        mCurrentPage = mViewPager.getCurrentItem();
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        // Needs setViewPager first, since it calls into the pager.
        mViewPager.setCurrentItem(item);
        mCurrentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
