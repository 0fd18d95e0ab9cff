/*
 * Binds the header row of the channel ranking list. It shows the title name and a reformatted
 * ranking date from the item's title entry, and makes the bottom area open the ranking help page
 * in a web view.
 */
package com.brametro.dalvetor.v2.topic.offering.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brametro.dalvetor.DalvetorApi;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v1.ui.WebViewActivity;
import com.brametro.dalvetor.v2.channel.data.ChnlRankRecyclerViewItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import loen.support.app.LoenRecyclerViewFetcher;
import loen.support.ui.widget.LoenTextView;

public class DalvetorChannelRankTitleFetcher extends LoenRecyclerViewFetcher<ChnlRankRecyclerViewItem> {

    public DalvetorChannelRankTitleFetcher(ChnlRankRecyclerViewItem rankItem) {
        super(rankItem);
    }

    @Override
    public View createLayout(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.item_dalvetor_channel_rank_title, parent, false);
    }

    @Override
    public int getViewType() {
        return 1;
    }

    @Override
    public void setDataForView(LoenViewHolder holder, ChnlRankRecyclerViewItem rankItem, int position) {
        final Context context = holder.context;

        LoenTextView tv_rank_title = (LoenTextView) holder.get(R.id.tv_rank_title);
        // The title is written only when non-null, so a null name leaves the view's current text
        // in place.
        if(rankItem.mTitleItem.mTitleName != null)
            tv_rank_title.setText(rankItem.mTitleItem.mTitleName);

        LoenTextView tv_rank_date = (LoenTextView) holder.get(R.id.tv_rank_date);
        if(rankItem.mTitleItem.mDate != null) {
            try {
                // The stored date is read as an eight-digit year, month and day and written back
                // with dots between the three parts. If parsing fails, the exception is printed
                // and the date view keeps its current text.
                SimpleDateFormat oldFormat = new SimpleDateFormat("yyyyMMdd");
                Date newDate = oldFormat.parse(rankItem.mTitleItem.mDate);
                SimpleDateFormat newFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.KOREA);
                String newDateStr = newFormat.format(newDate);
                tv_rank_date.setText(newDateStr);
            } catch (ParseException e) { e.printStackTrace(); }
        }

        LinearLayout bottomLayout = (LinearLayout) holder.get(R.id.channel_rank_bottom_layout);
        bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the channel-ranking web page, titled with the help menu string.
                WebViewActivity.callStartActivity(context, DalvetorApi.setting_listChanneRank, context.getString(R.string.leftmenu_help));
            }
        });
    }
}
