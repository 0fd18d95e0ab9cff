/*
 * Binds the empty-state row of the to-star list. The view type comes from data.listType, and one
 * layout serves all four no-data types. The icon is chosen per type, and the HTML message comes
 * from data.notiMesg.
 */
package com.brametro.dalvetor.v2.channel.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.channel.data.GroupTopic;

import loen.support.app.LoenRecyclerViewFetcher;
import loen.support.ui.widget.LoenImageView;
import loen.support.ui.widget.LoenTextView;

public class ChannelToStarNoDataListFetcher extends LoenRecyclerViewFetcher<GroupTopic> {

    private int mType;

    public ChannelToStarNoDataListFetcher(GroupTopic data) {
        super(data);
        mType = data.listType;
    }

    @Override
    public int getViewType() {
        return mType;
    }

    @Override
    public View createLayout(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.item_channel_tostar_no_data, parent, false);
    }

    /**
     * Reassigned on each bind from the current holder.
     */
    private LoenImageView iv_nodata_icon;
    private LoenTextView tv_nodata_msg;

    @Override
    public void setDataForView(LoenViewHolder holder, final GroupTopic data, int position) {
        iv_nodata_icon = (LoenImageView)holder.get(R.id.iv_nodata_icon);
        tv_nodata_msg = (LoenTextView)holder.get(R.id.tv_nodata_msg);

        // The all-fan-letter type hides the icon; the other three only set a drawable, leaving
        // visibility as inflated or last bound, and an unmatched type leaves the icon unchanged.
        if(getViewType() == GroupTopic.GROUP_TYPE_LIST_NODATA_FANLETTER_ALL){
            iv_nodata_icon.setVisibility(View.GONE);
        }else if(getViewType() == GroupTopic.GROUP_TYPE_LIST_NODATA_FANLETTER_STAR){
            iv_nodata_icon.setImageResource(R.drawable.img_ch_none_letter);
        }else if(getViewType() == GroupTopic.GROUP_TYPE_LIST_NODATA_WISH_ALL){
            iv_nodata_icon.setImageResource(R.drawable.img_ch_none);
        }else if(getViewType() == GroupTopic.GROUP_TYPE_LIST_NODATA_WISH_STAR) {
            iv_nodata_icon.setImageResource(R.drawable.img_ch_none);
        }

        // Applied for every type, matched or not.
        tv_nodata_msg.setTextHtml(data.notiMesg);
    }

}
