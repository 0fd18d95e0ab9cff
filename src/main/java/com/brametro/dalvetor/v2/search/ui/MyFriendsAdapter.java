/*
 * Adapts a list of strings to rows inflated from the friend item layout. Binding only marks the
 * row whose position equals the stored selection as selected, so the list sets the row count and
 * the selection sets how rows look.
 */
package com.brametro.dalvetor.v2.search.ui;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brametro.dalvetor.R;

import java.util.ArrayList;

import loen.support.ui.widget.LoenButton;
import loen.support.ui.widget.LoenImageView;
import loen.support.ui.widget.LoenTextView;

public class MyFriendsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	private ArrayList<String> mItems;
	/**
	 * Position of the selected row. It starts at 0, so the first row begins selected, and no range
	 * check is made against the list size.
	 */
	private int mSelectedItem = 0;

	private Context mContext;

	private LayoutInflater mInflater;

	public MyFriendsAdapter(Context context, ArrayList<String> data)
	{
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mItems = data;
	}

	@Override
	public int getItemCount()
	{
		// A null list is treated as empty rather than failing.
		return (mItems == null) ? 0 : mItems.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		return new ItemViewHolder(mInflater.inflate(R.layout.item_my_friend, parent, false));
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
	{
		// Every bind recomputes the selected flag, so a recycled row never keeps a stale selection
		// from its earlier position.
		holder.itemView.setSelected(position == mSelectedItem);
	}

	public void setSelectedItem(int nPosition)
	{
		// Only stores the value; a row shows the new selection only when it is bound again.
		mSelectedItem = nPosition;
	}

	public int getSelectedItem()
	{
		return mSelectedItem;
	}

	static class ItemViewHolder extends RecyclerView.ViewHolder
	{
		LoenImageView imgThumbnail;
		LoenTextView txtArtist;
		LoenButton btnMore;

		public ItemViewHolder(View view)
		{
			super(view);

			imgThumbnail = (LoenImageView) view.findViewById(R.id.img_thumbnail);
			txtArtist = (LoenTextView) view.findViewById(R.id.txt_artist);
			btnMore = (LoenButton) view.findViewById(R.id.btn_more);
		}
	}
}
