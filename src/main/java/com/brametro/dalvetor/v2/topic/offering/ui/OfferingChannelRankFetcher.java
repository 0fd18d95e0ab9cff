/*
 * Binds the best-channel ranking module: a title, a ranking view filled with the offer's channel
 * list, an update date and two links. setDataForView is the only bind step. The date is shown only
 * when monthDay parses with the yyyyMMdd pattern, and it is then written out as yyyy.MM.dd. The
 * detail link opens the channel rank screen, and the guide link opens a web page titled with the
 * help string.
 */
package com.brametro.dalvetor.v2.topic.offering.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brametro.dalvetor.DalvetorApi;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v1.ui.WebViewActivity;
import com.brametro.dalvetor.v2.channel.DalvetorChannelRankActivity;
import com.brametro.dalvetor.v2.common.ui.DalvetorViewPressed;
import com.brametro.dalvetor.v2.topic.offering.data.OfferInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import loen.support.app.LoenRecyclerViewFetcher;
import loen.support.ui.widget.LoenTextView;

/**
 * ChannelRank Fetcher
 * 베스트 채널이며, 베스트 채널에 대한 설명 및 링크를 거는 UI가 포함 되어 있다.
 */
public class OfferingChannelRankFetcher extends LoenRecyclerViewFetcher<OfferInfo> {

    /**
     * The two formatters are static, so every bind shares them. One parses the incoming date and
     * the other writes it out again. The fixed locale keeps the output the same on any device
     * locale.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
    private static final SimpleDateFormat convertDateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.KOREA);


    public OfferingChannelRankFetcher(OfferInfo bindData) {
        super(bindData);
    }

    @Override
    public View createLayout(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.offering_list_module_channel_rank, parent, false);
    }

    @Override
    public void setDataForView(final LoenViewHolder holder, OfferInfo data, int position) {

        LoenTextView txtChannelRankTitle = (LoenTextView) holder.get(R.id.txt_channel_rank_title);
        LoenTextView txtChannelRankUpdateDate = (LoenTextView) holder.get(R.id.txt_channel_rank_update_date);
        OfferingChannelRankView offeringChannelRankView = (OfferingChannelRankView) holder.get(R.id.channel_rank_view);

        txtChannelRankTitle.setTextHtml(data.starofferName);

        offeringChannelRankView.setChannelRankList(data.offeringChnlInfoList);

        try {
            // Text that does not fit the pattern throws a ParseException, which hides the date. A
            // null monthDay throws a NullPointerException instead, and this catch does not handle
            // it.
            Date date = dateFormat.parse(data.monthDay);
            String dateString = convertDateFormat.format(date);

            txtChannelRankUpdateDate.setText(dateString);
            // The date is made visible again on each successful bind, because a recycled view may
            // have been hidden by an earlier parse failure.
            txtChannelRankUpdateDate.setVisibility(View.VISIBLE);
        } catch (ParseException pe) {
            txtChannelRankUpdateDate.setVisibility(View.GONE);
        }

        // Both listeners capture holder.context, so each screen is launched from the context of
        // the view holder being bound.
        DalvetorViewPressed.setPressedView(holder.get(R.id.txt_rank_detail), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DalvetorChannelRankActivity.callStartActivity(holder.context);
            }
        });

        DalvetorViewPressed.setPressedView(holder.get(R.id.txt_rank_guide), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = holder.context.getString(R.string.leftmenu_help);

                WebViewActivity.callStartActivity(holder.context, DalvetorApi.setting_listChanneRank, title);
            }
        });
    }

    @Override
    public int getViewType() {
        // A fixed view type number that marks this module's views apart from those of other module
        // types.
        return 40003;
    }
}
