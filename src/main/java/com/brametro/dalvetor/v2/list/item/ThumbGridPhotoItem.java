/*
 * Shows a topic thumbnail as one cell of a three-column grid and marks the cell whose index
 * matches the current position reported by the fragment's interface. The holder computes the cell
 * height once from the screen width. bindData only loads the image and toggles the selection
 * overlay, so rebinding a recycled holder never changes its size.
 */
package com.brametro.dalvetor.v2.list.item;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.list.DalvetorRecyclerViewItem;
import com.brametro.dalvetor.v2.topic.data.TopicInfo;
import com.brametro.dalvetor.v2.topic.ui.TopicDetailGroupFragment;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;

import loen.support.ui.widget.LoenImageView;

/**
 * Class : ThumbGridPhotoItem
 */

public class ThumbGridPhotoItem extends DalvetorRecyclerViewItem<ThumbGridPhotoItem.ThumbGridPhotoHolder> {

    /**
     * May be null; then no cell ever shows the selection overlay.
     */
    private TopicDetailGroupFragment.DetailGroupInterface positionInterface;

    public ThumbGridPhotoItem(Context context, TopicDetailGroupFragment.DetailGroupInterface positionInterface) {
        super(context);
        this.positionInterface = positionInterface;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.list_item_thumb_grid_photo;
    }

    @Override
    public ThumbGridPhotoHolder onCreateItemHolder(ViewGroup parent) {
        return new ThumbGridPhotoHolder(inflateItemView(parent));
    }

    @Override
    public void bindData(ThumbGridPhotoHolder holder, int indexInList, int realIndex, Object item) {
        TopicInfo info = (TopicInfo) item;
        holder.topicImg.setImageUrl(info.getThumbImageUrl(), R.drawable.default_photo02);
        // Compares against realIndex, not indexInList, so the marked cell is the one whose real
        // index equals the position the interface reports.
        holder.itemSelectContainer.setVisibility(positionInterface != null && positionInterface.getCurrentPosition() == realIndex ? View.VISIBLE : View.GONE);
    }

    public static class ThumbGridPhotoHolder extends RecyclerView.ViewHolder {

        LoenImageView topicImg;
        View itemSelectContainer;

        public ThumbGridPhotoHolder(View itemView) {
            super(itemView);
            topicImg = itemView.findViewById(R.id.img_topic_thumb);
            itemSelectContainer = itemView.findViewById(R.id.item_select_container);

            Context context = itemView.getContext();
            // Screen width minus two 16dp side margins and three 1dp gaps, split three ways with
            // integer division. For example, if 16dp converts to 48px and 1dp to 3px, a 1080px
            // screen gives (1080 - 96 - 9) / 3 = 325.
            int width = (DeviceScreenUtil.getScreenWidth(context) - (DeviceScreenUtil.convertDpToPixel(16.0F, context) * 2) - (DeviceScreenUtil.convertDpToPixel(1.0F, context) * 3)) / 3;

            // Only the height is changed; the width is left as the inflated layout defines it.
            itemView.getLayoutParams().height = width;

            // Adds a 1dp stroke around the thumbnail image.
            topicImg.setImageStroke(Color.parseColor("#0c000000"), DeviceScreenUtil.convertDpToPixel(1.0F, context));
        }
    }
}
