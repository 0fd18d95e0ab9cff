/*
 * Adds spacing around grid items. Every topic item gets a thin margin on all sides, and items in
 * every third row get a taller bottom margin. Positions before topicStartPosition, the header, get
 * no offset from this class.
 */
package com.brametro.dalvetor.v2.topic.hashtag.ui;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brametro.dalvetor.v2.channel.data.ChannelRecyclerViewItem;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;

import java.util.ArrayList;

public class TopicThreeColGridDivider extends RecyclerView.ItemDecoration {

    private static final float DIVIDER_SIZE = 0.5f;
    private static final float BOTTOM_DIVIDER_SIZE = 18f;

    private int mDividerSize;
    private int mBottomDividerSize;
    private Context mContext;
    private ArrayList<ChannelRecyclerViewItem> mItemList;
    private int topicStartPosition = 1;

    public TopicThreeColGridDivider(Context context) {
        mContext = context;

        // The 0.5dp and 18dp sizes are converted to whole pixels once, at construction.
        this.mDividerSize = DeviceScreenUtil.convertDpToPixel(DIVIDER_SIZE, mContext);
        this.mBottomDividerSize = DeviceScreenUtil.convertDpToPixel(BOTTOM_DIVIDER_SIZE, mContext);
    }

    public void setTopicStartPosition(int position) {
        this.topicStartPosition = position;
    }

    public void setList(ArrayList<ChannelRecyclerViewItem> list) {
        mItemList = list;
    }

    @Override
    public void getItemOffsets(Rect outRect, View child, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, child, parent, state);

        // Header positions become negative and keep whatever offsets super set.
        int itemPosition = parent.getChildAdapterPosition(child) - topicStartPosition;

        if (itemPosition < 0)
            return;

        // Shifting by 3 makes the first row index 1. With start 1, adapter position 7 becomes 6,
        // then 9, which is row 3 and gets the bottom gap; position 1 becomes row 1 and gets only
        // the thin margin.
        itemPosition = itemPosition + 3;

        int lineIdx = itemPosition / 3;

        if (lineIdx != 0 && lineIdx % 3 == 0) {
            outRect.set(mDividerSize, mDividerSize, mDividerSize, mBottomDividerSize);
        } else {
            outRect.set(mDividerSize, mDividerSize, mDividerSize, mDividerSize);
        }


    }
}
