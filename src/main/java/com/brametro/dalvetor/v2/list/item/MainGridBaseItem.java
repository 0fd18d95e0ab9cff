/*
 * Binds a topic card in a main grid and leaves the layout to subclasses. bindData reads the Topic
 * inside the ModuleItem row data and fills in the channel image and name, an SNS source icon, the
 * content text, and either an artist marker or the writer's nickname. Subclasses must create a
 * MainGridBaseHolder, because bindData casts to it. Every view state is set on both sides of each
 * branch, so recycled holders do not keep values from an earlier topic.
 */
package com.brametro.dalvetor.v2.list.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.common.data.ModuleItem;
import com.brametro.dalvetor.v2.list.DalvetorRecyclerViewItem;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.topic.ui.TopicFetcher;

import loen.support.ui.widget.CircularResourceImageView;
import loen.support.ui.widget.LoenTextView;

public abstract class MainGridBaseItem extends DalvetorRecyclerViewItem {

    public MainGridBaseItem(Context context) {
        super(context);

    }

    @Override
    public void bindData(RecyclerView.ViewHolder viewHolder, int dataPosition, int viewType, Object data) {
        MainGridBaseHolder gridHolder = (MainGridBaseHolder) viewHolder;

        // Row data must be a ModuleItem whose module is not null; otherwise the cast or the field
        // reads throw.
        ModuleItem module = ((ModuleItem) data);
        Topic topicData = module.module;

        gridHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TopicFetcher.onItemClick(v.getContext(), topicData);     //item click 처리
            }
        });

        // A null or empty image URL shows the default profile drawable directly; a non-empty URL
        // is passed together with that same drawable.
        if (!TextUtils.isEmpty(topicData.chnlImg)) {
            gridHolder.channelImg.setImageUrl(topicData.chnlImg, R.drawable.default_profile06);       // 채널이미지
        } else {
            gridHolder.channelImg.setImageResource(R.drawable.default_profile06);
        }
        gridHolder.channelNameTxt.setText(topicData.chnlTitle);       // 채널이름명

        // A switch on a String needs topicStyle to be non-null. Any other code clears the icon so
        // a recycled view drops the old one.
        switch (topicData.topicStyle) {
            case "FB" :
                gridHolder.nickNameTxt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_sns_crawling_facebook, 0, 0, 0);       // 페이스북, 트위터, 인스타
                break;
            case "IG" :
                gridHolder.nickNameTxt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_sns_crawling_instagram, 0, 0, 0);       // 페이스북, 트위터, 인스타
                break;
            case "TW" :
                gridHolder.nickNameTxt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_sns_crawling_twitter, 0, 0, 0);       // 페이스북, 트위터, 인스타
                break;
            default :
                gridHolder.nickNameTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;
        }

        // A non-empty timeline type marks a timeline topic: the content goes through
        // setTextNonHtml, and both writer views are hidden.
        if (!TextUtils.isEmpty(topicData.tlineType)) {       // 타임라인 타입
            gridHolder.topicContentTxt.setTextNonHtml(topicData.cont);       // 공통 - 내용
            gridHolder.nickNameTxt.setVisibility(View.GONE);
            gridHolder.artistWriteTopicView.setVisibility(View.GONE);
        } else {                                                                  //팬토픽타입
            // Fan topics set the content with plain setText instead.
            gridHolder.topicContentTxt.setText(topicData.cont);       // 공통 - 내용

            // 작성자 표시 처리
            if (topicData.isArtist()) {    //아티스트
                gridHolder.artistWriteTopicView.setVisibility(View.VISIBLE);
                gridHolder.nickNameTxt.setVisibility(View.GONE);
            } else {                 // 일반 작성자
                gridHolder.artistWriteTopicView.setVisibility(View.GONE);
                gridHolder.nickNameTxt.setVisibility(View.VISIBLE);
                gridHolder.nickNameTxt.setText(module.module.regerNickName);       // 닉네임명
            }
        }
    }

    /**
     * Static, so it can be built without an outer item instance; a subclass's holder must be this
     * type or extend it.
     */
    public static class MainGridBaseHolder extends RecyclerView.ViewHolder {

        CircularResourceImageView channelImg;
        LoenTextView channelNameTxt;
        LoenTextView topicContentTxt;
        LoenTextView nickNameTxt;
        View artistWriteTopicView;

        public MainGridBaseHolder(View itemView) {
            super(itemView);
            channelImg = (CircularResourceImageView) itemView.findViewById(R.id.img_topic_channel);       // 채널이미지
            channelNameTxt = (LoenTextView) itemView.findViewById(R.id.txt_channel_name);       // 채널이름
            topicContentTxt = (LoenTextView) itemView.findViewById(R.id.txt_topic_content);       // 내용
            nickNameTxt = (LoenTextView) itemView.findViewById(R.id.txt_topic_nickname);       // 작성자
            artistWriteTopicView = itemView.findViewById(R.id.txt_artist_write_topic);      // 아티스트 작성자 표시
            // 0xFFFFFFFF is opaque white in ARGB, set once per holder.
            channelImg.setCircleStrokeColor(0xFFFFFFFF);
        }
    }
}
