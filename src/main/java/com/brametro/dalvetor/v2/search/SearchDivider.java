/*
 * Sizes each search result row's bottom gap from the item list's module types and paints that gap
 * in onDraw. setList and setTopicStartPosition must be given data that matches the adapter before
 * layout, because getItemOffsets looks up each adapter position in the list.
 */
package com.brametro.dalvetor.v2.search;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.home.data.MainRecyclerViewItem;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;

import java.util.ArrayList;

/**
 * Draws a gap below each item: gray before the topic start position, transparent from there on.
 */
public class SearchDivider extends RecyclerView.ItemDecoration {

    /**
     * Gap height in dp, converted to pixels for the device each time it is used.
     */
    private static final float SIZE = 13.33f;

    private ArrayList<MainRecyclerViewItem> mItemList;

    private Context mContext;

    /**
     * Defaults to 0, which makes every gap transparent, since no position is below -1.
     */
    private int topicStartPosition;


    public SearchDivider(Context context) {
        mContext = context;
    }


    public void setTopicStartPosition(int position){
        topicStartPosition = position;
    }

    public void setList(ArrayList<MainRecyclerViewItem> list){
        mItemList = list;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            // Compares the child index, not the adapter position, with the list size, and stops
            // drawing all remaining children once the index passes the end of the list.
            if(mItemList == null || mItemList.size()-1 < i)
                return;

            int itemPosition = parent.getChildLayoutPosition(parent.getChildAt(i));
            // With topicStartPosition 5, positions 0 to 3 get the gray fill and position 4 onward
            // get a transparent one.
            if (itemPosition < topicStartPosition-1) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The rectangle starts below the child's bottom margin and spans the parent's
                // width minus its horizontal padding.
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + DeviceScreenUtil.convertDpToPixel(SIZE,mContext);
                final Rect rect = new Rect(left, top, right, bottom);

                // draw horizontal line
                Paint p = new Paint();
                p.setColor(Color.parseColor("#f2f4f7"));
                c.drawRect(rect, p);
            }else{
                final View child = parent.getChildAt(i);

                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + DeviceScreenUtil.convertDpToPixel(SIZE,mContext);
                final Rect rect = new Rect(left, top, right, bottom);

                // draw horizontal line
                Paint p = new Paint();
                p.setColor(0x00000000);
                c.drawRect(rect, p);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        DeviceScreenUtil.convertDpToPixel(4, mContext);

        if (mItemList == null)
            outRect.set(0, 0, 0, 0);
        else {
            // Throws if the list is shorter than the adapter or an item has a null type.
            String gubunType = mItemList.get(itemPosition).moduleGubunType;
            if (gubunType.equalsIgnoreCase("OFFER")) {
                outRect.set(0, 0, 0, DeviceScreenUtil.convertDpToPixel(SIZE,mContext));
            }else if (gubunType.equalsIgnoreCase("TOPIC")) {
                outRect.set(0, 0, 0, DeviceScreenUtil.convertDpToPixel(SIZE,mContext));
            } else {
                outRect.set(0, 0, 0, 0);
            }

            // The last adapter item gets the toolbar height as its bottom offset, replacing the
            // gap set above.
            if(itemPosition == parent.getAdapter().getItemCount()-1){
                int toolbarHeight = mContext.getResources().getDimensionPixelSize(R.dimen.toolbar_height);
                outRect.set(0, 0, 0, toolbarHeight);
            }
        }
    }
}
