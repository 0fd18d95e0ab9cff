/*
 * Binds a full-width live row from a ModuleItem's Topic: image, title, date, play, heart and chat
 * counts, a state badge and a duration. A click builds a channel call from the topic's module and
 * channel fields, opens TopicDetailActivity and logs the click. A topic without liveCont gets only
 * its image, title and click handler, with the live fields blanked. The duration is shown only
 * when liveCont.isPrepared() returns true.
 */
package com.brametro.dalvetor.v2.list.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v1.utils.Utillities;
import com.brametro.dalvetor.v2.common.data.ModuleItem;
import com.brametro.dalvetor.v2.list.DalvetorRecyclerViewItem;
import com.brametro.dalvetor.v2.topic.TopicDetailActivity;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.topic.data.TopicCallData;
import com.brametro.dalvetor.v2.topic.live.ui.TopicLiveFetcher;
import com.brametro.dalvetor.v2.topic.live.ui.TopicLiveStateTextView;
import com.brametro.commonlib.utils.DalvetorClickLogBuilder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import loen.support.ui.widget.LoenImageView;
import loen.support.ui.widget.LoenTextView;

public class MainLiveItem extends DalvetorRecyclerViewItem {

    /**
     * Month and day only, with no time, formatted in the device's default time zone.
     */
    private static final SimpleDateFormat LIVE_DATE_FORMAT = new SimpleDateFormat("M월 d일", Locale.KOREA);

    public MainLiveItem(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.list_item_main_live;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent) {
        return new MainLiveItemHolder(inflateItemView(parent));
    }

    @Override
    public void bindData(RecyclerView.ViewHolder holder, int position, int listSize, Object data) {
        final MainLiveItemHolder viewHolder = (MainLiveItemHolder) holder;

        // Data that is not a ModuleItem binds nothing, so the holder keeps whatever it showed
        // before.
        if (data instanceof ModuleItem) {
            ModuleItem item = (ModuleItem) data;
            final Topic topicData = item.module;

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The call is built inside the click, so it reads the topic captured at this
                    // bind. topicStyle is set after creation and before the activity starts, so
                    // the detail screen receives it.
                    TopicCallData data = TopicCallData.createChannelCall(mContext, topicData.moduleSeq, topicData.chnlTitle,
                            topicData.parentChnlSeq);
                    data.setTopicStyle(topicData.topicStyle);
                    TopicDetailActivity.callStartActivity(mContext, data);
                    // Appending an empty string turns moduleSeq into the String the log call
                    // takes.
                    DalvetorClickLogBuilder.clickMainLiveItemClick(mContext, topicData.moduleSeq + "");
                }
            });

            viewHolder.liveImg.setImageUrl(topicData.getImageUrl());

            String topicTitle = topicData.title;
            if(TextUtils.isEmpty(topicTitle)) {
                topicTitle = topicData.melonContsTitle;
            }
            viewHolder.liveTitleTxt.setText(topicTitle);

            Topic.LiveInfo liveCont = topicData.liveCont;
            // Without live info, only the image, title and click listener are bound. Date, counts
            // and time are cleared and the state badge is given null.
            if(liveCont == null) {
                viewHolder.liveStateTxt.setLiveInfo(null);
                viewHolder.liveDateTxt.setText("");
                viewHolder.playCountTxt.setText("");
                viewHolder.heartCountTxt.setText("");
                viewHolder.chatCountTxt.setText("");
                viewHolder.liveTimeTxt.setVisibility(View.GONE);
                return;
            }

            // For LS0005 the badge gets null, the same as when liveCont is missing. equals is
            // called on the code only after the null test, so a null code falls to the else
            // branch.
            if(liveCont.contsStausCode != null && liveCont.contsStausCode.equals("LS0005")) {
                viewHolder.liveStateTxt.setLiveInfo(null);
            } else {
                viewHolder.liveStateTxt.setLiveInfo(liveCont);
            }

            // startDate is epoch milliseconds, as the Date constructor expects.
            viewHolder.liveDateTxt.setText(LIVE_DATE_FORMAT.format(new Date(liveCont.startDate)));

            viewHolder.playCountTxt.setText(Utillities.convertNumberFormat(liveCont.playCount, 999999));
            // Without stats, the heart and chat texts are cleared so a recycled row does not keep
            // old numbers.
            if(liveCont.stats != null) {
                viewHolder.heartCountTxt.setText(Utillities.convertNumberFormat(liveCont.stats.otherStats.cheerUpCount, 999999999));
                viewHolder.chatCountTxt.setText(Utillities.convertNumberFormat(liveCont.stats.messageCount, 999999));
            } else {
                viewHolder.heartCountTxt.setText("");
                viewHolder.chatCountTxt.setText("");
            }

            // GONE takes the time view out of the layout, unlike the grid cell, which keeps its
            // space with INVISIBLE.
            if(liveCont.isPrepared()==false) {
                viewHolder.liveTimeTxt.setVisibility(View.GONE);
            } else {
                String playTime ;
                // while on the air, show the time elapsed since the start
                if (liveCont.contsStausCode != null && liveCont.contsStausCode.equals("LS0003")) {
                    // For example, a start five minutes before now gives 300000 milliseconds.
                    playTime = TopicLiveFetcher.getPlayTime(System.currentTimeMillis() - liveCont.startDate);
                } else if (topicData.liveCont.playTime > 0){
                    playTime = TopicLiveFetcher.getPlayTime(liveCont.playTime * 1000);
                } else {
                    playTime = TopicLiveFetcher.getPlayTime(liveCont.endDate - liveCont.startDate);
                }
                // Visibility is restored because the row may be recycled from a bind that hid the
                // time.
                viewHolder.liveTimeTxt.setVisibility(View.VISIBLE);
                viewHolder.liveTimeTxt.setText(playTime);
            }
        }
    }


    /**
     * Holds the eight views, looked up once per inflated row and reused by every bind.
     */
    private class MainLiveItemHolder extends RecyclerView.ViewHolder {

        private LoenImageView liveImg;
        private TopicLiveStateTextView liveStateTxt;
        private LoenTextView liveTitleTxt;
        private LoenTextView liveDateTxt;
        private LoenTextView playCountTxt;
        private LoenTextView heartCountTxt;
        private LoenTextView chatCountTxt;
        private LoenTextView liveTimeTxt;


        public MainLiveItemHolder(View v) {
            super(v);
            liveImg = (LoenImageView) v.findViewById(R.id.img_main_live);
            liveStateTxt = (TopicLiveStateTextView) v.findViewById(R.id.txt_live_state);
            liveTitleTxt = (LoenTextView) v.findViewById(R.id.txt_live_title);
            liveDateTxt = (LoenTextView) v.findViewById(R.id.txt_live_date);
            playCountTxt = (LoenTextView) v.findViewById(R.id.txt_live_play_count);
            heartCountTxt = (LoenTextView) v.findViewById(R.id.txt_live_heart_count);
            chatCountTxt = (LoenTextView) v.findViewById(R.id.txt_live_chat_count);
            liveTimeTxt = (LoenTextView) v.findViewById(R.id.txt_live_time);
        }
    }
}
