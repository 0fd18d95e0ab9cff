/*
 * Shows a topic's text content as one colored cell of a three-column grid, with the same selection
 * overlay and height rule as the photo grid item. Background colors come from
 * MainGridTextItem.BG_COLOR and repeat by position. The text is set as HTML from the topic's cont
 * field.
 */
package com.brametro.dalvetor.v2.list.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.list.DalvetorRecyclerViewItem;
import com.brametro.dalvetor.v2.topic.data.TopicInfo;
import com.brametro.dalvetor.v2.topic.ui.TopicDetailGroupFragment;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;

import loen.support.ui.widget.LoenTextView;

/**
 * Class : ThumbGridTextItem
 */

public class ThumbGridTextItem extends DalvetorRecyclerViewItem<ThumbGridTextItem.ThumbGridTextHolder> {
    /**
     * May be null; then no cell ever shows the selection overlay.
     */
    private TopicDetailGroupFragment.DetailGroupInterface positionInterface;

    public ThumbGridTextItem(Context context, TopicDetailGroupFragment.DetailGroupInterface positionInterface) {
        super(context);

        this.positionInterface = positionInterface;
    }

    @Override
    public ThumbGridTextHolder onCreateItemHolder(ViewGroup parent) {
        return new ThumbGridTextHolder(inflateItemView(parent));
    }

    @Override
    public void bindData(ThumbGridTextHolder holder, int indexInList, int realIndex, Object item) {
        TopicInfo info = (TopicInfo) item;
        // Cycles through the palette by realIndex modulo its length; with four colors, realIndex 6
        // takes index 2. An empty array would make the modulo throw.
        holder.itemView.setBackgroundColor(MainGridTextItem.BG_COLOR[realIndex % MainGridTextItem.BG_COLOR.length]);
        holder.contentTxt.setTextHtml(info.cont);
        // The overlay shows only when the interface is non-null and reports this realIndex.
        holder.itemSelectContainer.setVisibility(positionInterface != null && positionInterface.getCurrentPosition() == realIndex ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.list_item_thumb_grid_text;
    }

    public static class ThumbGridTextHolder extends RecyclerView.ViewHolder {
        LoenTextView contentTxt;
        View itemSelectContainer;

        public ThumbGridTextHolder(View itemView) {
            super(itemView);
            contentTxt = itemView.findViewById(R.id.txt_topic_content);
            itemSelectContainer = itemView.findViewById(R.id.item_select_container);

            Context context = itemView.getContext();
            // Same formula as the photo grid: screen width less two 16dp margins and three 1dp
            // gaps, divided by three. Both kinds of cell therefore get the same height on one
            // device.
            int width = (DeviceScreenUtil.getScreenWidth(context) - (DeviceScreenUtil.convertDpToPixel(16.0F, context) * 2) - (DeviceScreenUtil.convertDpToPixel(1.0F, context) * 3)) / 3;

            // Set once here, so bindData never resizes a recycled cell.
            itemView.getLayoutParams().height = width;
        }
    }
}
