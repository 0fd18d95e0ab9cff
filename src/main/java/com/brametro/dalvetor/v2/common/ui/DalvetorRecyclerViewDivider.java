/*
 * Item decoration that reserves a gap of mHeight pixels after each child and fills it with one
 * solid color. getItemOffsets sets the gap: below each row when vertical, and to the right for any
 * other orientation value. onDraw reads each child's inset back through the layout manager and
 * paints a rectangle of exactly that size.
 */
package com.brametro.dalvetor.v2.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 행 사이에 주어진 두께와 색의 구분선을 그린다. 세로 리스트는 각 행 아래, 가로 리스트는 각 행 오른쪽.
 */
public class DalvetorRecyclerViewDivider extends RecyclerView.ItemDecoration {

    private final int mOrientation;
    private final int mHeight;
    private final Paint mPaint = new Paint();

    public DalvetorRecyclerViewDivider(Context context, int orientation, int height, int color) {
        mOrientation = orientation;
        mHeight = height;
        mPaint.setColor(color);
    }

    /**
     * Every item gets the gap, the last one included; any orientation value other than
     * LinearLayoutManager.VERTICAL is treated as horizontal.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, mHeight);
        } else {
            outRect.set(0, 0, mHeight, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        Rect bounds = new Rect();
        for (int i = 0, size = parent.getChildCount(); i < size; i++) {
            View child = parent.getChildAt(i);
            // The inset read here is the child's total decoration inset, so offsets from other
            // decorations on the same list widen the painted band; a zero inset draws nothing.
            parent.getLayoutManager().calculateItemDecorationsForChild(child, bounds);
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                int gap = bounds.bottom;
                if (gap > 0) {
                    c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + gap, mPaint);
                }
            } else {
                int gap = bounds.right;
                if (gap > 0) {
                    c.drawRect(child.getRight(), child.getTop(), child.getRight() + gap, child.getBottom(), mPaint);
                }
            }
        }
    }
}
