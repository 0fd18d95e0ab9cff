/*
 * Shows a single line of text as a list header: setText stores the string, and each bind hands it
 * to the header view's setTextHtml.
 */
package com.brametro.dalvetor.v2.list.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.list.DalvetorRecyclerViewItem;

import loen.support.ui.widget.LoenTextView;

/**
 * Typed with its own holder, so onCreateItemHolder and bindData use TextHeaderHolder directly
 * without a cast.
 */
public class HeaderTextItem extends DalvetorRecyclerViewItem<HeaderTextItem.TextHeaderHolder> {

    private String mText;
    
    @Override
    public int getLayoutResId() {
        return R.layout.list_item_header_text;
    }

    public HeaderTextItem(Context context) {
        super(context);
    }

    public void setText(String text) {
        mText = text;
    }
    
    @Override
    public TextHeaderHolder onCreateItemHolder(ViewGroup parent) {
        return new TextHeaderHolder(inflateItemView(parent));
    }

    @Override
    public void bindData(TextHeaderHolder viewHolder, int dataPosition, int viewType, Object data) {

        // Passes whatever mText holds at bind time, which is null if setText was never called.
        viewHolder.headerTxt.setTextHtml(mText);
      
    }

    public class TextHeaderHolder extends RecyclerView.ViewHolder {
        
        LoenTextView headerTxt;
        
        public TextHeaderHolder(View itemView) {
            super(itemView);
            headerTxt = (LoenTextView) itemView.findViewById(R.id.txt_header);
        }
    }


}
