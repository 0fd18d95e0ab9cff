/*
 * Fetcher that holds a ChannelRecyclerViewItem but creates no layout (createLayout returns null),
 * binds no data and reports view type 0.
 */
package com.brametro.dalvetor.v2.channel.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.brametro.dalvetor.v2.channel.data.ChannelRecyclerViewItem;

import loen.support.app.LoenRecyclerViewFetcher;

public class ChannelFromStartFetcher extends LoenRecyclerViewFetcher<ChannelRecyclerViewItem> {
    public ChannelFromStartFetcher(ChannelRecyclerViewItem item) {
        // The item becomes the fetcher's bound data in the base class.
        super(item);
    }

    @Override
    public View createLayout(Context context, ViewGroup parent) {
        return null;
    }

    @Override
    public void setDataForView(LoenViewHolder holder, ChannelRecyclerViewItem data, int position) {

    }

    @Override
    public int getViewType() {
        return 0;
    }
}
