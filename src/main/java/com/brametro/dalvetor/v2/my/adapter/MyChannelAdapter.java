/*
 * Feeds a RecyclerView of the user's channels, laid out as a header row showing a count followed
 * by one row per channel, or a single full-height placeholder row of up to three recommended
 * channels when there are none. The caller fills the lists through setItems or setEmptyItems,
 * which set mHasItem. getItemCount, getItemViewType and onBindViewHolder all read mHasItem and
 * mItems to decide on the header, item and empty row types. Channel rows offset the adapter
 * position by one to skip the header. Taps open ChannelMainActivity directly or go through a
 * listener shared by every instance.
 */
package com.brametro.dalvetor.v2.my.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.channel.ChannelMainActivity;
import com.brametro.dalvetor.v2.my.data.MyChannelBody;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;
import com.brametro.dalvetor.v2.util.TemperatureManager;

import java.util.ArrayList;
import java.util.List;

import loen.support.ui.widget.CircularResourceImageView;
import loen.support.ui.widget.LoenButton;
import loen.support.ui.widget.LoenImageView;
import loen.support.ui.widget.LoenTextView;

public class MyChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
	private Context mContext;
	/**
	 * Channel rows; adapter position p maps to mItems index p - 1 because row 0 is the header.
	 */
	private List<MyChannelBody.MyChannelList> mItems;
	/**
	 * Recommended channels for the empty view; only the first three are shown.
	 */
	private List<MyChannelBody.MyChannelList> mEmptyItems;
	private int mSelectedItem;
	private int mNewItemCount;
	private LayoutInflater mInflater;
	/**
	 * True only after setItems leaves mItems non-empty; setEmptyItems resets it to false.
	 */
	private boolean mHasItem = false;

	private static final int VIEW_TYPE_HEADER = 0;
	private static final int VIEW_TYPE_ITEM   = 1;
	private static final int VIEW_TYPE_EMPTY  = 2;

	static class HeaderViewHolder extends RecyclerView.ViewHolder {

		LoenTextView txtNew;

		public HeaderViewHolder(View itemView) {
			super(itemView);
			txtNew = (LoenTextView) itemView.findViewById(R.id.txt_new);
		}
	}

	static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		CircularResourceImageView imgThumbnail;
		LoenImageView imgCheck;
		LoenImageView imgDegree;
		LoenTextView txtArtist;
		LoenTextView txtIntimacy;
		LoenTextView txtCount;
		LoenButton btnMore;
		LinearLayout layoutIntimacy;
		LinearLayout layoutTopicCount;

		public ItemViewHolder(View itemView) {
			super(itemView);
			imgThumbnail = (CircularResourceImageView) itemView.findViewById(R.id.img_thumbnail);
			imgCheck = (LoenImageView) itemView.findViewById(R.id.img_check);
			imgDegree = (LoenImageView) itemView.findViewById(R.id.img_degree);
			txtArtist = (LoenTextView) itemView.findViewById(R.id.txt_artist);
			txtIntimacy = (LoenTextView) itemView.findViewById(R.id.txt_intimacy);
			txtCount = (LoenTextView) itemView.findViewById(R.id.txt_count);
			btnMore = (LoenButton) itemView.findViewById(R.id.btn_more);
			layoutIntimacy = (LinearLayout) itemView.findViewById(R.id.layout_intimacy);
			layoutTopicCount = (LinearLayout) itemView.findViewById(R.id.layout_topic_count);
			// All six views report to the shared static listener, but showLayout later replaces
			// the itemView listener with its own on every bind.
			imgThumbnail.setCircleStrokeColor(0x0C000000);
			itemView.setOnClickListener(this);
			txtIntimacy.setOnClickListener(this);
			txtCount.setOnClickListener(this);
			btnMore.setOnClickListener(this);
			layoutIntimacy.setOnClickListener(this);
			layoutTopicCount.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			if (mItemClickListener != null) {
				// The position passed includes the header row, so position 1 is mItems index 0.
				mItemClickListener.onItemClick(v, getPosition());
			}
		}
	}

	private static class EmptyItemViewHolder extends RecyclerView.ViewHolder{

		LoenImageView imgThumbnail1;
		LoenImageView imgThumbnail2;
		LoenImageView imgThumbnail3;

		public EmptyItemViewHolder(View itemView) {
			super(itemView);
			imgThumbnail1 = (LoenImageView) itemView.findViewById(R.id.img_thumb1);
			imgThumbnail2 = (LoenImageView) itemView.findViewById(R.id.img_thumb2);
			imgThumbnail3 = (LoenImageView) itemView.findViewById(R.id.img_thumb3);

			txtConts1 = (LoenTextView) itemView.findViewById(R.id.txt_conts1);
			txtConts2 = (LoenTextView) itemView.findViewById(R.id.txt_conts2);
			txtConts3 = (LoenTextView) itemView.findViewById(R.id.txt_conts3);
		}
		LoenTextView txtConts1;
		LoenTextView txtConts2;
		LoenTextView txtConts3;
	}

	/**
	 * Appends rather than replaces, so call initItems first to reload; mHasItem is then recomputed
	 * from the whole list.
	 */
	public void setItems(List<MyChannelBody.MyChannelList> items) {
		mHasItem = false;

		if (mItems == null) mItems = new ArrayList<MyChannelBody.MyChannelList>();
		mItems.addAll(items);

		if (mItems.size() > 0) {
			mHasItem = true;
		}

		notifyDataSetChanged();
	}

	/**
	 * Both this and setItems call notifyDataSetChanged, whereas the init methods do not.
	 */
	public void setEmptyItems(List<MyChannelBody.MyChannelList> items) {
		if(mEmptyItems == null) mEmptyItems = new ArrayList<MyChannelBody.MyChannelList>();

		mHasItem = false;
		mEmptyItems.addAll(items);
		notifyDataSetChanged();
	}

	/**
	 * Takes effect only when the header is next bound, since nothing is notified here.
	 */
	public void setHeaderItemCount(int newCount) {
		mNewItemCount = newCount;
	}

	public void initItems() {
		if (mItems != null) {
			mItems.clear();
		}
	}

	public void initEmptyItems() {
		if (mEmptyItems != null) {
			mEmptyItems.clear();
		}
	}

	/**
	 * Takes an index into mItems, not an adapter position, and returns null before any setItems
	 * call.
	 */
	public MyChannelBody.MyChannelList getItem(int position) {
		return (mItems != null) ? mItems.get(position) : null;
	}



	public MyChannelAdapter(Context context) {
		super();
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	public interface OnItemClickListener {
		public void onItemClick(View view, int position);
	}
	/**
	 * Static, so setting it on one adapter replaces it for every instance.
	 */
	static OnItemClickListener mItemClickListener;

	public void setOnItemClickListener(final OnItemClickListener itemClickListener) {
		this.mItemClickListener = itemClickListener;
	}

	@Override
	public int getItemCount() {

		// With no list yet there are no rows; with items there is one extra header row, for
		// example 4 channels give 5 rows; otherwise a single empty-state row.
		return (mItems == null) ? 0 : (mHasItem) ? mItems.size() + 1 : 1;
	}

	@Override
	public int getItemViewType(int position) {
		// Row 0 is the header whenever mItems is non-empty; every other row is a channel row if
		// mHasItem is true and the empty view if not.
		return position == 0 &&  mItems != null && mItems.size() > 0 ? VIEW_TYPE_HEADER: ((mHasItem)? VIEW_TYPE_ITEM: VIEW_TYPE_EMPTY);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		switch(viewType) {
			case VIEW_TYPE_HEADER:
				return new HeaderViewHolder(mInflater.inflate(R.layout.item_header_my_channel, parent, false));
			case VIEW_TYPE_ITEM:
				return new ItemViewHolder(mInflater.inflate(R.layout.item_my_channel, parent, false));
			case VIEW_TYPE_EMPTY:
				return new EmptyItemViewHolder(mInflater.inflate(R.layout.item_my_channel_empty, parent, false));
		}
		// Reached only for a view type outside the three constants.
		return null;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

		if(position == 0 &&  mItems != null && mItems.size() > 0) {
			/* Header */
			((HeaderViewHolder) holder).txtNew.setText(Integer.toString(mNewItemCount));

		} else if (mHasItem) {
			/* 내 채널 */
			int _position = position - 1;

			// Only position 0 would give -1, and that row is the header whenever items exist.
			if (_position < 0) return;
			final MyChannelBody.MyChannelList item = mItems.get(_position);
			showLayout((ItemViewHolder) holder, item);

		}

		else{
			/* Empty */
			showEmptyLayout((EmptyItemViewHolder) holder );
		}
	}

	/**
	 * Makes the placeholder fill the screen height minus two tab bars. Each of the three slots is
	 * filled only if the list is long enough and the entry is not null.
	 */
	private void showEmptyLayout(EmptyItemViewHolder holder){
		if (mEmptyItems == null) return;

		//Fill the window height minus two tab heights
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// For example, a 1920 px window with a 150 px tab_height gives 1920 - 300 = 1620 px.
		int tabInfoHeight = mContext.getResources().getDimensionPixelSize(R.dimen.tab_height)*2;
		params.height = DeviceScreenUtil.getWindowHeight() - tabInfoHeight;
		holder.itemView.setLayoutParams(params);

		//Empty img1
		if(mEmptyItems.size() > 0) {
			final MyChannelBody.MyChannelList recommandItem1 = mEmptyItems.get(0);
			if (recommandItem1 != null) {

				// A blank URL or title leaves the view as it was, including content from an
				// earlier bind.
				if (!TextUtils.isEmpty(recommandItem1.imgUrl)) {
					holder.imgThumbnail1.setImageUrl(recommandItem1.imgUrl);
				}

				if (!TextUtils.isEmpty(recommandItem1.chnlTitle)) {
					holder.txtConts1.setText(recommandItem1.chnlTitle);
				}

				holder.imgThumbnail1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The item is captured as final, so each thumbnail opens its own channel
						// by chnlSeq.
						ChannelMainActivity.callStartActivity(mContext , recommandItem1.chnlSeq);
					}
				});
			}
		}

		//Empty img2
		if(mEmptyItems.size() > 1) {
			final MyChannelBody.MyChannelList recommandItem2 = mEmptyItems.get(1);
			if (recommandItem2 != null) {
				if (!TextUtils.isEmpty(recommandItem2.imgUrl)) {
					holder.imgThumbnail2.setImageUrl(recommandItem2.imgUrl);
				}

				if (!TextUtils.isEmpty(recommandItem2.chnlTitle)) {
					holder.txtConts2.setText(recommandItem2.chnlTitle);
				}

				holder.imgThumbnail2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ChannelMainActivity.callStartActivity(mContext, recommandItem2.chnlSeq);
					}
				});
			}
		}

		//Empty img3
		if(mEmptyItems.size() > 2) {
			final MyChannelBody.MyChannelList recommandItem3 = mEmptyItems.get(2);
			if (recommandItem3 != null) {
				if (!TextUtils.isEmpty(recommandItem3.imgUrl)) {
					holder.imgThumbnail3.setImageUrl(recommandItem3.imgUrl);
				}

				if (!TextUtils.isEmpty(recommandItem3.chnlTitle)) {
					holder.txtConts3.setText(recommandItem3.chnlTitle);
				}

				holder.imgThumbnail3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ChannelMainActivity.callStartActivity(mContext, recommandItem3.chnlSeq);
					}
				});
			}
		}
	}

	/**
	 * Binds one channel row; a null entry leaves the recycled view untouched.
	 */
	private void showLayout(final ItemViewHolder viewHolder, final MyChannelBody.MyChannelList item) {
		if (item == null) return;

		// default_profile06 is passed along with the URL.
		viewHolder.imgThumbnail.setImageUrl(item.imgUrl, R.drawable.default_profile06);

		// Replaces the holder's shared listener for the whole row, so tapping the row itself opens
		// the channel and passes the thumbnail view along with chnlSeq.
		viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChannelMainActivity.callStartActivity(mContext, item.chnlSeq ,viewHolder.imgThumbnail );
			}
		});

		if (!TextUtils.isEmpty(item.chnlTitle)) {
			viewHolder.txtArtist.setText(item.chnlTitle);
		}

		// relatLevel drives the intimacy text and its colour through TemperatureManager, and also
		// picks the degree icon.
		TemperatureManager temperatureManager = new TemperatureManager(item.relatLevel);
		temperatureManager.setTemperatureColor(viewHolder.txtIntimacy, item.relatLevel);
		temperatureManager.setTemperature(viewHolder.txtIntimacy, item.relatLevel);
		viewHolder.imgDegree.setImageResource(getTemperatureResourceId(item.relatLevel));
		viewHolder.txtCount.setTextNumber(""+item.topicCnt);

		// Shown only when the flag equals "Y" in any letter case. INVISIBLE keeps the icon's space
		// in the layout.
		viewHolder.imgCheck.setVisibility(item.atistActStartYn != null && item.atistActStartYn.equalsIgnoreCase("Y") ? View.VISIBLE : View.INVISIBLE);
	}
	/**
	 * Maps a 0 to 100 level onto icon bands: 85 falls in 81 to 90 and gives degree_90, 95 gives
	 * degree_99. Any value below 0 or above 100 gives 0.
	 */
	private int getTemperatureResourceId(int temperature){
		return   temperature >= 0 && temperature <= 20 ? R.drawable.icon_ch_degree_20
				: temperature >= 21 && temperature <= 40 ? R.drawable.icon_ch_degree_40
				: temperature >= 41 && temperature <= 60 ? R.drawable.icon_ch_degree_60
				: temperature >= 61 && temperature <= 80 ? R.drawable.icon_ch_degree_80
				: temperature >= 81 && temperature <= 90 ? R.drawable.icon_ch_degree_90
				: temperature >= 91 && temperature <= 100 ? R.drawable.icon_ch_degree_99 : 0;

	}
}
