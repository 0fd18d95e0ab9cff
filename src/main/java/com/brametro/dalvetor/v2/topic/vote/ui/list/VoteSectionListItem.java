/*
 * Recycler row for a vote section header. The holder finds the title view once, and bindData
 * copies the title from the VoteSectionItem it receives into that view. The row's layout comes
 * from getLayoutResId.
 */
package com.brametro.dalvetor.v2.topic.vote.ui.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.list.DalvetorRecyclerViewItem;
import com.brametro.dalvetor.v2.topic.vote.data.VoteSectionItem;

import loen.support.ui.widget.LoenTextView;

public class VoteSectionListItem extends DalvetorRecyclerViewItem<VoteSectionListItem.VoteSectionHolder> {

    public VoteSectionListItem(Context context) {
        super(context);
    }

    @Override
    public VoteSectionHolder onCreateItemHolder(ViewGroup parent) {
        return new VoteSectionHolder(inflateItemView(parent));
    }

    @Override
    public void bindData(VoteSectionHolder holder, int section, int position, Object data) {
        // data must be a VoteSectionItem; its title was chosen from the vote type when that item
        // was built.
        VoteSectionItem sectionItem = (VoteSectionItem) data;
        holder.sectionTitleTxt.setText(sectionItem.getSectionTitle());
    }

    @Override
    public int getLayoutResId() {
        return R.layout.list_item_vote_section;
    }

    /**
     * Caches the title view so each bind is a single setText.
     */
    class VoteSectionHolder extends RecyclerView.ViewHolder{

        LoenTextView sectionTitleTxt;

        public VoteSectionHolder(View itemView) {
            super(itemView);
            sectionTitleTxt = itemView.findViewById(R.id.txt_vote_section_title);
        }
    }
}
