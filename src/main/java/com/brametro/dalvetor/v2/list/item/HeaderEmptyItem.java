/*
 * Provides a blank spacer header. Its height is fixed when the item is built and is written into
 * the inflated view's layout params each time a holder is created, so binding has nothing to do.
 */
package com.brametro.dalvetor.v2.list.item;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.list.DalvetorRecyclerViewItem;

public class HeaderEmptyItem extends DalvetorRecyclerViewItem {

    private final int mHeaderHeight;

    /**
     * Takes the height in raw pixels.
     */
    public HeaderEmptyItem(Context context, int headerHeight) {
        super(context);
        mHeaderHeight = headerHeight;
    }

    /**
     * Takes the height in dp, converts it with the display density and truncates it; for example,
     * 10.5 dp at density 1.5 gives 15.75, which is stored as 15 pixels.
     */
    public HeaderEmptyItem(Context context, float headerHeight) {
        super(context);
        mHeaderHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, headerHeight, context.getResources().getDisplayMetrics());
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent) {
        return new EmptyHeaderHolder(inflateItemView(parent));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.list_item_header_empty;
    }

    @Override
    public void bindData(RecyclerView.ViewHolder viewHolder, int position, int viewType, Object data) {

    }

    private class EmptyHeaderHolder extends RecyclerView.ViewHolder {
        public EmptyHeaderHolder(View itemView) {
            super(itemView);

            View headerView = itemView.findViewById(R.id.empty_header_view);
            // Each holder reads the height of the item that created it.
            headerView.getLayoutParams().height = mHeaderHeight;
        }
    }


}
