/*
 * Draws the header above a group of search results: the result count in color, a label chosen by
 * result type, and an optional more arrow. bindData reads a SearchHeaderData. When its more button
 * is enabled, tapping the header asks the hosting SearchResultActivity to switch to the page for
 * that type. The same int type picks the label in getHeaderMessage and the page index passed to
 * setCurrentItem.
 */
package com.brametro.dalvetor.v2.search.ui.list;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v1.utils.Utillities;
import com.brametro.dalvetor.v2.list.DalvetorRecyclerViewItem;
import com.brametro.dalvetor.v2.search.SearchResultActivity;
import com.brametro.dalvetor.v2.search.data.SearchHeaderData;

import loen.support.ui.widget.LoenTextView;

public class SearchResultHeaderItem extends DalvetorRecyclerViewItem<SearchResultHeaderItem.SearchHeaderHolder> {

    public SearchResultHeaderItem(Context context) {
        super(context);
    }

    @Override
    public SearchHeaderHolder onCreateItemHolder(ViewGroup parent) {
        return new SearchHeaderHolder(inflateItemView(parent));
    }

    @Override
    public void bindData(SearchHeaderHolder holder, int position, int viewType, Object data) {
        final SearchHeaderData headerData = (SearchHeaderData)data;
        // The length of this formatted count decides where the color span ends.
        final String countStr = Utillities.convertNumberFormat(headerData.getSearchCount());
        final int type = headerData.getSearchType();

        // The text is built as the count, a one-character unit suffix, a space, then the label.
        SpannableStringBuilder ssb = new SpannableStringBuilder(String.format("%s개 %s", countStr, getHeaderMessage(type)));
        // The span colors the count plus the one suffix character after it. For a 5-character
        // count string it covers characters 0 to 5, so the space and the label keep the default
        // color.
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#04b39d")),0,countStr.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.totalCountTxt.setText(ssb);
        if(headerData.isEnableMoreBtn()) {
            holder.searchMoreView.setVisibility(View.VISIBLE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a SearchResultActivity host can switch pages. In any other context the
                    // tap does nothing.
                    if(mContext instanceof SearchResultActivity) {
                        ((SearchResultActivity)mContext).setCurrentItem(type);
                    }
                }
            });
        } else {
            holder.searchMoreView.setVisibility(View.GONE);
            // Hiding the arrow and clearing the listener matter because holders are recycled.
            // Without this, a row that once had a more button would stay clickable.
            holder.itemView.setOnClickListener(null);
        }
    }

    /**
     * Types 1, 2 and 3 map to fixed labels. Any other type gets an empty label, so only the count
     * text is shown.
     */
    private String getHeaderMessage(int type) {
        switch (type) {
            case 1:
                return "오픈채널";
            case 2:
                return "해시태그";
            case 3:
                return "글";
            default:
                return "";
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.list_item_search_result_header;
    }

    class SearchHeaderHolder extends RecyclerView.ViewHolder {
        LoenTextView totalCountTxt;
        View searchMoreView;

        SearchHeaderHolder(View itemView) {
            super(itemView);
            this.totalCountTxt = (LoenTextView)itemView.findViewById(R.id.txt_search_total_count);
            this.searchMoreView = itemView.findViewById(R.id.img_search_result_more);
        }
    }
}
