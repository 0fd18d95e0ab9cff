/*
 * Topic offering banner row. The holder sizes its root to 16:9 and treats it as an
 * OfferingTopicBannerView. bindData passes the ModuleItem's offerInfo to the banner and does
 * nothing for other data.
 */
package com.brametro.dalvetor.v2.list.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.common.data.ModuleItem;
import com.brametro.dalvetor.v2.list.DalvetorRecyclerViewItem;
import com.brametro.dalvetor.v2.topic.offering.ui.OfferingTopicBannerView;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;

public class OfferingTopicBannerItem extends DalvetorRecyclerViewItem {

    public OfferingTopicBannerItem(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.list_item_main_topic_banner_offering;
    }


    @Override
    public RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent) {
        return new TopicBannerHolder(inflateItemView(parent));
    }

    @Override
    public void bindData(RecyclerView.ViewHolder holder, int position, int listSize, Object data) {
        final TopicBannerHolder viewHolder = (TopicBannerHolder) holder;

        if (data instanceof ModuleItem) {
            ModuleItem item = (ModuleItem) data;

            viewHolder.bannerView.setOfferingData(item.offerInfo);
        }
    }

    private class TopicBannerHolder extends RecyclerView.ViewHolder {
        private OfferingTopicBannerView bannerView;

        public TopicBannerHolder(View v) {
            super(v);
            // Window width times 9, integer-divided by 16. For example, width 720 gives 6480 / 16
            // = 405 pixels. It is set once when the holder is created.
            v.getLayoutParams().height = DeviceScreenUtil.getWindowWidth() * 9 / 16;
            // The root view is itself the banner, so the layout's root element must be an
            // OfferingTopicBannerView or this cast throws ClassCastException.
            bannerView = (OfferingTopicBannerView)v;
            // The black background is set once per holder and is not reset by bindData.
            bannerView.setBackgroundColor(0xff000000);
        }
    }
}
