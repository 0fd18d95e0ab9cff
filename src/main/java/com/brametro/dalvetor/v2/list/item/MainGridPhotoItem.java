/*
 * Grid cell that shows a topic photo on top of the fields bound by MainGridBaseItem. The holder
 * gives the image a 1dp stroke once at creation. Each bind first runs the base bindData, then
 * loads the module's image URL, passing default_photo02 as the second argument.
 */
package com.brametro.dalvetor.v2.list.item;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.common.data.ModuleItem;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;

import loen.support.ui.widget.LoenImageView;

public class MainGridPhotoItem extends MainGridBaseItem {

    public MainGridPhotoItem(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.list_item_main_grid_photo;
    }

    private class MainGridPhotoHolder extends MainGridBaseHolder {

        LoenImageView topicImg ;

        public MainGridPhotoHolder(View v) {
            super(v);

            topicImg= (LoenImageView) v.findViewById(R.id.img_topic_photo);
            // convertDpToPixel scales the 1dp width by screen density. The stroke is set once per
            // holder and kept through every later bind.
            topicImg.setImageStroke(Color.parseColor("#0c000000"), DeviceScreenUtil.convertDpToPixel(1.0F, v.getContext()));
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent) {
        return new MainGridPhotoHolder(inflateItemView(parent));
    }

    @Override
    public void bindData(RecyclerView.ViewHolder holder, int position, int listSize, Object data) {
        // The base part is bound before the cast below. That cast succeeds only for holders built
        // by this item's onCreateItemHolder.
        super.bindData(holder, position, listSize, data);

        MainGridPhotoItem.MainGridPhotoHolder mainGridPhotoHolder = (MainGridPhotoItem.MainGridPhotoHolder) holder;
        ModuleItem moduleItem = (ModuleItem) data;

        mainGridPhotoHolder.topicImg.setImageUrl(moduleItem.module.getImageUrl(), R.drawable.default_photo02);

    }

}
