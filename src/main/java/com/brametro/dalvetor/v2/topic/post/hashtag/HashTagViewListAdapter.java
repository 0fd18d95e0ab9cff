/*
 * A ListView adapter over a list of ModuleItem entries: getCount and getItem read that list,
 * addAll appends to it and refreshes the view, and getView inflates a new small_topic_module
 * layout for each row.
 */
package com.brametro.dalvetor.v2.topic.post.hashtag;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.common.data.ModuleItem;
import com.brametro.dalvetor.v2.topic.data.Topic;

import java.util.ArrayList;

@Deprecated
public class HashTagViewListAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<ModuleItem> mModuleItemList = new ArrayList<>();

	public HashTagViewListAdapter(Context context, ArrayList<ModuleItem> moduleItemList) {
		mContext = context;
		// The caller's list is kept by reference, not copied, so addAll also grows that same list;
		// a null list gives a count of zero.
		mModuleItemList = moduleItemList;
	}

	public void addAll(ArrayList<ModuleItem> moduleItemList) {
		mModuleItemList.addAll(moduleItemList);
		notifyDataSetChanged();
	}

	@Override
	public int getViewTypeCount() {
		return 10;
	}

	@Override
	public int getCount() {
		return null == mModuleItemList ? 0 : mModuleItemList.size();
	}

	@Override
	public ModuleItem getItem(int position) {
		return mModuleItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ModuleItem moduleItem = getItem(position);
		Topic module = moduleItem.module;
		return View.inflate(mContext, R.layout.small_topic_module, null);
	}
}
