/*
 * Binds one recommended channel cell: a round artist image, an HTML-styled name and an
 * active-artist icon. A click opens ChannelMainActivity for the channel's sequence and passes
 * along the image view. Every bind first gives the cell new layout params whose gravity cycles
 * start, center and end by position. Data that is not a ChnlList gets only those layout params.
 */
package com.brametro.dalvetor.v2.list.item;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.channel.ChannelMainActivity;
import com.brametro.dalvetor.v2.channel.data.ChnlList;
import com.brametro.dalvetor.v2.list.DalvetorRecyclerViewItem;

import loen.support.ui.widget.CircularResourceImageView;
import loen.support.ui.widget.LoenTextView;

public class OfferingChannelRecommendItem extends DalvetorRecyclerViewItem {

    public OfferingChannelRecommendItem(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.list_item_channel_recommend;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent) {
        return new ChannelRecommendHolder(inflateItemView(parent));
    }

    @Override
    public void bindData(RecyclerView.ViewHolder holder, int position, int listSize, Object data) {
        final ChannelRecommendHolder channelRecommendViewHolder = (ChannelRecommendHolder) holder;

        // New params on every bind, with width MATCH_PARENT and height WRAP_CONTENT, replace
        // whatever the recycled holder had.
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // For example, position 4 gives 4 % 3 = 1 and is centered, while position 5 gives 2 and
        // END.
        int layoutIndex = position % 3;
        if (layoutIndex == 0) {
            params.gravity = Gravity.START;
        } else if (layoutIndex == 1) {
            params.gravity = Gravity.CENTER_HORIZONTAL;
        } else if (layoutIndex == 2) {
            params.gravity = Gravity.END;
        }

        holder.itemView.setLayoutParams(params);

        if (data instanceof ChnlList) {
            final ChnlList channelData = (ChnlList) data;

            channelRecommendViewHolder.channelImg.setImageUrl(channelData.imgUrl);
            channelRecommendViewHolder.channelNameTxt.setTextHtml(channelData.chnlTitle);
            // Shown only when the value is exactly "Y". Null or any other value, including "y",
            // hides the icon with GONE.
            channelRecommendViewHolder.artistActiveIcon.setVisibility( channelData.atistActStartYn!=null&&channelData.atistActStartYn.equals("Y") ? View.VISIBLE : View.GONE);

            channelRecommendViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // channelData and the holder are final captures, so the click opens the
                    // channel bound here.
                    ChannelMainActivity.callStartActivity(v.getContext(), channelData.chnlSeq, channelRecommendViewHolder.channelImg);
                }
            });
        }
    }

    private class ChannelRecommendHolder extends RecyclerView.ViewHolder {

        CircularResourceImageView channelImg;
        LoenTextView channelNameTxt;
        View artistActiveIcon;
        public ChannelRecommendHolder(View v) {
            super(v);
            channelImg = (CircularResourceImageView) v.findViewById(R.id.img_channel_artist);
            // The stroke color is set once per holder and applies to every later bind.
            channelImg.setCircleStrokeColor(Color.parseColor("#0C000000"));
            channelNameTxt = (LoenTextView) v.findViewById(R.id.txt_channel_name);
            artistActiveIcon = v.findViewById(R.id.ic_artist_active);
        }
    }

}
