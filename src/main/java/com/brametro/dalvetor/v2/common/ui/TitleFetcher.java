/*
 * Binds one title row of a recycler list from a TitleData object. The row's view type is the
 * data's type constant, and its layout is inflated from fetcher_title_item. setDataForView
 * forwards item clicks to the data's listener and sizes the bottom spacer from isLive. It also
 * sets the HTML title. For the channel-topic type it shows three sort buttons and highlights the
 * one matching orderBy; for the other types it hides the sort bar and sets the row background.
 */
package com.brametro.dalvetor.v2.common.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.util.ScreenUtils;

import loen.support.app.LoenRecyclerViewAdapter;
import loen.support.app.LoenRecyclerViewFetcher;
import loen.support.ui.widget.LoenTextView;

public class TitleFetcher extends LoenRecyclerViewFetcher<TitleFetcher.TitleData> {

    /**
     * Hands the bound data to the superclass; getViewType reads it back through getBindData().
     */
    public TitleFetcher(TitleData bindData) {
        super(bindData);
    }

    @Override
    public int getViewType() {
        // The raw type constant is the view type, so TYPE_TITLE_CHNL_TOPIC rows report 1515002 and
        // rows of different types report different view types.
        return getBindData().type;
    }

    @Override
    public View createLayout(Context ctx, ViewGroup parent) {
        // attachToRoot is false, so the view comes back unattached, with layout params taken from
        // the parent.
        return LayoutInflater.from(ctx).inflate(R.layout.fetcher_title_item, parent, false);
    }


    @Override
    public void setDataForView(LoenViewHolder holder, final TitleData data, int dataPosition) {
        // The row click only calls data.onClickListener when one is set, and returns false in
        // every case.
        holder.setOnItemClickListener(new LoenRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public boolean onClick(View view, int position) {
                if (data.onClickListener != null) {
                    data.onClickListener.onClick(view);
                }
                return false;
            }
        });
        
        //리스트 bottom margin 변경
        View bottom_margin_view = holder.get(R.id.bottom_margin_view);
        // The spacer is optional in the layout; without it the height step is skipped.
        if(bottom_margin_view != null)
        {
            ViewGroup.LayoutParams lp = bottom_margin_view.getLayoutParams();
            // Live rows get a 20dp spacer and all others 4dp; only the height of the existing
            // params object is changed.
            lp.height = data.isLive ? ScreenUtils.dipToPixel(holder.context, 20) : ScreenUtils.dipToPixel(holder.context, 4);
        }

        View onetitle = holder.get(R.id.offering_list_onetitle);
        //one title
        LoenTextView title = (LoenTextView) holder.get(R.id.textView_main_list_title);
        // The title is set only when both the wrapper and the text view exist, and the wrapper is
        // forced visible in that case.
        if (title != null && onetitle != null) {
            onetitle.setVisibility(View.VISIBLE);
            title.setTextHtml(data.title);
        }

        //topic
        LinearLayout sorting = (LinearLayout) holder.get(R.id.topic_sorting_layout);
        // Passing resource 0 removes the row background, and main-topic rows never show the sort
        // bar.
        if (data.type == TitleData.TYPE_TITLE_MAIN_TOPIC) {
            holder.itemView.setBackgroundResource(0);
            sorting.setVisibility(View.GONE);
        } else if (data.type == TitleData.TYPE_TITLE_CHNL_TOPIC) {
            // All three sort buttons share data.onClickListener, so that listener has to tell them
            // apart by the clicked view.
            sorting.setVisibility(View.VISIBLE);

            LoenTextView sortNew = (LoenTextView) sorting.findViewById(R.id.topic_sorting_new);
            sortNew.setOnClickListener(data.onClickListener);
            sortNew.setText(R.string.talk_new_txt);

            LoenTextView sortHit = (LoenTextView) sorting.findViewById(R.id.topic_sorting_pop);
            sortHit.setOnClickListener(data.onClickListener);
            sortHit.setText(R.string.talk_popular_txt);

            LoenTextView wordOnlyStar = (LoenTextView) sorting.findViewById(R.id.topic_sorting_star);
            wordOnlyStar.setOnClickListener(data.onClickListener);
            wordOnlyStar.setText(R.string.talk_star_txt);

            // 선택된 정렬의 백그라운드 표시
            if (data.orderBy.equals("NEW")) {
                sortNew.setSelected(true);
                sortNew.setBackgroundResource(R.drawable.bg_sort_selected);

                sortHit.setBackgroundResource(0);
                sortHit.setSelected(false);
                wordOnlyStar.setBackgroundResource(0);
                wordOnlyStar.setSelected(false);
            } else if (data.orderBy.equals("POP")) {
                sortHit.setSelected(true);
                sortHit.setBackgroundResource(R.drawable.bg_sort_selected);

                sortNew.setBackgroundResource(0);
                sortNew.setSelected(false);
                wordOnlyStar.setBackgroundResource(0);
                wordOnlyStar.setSelected(false);
            } else {
                sortHit.setSelected(false);
                sortHit.setBackgroundResource(0);
                sortNew.setBackgroundResource(0);
                sortNew.setSelected(false);
                wordOnlyStar.setBackgroundResource(R.drawable.bg_sort_selected);
                wordOnlyStar.setSelected(true);
            }

            // 채널 보는 중인 아티스트 YN 값이 Y가 아닌 경우는 wordOnlyStar 정렬 안보이도록
            wordOnlyStar.setVisibility(!TextUtils.isEmpty(data.viewNowAtistYn) && data.viewNowAtistYn.equals("Y") ? View.VISIBLE : View.GONE);
        } else {
            // Every other type, TYPE_TITLE_LIVE_TOPIC included, gets the table background and no
            // sort bar.
            holder.itemView.setBackgroundResource(R.drawable.bg_ch_table);
            sorting.setVisibility(View.GONE);
        }

    }

    /**
     * Plain holder filled in by the caller. type selects the branch in setDataForView, and orderBy
     * is read only for channel-topic rows.
     */
    public static class TitleData {
        public static final int TYPE_TITLE_MAIN_TOPIC = 1515001;
        public static final int TYPE_TITLE_CHNL_TOPIC = 1515002;
        /**
         * No branch tests this constant, so live rows take the default branch.
         */
        public static final int TYPE_TITLE_LIVE_TOPIC = 1515003;

        public int type;
        public String title;
        public String orderBy;
        public View.OnClickListener onClickListener;
        /**
         * Only the exact value "Y" shows the star sort button; null, empty or any other value
         * hides it.
         */
        public String viewNowAtistYn;

        /**
         * Selects the bottom spacer height: 20dp when true, 4dp when false.
         */
        public boolean isLive;
    }
}
