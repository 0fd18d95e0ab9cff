/*
 * Shows one past search keyword per row, each with a delete button, in a list built from
 * DalvetorRecyclerViewItem subclasses. onCreateItemHolder inflates the layout given by
 * getLayoutResId, and HistoryHolder caches its two views. bindData then fills them from a
 * SearchHistoryWord. Deletion itself happens elsewhere: each press is passed on to the listener
 * given to the constructor.
 */
package com.brametro.dalvetor.v2.search.ui.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.list.DalvetorRecyclerViewItem;
import com.brametro.dalvetor.v2.search.data.SearchHistoryWord;

import loen.support.ui.widget.LoenTextView;

public class SearchHistoryListItem extends DalvetorRecyclerViewItem<SearchHistoryListItem.HistoryHolder> {

    /**
     * One listener is shared by every row. It receives the pressed button view, and that view's
     * tag carries the keyword.
     */
    private View.OnClickListener mDeleteClickListener;

    public SearchHistoryListItem(Context context, View.OnClickListener deleteClickListener) {
        super(context);
        this.mDeleteClickListener = deleteClickListener;
    }

    @Override
    public HistoryHolder onCreateItemHolder(ViewGroup parent) {
        return new HistoryHolder(inflateItemView(parent));
    }

    @Override
    public void bindData(HistoryHolder holder, int position, int viewType, Object data) {
        final SearchHistoryWord searchWord = (SearchHistoryWord)data;
        holder.keywordTxt.setText(searchWord.getKeyword());
        // A new listener is set on each bind, so a recycled holder never keeps the previous row's
        // keyword.
        holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag must be set before forwarding, because the tag is the only row-specific
                // value the shared listener gets.
                v.setTag(searchWord.getKeyword());
                mDeleteClickListener.onClick(v);
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.list_item_search_history;
    }

    class HistoryHolder extends RecyclerView.ViewHolder {
        LoenTextView keywordTxt;
        View deleteBtn;

        HistoryHolder(View itemView) {
            super(itemView);
            this.keywordTxt = (LoenTextView)itemView.findViewById(R.id.txt_keyword);
            this.deleteBtn = itemView.findViewById(R.id.img_delete);
        }
    }
}
