/*
 * Binds one live topic of an offer into a card that shows the topic's image and its chat, cheer-up
 * and play counts, and opens the topic detail screen when an item is clicked. Both the card and
 * the click handler index offeringTopicList by the adapter position, so that list must have an
 * entry for every position the adapter binds.
 */
package com.brametro.dalvetor.v2.topic.offering.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.topic.TopicDetailActivity;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.topic.data.TopicCallData;
import com.brametro.dalvetor.v2.topic.offering.data.OfferInfo;
import com.brametro.commonlib.utils.DalvetorClickLogBuilder;

import java.text.DecimalFormat;

import loen.support.app.LoenRecyclerViewAdapter;
import loen.support.app.LoenRecyclerViewFetcher;
import loen.support.ui.widget.LoenImageView;

@Deprecated
public class OfferingLiveListFetcher extends LoenRecyclerViewFetcher<OfferInfo> {
    public OfferingLiveListFetcher(OfferInfo data, String starOfferTpltCode) {
        super(data);
    }

    @Override
    public int getViewType() {
        return 40003;
    }

    @Override
    public View createLayout(Context context, ViewGroup viewGroup) {
        return LayoutInflater.from(context).inflate(
                R.layout.offering_list_module_live_list, viewGroup, false);
    }

    @Override
    public void setDataForView(final LoenViewHolder holder, final OfferInfo data, int position) {

        final OfferInfo offerData = data;

        // The listener is set on each bind. On click it takes the topic at the clicked position
        // and logs the click with the offer's order, template code and sequence. It then builds an
        // offer call with the topic's style and starts the topic detail screen with it, returning
        // true.
        holder.setOnItemClickListener(new LoenRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public boolean onClick(View view, int position) {
                Topic topicData = data.offeringTopicList.get(position);

                DalvetorClickLogBuilder.clickMainOffering(view.getContext(), offerData.offerOrder, offerData.starOfferTpltCode,
                        "V1", "N10012",
                        "" + topicData.moduleSeq,
                        "" + offerData.starofferSeq,
                        topicData.offerDtlSeq);

                TopicCallData callData = TopicCallData.createOfferCall(view.getContext(), topicData.moduleSeq,
                        offerData.starofferName, topicData.parentChnlSeq, offerData.starofferSeq);
                callData.setTopicStyle(topicData.topicStyle);

                TopicDetailActivity.callStartActivity(view.getContext(), callData);
                return true;
            }
        });

        LoenImageView img_live_photo = (LoenImageView) holder.get(R.id.img_live_photo);
        // liveCont is read without a null check, so every topic bound here needs one.
        img_live_photo.setImageUrl(data.offeringTopicList.get(position).getImageUrl(), R.drawable.default_photo02);
        TextView chatCountTxt = (TextView) holder.get(R.id.txt_live_chat_count);
        TextView cheerUpCountTxt = (TextView) holder.get(R.id.txt_live_cheer_up_count);
        TextView playCountTxt = (TextView) holder.get(R.id.txt_live_play_count);

        // stats and otherStats may be null. In that case the chat or cheer-up text is cleared
        // so that no earlier value remains.
        if (data.offeringTopicList.get(position).liveCont.stats != null) {
            chatCountTxt.setText(getLiveInfoCount(data.offeringTopicList.get(position).liveCont.stats.messageCount));
            if (data.offeringTopicList.get(position).liveCont.stats.otherStats != null)
                cheerUpCountTxt.setText(getLiveInfoCount(data.offeringTopicList.get(position).liveCont.stats.otherStats.cheerUpCount));
            else
                cheerUpCountTxt.setText("");
        } else {
            chatCountTxt.setText("");
            cheerUpCountTxt.setText("");
        }

        // The view count is formatted the same way and is always set.
        playCountTxt.setText(getLiveInfoCount(data.offeringTopicList.get(position).viewCnt));

    }

    /**
     * Formats a count with thousands grouping, using the default locale's symbols; in an English
     * locale 1234567 gives "1,234,567" and 0 gives "0". Any value above 9999999 becomes the fixed
     * text "9,999,999+" instead.
     */
    private String getLiveInfoCount(int count) {
        String formattedCount;
        DecimalFormat numberFormat = new DecimalFormat("#,###");
        if (count > 9999999) {
            formattedCount = "9,999,999+";
        } else {
            formattedCount = numberFormat.format(count);
        }

        return formattedCount;
    }
}
