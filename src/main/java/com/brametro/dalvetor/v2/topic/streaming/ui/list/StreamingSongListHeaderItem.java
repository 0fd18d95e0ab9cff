/*
 * Shows a fixed header row for the streaming song list, with an optional channel name and
 * description given to the constructor. bindData ignores its position and data arguments and binds
 * only these two stored strings, so every bind of one instance looks the same.
 */
package com.brametro.dalvetor.v2.topic.streaming.ui.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.list.DalvetorRecyclerViewItem;

import loen.support.ui.widget.LoenTextView;

public class StreamingSongListHeaderItem extends DalvetorRecyclerViewItem<StreamingSongListHeaderItem.HeaderHolder> {

    private String mChannelName;
    private String mHeaderDesc;

    /**
     * The shorter constructors pass null for the missing strings, which hides the channel name and
     * keeps the layout's own description.
     */
    public StreamingSongListHeaderItem(Context context) {
        this(context, null);
    }

    public StreamingSongListHeaderItem(Context context, String channelName) {
        this(context, channelName, null);
    }

    public StreamingSongListHeaderItem(Context context, String channelName, String headerDesc) {
        super(context);
        mChannelName = channelName;
        mHeaderDesc = headerDesc;
    }

    @Override
    public HeaderHolder onCreateItemHolder(ViewGroup parent) {
        return new HeaderHolder(inflateItemView(parent));
    }

    @Override
    public void bindData(HeaderHolder holder, int position, int type, final Object obj) {
        // Only null hides the name; an empty string still shows the view, with no text.
        if(mChannelName != null) {
            holder.channelNameTxt.setVisibility(View.VISIBLE);
            holder.channelNameTxt.setText(mChannelName);
        }else{
            holder.channelNameTxt.setVisibility(View.GONE);
        }

        // A null or empty description leaves whatever text the description view already holds.
        if(!TextUtils.isEmpty(mHeaderDesc))
            holder.descTxt.setText(mHeaderDesc);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.list_item_header_streaming_auth;
    }


    /**
     * This is a non-static inner class, so each holder keeps a reference to the item that created
     * it.
     */
    class HeaderHolder extends RecyclerView.ViewHolder {

        LoenTextView channelNameTxt;
        LoenTextView descTxt;

        HeaderHolder(View v) {
            super(v);
            channelNameTxt = (LoenTextView) v.findViewById(R.id.txt_channel_name);
            descTxt = (LoenTextView) v.findViewById(R.id.txt_header_desc);
        }
    }

}
