/*
 * Builds the header row of a channel rank list: it shows an update stamp reformatted from a server
 * date string, shows or hides an underline, and opens a help web page when the guide view is
 * clicked. setUpdateDate and enableUnderline only store values, which bindData applies the next
 * time the row is bound.
 */
package com.brametro.dalvetor.v2.list.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brametro.dalvetor.DalvetorApi;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v1.ui.WebViewActivity;
import com.brametro.dalvetor.v2.common.ui.DalvetorViewPressed;
import com.brametro.dalvetor.v2.list.DalvetorRecyclerViewItem;

import java.text.SimpleDateFormat;
import java.util.Locale;

import loen.support.ui.widget.LoenTextView;

public class HeaderChannelTotalRankItem extends DalvetorRecyclerViewItem {

    /**
     * Parses the server's eight-digit year-month-day string; both formats are static, so every
     * instance shares them.
     */
    private static final SimpleDateFormat rankUpdateServerFormat = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
    /**
     * The Hangul text and the digit 2 are not pattern letters, so they are copied unchanged into
     * every output after the dotted date.
     */
    private static final SimpleDateFormat rankUpdateFormat = new SimpleDateFormat("yyyy.MM.dd 오후 2시", Locale.KOREA);

    private String mUpdateDate;
    private boolean mUnderlineEnabled;

    public HeaderChannelTotalRankItem(Context context) {
        super(context);
        this.mUnderlineEnabled = true;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent) {
        return new RankHeaderHolder(inflateItemView(parent));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.list_item_header_channel_total_rank;
    }

    @Override
    public void bindData(RecyclerView.ViewHolder viewHolder, int dataPosition, int viewType, Object data) {
        RankHeaderHolder rankHeaderHolder = (RankHeaderHolder) viewHolder;

        // Visibility is set on both branches so a recycled view does not keep the previous row's
        // state.
        rankHeaderHolder.underLine.setVisibility(mUnderlineEnabled ? View.VISIBLE : View.GONE);
        // 업데이트 일자 표시
        try {
            // A null or malformed mUpdateDate makes parse throw, and the empty catch then leaves
            // the description text as it was.
            String dateStr = rankUpdateFormat.format(rankUpdateServerFormat.parse(mUpdateDate));
            rankHeaderHolder.updateDescTxt.setText(String.format("업데이트 %s", dateStr));
        } catch (Exception e) {

        }

        DalvetorViewPressed.setPressedView(rankHeaderHolder.rankGuideBtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                // The activity is started from the item's context, while the title string comes
                // from the clicked view's context.
                WebViewActivity.callStartActivity(mContext, DalvetorApi.setting_listChanneRank, context.getString(R.string.leftmenu_help));
            }
        });
    }

    public void setUpdateDate(String updateDate) {
        mUpdateDate = updateDate;
    }

    public void enableUnderline(boolean enable) {
        mUnderlineEnabled = enable;
    }

    private class RankHeaderHolder extends RecyclerView.ViewHolder {
        LoenTextView updateDescTxt;
        View rankGuideBtn;
        View underLine;

        public RankHeaderHolder(View itemView) {
            super(itemView);
            updateDescTxt = (LoenTextView) itemView.findViewById(R.id.txt_ranking_update_desc);
            rankGuideBtn = itemView.findViewById(R.id.txt_total_rank_guide);
            underLine = itemView.findViewById(R.id.underline);
        }
    }
}
