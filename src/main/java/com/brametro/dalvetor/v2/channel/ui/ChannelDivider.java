/*
 * Adds a bottom gap after each channel row and paints a band into that gap. The gap height depends
 * on the row's moduleGubunType. In onDraw, the band style depends on whether the row lies before
 * topicStartPosition. Callers set the list, the start position, and the topic size and color
 * before layout. Until setTopicDividerColor is called, the color is 0, which is fully transparent.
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

public class ChannelDivider extends RecyclerView.ItemDecoration {
    private ArrayList<ChannelRecyclerViewItem> mItemList;
    /**
     * mDefaultDividerMargin and mTopicDividerSize are pixel heights. mTopicDividerColor is an ARGB
     * int.
     */
    private int mDefaultDividerMargin, mTopicDividerColor, mTopicDividerSize;
    private int mMarginBottom;
    private Context mContext;
    /**
     * Adapter position where topic rows begin. Rows from topicStartPosition - 1 onward use the
     * topic band style.
     */
    private int topicStartPosition;
    private int mDividerSideMargin;
    private static final float SIZE = 8f;
    /**
     * One Paint is reused for every band, and its color is reset before each draw.
     */
    private Paint mPaint;

    public ChannelDivider(Context context) {
        mContext = context;
        mDefaultDividerMargin = DeviceScreenUtil.convertDpToPixel(SIZE, mContext);
        mTopicDividerSize = mDefaultDividerMargin;
        mTopicDividerColor = 0;
        mMarginBottom = DeviceScreenUtil.convertDpToPixel(135.32f, mContext);
        mDividerSideMargin = DeviceScreenUtil.convertDpToPixel(16f, mContext);
        mPaint = new Paint();
    }

    public void setTopicStartPosition(int startPosition) {
        topicStartPosition = startPosition;
    }

    public void setList(ArrayList<ChannelRecyclerViewItem> list) {
        mItemList = list;
    }

    /**
     * Takes dp, not pixels. For example, 8 gives the same height as the default margin.
     */
    public void setTopicSize(float size) {
        mTopicDividerSize = DeviceScreenUtil.convertDpToPixel(size, mContext);
    }

    public void setTopicDividerColor(int color) {
        mTopicDividerColor = color;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();

        // i is the index among the attached children, not the adapter position. The loop stops as
        // soon as i passes the list's last index.
        for (int i = 0; i < childCount; i++) {
            if (mItemList == null || mItemList.size() - 1 < i) {
                break;
            }

            // With topicStartPosition 5, rows at positions 0 to 3 get the full-width default band.
            // Position 4 and later get the inset topic band.
            if (parent.getChildLayoutPosition(parent.getChildAt(i))
                    < topicStartPosition - 1) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The band starts right under the child's bottom margin, inside the gap that
                // getItemOffsets reserved.
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + mDefaultDividerMargin;
                Rect rect = new Rect(left, top, right, bottom);
                mPaint.setColor(Color.parseColor("#f2f4f7"));
                c.drawRect(rect, mPaint);
            } else {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                int top = child.getBottom() + params.bottomMargin;
                // mTopicDividerSize is already in pixels
                int bottom = top + mTopicDividerSize;
                // The topic band is inset 16dp from each side. Its height is mTopicDividerSize.
                Rect rect = new Rect(left + mDividerSideMargin, top, right - mDividerSideMargin, bottom);
                mPaint.setColor(mTopicDividerColor);
                c.drawRect(rect, mPaint);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, int position, RecyclerView parent) {
        // Without a list no spacing is added, so layout still works before setList.
        if (mItemList == null) {
            outRect.set(0, 0, 0, 0);
            return;
        }

        // moduleGubunType is compared ignoring case and must not be null. Any type not listed
        // below gets no gap.
        String moduleGubunType = mItemList.get(position).moduleGubunType;

        if (moduleGubunType.equalsIgnoreCase("OFFER")) {
            outRect.set(0, 0, 0, mDefaultDividerMargin);
        } else if (moduleGubunType.equalsIgnoreCase("TOPIC")) {
            // The last TOPIC row gets the large 135.32dp bottom space instead of the topic divider
            // height.
            if (position == parent.getAdapter().getItemCount() - 1) {
                outRect.set(0, 0, 0, mMarginBottom);
            } else outRect.set(0, 0, 0, mTopicDividerSize);
        } else if (moduleGubunType.equalsIgnoreCase("MODULE_GUBUN_TYPE_NOTICE")) {
            outRect.set(0, 0, 0, mDefaultDividerMargin);
        } else if (moduleGubunType.equalsIgnoreCase("MODULE_GUBUN_TYPE_STREAMING_AUTH")) {
            outRect.set(0, 0, 0, mDefaultDividerMargin);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }
}
