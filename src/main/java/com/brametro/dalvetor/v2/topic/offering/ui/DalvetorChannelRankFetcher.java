/*
 * Binds one row of a channel ranking list. It inflates the row layout, then fills in the channel
 * image, name and rank number from the item's channel entry, and makes a tap on the row open that
 * channel's screen. A rank-change indicator sits beside the number. It shows either a "NEW" label
 * or an up, down or equal arrow with the size of the change, chosen from the entry's new-rank flag
 * and the gap between two rank fields.
 */
package com.brametro.dalvetor.v2.topic.offering.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.channel.ChannelMainActivity;
import com.brametro.dalvetor.v2.channel.data.ChnlRankRecyclerViewItem;

import loen.support.app.LoenRecyclerViewAdapter;
import loen.support.app.LoenRecyclerViewFetcher;
import loen.support.ui.widget.CircularResourceImageView;
import loen.support.ui.widget.LoenImageView;
import loen.support.ui.widget.LoenTextView;

public class DalvetorChannelRankFetcher extends LoenRecyclerViewFetcher<ChnlRankRecyclerViewItem> {
    private Context context;
    public DalvetorChannelRankFetcher(ChnlRankRecyclerViewItem rankItem) {
        super(rankItem);
    }

    @Override
    public void setOnFetcherItemClickListener(final LoenRecyclerViewAdapter.OnItemClickListener l) {
        super.setOnFetcherItemClickListener(l);
    }

    @Override
    public View createLayout(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.item_dalvetor_channel_rank, parent, false);
    }

    @Override
    public int getViewType() {
        // Rank rows report view type 2, while the title row fetcher in this package reports 1.
        return 2;
    }

    @Override
    public void setDataForView(final LoenViewHolder holder, ChnlRankRecyclerViewItem rankItem, int position) {
        // Copied into a final local so the click listener below can still read it after this
        // method returns.
        final long channelSeq = rankItem.mChnlListItem.chnlSeq;

        final LoenTextView tv_rank_number = (LoenTextView) holder.get(R.id.tv_number);
        LoenImageView iv_updown_icon = (LoenImageView) holder.get(R.id.iv_updown_icon);
        LoenTextView tv_count = (LoenTextView) holder.get(R.id.tv_count);

        final CircularResourceImageView channelImg = (CircularResourceImageView) holder.get(R.id.iv_chnnel_icon);
        LoenTextView tv_chnnel_name = (LoenTextView) holder.get(R.id.tv_chnnel_name);

        // A tap starts the channel screen for this channel, passing the holder's context, the
        // sequence and the circular image view; the listener returns false.
        holder.setOnItemClickListener(new LoenRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public boolean onClick(View view, int i) {
                ChannelMainActivity.callStartActivity(holder.context, channelSeq, channelImg);
                return false;
            }
        });

        LinearLayout totalLayout = (LinearLayout) holder.get(R.id.total_count_layout);
        // The total-count block is hidden on every bind.
        totalLayout.setVisibility(View.GONE);

        channelImg.setCircleStrokeColor(Color.parseColor("#0C000000"));
        channelImg.setImageUrl(rankItem.mChnlListItem.imgUrl, R.drawable.default_profile04);
        tv_rank_number.setText(rankItem.mChnlListItem.rank + "");

        // Only the exact value "Y" marks a newly ranked channel; null or any other value falls
        // through to the arrow logic. In this branch the arrow is hidden and the count view shows
        // the label in 9dip text.
        if(rankItem.mChnlListItem.newRankYn != null && rankItem.mChnlListItem.newRankYn.equals("Y")) {
            iv_updown_icon.setVisibility(View.GONE);
            tv_count.setVisibility(View.VISIBLE);
            tv_count.setText("NEW");
            tv_count.setTextColor(-897423);
            tv_count.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9.0f);
        } else {
            // The change is afterFixRank minus rank, so a positive value means the current rank
            // number is smaller. Example: afterFixRank 5 and rank 3 give 2, an up arrow and "2";
            // afterFixRank 1 and rank 3 give -2, a down arrow and "2" through Math.abs.
            int different = rankItem.mChnlListItem.afterFixRank - rankItem.mChnlListItem.rank;
            if (different == 0) { // rank가 변동 없음
                iv_updown_icon.setImageResource(R.drawable.ic_arrow_equal);
                iv_updown_icon.setVisibility(View.VISIBLE);
                tv_count.setText("");
                tv_count.setVisibility(View.GONE);
            } else {
                // Both changed-rank branches set the text color and the 11dip size again, because
                // the "NEW" branch changes both on this same view and the holder may be reused for
                // another row.
                if (different > 0) { // rank가 올라감
                    iv_updown_icon.setImageResource(R.drawable.ic_arrow_up);
                    iv_updown_icon.setVisibility(View.VISIBLE);
                    tv_count.setText(Math.abs(different) + "");
                    tv_count.setTextColor(-897423);
                    tv_count.setVisibility(View.VISIBLE);
                    tv_count.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11.0f);
                } else {
                    iv_updown_icon.setImageResource(R.drawable.ic_arrow_down);    // rank가 내려감
                    iv_updown_icon.setVisibility(View.VISIBLE);
                    tv_count.setText(Math.abs(different) + "");
                    tv_count.setTextColor(-15156571);
                    tv_count.setVisibility(View.VISIBLE);
                    tv_count.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11.0f);
                }
            }
        }

        tv_chnnel_name.setText(rankItem.mChnlListItem.chnlTitle);
    }
}
