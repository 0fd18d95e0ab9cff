/*
 * Binds a StreamingSong into a list row showing album art, title, artist and streaming date. Each
 * bind first resets the text colors and then picks one of three looks: authentication completed,
 * selected, or plain. The holder sets, once at creation, the view properties that never change
 * from row to row.
 */
package com.brametro.dalvetor.v2.topic.streaming.ui.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v1.utils.Utillities;
import com.brametro.dalvetor.v2.list.DalvetorRecyclerViewItem;
import com.brametro.dalvetor.v2.topic.streaming.data.StreamingSong;
import com.nineoldandroids.view.ViewHelper;

import loen.support.ui.widget.LoenImageView;
import loen.support.ui.widget.LoenTextView;

public class StreamingSongListItem extends DalvetorRecyclerViewItem<StreamingSongListItem.StreamingSongHolder> {

    public StreamingSongListItem(Context context) {
        super(context);
    }

    @Override
    public StreamingSongHolder onCreateItemHolder(ViewGroup parent) {
        return new StreamingSongHolder(inflateItemView(parent));
    }

    @Override
    public void bindData(StreamingSongHolder holder, int position, int type, final Object obj) {
        // The cast is unchecked, so any other object type throws ClassCastException.
        StreamingSong item = (StreamingSong) obj;

        holder.albumImg.setImageUrl(item.albumThumbImageUrl);
        holder.songTitleTxt.setTextHtml(item.title);
        holder.artistNameTxt.setText(item.artistName);
        holder.dateTxt.setText(item.getStreamingDate());

        // The colors are reset on every bind to white at 0xCC and 0x66 alpha, so the highlight
        // color of a previously selected row does not stay on a recycled holder.
        holder.songTitleTxt.setTextColor(0xCCFFFFFF);
        holder.artistNameTxt.setTextColor(0x66FFFFFF);

        // A completed row is dimmed to a quarter of full opacity and shows the completion label in
        // place of the date; its selection state is not shown.
        if(item.isAuthCompleted()){
            ViewHelper.setAlpha(holder.itemContainer, 0.25f);
            holder.authCompleteTxt.setVisibility(View.VISIBLE);
            holder.dateTxt.setVisibility(View.GONE);
            holder.selectedBg.setVisibility(View.GONE);
        }else{
            ViewHelper.setAlpha(holder.itemContainer, 1.0f);
            holder.authCompleteTxt.setVisibility(View.GONE);
            holder.dateTxt.setVisibility(View.VISIBLE);

            if(item.isSelected){
                // A selected row uses the opaque color 0xFF00FFDD for both texts and shows the
                // selection background.
                holder.songTitleTxt.setTextColor(0xFF00FFDD);
                holder.artistNameTxt.setTextColor(0xFF00FFDD);
                holder.selectedBg.setVisibility(View.VISIBLE);
            }else{
                holder.selectedBg.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.list_item_streaming_song;
    }


    public static class StreamingSongHolder extends RecyclerView.ViewHolder {

        public View itemContainer;
        public LoenImageView albumImg;
        public LoenTextView songTitleTxt;
        public LoenTextView artistNameTxt;
        public LoenTextView dateTxt;
        public View selectedBg;
        public LoenTextView authCompleteTxt;

        public StreamingSongHolder(View itemView) {
            super(itemView);

            itemContainer = itemView.findViewById(R.id.item_container);
            albumImg = (LoenImageView) itemView.findViewById(R.id.img_album);
            songTitleTxt = (LoenTextView) itemView.findViewById(R.id.txt_song_title);
            artistNameTxt = (LoenTextView) itemView.findViewById(R.id.txt_artist_name);
            dateTxt = (LoenTextView) itemView.findViewById(R.id.txt_streaming_date);
            selectedBg = itemView.findViewById(R.id.bg_select_view);

            authCompleteTxt = (LoenTextView) itemView.findViewById(R.id.txt_streaming_auth_completed);
            // The completion label's 0.6 alpha is set once here, because bindData only toggles its
            // visibility.
            ViewHelper.setAlpha(authCompleteTxt, 0.6f);

            // The two views whose alpha is changed get hardware layers, so the alpha is applied to
            // a cached layer.
            ViewCompat.setLayerType(itemContainer, View.LAYER_TYPE_HARDWARE, null);
            ViewCompat.setLayerType(authCompleteTxt, View.LAYER_TYPE_HARDWARE, null);

            // Album art gets a 1 dp stroke in black at alpha 0x0D, with the dp width converted to
            // pixels for this screen.
            albumImg.setImageStroke(0x0D000000, Utillities.dpToPx(itemView.getContext(), 1.0f));
        }
    }

}
