/*
 * Row view for the "PA" vote list. It reuses the song row holder from StreamingSongListItem and
 * changes only how a VoteItem is shown in it.
 */
package com.brametro.dalvetor.v2.topic.vote.ui.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.topic.streaming.ui.list.StreamingSongListItem;
import com.brametro.dalvetor.v2.topic.vote.data.VoteItem;
import com.nineoldandroids.view.ViewHelper;

public class SBSVoteListItem extends StreamingSongListItem {

    public SBSVoteListItem(Context context) {
        super(context);
    }

    @Override
    public StreamingSongHolder onCreateItemHolder(ViewGroup parent) {
        // These styles are set once per holder: the selection background becomes black at 22%
        // alpha and the completed label 80% opaque.
        StreamingSongHolder holder = super.onCreateItemHolder(parent);
        View bgSelectedView = holder.itemView.findViewById(R.id.bg_select_color_view);
        bgSelectedView.setBackgroundColor(0xff000000);
        ViewHelper.setAlpha(bgSelectedView, 0.22f);
        ViewHelper.setAlpha(holder.authCompleteTxt, 0.8f);
        return holder;
    }

    @Override
    public void bindData(StreamingSongHolder holder, int section, int position, Object data) {
        VoteItem voteItem = (VoteItem) data;

        holder.albumImg.setImageUrl(voteItem.getContentThumbImageUrl());

        //SBS에서는 제목과 가수를 뒤바꿔서 표기함
        holder.songTitleTxt.setText(voteItem.artistName);
        holder.artistNameTxt.setText(voteItem.songTitle);
        holder.dateTxt.setText(voteItem.getVoteDate());

        // An alpha of 0xcc gives about 80% white and 0x66 about 40%. Both colors are reset on
        // every bind so a recycled holder drops the highlight of a previously selected item.
        int white = 0xccffffff;
        int trans = 0x66ffffff;
        holder.songTitleTxt.setTextColor(white);
        holder.artistNameTxt.setTextColor(trans);
        // Each branch sets every visibility and alpha it touches, so a recycled holder keeps no
        // state from another item. Completed items are dimmed to 25% and never show the selection
        // background.
        if(voteItem.isAuthCompleted()){
            ViewHelper.setAlpha(holder.itemContainer, 0.25f);
            holder.authCompleteTxt.setVisibility(View.VISIBLE);
            holder.dateTxt.setVisibility(View.GONE);
            holder.selectedBg.setVisibility(View.GONE);
        }else{
            ViewHelper.setAlpha(holder.itemContainer, 1f);
            holder.authCompleteTxt.setVisibility(View.GONE);
            holder.dateTxt.setVisibility(View.VISIBLE);
            if(voteItem.isSelected){
                holder.songTitleTxt.setTextColor(0xff00ffdd);
                holder.artistNameTxt.setTextColor(0xff00ffdd);
                holder.selectedBg.setVisibility(View.VISIBLE);
            }else {
                holder.selectedBg.setVisibility(View.GONE);
            }
        }
    }
}
