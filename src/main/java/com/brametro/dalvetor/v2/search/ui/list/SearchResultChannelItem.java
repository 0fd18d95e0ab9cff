/*
 * Shows one channel search hit as a circular artist image and the channel title with the search
 * keyword emphasized, and opens the channel screen when tapped. The keyword is fixed when the item
 * is constructed, so it holds for every row this item binds. bindData trims the image path before
 * loading it, then passes the channel sequence and the image view to ChannelMainActivity on click.
 */
package com.brametro.dalvetor.v2.search.ui.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v1.utils.Utillities;
import com.brametro.dalvetor.v2.channel.ChannelMainActivity;
import com.brametro.dalvetor.v2.list.DalvetorRecyclerViewItem;
import com.brametro.dalvetor.v2.search.data.SearchResultAllBody;

import loen.support.ui.widget.CircularResourceImageView;
import loen.support.ui.widget.LoenTextView;

public class SearchResultChannelItem extends DalvetorRecyclerViewItem<SearchResultChannelItem.SearchChannelHolder> {

    /**
     * The search text that getKeywordEmphasis highlights in each channel title.
     */
    private final String mKeyword;

    public SearchResultChannelItem(Context context, String keyword) {
        super(context);
        this.mKeyword = keyword;
    }

    @Override
    public SearchChannelHolder onCreateItemHolder(ViewGroup parent) {
        return new SearchChannelHolder(inflateItemView(parent));
    }

    @Override
    public void bindData(final SearchChannelHolder holder, int position, int viewType, Object data) {
        final SearchResultAllBody.ChannelSearch channelData = (SearchResultAllBody.ChannelSearch)data;

        String artistImgPath = channelData.artistImgPath;
        // The path is cut off at its resize marker. If the marker is missing (-1) or found at
        // index 0, the path stays unchanged.
        int resizeIndex = artistImgPath.indexOf("melon/resize");
        if(resizeIndex > 0) {
            // The cut ends one character before the marker, so the character just before it is
            // dropped too. For example, a marker at index 10 keeps characters 0 to 8.
            artistImgPath = artistImgPath.substring(0,resizeIndex - 1);
        }

        holder.channelImg.setImageUrl(artistImgPath, R.drawable.default_profile06);
        holder.channelNameTxt.setText(Utillities.getKeywordEmphasis(channelData.chnlTitle,mKeyword));
        // The listener captures this bind's channelData and holder, so a tap always opens the
        // channel currently shown in the row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChannelMainActivity.callStartActivity(v.getContext(),channelData.chnlSeq,holder.channelImg);
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.list_item_search_channel;
    }

    class SearchChannelHolder extends RecyclerView.ViewHolder{
        CircularResourceImageView channelImg;
        LoenTextView channelNameTxt;

        SearchChannelHolder(View itemView) {
            super(itemView);
            this.channelImg = (CircularResourceImageView)itemView.findViewById(R.id.img_search_channel);
            this.channelNameTxt = (LoenTextView)itemView.findViewById(R.id.txt_channel_name);

            // The stroke is set once per holder, not on each bind, because it does not depend on
            // the data.
            channelImg.setCircleStrokeColor(0x0c000000);
        }
    }
}
