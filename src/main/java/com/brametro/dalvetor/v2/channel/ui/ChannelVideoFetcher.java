/*
 * A LoenRecyclerViewFetcher for ChannelRecyclerViewItem that builds no layout: createLayout
 * returns null, setDataForView binds nothing, and getViewType always reports type 0.
 */
package com.brametro.dalvetor.v2.channel.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.brametro.dalvetor.v2.channel.data.ChannelRecyclerViewItem;

import loen.support.app.LoenRecyclerViewFetcher;

public class ChannelVideoFetcher extends LoenRecyclerViewFetcher<ChannelRecyclerViewItem> {

    public ChannelVideoFetcher(ChannelRecyclerViewItem data) {
        super(data);
    }

    @Override
    public View createLayout(Context context, ViewGroup parent) {
        return null;
    }

    @Override
    public void setDataForView(LoenRecyclerViewFetcher.LoenViewHolder loenViewHolder, ChannelRecyclerViewItem data, int pos) {

    }

    @Override
    public int getViewType() {
        return 0;
    }
}
