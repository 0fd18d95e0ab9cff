/*
 * Array-backed adapter for rows that each show a search word and a delete icon. Rows are inflated
 * from the resource id given to the constructor and reused through a ViewHolder kept in the view
 * tag. Pressing a delete icon reports that row's word to the registered DeleteClickListener; the
 * adapter itself removes nothing. Row count and text come from mSearchData, which setDataList
 * replaces.
 */
package com.brametro.dalvetor.v2.search.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.search.data.SearchObjectData;

import java.util.ArrayList;

import loen.support.ui.widget.LoenImageView;
import loen.support.ui.widget.LoenTextView;

public class SearchAutoCompleteAdapter extends ArrayAdapter<SearchObjectData> {
	Context mContext;
	int mResId;
	ArrayList<SearchObjectData> mSearchData;
	DeleteClickListener mItemDeleteBtnListener;

	public SearchAutoCompleteAdapter(Context context, int resource, ArrayList<SearchObjectData> data) {
		super(context, resource, data);
		this.mContext = context;
		this.mResId = resource;
		this.mSearchData = data;
	}

	public void setItemDeleteBtnListener(DeleteClickListener listener) {
		mItemDeleteBtnListener = listener;
	}

	public void setDataList(ArrayList<SearchObjectData> data) {
		this.mSearchData = data;
	}

	@Override
	public int getCount() {
		// The count follows mSearchData rather than the list given to the superclass, so replacing
		// it with setDataList changes the number of rows.
		return mSearchData.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder dataHolder;
		// Views are inflated and looked up only once per row view; recycled rows reuse the holder
		// stored in their tag.
		if (v == null) {
			LayoutInflater infalInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = infalInflater.inflate(mResId, parent, false);
			dataHolder = new ViewHolder();
			dataHolder.mSearchTypeImg = (LoenImageView) v.findViewById(R.id.img_icon);
			dataHolder.mSearchName = (LoenTextView) v.findViewById(R.id.txt_keyword);
			dataHolder.mSearchDelete = (LoenImageView) v.findViewById(R.id.img_delete);
			v.setTag(dataHolder);
		} else {
			dataHolder = (ViewHolder) v.getTag();
		}
		dataHolder.mSearchName.setText(mSearchData.get(position).getSearchWord());

		// The listener is replaced on every bind so a recycled view reports its current position.
		// The word is read at click time, so it comes from whichever list mSearchData holds then.
		dataHolder.mSearchDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String keyword = mSearchData.get(position).getSearchWord();
				// With no listener registered, a delete tap does nothing.
				if (mItemDeleteBtnListener != null)
					mItemDeleteBtnListener.onItemClick(keyword);
			}
		});
		return v;
	}

	/**
	 * Returns a new list holding every entry whose word differs from deleteMe, in the original
	 * order, and leaves the input list untouched; deleteMe must not be null.
	 */
	private ArrayList<SearchObjectData> removeElement(ArrayList<SearchObjectData> input, String deleteMe) {
		ArrayList<SearchObjectData> result = new ArrayList<SearchObjectData>();
		for (SearchObjectData item : input) {
			if (!deleteMe.equals(item.getSearchWord())) {
				result.add(item);
			}
		}
		return result;
	}

	class ViewHolder {
		LoenImageView mSearchTypeImg;
		LoenTextView mSearchName;
		LoenImageView mSearchDelete;
	}

	public interface DeleteClickListener {
		void onItemClick(String str);
	}
}
