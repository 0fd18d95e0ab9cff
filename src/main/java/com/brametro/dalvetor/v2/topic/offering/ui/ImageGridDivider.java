/*
 * Item decoration that gives each grid cell one-dp edges, chosen by the cell's row and column
 * slot. It reads the column and row counts from the parent's layout manager. That manager must be
 * the twowayview grid type, or the cast fails.
 */
package com.brametro.dalvetor.v2.topic.offering.ui;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brametro.dalvetor.v2.util.DeviceScreenUtil;

import org.lucasr.twowayview.widget.GridLayoutManager;

public class ImageGridDivider extends RecyclerView.ItemDecoration {
    private final static float DIVIDER_SIZE = 1.0f;
    private int mDividerSize = 0;

    public ImageGridDivider(Context context) {
        // One dp is converted to pixels once, at construction.
        mDividerSize = DeviceScreenUtil.convertDpToPixel(DIVIDER_SIZE, context);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        GridLayoutManager layoutManager = (GridLayoutManager)parent.getLayoutManager();
        int itemPosition = parent.getChildLayoutPosition(view);
        int gridColumn = layoutManager.getNumColumns();
        int gridRow = layoutManager.getNumRows();
        // Rows are counted from 1. Example: with 2 columns, position 3 gives 3 / 2 + 1 = row 2 and
        // column index 3 % 2 = 1.
        int currentRow = (itemPosition / gridColumn) + 1;

        //첫번째 줄
        if(currentRow == 1) {
            // In the first row, cells get a bottom edge. The cell at column index 1 takes its side
            // edge on the left and every other cell on the right. The first row is checked before
            // the last, so a single-row grid uses this branch.
            if(itemPosition % gridColumn == 1) {
                outRect. set(mDividerSize, 0, 0, mDividerSize);
            } else {
                outRect.set(0, 0, mDividerSize, mDividerSize);
            }
        } else if(currentRow == gridRow) {
            // In the last row the horizontal edge moves to the top, with the same left or right
            // rule.
            if(itemPosition % gridColumn == 1) {
                outRect. set(mDividerSize, mDividerSize, 0, 0);
            } else {
                outRect.set(0, mDividerSize, mDividerSize, 0);
            }
        } else {
            //왼쪽
            if(itemPosition % gridColumn == 1) {
                // Middle rows get both top and bottom edges.
                outRect.set(mDividerSize, mDividerSize, 0, mDividerSize);
            } else {
                outRect.set(0, mDividerSize, mDividerSize, mDividerSize);
            }
        }
    }
}
