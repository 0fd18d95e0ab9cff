/*
 * Shows one post search hit: an optional image, the channel name, the content text and a formatted
 * registration date. Tapping it opens the post detail screen. bindData reads a TopicSearch and
 * shows its content either as HTML or as plain text with the keyword emphasized, depending on the
 * registering type code. The click builds a TopicCallData from the topic sequence, channel
 * sequence and style, then starts TopicDetailActivity with it.
 */
package com.brametro.dalvetor.v2.search.ui.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v1.utils.Utillities;
import com.brametro.dalvetor.v2.list.DalvetorRecyclerViewItem;
import com.brametro.dalvetor.v2.search.data.SearchResultAllBody;
import com.brametro.dalvetor.v2.topic.TopicDetailActivity;
import com.brametro.dalvetor.v2.topic.data.TopicCallData;

import loen.support.ui.widget.LoenImageView;
import loen.support.ui.widget.LoenTextView;

public class SearchResultTopicItem extends DalvetorRecyclerViewItem<SearchResultTopicItem.SearchTopicHolder> {

    /**
     * The search text is emphasized only in plain-text content. HTML content is shown without
     * emphasis.
     */
    private final String mKeyword;

    public SearchResultTopicItem(Context context, String keyword) {
        super(context);
        this.mKeyword = keyword;
    }

    @Override
    public SearchTopicHolder onCreateItemHolder(ViewGroup parent) {
        return new SearchTopicHolder(inflateItemView(parent));
    }

    @Override
    public void bindData(SearchTopicHolder holder, int position, int viewType, Object data) {
        final SearchResultAllBody.TopicSearch topicData = (SearchResultAllBody.TopicSearch)data;
        String imageUrl = topicData.getImageUrl();
        // The image is hidden when its URL is null or empty. Both branches set visibility because
        // a recycled holder keeps the state from its last bind.
        if(TextUtils.isEmpty(imageUrl)) {
            holder.topicImg.setVisibility(View.GONE);
        } else {
            holder.topicImg.setVisibility(View.VISIBLE);
            holder.topicImg.setImageUrl(imageUrl, R.drawable.default_photo02);
        }

        holder.channelNameTxt.setText(topicData.getChannelName());
        if(!TextUtils.isEmpty(topicData.topicCont)) {
            // Content whose registering type code equals "G30005" is rendered as HTML. The
            // emptiness check comes first, so equals is never called on null.
            if(!TextUtils.isEmpty(topicData.regerTypeCode) && topicData.regerTypeCode.equals("G30005")) {
                holder.contentTxt.setTextHtml(topicData.topicCont);
            } else {
                holder.contentTxt.setText(Utillities.getKeywordEmphasis(topicData.topicCont, mKeyword));
            }
        } else {
            // Empty or null content still clears the view, so a recycled row shows no old text.
            holder.contentTxt.setText("");
        }
        holder.regDateTxt.setText(Utillities.convertdateFormat(topicData.regDate));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The call data is built at tap time from the row's topic and channel sequences,
                // using the default channel call type. The topic style is set afterwards so that
                // it travels with callData.
                TopicCallData callData = TopicCallData.createChannelCall(v.getContext(), TopicCallData.TYPE_CALL_TOPIC_CHNL_DEFAULT ,topicData.topicSeq, "", topicData.chnlSeq, -1L);
                callData.setTopicStyle(topicData.topicStyle);
                TopicDetailActivity.callStartActivity(v.getContext(),callData);
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.list_item_search_topic;
    }

    class SearchTopicHolder extends RecyclerView.ViewHolder {
        LoenImageView topicImg;
        LoenTextView channelNameTxt;
        LoenTextView contentTxt;
        LoenTextView regDateTxt;

        SearchTopicHolder(View itemView) {
            super(itemView);
            this.topicImg = (LoenImageView)itemView.findViewById(R.id.img_search_topic);
            this.channelNameTxt = (LoenTextView)itemView.findViewById(R.id.txt_channel_name);
            this.contentTxt = (LoenTextView)itemView.findViewById(R.id.txt_topic_content);
            this.regDateTxt = (LoenTextView)itemView.findViewById(R.id.txt_reg_date);

            // Draws a thin 1dp stroke, converted to pixels for the screen's density, and set once
            // per holder rather than on each bind.
            topicImg.setImageStroke(0x0c000000, Utillities.dpToPx(itemView.getContext(), 1.0f));
        }
    }
}
