/*
 * Binds one live-broadcast grid cell from a ModuleItem's topic. The holder looks up its four views
 * once, and bindData fills them on every bind. A click opens the topic through TopicFetcher. The
 * time line depends on the live status code. LS0001 and LS0002 show the formatted start date,
 * LS0003 shows a fixed text, and LS0005 shows a play duration. Any other code leaves the time text
 * empty, and that view is then made invisible.
 */
package com.brametro.dalvetor.v2.list.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.common.data.ModuleItem;
import com.brametro.dalvetor.v2.list.DalvetorRecyclerViewItem;
import com.brametro.dalvetor.v2.topic.live.ui.TopicLiveFetcher;
import com.brametro.dalvetor.v2.topic.live.ui.TopicLiveStateTextView;
import com.brametro.dalvetor.v2.topic.ui.TopicFetcher;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import loen.support.ui.widget.LoenImageView;
import loen.support.ui.widget.LoenTextView;

public class MainGridLiveItem extends DalvetorRecyclerViewItem {

    /**
     * Pattern "H" gives hours 0 to 23, so a start at midnight prints as 0:00. The
     * device's default time zone is used.
     */
    private static final SimpleDateFormat liveStartFormat = new SimpleDateFormat("M월 d일 H:mm", Locale.KOREA);

    public MainGridLiveItem(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.list_item_main_grid_live;
    }

    /**
     * Created once per inflated row by onCreateItemHolder and reused across binds, so the
     * findViewById lookups run only here.
     */
    private class MainGridLiveHolder extends RecyclerView.ViewHolder {

        LoenImageView liveTopicImg;
        TopicLiveStateTextView liveStateTxt;
        LoenTextView liveTitleTxt;
        LoenTextView liveTimeTxt;

        public MainGridLiveHolder(View v) {
            super(v);
            liveTopicImg = (LoenImageView) v.findViewById(R.id.img_live_photo);
            liveStateTxt = (TopicLiveStateTextView) v.findViewById(R.id.txt_live_tablet);
            liveTitleTxt = (LoenTextView) v.findViewById(R.id.txt_live_title);
            liveTimeTxt = (LoenTextView) v.findViewById(R.id.txt_live_time);

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent) {
        return new MainGridLiveHolder(inflateItemView(parent));
    }

    @Override
    public void bindData(RecyclerView.ViewHolder holder, int position, final int listSize, Object data) {
        MainGridLiveItem.MainGridLiveHolder mainGridLiveHolder = (MainGridLiveItem.MainGridLiveHolder) holder;
        final ModuleItem moduleItem = (ModuleItem) data;

        // The listener is replaced on every bind, so a recycled cell opens the module it is bound
        // to now, not the first one it showed.
        mainGridLiveHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TopicFetcher.onItemClick(v.getContext(), moduleItem.module);
            }
        });

        mainGridLiveHolder.liveTopicImg.setImageUrl(moduleItem.module.getImageUrl());
        mainGridLiveHolder.liveStateTxt.setLiveInfo(moduleItem.module.liveCont);
        String topicTitle = moduleItem.module.title;
        // Falls back to melonContsTitle when title is null or empty.
        if(TextUtils.isEmpty(topicTitle)) {
            topicTitle = moduleItem.module.melonContsTitle;
        }
        mainGridLiveHolder.liveTitleTxt.setText(topicTitle);

        String timeStr = null;

        String stausCode = moduleItem.module.liveCont.contsStausCode;
        switch (stausCode) {
            case "LS0001":
            case "LS0002":
                timeStr = getLiveStartDate(moduleItem.module.liveCont.startDate);
                break;
            // currently on the air
            case "LS0003":
                timeStr = "지금 방송 중";
                break;
            // playTime is multiplied by 1000 to match the unit of endDate minus startDate used in
            // the other branch, so for example playTime 90 becomes 90000. A playTime of zero or
            // less takes the duration from the two dates instead.
            case "LS0005":
                if (moduleItem.module.liveCont.playTime > 0)
                    timeStr = TopicLiveFetcher.getPlayTime(moduleItem.module.liveCont.playTime * 1000);
                else
                    timeStr = TopicLiveFetcher.getPlayTime(moduleItem.module.liveCont.endDate - moduleItem.module.liveCont.startDate);
                break;
        }

        // INVISIBLE, not GONE, keeps the cell the same height whether or not a time is shown. The
        // visible branch must reset visibility because a recycled holder may have been hidden.
        if (TextUtils.isEmpty(timeStr)) {
            mainGridLiveHolder.liveTimeTxt.setVisibility(View.INVISIBLE);
        } else {
            mainGridLiveHolder.liveTimeTxt.setVisibility(View.VISIBLE);
            mainGridLiveHolder.liveTimeTxt.setText(timeStr);
        }
    }

    /**
     * startDate is epoch milliseconds, and liveStartFormat formats it in the device's default time
     * zone.
     */
    private String getLiveStartDate(long startDate) {
        return liveStartFormat.format(new Date(startDate));
    }

}
