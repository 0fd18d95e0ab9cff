/*
 * Holds a list that SearchResultActivity fills and extends, rather than one it loads itself. The
 * search type comes from the fragment arguments, and the activity is kept as mParent only when it
 * is a SearchResultActivity. When the list reaches its end and hasMore(true) has been called,
 * onLoadMoreItem asks the parent for the next channel or topic page. New items are then appended
 * with addDataList.
 */
package com.brametro.dalvetor.v2.search.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brametro.dalvetor.v2.common.ui.DalvetorFetcherListFragment;
import com.brametro.dalvetor.v2.search.SearchResultActivity;

import java.util.ArrayList;
import java.util.List;

import loen.support.app.LoenRecyclerViewItem;

/**
 * 검색결과 > 채널/주제토픽 더보기에서 사용하는 Fragment. SearchResultActivity 에서 사용함.
 */
public class SearchResultSubFragment extends DalvetorFetcherListFragment {
		
	/**
	 * 0 requests channel pages and 2 requests topic pages; any other value loads nothing more.
	 */
	private int mSearchType;
	private SearchResultActivity mParent;
	private ResultDivider mDivider;
	private boolean mHasMore;

	/**
	 * The type travels in the arguments bundle, so it is restored when the system recreates the
	 * fragment.
	 */
	public static Fragment newInstance(int searchType){
		SearchResultSubFragment fragment = new SearchResultSubFragment();
		Bundle args = new Bundle();
		args.putInt("search_type", searchType);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		if(args != null){
			mSearchType = args.getInt("search_type");
		}

		Activity act = getActivity();
		if(act != null && act instanceof SearchResultActivity){
			mParent = (SearchResultActivity) act;
		}
	}

	@Override
	protected void onRequest() {
//		데이터는 SearchResultActivity 에서 전달받으므로 여기서는 요청하지 않음.
	}

	@Override
	protected void onLoadMoreItem(int itemCount, LoenRecyclerViewItem lastItem) {
		if (mHasMore && mParent != null) {
			switch(mSearchType) {
				case 0:
					mParent.onRequestChnl();
					break;
				case 2:
					mParent.onRequestTopic();
					break;
			}
			// Cleared after each check, so repeated end-of-list callbacks send at most one request
			// until hasMore(true) is called again. It is cleared even for a type that sends no
			// request.
			mHasMore = false;
		}
	}

	public void hasMore(boolean hasMore){
		mHasMore = hasMore;
	}

	@Override
	public void addDataList(List dataList){
		// Appends to the current list and hands the whole list to the adapter, which then redraws
		// every row.
		mDataList.addAll(dataList);
		mAdapter.setItemList(mDataList);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Returns the fragment's own list, not a copy, so changes made by the caller show up here.
	 */
	public List getDataList(){
		return mDataList;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// Replaces the divider with a ResultDivider and makes the list background transparent.
		mRecyclerView.removeItemDecoration(mDivider);
		mDivider = new ResultDivider(getContext());
		mRecyclerView.addItemDecoration(mDivider);
		mRecyclerView.setBackgroundColor(Color.TRANSPARENT);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		//Pull to refresh 동작을 막음.
		setSwipeEnable(false);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void setDataList(ArrayList<? extends LoenRecyclerViewItem> dataList) {
		super.setDataList(dataList);
	}
}
