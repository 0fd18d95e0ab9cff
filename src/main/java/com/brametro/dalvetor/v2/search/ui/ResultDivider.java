/*
 * Decoration that separates each search result row from the next with a grey band about 1dp tall
 * and adds nothing after the last row. getItemOffsets reserves the band and onDraw paints it
 * across the padded width. Both use the same test: the position is below the last index.
 */
package com.brametro.dalvetor.v2.search.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 검색 결과 묶음 사이에 회색 1dp 선을 긋는다 (마지막 묶음 아래는 긋지 않는다).
 */
public class ResultDivider extends RecyclerView.ItemDecoration {

    private final Paint mPaint;
    private final int mHeight;

    public ResultDivider(Context context) {
        // The density is rounded to whole pixels with a floor of 1; for example, a density of 2.75
        // gives 3px.
        mHeight = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
        mPaint = new Paint();
        mPaint.setColor(Color.parseColor("#e5e5e5"));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // With 5 items, positions 0 to 3 get the band and 4 does not; with no adapter, count is 0
        // and no row gets a band.
        outRect.set(0, 0, 0, position < count - 1 ? mHeight : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) < count - 1) {
                int top = child.getBottom();
                c.drawRect(left, top, right, top + mHeight, mPaint);
            }
        }
    }
}
