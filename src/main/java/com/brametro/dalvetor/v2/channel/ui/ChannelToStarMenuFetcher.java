/*
 * Inert GroupTopic fetcher: it reports view type 0, inflates no view because createLayout returns
 * null, and binds nothing.
 */
package com.brametro.dalvetor.v2.channel.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.brametro.dalvetor.v2.channel.data.GroupTopic;

import loen.support.app.LoenRecyclerViewFetcher;

public class ChannelToStarMenuFetcher extends LoenRecyclerViewFetcher<GroupTopic> {

    /**
     * Initializes a fetcher with the given data.
     */
    public ChannelToStarMenuFetcher(GroupTopic data) {
        super(data);
    }

    @Override
    public int getViewType() {
        // Fixed at 0, unlike the other GroupTopic fetchers here, which return data.listType.
        return 0;
    }

    @Override
    public View createLayout(Context context, ViewGroup parent) {
        return null;
    }

    @Override
    public void setDataForView(LoenViewHolder holder, GroupTopic data, int position) {

    }

}
