/*
 * Supplies the footer row of a list: the item inflates the footer layout into a plain holder and,
 * on every bind, paints the row with the stored background color.
 */
package com.brametro.dalvetor.v2.list.item;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.recyclerview.widget.RecyclerView;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.list.DalvetorRecyclerViewItem;

public class FooterLoadingItem extends DalvetorRecyclerViewItem {

    /**
     * Transparent until setBackgroundColor is called; it is read on each bind, so a change shows
     * only after the row is bound again.
     */
    private int backgroundColor = Color.TRANSPARENT;
    public FooterLoadingItem(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent) {
        return new FooterItemHolder(inflateItemView(parent));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.list_item_footer_loading;
    }

    @Override
    public void bindData(RecyclerView.ViewHolder viewHolder, int dataPosition, int viewType, Object data) {
        // The color is applied on every bind because the view may be a recycled one that still
        // carries another color.
        viewHolder.itemView.setBackgroundColor(backgroundColor);
    }

    public void setBackgroundColor(@ColorInt int color) {
        backgroundColor = color;
    }

    private class FooterItemHolder extends RecyclerView.ViewHolder {
        public FooterItemHolder(View itemView) {
            super(itemView);
        }
    }
}
