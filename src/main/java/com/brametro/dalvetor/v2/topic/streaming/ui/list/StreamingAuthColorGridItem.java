/*
 * Binds AuthColorItem data to circular color swatches for a grid, showing selection through the
 * swatch stroke. Default and selected stroke widths, one and two dp, are computed once per item
 * type and applied on every bind.
 */
package com.brametro.dalvetor.v2.topic.streaming.ui.list;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v1.utils.Utillities;
import com.brametro.dalvetor.v2.list.DalvetorRecyclerViewItem;
import com.brametro.dalvetor.v2.topic.streaming.data.AuthColorItem;
import com.brametro.dalvetor.v2.topic.streaming.ui.RoundLayout;

public class StreamingAuthColorGridItem extends DalvetorRecyclerViewItem<StreamingAuthColorGridItem.AuthColorGridHolder> {

    private int mStrokeWidth;
    private int mSelectedStrokeWidth;

    public StreamingAuthColorGridItem(Context context) {
        super(context);
        mStrokeWidth = Utillities.dpToPx(context, 1);
        mSelectedStrokeWidth = Utillities.dpToPx(context, 2);
    }

    @Override
    public AuthColorGridHolder onCreateItemHolder(ViewGroup parent) {
        return new AuthColorGridHolder(inflateItemView(parent));
    }

    @Override
    public void bindData(AuthColorGridHolder holder, int position, int viewType, Object itemData) {
        AuthColorItem authColorItem = (AuthColorItem) itemData;
        // Width and color are reset first on each bind because holders are reused, and a recycled
        // selected swatch would otherwise keep its wide stroke.
        holder.colorView.setStrokeWidth(mStrokeWidth);
        // Only black gets a visible stroke color when unselected; every other color gets a
        // transparent stroke.
        if (authColorItem.color == Color.BLACK) {
            holder.colorView.setStrokeColor(Color.parseColor("#33ffffff"));
        } else {
            holder.colorView.setStrokeColor(Color.TRANSPARENT);
        }
        if (authColorItem.isSelected) {
            // Selection overrides the stroke: white uses one fixed color and every other color
            // uses another, both at the wider width.
            if (authColorItem.color == Color.WHITE) {
                holder.colorView.setStrokeColor(Color.parseColor("#e6999999"));
            } else {
                holder.colorView.setStrokeColor(Color.parseColor("#e6ffffff"));
            }
            holder.colorView.setStrokeWidth(mSelectedStrokeWidth);
        }
        holder.colorView.setInnerColor(authColorItem.color);
        // Called after every setter so the swatch applies the new stroke and fill together.
        holder.colorView.update();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.list_item_streaming_auth_color_grid;
    }

    static class AuthColorGridHolder extends RecyclerView.ViewHolder {

        RoundLayout colorView;

        public AuthColorGridHolder(View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.color_circle_view);
        }
    }

}
