/*
 * Binds StreamingChannel data to a row showing the channel image loaded from a URL, the channel
 * title and a selection marker. Visibility of the marker is set both ways on every bind so
 * recycled rows do not keep an old selection.
 */
package com.brametro.dalvetor.v2.topic.streaming.ui.list;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.list.DalvetorRecyclerViewItem;
import com.brametro.dalvetor.v2.topic.streaming.data.StreamingChannel;

import loen.support.ui.widget.CircularResourceImageView;
import loen.support.ui.widget.LoenTextView;

public class StreamingChannelItem extends DalvetorRecyclerViewItem<StreamingChannelItem.StreamingChannelHolder> {


    public StreamingChannelItem(Context context) {
        super(context);
    }

    @Override
    public StreamingChannelHolder onCreateItemHolder(ViewGroup parent) {
        return new StreamingChannelHolder(inflateItemView(parent));
    }

    @Override
    public void bindData(StreamingChannelHolder holder, int position, int viewType, Object itemData) {

        StreamingChannel streamingChannel = (StreamingChannel) itemData;
        // The image is loaded from the channel's URL on every bind, so a recycled row replaces the
        // previous channel's picture.
        holder.channelImg.setImageUrl(streamingChannel.imageUrl);
        holder.channelNameTxt.setText(streamingChannel.channelTitle);
        holder.selectedView.setVisibility(streamingChannel.isSelected ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.list_item_streaming_channel;
    }

    public static class StreamingChannelHolder extends RecyclerView.ViewHolder {

        CircularResourceImageView channelImg;
        LoenTextView channelNameTxt;
        View selectedView;

        public StreamingChannelHolder(View itemView) {
            super(itemView);
            channelImg = itemView.findViewById(R.id.img_streaming_channel);
            channelNameTxt = itemView.findViewById(R.id.txt_streaming_channel);
            selectedView = itemView.findViewById(R.id.channel_selected_layout);
            // The stroke color is the same for every row, so it is set once per holder rather than
            // on each bind.
            channelImg.setCircleStrokeColor(Color.argb(0x0d, 0x00, 0x00, 0x00));
        }
    }


}
