/*
 * Binds a channel photo module as either one square image or a five-tile grid. mType decides which
 * one, and the unused view is hidden. Both views are sized to a square of screen width minus 32dp.
 * In grid mode, every topic is given a layout template, an inner RecyclerView is built with a
 * spannable grid, and a spacing decoration matching the grid direction is added. The decoration is
 * kept in the view's tag so a rebind can replace it.
 */
package com.brametro.dalvetor.v2.channel.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v1.utils.Utillities;
import com.brametro.dalvetor.v2.channel.data.ChannelRecyclerViewItem;
import com.brametro.dalvetor.v2.topic.TopicDetailActivity;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.topic.data.TopicCallData;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;

import loen.support.app.LoenRecyclerViewAdapter;
import loen.support.app.LoenRecyclerViewFetcher;
import loen.support.ui.widget.LoenImageView;

import org.lucasr.twowayview.widget.SpannableGridLayoutManager;

public class ChannelPhotoTopicListItemGridFetcher extends LoenRecyclerViewFetcher<ChannelRecyclerViewItem> {

    /**
     * Chooses single-image mode or one of the two five-tile grid directions.
     */
    private PhotoGridType mType;

    public ChannelPhotoTopicListItemGridFetcher(ChannelRecyclerViewItem item, PhotoGridType type) {
        super(item);
        this.mType = type;
    }

    @Override
    public int getViewType() {
        // The view type comes from the item's moduleGubunType through the base createViewType.
        return createViewType(getBindData().moduleGubunType);
    }

    @Override
    public View createLayout(Context context, ViewGroup parent) {
        return View.inflate(context, R.layout.topic_listchannel_photo_itemgrid, null);
    }

    @Override
    public void setDataForView(LoenViewHolder holder, ChannelRecyclerViewItem data, int position) {

        LoenImageView imageView = (LoenImageView) holder.get(R.id.topic_listchannel_grid_imageview);
        RecyclerView recyclerView = (RecyclerView) holder.get(R.id.recyclerView);
        View iconView = holder.get(R.id.iv_gif_icon);

        int screenWidth = DeviceScreenUtil.getScreenWidth(holder.context);
        //32 margin값 빼줌
        int marginPx = Utillities.dpToPx(holder.context, 32f);
        // For example, a 1080px screen where 32dp is 96px gives a 984px square.
        int width = (screenWidth - marginPx);

        recyclerView.getLayoutParams().height = width;
        imageView.getLayoutParams().height = width;

        if (mType == PhotoGridType.TYPE_ONE_PICTURE) {
            // Single-image mode uses only the first topic, so modules must not be empty.
            final Topic topic = data.modules.get(0);

            // Without images the gif icon is hidden and the image falls back to the default.
            if (null != topic.images && topic.images.size() > 0) {
                String imgUrl = topic.getImageUrl();
                // The gif badge appears only if the URL contains ".gif" or ".GIF" anywhere.
                if (null != imgUrl && (imgUrl.contains(".gif") || imgUrl.contains(".GIF"))) {
                    iconView.setVisibility(View.VISIBLE);
                } else {
                    iconView.setVisibility(View.GONE);
                }
                imageView.setImageUrl(imgUrl, R.drawable.default_photo01);
            } else {
                iconView.setVisibility(View.GONE);
                imageView.setImageUrl(null, R.drawable.default_photo01);
            }

            // Draws a 1dp border in a translucent color around the image.
            imageView.setImageStroke(Color.parseColor("#0c000000"), DeviceScreenUtil.convertDpToPixel(1f, holder.context));
            imageView.setVisibility(View.VISIBLE);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A topic without prepared call data gets a channel flick call built from its
                    // seq, channel title and parent channel with kind "PHOTO". Otherwise its own
                    // call data is used.
                    if (topic.getCallData() == null) {
                        TopicCallData callData = TopicCallData.createChannelFlickCall(v.getContext(), topic.moduleSeq, topic.chnlTitle, topic.parentChnlSeq, "PHOTO");
                        TopicDetailActivity.callStartActivity(v.getContext(), callData);
                    } else {
                        TopicDetailActivity.callStartActivity(v.getContext(), topic.getCallData());
                    }
                }
            });

            recyclerView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.GONE);

            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setNestedScrollingEnabled(false);

            iconView.setVisibility(View.GONE);

            // A new layout manager is attached on each bind.
            SpannableGridLayoutManager layoutManager = new SpannableGridLayoutManager(holder.context);
            recyclerView.setLayoutManager(layoutManager);

            // 그리드 방향에 따라 템플릿 지정
            for (Topic modulesTplt : data.modules) {
                // Every topic gets template LTL14 for the left grid or LTL15 for the right grid.
                // Other types leave the templates unchanged.
                if (mType == PhotoGridType.TYPE_FIVE_GRID_LEFT_PICTURE) {
                    modulesTplt.setTopicTplt("LTL14");
                } else if (mType == PhotoGridType.TYPE_FIVE_GRID_RIGHT_PICTURE) {
                    modulesTplt.setTopicTplt("LTL15");
                }
            }

            // A recycled grid still holds the decoration from its last bind. It is removed here so
            // gaps do not stack.
            Object object = recyclerView.getTag();
            if (object != null) {
                recyclerView.removeItemDecoration((RecyclerView.ItemDecoration) object);
            }

            // Any type other than the left grid, which in practice is the right grid, gets
            // GridType2Divider.
            if (mType == PhotoGridType.TYPE_FIVE_GRID_LEFT_PICTURE) {
                GridType1Divider mGridType1Divider = new GridType1Divider(holder.context);
                recyclerView.addItemDecoration(mGridType1Divider);
                recyclerView.setTag(mGridType1Divider);
            } else {
                GridType2Divider mGridType2Divider = new GridType2Divider(holder.context);
                recyclerView.addItemDecoration(mGridType2Divider);
                recyclerView.setTag(mGridType2Divider);
            }

            // The adapter lists the same topics whose templates were just set.
            LoenRecyclerViewAdapter adapter = new LoenRecyclerViewAdapter(recyclerView, data.modules);

            recyclerView.setAdapter(adapter);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLongClickable(true);
        }
    }

    /**
     * Adds 1.5dp gaps between the five tiles of the left grid. Tiles 0 and 2 get right and bottom
     * gaps, tile 1 a bottom gap, tile 3 a right gap, and tile 4 none. Later positions leave
     * outRect as it was passed in.
     */
    private class GridType1Divider extends RecyclerView.ItemDecoration {
        private final int mMargin;

        public GridType1Divider(Context context) {
            mMargin = Utillities.dpToPx(context, 1.5f);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int itemPosition = parent.getChildLayoutPosition(view);

            if (itemPosition == 0) {
                outRect.set(0, 0, mMargin, mMargin);
            } else if (itemPosition == 1) {
                outRect.set(0, 0, 0, mMargin);
            } else if (itemPosition == 2) {
                outRect.set(0, 0, mMargin, mMargin);
            } else if (itemPosition == 3) {
                outRect.set(0, 0, mMargin, 0);
            } else if (itemPosition == 4) {
                outRect.set(0, 0, 0, 0);
            }
        }
    }

    /**
     * Same as GridType1Divider except tile 2, which gets only a bottom gap for the right grid
     * layout.
     */
    private class GridType2Divider extends RecyclerView.ItemDecoration {
        private final int mMargin;

        public GridType2Divider(Context context) {
            mMargin = Utillities.dpToPx(context, 1.5f);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int itemPosition = parent.getChildLayoutPosition(view);

            if (itemPosition == 0) {
                outRect.set(0, 0, mMargin, mMargin);
            } else if (itemPosition == 1) {
                outRect.set(0, 0, 0, mMargin);
            } else if (itemPosition == 2) {
                outRect.set(0, 0, 0, mMargin);
            } else if (itemPosition == 3) {
                outRect.set(0, 0, mMargin, 0);
            } else if (itemPosition == 4) {
                outRect.set(0, 0, 0, 0);
            }
        }
    }

    /**
     * TYPE_ONE_PICTURE shows a single image. The other two show the five-tile grid with
     * decorations for left or right layouts.
     */
    public enum PhotoGridType {
        TYPE_ONE_PICTURE, TYPE_FIVE_GRID_LEFT_PICTURE, TYPE_FIVE_GRID_RIGHT_PICTURE
    }
}
