/*
 * Full-width banner row, 16:9, whose root view is a MainLiveBannerView. The holder sizes and
 * colors the root once at creation. bindData only hands the ModuleItem's offerInfo to the banner
 * and ignores other data.
 */
package com.brametro.dalvetor.v2.list.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.common.data.ModuleItem;
import com.brametro.dalvetor.v2.list.DalvetorRecyclerViewItem;
import com.brametro.dalvetor.v2.topic.live.ui.MainLiveBannerView;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;

public class MainLiveOfferingItem extends DalvetorRecyclerViewItem {

    public MainLiveOfferingItem(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.list_item_main_live_offering;
    }


    @Override
    public RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent) {
        return new BannerItemHolder(inflateItemView(parent));
    }

    @Override
    public void bindData(RecyclerView.ViewHolder holder, int position, int listSize, Object data) {
        final BannerItemHolder viewHolder = (BannerItemHolder) holder;

        if (data instanceof ModuleItem) {
            ModuleItem item = (ModuleItem) data;

            viewHolder.bannerView.setOfferingData(item.offerInfo);
        }
    }

    private class BannerItemHolder extends RecyclerView.ViewHolder {
        private MainLiveBannerView bannerView;

        public BannerItemHolder(View v) {
            super(v);
            // The height is the window width times 9, integer-divided by 16. For example, width
            // 1080 gives 9720 / 16 = 607 pixels. It is computed once per holder, so holders
            // already created keep their height.
            v.getLayoutParams().height = DeviceScreenUtil.getWindowWidth() * 9 / 16;
            // The root view is itself the banner, so the layout's root element must be a
            // MainLiveBannerView or this cast throws ClassCastException.
            bannerView = (MainLiveBannerView)v;
            bannerView.setBackgroundColor(0xff000000);
        }
    }
}
