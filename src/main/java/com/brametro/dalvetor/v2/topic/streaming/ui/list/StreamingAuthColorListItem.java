/*
 * Binds AuthColorItem data to circular color swatches in a list row. Selection is shown by
 * toggling a separate overlay view rather than by changing the stroke.
 */
package com.brametro.dalvetor.v2.topic.streaming.ui.list;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.list.DalvetorRecyclerViewItem;
import com.brametro.dalvetor.v2.topic.streaming.data.AuthColorItem;
import com.brametro.dalvetor.v2.topic.streaming.ui.RoundLayout;

public class StreamingAuthColorListItem extends DalvetorRecyclerViewItem<StreamingAuthColorListItem.AuthColorHolder> {

    public StreamingAuthColorListItem(Context context) {
        super(context);
    }

    @Override
    public AuthColorHolder onCreateItemHolder(ViewGroup parent) {
        return new AuthColorHolder(inflateItemView(parent));
    }

    @Override
    public void bindData(AuthColorHolder holder, int position, int viewType, Object itemData) {
        AuthColorItem authColorItem = (AuthColorItem) itemData;
        // Only black gets a visible stroke color; every other color is drawn with a transparent
        // stroke. The stroke width is left as the layout defines it.
        if (authColorItem.color == Color.BLACK) {
            holder.colorView.setStrokeColor(Color.parseColor("#33ffffff"));
        } else {
            holder.colorView.setStrokeColor(Color.TRANSPARENT);
        }
        holder.colorView.setInnerColor(authColorItem.color);
        holder.colorView.update();
        // Visibility is set both ways on each bind because holders are reused.
        holder.colorSelectedView.setVisibility(authColorItem.isSelected ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.list_item_streaming_auth_color;
    }

    public static class AuthColorHolder extends RecyclerView.ViewHolder {

        RoundLayout colorView;
        RoundLayout colorSelectedView;

        public AuthColorHolder(View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.color_circle_view);
            colorSelectedView = itemView.findViewById(R.id.color_select_view);
        }
    }


}
