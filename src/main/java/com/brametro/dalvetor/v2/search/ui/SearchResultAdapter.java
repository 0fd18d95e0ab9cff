/*
 * Adapts search results of a single kind to a RecyclerView, with the kind chosen once by the
 * viewType given to the constructor. getItemViewType returns that same type for every position, so
 * onCreateViewHolder inflates one layout and onBindViewHolder casts each item to the matching
 * result class. Channel and hashtag rows open their target screens on tap. Channel, hashtag and
 * topic text gets the first match of the search word coloured by changeSearchResult. The adapter
 * keeps the caller's list as given, plus a selected position that only sets each row's selected
 * state.
 */
package com.brametro.dalvetor.v2.search.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v1.utils.Utillities;
import com.brametro.dalvetor.v2.channel.ChannelMainActivity;
import com.brametro.dalvetor.v2.search.data.SearchResultAllBody;
import com.brametro.dalvetor.v2.topic.hashtag.HashTagMainActivity;

import java.util.ArrayList;

import loen.support.ui.widget.CircularResourceImageView;
import loen.support.ui.widget.LoenImageView;
import loen.support.ui.widget.LoenTextView;

/**
 * One instance shows one kind of result: mViewType 0 is channel, 1 is hashtag and 2 is topic.
 * Items must then be ChannelSearch, HashSearch or TopicSearch to match the casts in
 * onBindViewHolder.
 */
@SuppressLint("NewApi")
public class SearchResultAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<T> mItems;
	private int mViewType;
	private String mSearch;

	View.OnClickListener onChnlClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			long chnlSeq = (long) v.getTag();

			ChannelMainActivity.callStartActivity(v.getContext(), chnlSeq);
		}
	};

	/**
	 * The row and its text view both carry the hashtag string as their tag, so a tap on either
	 * opens the same hashtag screen using mContext.
	 */
	View.OnClickListener onHashTagClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String hashTag = (String) v.getTag();
			HashTagMainActivity.callStartActivity(mContext, hashTag);
		}
	};

	public SearchResultAdapter(Context context, ArrayList<T> items, int viewType, String search) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mItems = items;
		mViewType = viewType;
		mSearch = search;
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty instead of failing.
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public int getItemViewType(int position) {
		return mViewType;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		RecyclerView.ViewHolder viewHolder = null;
		// Only 0, 1 and 2 have layouts, so mViewType must be one of them.
		switch (viewType) {
		case 0:
			viewHolder = new ItemResultChViewHolder(mInflater.inflate(R.layout.item_search_result_channel, viewGroup, false));
			break;
		case 1:
			viewHolder = new ItemResultHashViewHolder(mInflater.inflate(R.layout.item_search_result_hash, viewGroup, false));
			break;
		case 2:
			viewHolder = new ItemResultTopicViewHolder(mInflater.inflate(R.layout.item_search_result_topic, viewGroup, false));
			break;
		}
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		// mSelectedItem starts at 0, so the first row is marked selected until setSelectedItem is
		// called.
		viewHolder.itemView.setSelected(position == mSelectedItem);

		switch(mViewType) {
		case 0: //채널
			final ItemResultChViewHolder holder = (ItemResultChViewHolder) viewHolder;
			final SearchResultAllBody.ChannelSearch item = (SearchResultAllBody.ChannelSearch) mItems.get(position);

			final String channelImg;
			// Cuts the image path just before the resize marker so the unscaled image is loaded.
			// For example, with "a/b.jpg/" followed by the marker at index 8, substring(0, 7)
			// gives "a/b.jpg". The check is > 0, so a marker at index 0, or no marker, keeps the
			// full path.
			int resizeIndex = item.artistImgPath.indexOf("melon/resize");
			if (resizeIndex > 0)
				channelImg = item.artistImgPath.substring(0, (resizeIndex - 1));
			else
				channelImg = item.artistImgPath;

			holder.imgThumbnail.setImageUrl(channelImg, R.drawable.default_profile06);
			if (!TextUtils.isEmpty(item.chnlTitle)) {
				holder.txtResult.setText(changeSearchResult(item.chnlTitle));
			}
			holder.itemView.setTag(item.chnlSeq);
			// A new listener per bind captures this row's item and holder, so the channel screen
			// gets both the sequence and the thumbnail view.
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ChannelMainActivity.callStartActivity(v.getContext(), item.chnlSeq, holder.imgThumbnail);
				}
			});
			break;
		case 1: //해시태그
			final ItemResultHashViewHolder holderHash = (ItemResultHashViewHolder) viewHolder;
			final SearchResultAllBody.HashSearch itemHash = (SearchResultAllBody.HashSearch) mItems.get(position);

			if (!TextUtils.isEmpty(itemHash.hashTag)) {
				holderHash.txtResult.setText(changeSearchResult(itemHash.hashTag));
			}
			holderHash.itemView.setTag(itemHash.hashTag);
			holderHash.itemView.setOnClickListener(onHashTagClick);
			holderHash.txtResult.setTag(itemHash.hashTag);
			holderHash.txtResult.setOnClickListener(onHashTagClick);

			break;
		case 2: //주제토픽
			final ItemResultTopicViewHolder holderTopic = (ItemResultTopicViewHolder) viewHolder;
			final SearchResultAllBody.TopicSearch itemTopic = (SearchResultAllBody.TopicSearch) mItems.get(position);

			// A recycled holder may have had the thumbnail hidden for an earlier item, so it is
			// shown again before the path is checked.
			holderTopic.imgThumbnail.setVisibility(View.VISIBLE);

			if (!TextUtils.isEmpty(itemTopic.atachFilePath)) {
				holderTopic.imgThumbnail.setImageUrl(itemTopic.atachFilePath, R.drawable.default_photo02);
			} else {
				holderTopic.imgThumbnail.setVisibility(View.GONE);
			}

			// An empty title or content is set to an empty string rather than skipped, so text
			// from a recycled row does not remain.
			if (!TextUtils.isEmpty(itemTopic.topicTitle)) {
				holderTopic.txtArtist.setText(itemTopic.topicTitle);
			} else {
				holderTopic.txtArtist.setText("");
			}
			if (!TextUtils.isEmpty(itemTopic.topicCont)) {
				holderTopic.txtContents.setText(changeSearchResult(itemTopic.topicCont));
			} else {
				holderTopic.txtContents.setText("");
			}
			// A regDate of 0 means there is no date. The date text is then cleared.
			if(itemTopic.regDate != 0) {
				holderTopic.txtDate.setText(Utillities.convertdateFormat(itemTopic.regDate));
			} else {
				holderTopic.txtDate.setText("");
			}

			break;

		}
	}

	private int mSelectedItem;

	/**
	 * Only stores the position; rows change their selected state on their next bind, since nothing
	 * here notifies the adapter.
	 */
	public void setSelectedItem(int nPosition) {
		mSelectedItem = nPosition;
	}

	public int getSelectedItem() {
		return mSelectedItem;
	}

	static class ItemResultViewHolder extends RecyclerView.ViewHolder {

		public ItemResultViewHolder(View itemView) {
			super(itemView);
		}
	}

	static class ItemResultChViewHolder extends RecyclerView.ViewHolder {
		CircularResourceImageView imgThumbnail;
		LoenTextView txtResult;

		public ItemResultChViewHolder(View v) {
	        super(v);
			
			imgThumbnail = (CircularResourceImageView) v.findViewById(R.id.img_thumbnail);
			txtResult = (LoenTextView) v.findViewById(R.id.txt_result);
		}
	}

	static class ItemResultHashViewHolder extends RecyclerView.ViewHolder {
		LoenTextView txtResult;
		
		public ItemResultHashViewHolder(View v) {
			super(v);
			
			txtResult = (LoenTextView) v.findViewById(R.id.txt_result);
		}
	}

	static class ItemResultTopicViewHolder extends RecyclerView.ViewHolder {
		LoenImageView imgThumbnail;
		LoenTextView txtArtist;
		LoenTextView txtContents;
		LoenTextView txtDate;


		public ItemResultTopicViewHolder(View v) {
			super(v);

			imgThumbnail = (LoenImageView)v.findViewById(R.id.img_thumbnail);
			txtArtist = (LoenTextView)v.findViewById(R.id.txt_artist);
			txtContents = (LoenTextView)v.findViewById(R.id.txt_contents);
			txtDate = (LoenTextView)v.findViewById(R.id.txt_date);

		}
	}


	/**
	 * Wraps msg and colours the first occurrence of mSearch. For msg "abcab" and search "ab", the
	 * span covers 0 to 2 only. The match is case sensitive, and with no match the text is returned
	 * without spans.
	 */
	private SpannableStringBuilder changeSearchResult(String msg) {
		SpannableStringBuilder sp = new SpannableStringBuilder(msg);

		// 검색어와 처음 일치하는 부분만 강조
		int nStartIndex = msg.indexOf(mSearch);
		if (nStartIndex != -1) {
			int nEndIndex = nStartIndex + mSearch.length();
			sp.setSpan(new ForegroundColorSpan(Color.parseColor("#1a1a1a")), nStartIndex, nEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		return sp;
	}
}
