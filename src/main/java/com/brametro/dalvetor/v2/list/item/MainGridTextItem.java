/*
 * Grid cell for text topics that reuses MainGridBaseItem's binding, then paints the content
 * container with one of the seven colors in BG_COLOR.
 */
package com.brametro.dalvetor.v2.list.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brametro.dalvetor.R;

public class MainGridTextItem extends MainGridBaseItem {

    /**
     * bindData indexes this array with listSize modulo its length, 7.
     */
    public static final int[] BG_COLOR = new int[]{0xffB4987C,0xffB4B2A5,0xffA1A699,0xff857561,0xffCCAC98,0xff7C7C78,0xff5C5F65};

    public MainGridTextItem(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.list_item_main_grid_text;
    }

    private class MainGridTextHolder extends MainGridBaseHolder {

        View topicContentContainer;

        public MainGridTextHolder(View v) {
            super(v);
            topicContentContainer = v.findViewById(R.id.topic_content_container);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent) {
        return new MainGridTextHolder(inflateItemView(parent));
    }

    @Override
    public void bindData(RecyclerView.ViewHolder holder, int position, int listSize, Object data) {
        super.bindData(holder, position, listSize, data);

        MainGridTextItem.MainGridTextHolder mainGridTextViewHolder = (MainGridTextItem.MainGridTextHolder) holder;

        // The index comes from listSize, and position plays no part. For example, listSize 9 gives
        // 9 % 7 = 2, the third color in BG_COLOR.
        mainGridTextViewHolder.topicContentContainer.setBackgroundColor(BG_COLOR[listSize%BG_COLOR.length]);

    }


}
