/*
 * Draws the theme's listDivider drawable after each row and reserves matching space for it. The
 * drawable is read once in the constructor. getItemOffsets leaves room equal to its intrinsic
 * height (vertical) or intrinsic width (horizontal). onDraw places it just past each child's
 * bottom or right margin, spanning the list's padded width or height. When the theme has no
 * divider, no space is added and nothing is drawn.
 */
package com.brametro.dalvetor.v2.my.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * My 화면 리스트의 구분선. orientation 은 LinearLayoutManager.VERTICAL(1) / HORIZONTAL(0),
 * 구분선은 테마의 listDivider 를 쓴다.
 */
public class MyRecyclerDivider extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private final Drawable mDivider;
    private final int mOrientation;

    public MyRecyclerDivider(Context context, int orientation) {
        // The TypedArray is a pooled object, so it is recycled right after the single drawable is
        // read.
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        a.recycle();
        mOrientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                // For example, a child ending at y=200 with a 4px bottom margin and a 2px-high
                // drawable gets bounds from y=204 to y=206.
                final int top = child.getBottom() + params.bottomMargin;
                mDivider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(),
                        top + mDivider.getIntrinsicHeight());
            } else {
                final int left = child.getRight() + params.rightMargin;
                mDivider.setBounds(left, parent.getPaddingTop(), left + mDivider.getIntrinsicWidth(),
                        parent.getHeight() - parent.getPaddingBottom());
            }
            // One drawable instance is reused, with new bounds set before each draw.
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            outRect.set(0, 0, 0, 0);
        } else if (mOrientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }
}
