/*
 * Result-list fetcher over a search result item that reports view type 0, returns no layout from
 * createLayout and binds nothing in setDataForView.
 */
package com.brametro.dalvetor.v2.search.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.brametro.dalvetor.v2.search.data.SearchResultRecyclerViewItem;

import loen.support.app.LoenRecyclerViewFetcher;

public class ResultAllFetcher extends LoenRecyclerViewFetcher<SearchResultRecyclerViewItem> {

    public ResultAllFetcher(SearchResultRecyclerViewItem data) {
        super(data);
    }

    @Override
    public int getViewType() {
        return 0;
    }

    @Override
    public View createLayout(Context context, ViewGroup viewGroup) {
        return null;
    }

    @Override
    public void setDataForView(LoenViewHolder holder, SearchResultRecyclerViewItem data, int position) {

    }

}
