/*
 * Decorates a channel video list. Each row except the last is followed by a white full-width strip
 * with a colored strip inset by 16dp on both sides, and the last adapter position gets a
 * transparent 135.32dp gap. getItemOffsets reserves the same heights that onDraw paints. No space
 * is reserved until setList has been called with a non-null list.
 */
package com.brametro.dalvetor.v2.channel.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brametro.dalvetor.v2.channel.data.ChannelRecyclerViewItem;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;

import java.util.ArrayList;

public class ChannelVideoDivider extends RecyclerView.ItemDecoration {
    private static final float SIZE = 8;
    private int mTopicDividerSize;
    private int mTopicDividerColor;
    private int mDefaultDividerMargin;
    private int mMarginBottom;

    /**
     * Only checked for null and for its size; its entries are never read. Drawing stops at child
     * index i once i exceeds the list size minus one.
     */
    private ArrayList<ChannelRecyclerViewItem> mItemList;
    private Paint mPaint;
    private int mDividerSideMargin;
    private Context mContext;

    public ChannelVideoDivider(Context context) {
        mContext = context;
        mDefaultDividerMargin = DeviceScreenUtil.convertDpToPixel(SIZE, context);
        mTopicDividerSize = mDefaultDividerMargin;
        mTopicDividerColor = 0;
        // Space under the last item, reserved by getItemOffsets and painted transparent in onDraw.
        mMarginBottom = DeviceScreenUtil.convertDpToPixel(135.32f, context);
        mDividerSideMargin = DeviceScreenUtil.convertDpToPixel(16f, context);
        mPaint = new Paint();

        mTopicDividerColor = Color.parseColor("#f2f2f2");
    }

    public void setList(ArrayList<ChannelRecyclerViewItem> list) {
        this.mItemList = list;
    }

    /**
     * Takes dp and stores pixels, so later offsets and strips use the converted height.
     */
    public void setTopicSize(float size) {
        mTopicDividerSize = DeviceScreenUtil.convertDpToPixel(size, mContext);
    }

    public void setTopicDividerColor(int color) {
        mTopicDividerColor = color;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int startX = parent.getPaddingLeft();
        int endX = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            if (mItemList == null || mItemList.size() - 1 < i)
                return;
            int position = parent.getChildLayoutPosition(parent.getChildAt(i));

            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = ((RecyclerView.LayoutParams) child.getLayoutParams());
            int startY = child.getBottom() + params.bottomMargin;

            Rect dividerBounds;
            // Compared against the adapter count, not mItemList, so the last adapter item gets the
            // large transparent gap.
            if (position == parent.getAdapter().getItemCount() - 1) {
                dividerBounds = new Rect(startX, startY, endX, startY + mMarginBottom);
                mPaint.setColor(Color.TRANSPARENT);
            } else {
                // background divider
                Rect dividerBounds1 = new Rect(startX, startY, endX, startY + mTopicDividerSize);
                // The white strip fills the full width first, so the inset strip drawn over it
                // leaves white margins of mDividerSideMargin on each side.
                mPaint.setColor(Color.WHITE);
                c.drawRect(dividerBounds1, mPaint);

                // rect divider
                dividerBounds = new Rect(startX + mDividerSideMargin, startY, endX - mDividerSideMargin, startY + mTopicDividerSize);
                mPaint.setColor(mTopicDividerColor);
            }
            c.drawRect(dividerBounds, mPaint);
        }
    }

    /**
     * This overload takes the item position; RecyclerView's default view-based getItemOffsets
     * calls it with the view's layout position.
     */
    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        if (mItemList == null) {
            outRect.set(0, 0, 0, 0);
        } else {
            if (itemPosition == parent.getAdapter().getItemCount() - 1) {
                outRect.set(0, 0, 0, mMarginBottom);
            } else {
                outRect.set(0, 0, 0, mTopicDividerSize);
            }
        }
    }

}
