/*
 * Binds one GroupTopic row into a list item for the fan-letter type and the three wish types. The
 * constructor stores the topic's listType, which getViewType returns; createLayout inflates the
 * row, and setDataForView branches on that type. On each bind, setDataForView looks up the row's
 * child views through the holder and wires clicks that open the topic detail or the talk list. It
 * then fills the thumbnail, text, counts and icons for the current type. The view fields are
 * overwritten on every bind, so they only ever hold the views of the holder bound last.
 */
package com.brametro.dalvetor.v2.channel.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v1.utils.Utillities;
import com.brametro.dalvetor.v2.channel.ChannelMainActivity;
import com.brametro.dalvetor.v2.channel.data.GroupTopic;
import com.brametro.dalvetor.v2.topic.TopicDetailActivity;
import com.brametro.dalvetor.v2.topic.data.TopicCallData;
import com.brametro.dalvetor.v2.widget.TemperatureDegreeResource;

import loen.support.app.LoenRecyclerViewFetcher;
import loen.support.ui.widget.LoenImageView;
import loen.support.ui.widget.LoenTextView;

/**
 * A type outside the four handled ones gets only the click handlers and the author-line visibility
 * from setDataForView; its thumbnail, texts and counts are left as the layout or an earlier bind
 * set them.
 */
public class ChannelToStarUserListFetcher extends LoenRecyclerViewFetcher<GroupTopic> {
    /**
     * Fixed at construction from the topic's listType; every branch in setDataForView and in its
     * click handler reads this value rather than the data passed in.
     */
    private int mType;
    /**
     * These view fields are not per-row state: each bind reassigns all of them from the holder
     * being bound before any of them is used.
     */
    private LoenImageView iv_dash_line;
    private LoenImageView iv_bottom_dash_line;
    private RelativeLayout layout_img_thumbnail_body;
    private LoenImageView img_thumbnail;
    private LinearLayout layout_none_bg_pick_icon;
    private LoenTextView tv_content_txt;
    private LoenImageView iv_id_icon;
    private LoenTextView tv_id_txt;
    private LoenTextView tv_bravo_cnt;
    private LoenTextView tv_toc_cnt;
    private LinearLayout layout_like_count;
    private LinearLayout layout_talk_count;
    private ImageView img_channel_heart;
    private ImageView img_channel_talk;

    public ChannelToStarUserListFetcher(GroupTopic value) {
        super(value);
        // A fetcher therefore keeps the view type of the GroupTopic it was built with, even if
        // listType changes later.
        mType = value.listType;
    }

    @Override
    public int getViewType() {
        return mType;
    }

    @Override
    public View createLayout(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.item_channel_tostar_userlist, parent, false);
    }

    @Override
    public void setDataForView(final LoenViewHolder holder, final GroupTopic topic, int position) {
        final Context context = holder.context;

        // Copied into a final local so the anonymous click listener below can test the type
        // without reading the field.
        final int viewType = getViewType();

        holder.setOnItemClickListener(new LoenViewHolder.OnItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position) {

                // Every row starts from a fan-letter call built from the module, parent channel
                // and topic group numbers, with an empty string argument; only the wish types add
                // more to it below.
                TopicCallData callData = TopicCallData.createChannelCall(context, TopicCallData.TYPE_CALL_TOPIC_CHNL_TOSTAR_FANLETTER
                        , topic.topic.moduleSeq, "", topic.topic.parentChnlSeq, topic.topic.topicGroupSeq);
                if (viewType == GroupTopic.GROUP_TYPE_LIST_ITEM_WISH_TYPE1 || viewType == GroupTopic.GROUP_TYPE_LIST_ITEM_WISH_TYPE2 || viewType == GroupTopic.GROUP_TYPE_LIST_ITEM_WISH_TYPE3) {
                    // 현재 메뉴에 따라 링크 글 번호와 필터 지정
                    ChannelMainActivity activity = (ChannelMainActivity) context;
                    callData.setLinkTopicSeq(topic.topic.linkTopicSeq);
                    // Menu index 1 gives the filter "WISH_ATIST"; any other index, for example 0,
                    // gives "WISH".
                    callData.setFilteredBy(activity.getCurrentMenuIndex() == 1 ? "WISH_ATIST" : "WISH");

                }
                TopicDetailActivity.callStartActivity(context, callData);
                return false;
            }
        });


        // Lookups run on every bind because a recycled holder can carry a different row; only the
        // like/talk areas and the author icon and text are null-checked later, so the layout must
        // contain every other view used by the branch taken.
        iv_dash_line = (LoenImageView) holder.get(R.id.iv_dash_line);
        iv_bottom_dash_line = (LoenImageView) holder.get(R.id.iv_bottom_dash_line);
        layout_img_thumbnail_body = (RelativeLayout) holder.get(R.id.layout_img_thumbnail_body);
        img_thumbnail = (LoenImageView) holder.get(R.id.img_thumbnail);
        layout_none_bg_pick_icon = (LinearLayout) holder.get(R.id.layout_none_bg_pick_icon);
        tv_content_txt = (LoenTextView) holder.get(R.id.tv_content_txt);
        iv_id_icon = (LoenImageView) holder.get(R.id.iv_id_icon);
        tv_id_txt = (LoenTextView) holder.get(R.id.tv_id_txt);
        tv_bravo_cnt = (LoenTextView) holder.get(R.id.tv_bravo_cnt);
        tv_toc_cnt = (LoenTextView) holder.get(R.id.tv_toc_cnt);

        layout_like_count = (LinearLayout) holder.get(R.id.layout_like_count);
        layout_talk_count = (LinearLayout) holder.get(R.id.layout_talk_count);
        img_channel_heart = (ImageView) holder.get(R.id.img_channel_heart);
        img_channel_talk = (ImageView) holder.get(R.id.img_channel_talk);


        // Both count areas open the same talk-list screen for the topic's module and parent
        // channel; the null checks let a layout leave either area out.
        if(layout_like_count != null) {
            layout_like_count.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TopicCallData callDta = TopicCallData.createTalkListCall(holder.context
                            , topic.topic.moduleSeq, topic.topic.parentChnlSeq);
                    TopicDetailActivity.callStartActivity(holder.context, callDta);
                }
            });
        }
        if(layout_talk_count != null) {
            layout_talk_count.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TopicCallData callDta = TopicCallData.createTalkListCall(holder.context
                            , topic.topic.moduleSeq, topic.topic.parentChnlSeq);
                    TopicDetailActivity.callStartActivity(holder.context, callDta);
                }
            });
        }

        // Null and empty both count as "no thumbnail" in the TextUtils.isEmpty checks below.
        String thumbnailImgUrl = topic.topic.getImageUrl(); // 썸네일 이미지 주소

        if (viewType == GroupTopic.GROUP_TYPE_LIST_ITEM_FANLETTER) {
            // The top dash line is hidden for fan letters; the bottom dash line is not touched in
            // this branch.
            iv_dash_line.setVisibility(View.GONE);
            // Only the outer thumbnail container is toggled here; the visibility of img_thumbnail
            // itself is left as the layout or an earlier bind set it.
            if (TextUtils.isEmpty(thumbnailImgUrl)) {
                // 썸네일 이미지가 없을 때
                layout_img_thumbnail_body.setVisibility(View.GONE);
            } else {
                // 썸네일 이미지가 있을 때
                layout_img_thumbnail_body.setVisibility(View.VISIBLE);
                img_thumbnail.setImageUrl(thumbnailImgUrl);
            }
            // Fan letters never show the pick icon, whatever pickupYn holds.
            layout_none_bg_pick_icon.setVisibility(View.GONE);

            // 활성화 점수 아이콘 변경
            iv_id_icon.setImageResource(TemperatureDegreeResource.getActivScoreImg(topic.topic.regerTemper
                    , topic.topic.styleTypeCode
                    , topic.regerTypeCode
                    , topic.topic.atistYn));

            // 본문 내용
            if (!TextUtils.isEmpty(topic.topic.cont)) {
                // Empty content clears the text, so the view keeps no text from an earlier bind.
                // The nickname below works the same way.
                tv_content_txt.setText(topic.topic.cont);
            } else {
                tv_content_txt.setText("");
            }
            //Id
            if (!TextUtils.isEmpty(topic.topic.regerNickName)) {
                tv_id_txt.setText(topic.topic.regerNickName);
            } else {
                tv_id_txt.setText("");
            }
            // Bravo
            tv_bravo_cnt.setText(Utillities.convertNumberFormat(topic.topic.favorCnt));
            // Both heart states are applied, so a recycled row keeps nothing of an earlier bind:
            // the plain heart icon and grey text (opaque ARGB 0xFFAAAAAA), or the on heart and red.
            if (!topic.topic.isUserHeartOn()) {
                img_channel_heart.setImageResource(R.drawable.icon_main_heart);
                tv_bravo_cnt.setTextColor(0xFFAAAAAA);
            } else {
                img_channel_heart.setImageResource(R.drawable.icon_talk_view_heart_on);
                tv_bravo_cnt.setTextColor(0xFFF15B5B);
            }
            // Talk Count
            tv_toc_cnt.setText(Utillities.convertNumberFormat(topic.topic.tocCnt));
            // Same rule for talk: the plain talk icon and grey count, or the on talk icon and green.
            if (!topic.topic.isUserTalkOn()) {
                img_channel_talk.setImageResource(R.drawable.icon_main_talk);
                tv_toc_cnt.setTextColor(0xFFAAAAAA);
            } else {
                img_channel_talk.setImageResource(R.drawable.icon_talk_view_talk_on);
                tv_toc_cnt.setTextColor(0xFF04B39D);
            }

        } else if (viewType == GroupTopic.GROUP_TYPE_LIST_ITEM_WISH_TYPE1 || viewType == GroupTopic.GROUP_TYPE_LIST_ITEM_WISH_TYPE2 || viewType == GroupTopic.GROUP_TYPE_LIST_ITEM_WISH_TYPE3) {
            //소원글, 독자 소원글, 급상승 소원
            if(viewType == GroupTopic.GROUP_TYPE_LIST_ITEM_WISH_TYPE1) {
                // For TYPE1 both dash lines end up hidden; the background drawable set next has no
                // visible effect while the view is GONE.
                iv_dash_line.setVisibility(View.GONE);
                iv_dash_line.setBackgroundResource(R.drawable.img_dash_line);
                iv_bottom_dash_line.setVisibility(View.GONE);
            } else {
                // For TYPE2 and TYPE3 the top line stays hidden with a flat light-grey background,
                // and only the bottom dash line shows.
                iv_dash_line.setVisibility(View.GONE);
                iv_dash_line.setBackgroundColor(0xFFF2F2F2);
                iv_bottom_dash_line.setVisibility(View.VISIBLE);
            }

            // Resetting the pick icon to hidden first means a recycled row shows it only when this
            // topic is a pickup.
            layout_none_bg_pick_icon.setVisibility(View.GONE);

            // Four outcomes: no URL and pickup "Y" shows the container with only the pick icon; no
            // URL otherwise hides the container; a URL shows the image, plus the pick icon when
            // pickup is "Y". pickupYn is compared case-insensitively and must not be null here.
            if (TextUtils.isEmpty(thumbnailImgUrl)) {
                // 썸네일 이미지가 없을 때
                img_thumbnail.setVisibility(View.GONE);
                if (topic.topic.pickupYn.equalsIgnoreCase("Y")) {
                    layout_none_bg_pick_icon.setVisibility(View.VISIBLE);
                    layout_img_thumbnail_body.setVisibility(View.VISIBLE);
                } else {
                    layout_img_thumbnail_body.setVisibility(View.GONE);
                }

            } else {
                // 썸네일 이미지가 있을 때
                img_thumbnail.setImageUrl(thumbnailImgUrl);
                img_thumbnail.setVisibility(View.VISIBLE);
                // The container is made visible here already, so the second setVisibility inside
                // the pickup check changes nothing.
                layout_img_thumbnail_body.setVisibility(View.VISIBLE);
                if (topic.topic.pickupYn.equalsIgnoreCase("Y")) {
                    layout_none_bg_pick_icon.setVisibility(View.VISIBLE);
                    layout_img_thumbnail_body.setVisibility(View.VISIBLE);
                }
            }

            // 활성화 점수 아이콘 변경
            iv_id_icon.setImageResource(TemperatureDegreeResource.getActivScoreImg(topic.topic.regerTemper
                    , topic.topic.styleTypeCode
                    , topic.regerTypeCode
                    , topic.topic.atistYn));

            // 본문 내용
            if (!TextUtils.isEmpty(topic.topic.cont)) {
                tv_content_txt.setText(topic.topic.cont);
            } else {
                tv_content_txt.setText("");
            }
            //Id
            if (!TextUtils.isEmpty(topic.topic.regerNickName)) {
                tv_id_txt.setText(topic.topic.regerNickName);
            } else {
                tv_id_txt.setText("");
            }
            // Bravo
            tv_bravo_cnt.setText(Utillities.convertNumberFormat(topic.topic.favorCnt));
            if (!topic.topic.isUserHeartOn()) {
                img_channel_heart.setImageResource(R.drawable.icon_main_heart);
                tv_bravo_cnt.setTextColor(0xFFAAAAAA);
            } else {
                img_channel_heart.setImageResource(R.drawable.icon_talk_view_heart_on);
                tv_bravo_cnt.setTextColor(0xFFF15B5B);
            }
            // Talk Count
            tv_toc_cnt.setText(Utillities.convertNumberFormat(topic.topic.tocCnt));
            if (!topic.topic.isUserTalkOn()) {
                img_channel_talk.setImageResource(R.drawable.icon_main_talk);
                tv_toc_cnt.setTextColor(0xFFAAAAAA);
            } else {
                img_channel_talk.setImageResource(R.drawable.icon_talk_view_talk_on);
                tv_toc_cnt.setTextColor(0xFF04B39D);
            }
        }
        // Any non-null tlineType, even an empty string, hides the author icon and nickname; null
        // shows them. This runs for every view type and sets both states, so a recycled row is
        // always reset.
        if(topic.topic.tlineType != null) {
            if (iv_id_icon != null) {
                iv_id_icon.setVisibility(View.GONE);
            }
            if(tv_id_txt != null) {
                tv_id_txt.setVisibility(View.GONE);
            }
        } else {
            if (iv_id_icon != null) {
                iv_id_icon.setVisibility(View.VISIBLE);
            }
            if(tv_id_txt != null) {
                tv_id_txt.setVisibility(View.VISIBLE);
            }
        }
    }
}
