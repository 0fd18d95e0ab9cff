/*
 * Feeds a RecyclerView with rows inflated from item_my_tostar_wish, one per MyWishBody.MyWishList
 * entry, and tracks one selected position. setItems appends to the held list and refreshes the
 * view, and initItems empties it. Binding only marks the row whose position equals the stored
 * selection as selected, so the selection takes effect as rows are bound.
 */
package com.brametro.dalvetor.v2.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.my.data.MyWishBody;

import java.util.ArrayList;
import java.util.List;

import loen.support.ui.widget.LoenImageView;
import loen.support.ui.widget.LoenTextView;

public class MyToStarWishAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private LayoutInflater mInflater;
	private List<MyWishBody.MyWishList> mItems;
	private Context mContext;
	/**
	 * Defaults to 0, so the first row shows as selected until setSelectedItem changes it.
	 */
	private int mSelectedItem;

	public MyToStarWishAdapter(Context context, ArrayList<String> selectData) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		if (mItems == null) {
			mItems = new ArrayList<MyWishBody.MyWishList>();
		}

	}

	/**
	 * Appends rather than replaces, because mItems is created in the constructor and is never set
	 * to null afterwards; data must be non-null for addAll.
	 */
	public void setItems(List<MyWishBody.MyWishList> data) {
		if (mItems != null) {
			mItems.addAll(data);
		} else {
			mItems = data;
		}
		notifyDataSetChanged();
	}

	/**
	 * Empties the list in place and does not call notifyDataSetChanged itself.
	 */
	public void initItems() {
		if (mItems != null) {
			mItems.clear();
		}
	}

	@Override
	public int getItemCount() {
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ItemViewHolder(mInflater.inflate(R.layout.item_my_tostar_wish, parent, false));
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
		holder.itemView.setSelected(position == mSelectedItem);


	}

	/**
	 * Stores the position only; rows already on screen pick up the new selected state when they
	 * are next bound.
	 */
	public void setSelectedItem(int position) {
		this.mSelectedItem = position;
	}

	public int getSelectedItem() {
		return mSelectedItem;
	}

	static class ItemViewHolder extends RecyclerView.ViewHolder {
		LoenImageView imgThumbnail;
		LoenTextView txtArtist;
		LoenTextView txtContents;
		LoenTextView txtDate;

		/**
		 * Looks up the four child views once per inflated row so later binds can reuse them.
		 */
		public ItemViewHolder(View itemView) {
			super(itemView);
			imgThumbnail = (LoenImageView) itemView.findViewById(R.id.img_thumbnail);
			txtArtist = (LoenTextView) itemView.findViewById(R.id.txt_artist);
			txtContents = (LoenTextView) itemView.findViewById(R.id.txt_contents);
			txtDate = (LoenTextView) itemView.findViewById(R.id.txt_date);

		}
	}
}
