/*
 * Builds and binds list rows for live topics, picking one of four layouts from the template code
 * and filling the photo, title, dates, counts and live-state marks from the topic's live content.
 * createLayout chooses the layout, and setDataForView binds a row, changing the time label by
 * template and status code. Row and badge clicks go through onTopicClick, which opens the item and
 * logs offering clicks. getPlayTime is public and static and is also used by the banner view for
 * elapsed live time.
 */
package com.brametro.dalvetor.v2.topic.live.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v1.utils.Utillities;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.topic.ui.TopicFetcher;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;
import com.brametro.commonlib.utils.DalvetorClickLogBuilder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import loen.support.app.LoenRecyclerViewAdapter;
import loen.support.app.LoenRecyclerViewFetcher;
import loen.support.ui.widget.CircularResourceImageView;
import loen.support.ui.widget.LoenImageView;
import loen.support.ui.widget.LoenTextView;

public class TopicLiveFetcher extends TopicFetcher {

    /**
     * Month, day and 24-hour time with Korean labels. The k pattern prints midnight as 24.
     */
    private static final SimpleDateFormat liveStartFormat = new SimpleDateFormat("M월 d일 k:mm", Locale.KOREA);

    /**
     * 라이브 재생 수, 채팅 수 표시 최대값
     * */
    public static final int MAX_LIVE_NUMBER_LIMIT = 9999999;


    /**
     * 라이브 하트(응원) 수 표시 최대값
     * */
    public static final int MAX_LIVE_HEART_NUMBER_LIMIT = 999999999;

    /**
     * Read once per fetcher and used for the height of the default layout's photo.
     */
    private final int mWindowWidth = DeviceScreenUtil.getWindowWidth();

    public TopicLiveFetcher(Topic data, String topicTemplate) {
        super(data, topicTemplate);
    }

    @Override
    public View createTopicModuleLayout(Context context, ViewGroup parent) {
        // Gives no module layout, because rows for this fetcher come from createLayout.
        return null;
    }

    @Override
    public View createLayout(Context context, ViewGroup parent) {
        // LTL1 maps to 0, LTL12 to 2, LTL2 to 3 and LTL19 to 4. Any other template stays -1 and,
        // like LTL1, gets the default layout.
        int viewType = -1;
        switch (topicTemplate) {
            case "LTL1":
                viewType = 0;
                break;
            case "LTL12":
                viewType = 2;
                break;
            case "LTL2":
                viewType = 3;
                break;
            case "LTL19":
                viewType = 4;

                break;
        }

        View view = null;
        switch (viewType) {
            case 2:
                view = LayoutInflater.from(context).inflate(R.layout.topic_listchannel_video_live, parent, false);
                break;

            case 3:
                view = LayoutInflater.from(context).inflate(R.layout.topic_listmain_module_live, parent, false);
                CircularResourceImageView thumbnailView = (CircularResourceImageView) view.findViewById(R.id.img_channel_thumbnail);
                if (thumbnailView != null) {
                    thumbnailView.setCircleStrokeColor(Color.WHITE);
                }
                break;

            case 4:
                view = LayoutInflater.from(context).inflate(R.layout.topic_listmain_module_live_topic, parent, false);
                break;

            default:
                view = LayoutInflater.from(context).inflate(R.layout.topic_listchannel_live, parent, false);
                View photoContainer = view.findViewById(R.id.live_photo_container);
                if (photoContainer != null) {
                    // Sets the photo to a 8:5 ratio, for example 1080 px wide gives 675 px. The
                    // multiplication comes before the integer division, so less precision is lost.
                    photoContainer.getLayoutParams().height = mWindowWidth * 5 / 8;
                }

                break;
        }

        return view;
    }

    @Override
    public void setTopicDataForView(LoenRecyclerViewFetcher.LoenViewHolder holder, Topic data, int position) {
    }

    @Override
    public int getViewType() {
        // Every instance returns the same view type, whatever its template.
        return 2147483646;
    }

    @Override
    public void setDataForView(final LoenRecyclerViewFetcher.LoenViewHolder holder, final Topic data, int position) {

        holder.setOnItemClickListener(new LoenRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public boolean onClick(View v, int position) {
                onTopicClick(holder.context, data);
                return false;
            }
        });

        LoenImageView photoView = (LoenImageView) holder.get(R.id.img_live_photo);
        TextView titleView = (TextView) holder.get(R.id.txt_live_title);
        TextView liveTimeView = (TextView) holder.get(R.id.txt_live_play_count);
        TextView regDateView = (TextView) holder.get(R.id.txt_reg_date);
        TextView chatCountView = (TextView) holder.get(R.id.txt_live_chat_count);
        TextView cheerUpCountView = (TextView) holder.get(R.id.txt_live_cheer_up_count);
        ImageView liveStateView = (ImageView) holder.get(R.id.img_live_state);

        // The four layouts contain different views, so each lookup may return null and is checked
        // before use.
        if (photoView != null) {
            photoView.setImageUrl(data.getImageUrl());
        }

        if (titleView != null) {
            String title = data.title;
            if (TextUtils.isEmpty(title)) {
                title = data.melonContsTitle;
            }
            titleView.setText(title);
        }

        if (regDateView != null) {
            regDateView.setText(Utillities.convertdateFormat(data.regDate));
        }

        // Rows without live content are left with only the photo, title and registration date set.
        if (data.liveCont == null) {
            return;
        }

        if (liveTimeView != null) {
            liveTimeView.setText(Utillities.convertNumberFormat(data.liveCont.playCount, MAX_LIVE_NUMBER_LIMIT));
        }

        TopicLiveStateTextView liveTextView = (TopicLiveStateTextView) holder.get(R.id.txt_live_tablet);
        TextView liveTimeTextView = (TextView) holder.get(R.id.txt_live_time);

        if (liveTextView != null) {
            liveTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTopicClick(v.getContext(), data);
                }
            });

            liveTextView.setLiveInfo(data.liveCont);
        }

        LoenTextView contView = (LoenTextView) holder.get(R.id.txt_live_desc);
        if (contView != null) {
            contView.setTextNonHtml(data.cont);
            // LTL2 rows show no status icon beside the description.
            if (!topicTemplate.equals("LTL2")) {
                contView.setCompoundDrawablesWithIntrinsicBounds(getLiveStateDrawable(data.liveCont.contsStausCode), 0, 0, 0);
            }
        }


        if (liveTimeTextView != null) {
            // Resets the label's visibility and icon before each bind, then gives LTL12 its on-air
            // color. Only the LS0005 case below replaces that color with grey.
            liveTimeTextView.setVisibility(View.INVISIBLE);
            liveTimeTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            String formatDate = null;
            if (topicTemplate.equals("LTL12")) {
                liveTimeTextView.setTextColor(Color.parseColor("#e5004f"));
            }

            // A null status is treated as an empty string, which matches no case and leaves
            // formatDate null.
            switch (data.liveCont.contsStausCode == null ? "" : data.liveCont.contsStausCode) {

                // Scheduled lives show the start time. Only LTL1 and LTL12 add the "scheduled"
                // suffix.
                case "LS0001":
                case "LS0002":
                    formatDate = getLiveStartDate(data.liveCont.startDate);
                    if (topicTemplate.equals("LTL1") || topicTemplate.equals("LTL12")) {
                        formatDate += " 방송 예정";
                    }
                    break;
                case "LS0003":
                    liveTimeTextView.setVisibility(View.VISIBLE);
                    // LTL2 and LTL12 show a fixed "on air now" text. Other templates show the
                    // elapsed time, for example "1:02:05".
                    if (topicTemplate.equals("LTL2") || topicTemplate.equals("LTL12")) {
                        formatDate = "지금 방송 중";
                    } else {
                        long playTime = (System.currentTimeMillis() - data.liveCont.startDate);
                        formatDate = getPlayTime(playTime);
                    }
                    break;
                case "LS0004":
                    liveTimeTextView.setVisibility(View.GONE);
                    break;
                // Ended lives show the registration date in grey for LTL12. Other templates show
                // the duration: playTime counts seconds, so 125 becomes 125000 ms and "02:05".
                // When playTime is not set, end minus start is used.
                case "LS0005":
                    liveTimeTextView.setVisibility(View.VISIBLE);
                    if (topicTemplate.equals("LTL12")) {
                        formatDate = Utillities.convertdateFormat(data.regDate);
                        liveTimeTextView.setTextColor(Color.parseColor("#c2c2c2"));
                    } else {
                        if (data.liveCont.playTime > 0) {
                            formatDate = getPlayTime(data.liveCont.playTime * 1000);
                        } else {
                            formatDate = getPlayTime(data.liveCont.endDate - data.liveCont.startDate);
                        }
                    }
                    break;
            }

            // Any case that ends with no text, including LS0004 and unknown codes, leaves the
            // label INVISIBLE, so it keeps its space in the layout.
            if (TextUtils.isEmpty(formatDate)) {
                liveTimeTextView.setVisibility(View.INVISIBLE);
            } else {
                liveTimeTextView.setVisibility(View.VISIBLE);
                liveTimeTextView.setText(formatDate);
            }
        }
        // Stats and their nested otherStats may each be missing, and each count is set only when
        // present. Heart counts use the larger display cap.
        if (data.liveCont.stats != null) {
            if (chatCountView != null) {
                chatCountView.setText(Utillities.convertNumberFormat(data.liveCont.stats.messageCount, MAX_LIVE_NUMBER_LIMIT));
            }

            if (data.liveCont.stats.otherStats != null && cheerUpCountView != null) {
                cheerUpCountView.setText(Utillities.convertNumberFormat(data.liveCont.stats.otherStats.cheerUpCount, MAX_LIVE_HEART_NUMBER_LIMIT));
            }
        }

        if(liveStateView != null) {
            liveStateView.setImageResource(getLiveStateDrawable(data.liveCont.contsStausCode));
        }

    }

    /**
     * Always opens the item. An offerOrder of -1 marks a topic that did not come from an offering,
     * so nothing is logged for it.
     */
    private void onTopicClick(Context context, Topic data) {
        onItemClick(context, data);
        if (data.offerOrder != -1) {
            DalvetorClickLogBuilder.clickMainOffering(context, data.offerOrder, data.starOfferTpltCode, "V1",
                    "N10012", "" + data.moduleSeq, "" + data.offerSeq, data.offerDtlSeq);
        }
    }

    @Override
    public void onFetcherSelected(int position) {
    }

    /**
     * Zero or negative times give "00:00". Under an hour the result is mm:ss, for example 125000
     * ms gives "02:05". From one hour the hours are added unpadded and without a limit, for
     * example 3725000 ms gives "1:02:05".
     */
    public static String getPlayTime(long time) {
        if (time <= 0)
            return "00:00";
        String formatTime = "";
        if (TimeUnit.MILLISECONDS.toHours(time) > 0) {
            formatTime = String.format("%d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(time),
                    TimeUnit.MILLISECONDS.toMinutes(time) % TimeUnit.HOURS.toMinutes(1),
                    TimeUnit.MILLISECONDS.toSeconds(time) % TimeUnit.MINUTES.toSeconds(1));
        } else {
            formatTime = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(time) % TimeUnit.HOURS.toMinutes(1),
                    TimeUnit.MILLISECONDS.toSeconds(time) % TimeUnit.MINUTES.toSeconds(1));
        }
        return formatTime;
    }

    private String getLiveStartDate(long start) {
        Date date = new Date(start);
        return liveStartFormat.format(date);
    }

    /**
     * Only LS0003 gets the on icon. A null or empty code, and every other code, gets the off icon.
     */
    private int getLiveStateDrawable(String liveStatusCode) {
        return TextUtils.isEmpty(liveStatusCode) ? R.drawable.ic_live_off : liveStatusCode.equals("LS0003") ? R.drawable.ic_live_on : R.drawable.ic_live_off;
    }
}
