/*
 * Backs a RecyclerView of friend rows built from a list of strings. Each bind only marks the row
 * at the selected position as selected.
 */
package com.brametro.dalvetor.v2.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brametro.dalvetor.R;

import java.util.ArrayList;

import loen.support.ui.widget.LoenButton;
import loen.support.ui.widget.LoenImageView;
import loen.support.ui.widget.LoenTextView;

/**
 * 친구 리스트 어댑터
 */

public class MyFriendsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context mContext;
    /**
     * The caller's list is kept by reference, so changes to it show up in getItemCount.
     */
    private ArrayList<String> mItems;
    /**
     * Starts at 0, so the first row counts as selected until setSelectedItem is called.
     */
    private int mSelectedItem;
    private LayoutInflater mInflater;

    static class ItemViewHolder extends RecyclerView.ViewHolder {

        LoenImageView imgThumbnail;
        LoenTextView txtArtist;
        LoenButton btnMore;

        public ItemViewHolder(View itemView) {
            super(itemView);
            imgThumbnail = (LoenImageView) itemView.findViewById(R.id.img_thumbnail);
            txtArtist = (LoenTextView) itemView.findViewById(R.id.txt_artist);
            btnMore = (LoenButton) itemView.findViewById(R.id.btn_more);
        }
    }

    public MyFriendsAdapter(Context context, ArrayList<String> items) {
        super();
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.mItems = items;
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows instead of throwing.
        return (mItems == null) ? 0 : mItems.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(mInflater.inflate(R.layout.item_my_friend, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Sets only the selected state; the holder's image, text and button are not filled here.
        holder.itemView.setSelected((position == mSelectedItem));
    }

    /**
     * Does not notify the adapter, so the highlight moves only when rows are next bound.
     */
    public void setSelectedItem(int position) {
        mSelectedItem = position;
    }

    public int getSelectedItem() {
        return mSelectedItem;
    }
}
