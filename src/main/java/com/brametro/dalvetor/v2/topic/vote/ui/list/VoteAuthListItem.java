/*
 * Recycler row for one VoteItem in the vote auth list. The holder finds the row's views once, and
 * bindData fills in the image, names, time and vote count. It then sets dimming and highlight from
 * the item's completion and selection state.
 */
package com.brametro.dalvetor.v2.topic.vote.ui.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.list.DalvetorRecyclerViewItem;
import com.brametro.dalvetor.v2.topic.vote.data.VoteItem;
import com.nineoldandroids.view.ViewHelper;

import java.util.Locale;

import loen.support.ui.widget.CircularResourceImageView;
import loen.support.ui.widget.LoenTextView;

public class VoteAuthListItem extends DalvetorRecyclerViewItem<VoteAuthListItem.VoteItemHolder> {
    public VoteAuthListItem(Context context) {
        super(context);
    }

    @Override
    public VoteItemHolder onCreateItemHolder(ViewGroup parent) {
        return new VoteItemHolder(inflateItemView(parent));
    }

    @Override
    public void bindData(VoteItemHolder holder, int position, int viewType, Object item) {
        VoteItem voteItem = (VoteItem) item;

        holder.artistImg.setImageUrl(voteItem.getContentThumbImageUrl());
        holder.artistNameTxt.setText(voteItem.artistName);
        holder.songTitleTxt.setText(voteItem.songTitle);
        holder.dateTxt.setText(voteItem.getVoteDate());

        // An alpha of 0xcc gives about 80% white and 0x80 about 50%. Both colors are set on every
        // bind so a recycled holder drops a former highlight.
        int white = 0xccffffff;
        int trans = 0x80ffffff;
        holder.songTitleTxt.setTextColor(white);
        holder.artistNameTxt.setTextColor(trans);

        // A zero or negative count hides the label; a count of 3 shows "투표 3회".
        if(voteItem.voteCount < 1){
            holder.authCountTxt.setVisibility(View.GONE);
        }else{
            holder.authCountTxt.setVisibility(View.VISIBLE);
            holder.authCountTxt.setText(String.format(Locale.KOREA,"투표 %d회", voteItem.voteCount));
        }


        // Completed items are dimmed to 25%, show the completed label in place of the time, and
        // never show the selection background. Other items are fully opaque and show the time, and
        // selection adds the highlight color and background. Each branch sets all of these views,
        // so recycled holders keep no old state.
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

    @Override
    public int getLayoutResId() {
        return R.layout.list_item_vote_auth;
    }

    /**
     * Caches the row's views so bindData does no lookups.
     */
    class VoteItemHolder extends RecyclerView.ViewHolder{

        View itemContainer;
        CircularResourceImageView artistImg;
        LoenTextView artistNameTxt;
        LoenTextView songTitleTxt;
        LoenTextView dateTxt;
        View selectedBg;
        LoenTextView authCompleteTxt;
        LoenTextView authCountTxt;


        VoteItemHolder(View itemView) {
            super(itemView);
            itemContainer = itemView.findViewById(R.id.item_container);
            artistImg = itemView.findViewById(R.id.img_artist);
            artistNameTxt = itemView.findViewById(R.id.txt_artist_name);
            songTitleTxt = itemView.findViewById(R.id.txt_song_title);
            dateTxt = itemView.findViewById(R.id.txt_vote_auth_date);
            selectedBg = itemView.findViewById(R.id.bg_select_view);
            authCompleteTxt = itemView.findViewById(R.id.txt_vote_auth_completed);
            authCountTxt = itemView.findViewById(R.id.txt_vote_auth_count);
            // The completed label's alpha is fixed here once, not on each bind.
            ViewHelper.setAlpha(authCompleteTxt, 0.8f);

            // Hardware layers on the two views whose alpha changes let that alpha be applied to
            // each layer as a whole when drawing.
            ViewCompat.setLayerType(itemContainer, View.LAYER_TYPE_HARDWARE, null);
            ViewCompat.setLayerType(authCompleteTxt, View.LAYER_TYPE_HARDWARE, null);
        }
    }
}
