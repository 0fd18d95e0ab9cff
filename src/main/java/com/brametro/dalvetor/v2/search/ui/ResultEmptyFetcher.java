/*
 * Shows the search keyword given at construction in the empty-result layout. The bound item is
 * ignored, and the fetcher reports view type 0.
 */
package com.brametro.dalvetor.v2.search.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.brametro.dalvetor.R;

import loen.support.app.LoenRecyclerViewFetcher;
import loen.support.app.LoenRecyclerViewItem;
import loen.support.ui.widget.LoenTextView;

public class ResultEmptyFetcher extends LoenRecyclerViewFetcher<LoenRecyclerViewItem> {

    private String mKeyword;

    public ResultEmptyFetcher(LoenRecyclerViewItem data, String search) {
        super(data);
        mKeyword = search;
    }

    @Override
    public int getViewType() {
        return 0;
    }

    @Override
    public View createLayout(Context context, ViewGroup viewGroup) {
        return View.inflate(context, R.layout.item_search_empty, null);
    }

    @Override
    public void setDataForView(LoenViewHolder holder, LoenRecyclerViewItem data, int position) {
        LoenTextView txtKeyword = (LoenTextView) holder.get(R.id.txt_keyword);
        // The text comes from the keyword stored at construction, not from the data argument, so
        // every bind shows the same keyword.
        txtKeyword.setText(mKeyword);
    }

}
