/*
 * Supplies the header row of the search result list, showing a title, a count and an optional more
 * icon. getViewFetcher passes the title and count to a new fetcher. The more listener, however, is
 * read from this item each time the row is bound, so setting it later still applies on the next
 * bind.
 */
package com.brametro.dalvetor.v2.search.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brametro.dalvetor.R;

import loen.support.app.LoenRecyclerViewFetcher;
import loen.support.app.LoenRecyclerViewItem;
import loen.support.ui.widget.LoenImageView;
import loen.support.ui.widget.LoenTextView;

public class SearchResultHeaderItem implements LoenRecyclerViewItem {

	private int mTotalCount;
	private String mCountTitle;
	public SearchResultHeaderItem(String strCountTitle, int totalCount) {
		mTotalCount = totalCount;
		mCountTitle = strCountTitle;
	}

	private View.OnClickListener mMoreClickListener;
	public void setOnClickMoreListener(View.OnClickListener onClickMoreListener) {
		mMoreClickListener = onClickMoreListener;
	}

	@Override
	public LoenRecyclerViewFetcher getViewFetcher() {
		return new SearchResultHeaderItemFetcher(this, mCountTitle, mTotalCount);
	}

	public class SearchResultHeaderItemFetcher extends LoenRecyclerViewFetcher<SearchResultHeaderItem> {

		private String mTitle;
		private int mCount;
		public SearchResultHeaderItemFetcher(SearchResultHeaderItem data, String strTitle, int count) {
			super(data);

			mCount = count;
			mTitle = strTitle;
		}

		@Override
		public int getViewType() {
			return -1;
		}

		@Override
		public View createLayout(Context context, ViewGroup viewGroup) {
			return LayoutInflater.from(context).inflate(R.layout.search_result_header, viewGroup, false);
		}

		@Override
		public void setDataForView(LoenViewHolder holder, SearchResultHeaderItem data, int position) {
			LoenTextView txtCount = (LoenTextView) holder.get(R.id.txt_count_title);
			txtCount.setText(mTitle);

			LoenTextView txtCountTitle = (LoenTextView) holder.get(R.id.txt_count);
			// The count becomes text by string concatenation, so 12 shows as "12".
			txtCountTitle.setText(""+mCount);

			LoenImageView imgMore = (LoenImageView) holder.get(R.id.img_more);
			// Without a listener the icon is made invisible, keeping its space, and any click
			// listener left on a recycled row is cleared.
			if (mMoreClickListener == null) {
				imgMore.setVisibility(View.INVISIBLE);
				holder.itemView.setOnClickListener(null);
			} else {
				imgMore.setVisibility(View.VISIBLE);
				holder.itemView.setOnClickListener(mMoreClickListener);
			}
		}
	}
}
