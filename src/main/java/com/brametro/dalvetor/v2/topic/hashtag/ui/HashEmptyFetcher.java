/*
 * Builds one recycler-list row from the item_search_empty layout, sized to the full window height
 * and showing the keyword given at construction; the same keyword is written on every bind.
 */
package com.brametro.dalvetor.v2.topic.hashtag.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;

import loen.support.app.LoenRecyclerViewFetcher;
import loen.support.app.LoenRecyclerViewItem;
import loen.support.ui.widget.LoenTextView;

public class HashEmptyFetcher extends LoenRecyclerViewFetcher<LoenRecyclerViewItem> {

    private String mKeyword;

    public HashEmptyFetcher(LoenRecyclerViewItem data, String string) {
        super(data);
        this.mKeyword = string;
    }

    @Override
    public int getViewType() {
        return 0;
    }

    @Override
    public View createLayout(Context context, ViewGroup parent) {
        // Inflated without a parent, so the row may have no layout params until setDataForView
        // supplies them.
        return View.inflate(context, R.layout.item_search_empty, null);
    }

    @Override
    public void setDataForView(LoenViewHolder holder, LoenRecyclerViewItem data,
                               int positionWithHeader) {
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        // A row with no params gets wrap-content ones here, so the height change below always has
        // an object to apply to.
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Forces the row's height to the window height on each bind, whatever the layout declares.
        params.height = DeviceScreenUtil.getWindowHeight();
        holder.itemView.setLayoutParams(params);
        ((LoenTextView) holder.get(R.id.txt_keyword)).setText(mKeyword);
    }
}
