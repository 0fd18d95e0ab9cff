/*
 * Loads one list of offers for the search landing screen and shows it in the fetcher list.
 * onActivityCreated calls onRequest, which shows a loading dialog and sends a SearchMainApi
 * request built from the member key. mCallback then receives the body and wraps each OfferInfo in
 * a ModuleItem of type OFFER, then in a MainRecyclerViewItem. That list goes both to the list and
 * to mSearchDivider, which buildComponents sets up in place of the inherited divider.
 */
package com.brametro.dalvetor.v2.search.ui;

import android.os.Bundle;
import android.util.Log;

import com.brametro.dalvetor.v2.common.data.ModuleItem;
import com.brametro.dalvetor.v2.common.ui.DalvetorFetcherListFragment;
import com.brametro.dalvetor.v2.home.data.MainRecyclerViewItem;
import com.brametro.dalvetor.v2.search.SearchDivider;
import com.brametro.dalvetor.v2.search.data.SearchMainApi;
import com.brametro.dalvetor.v2.search.data.SearchMainBody;
import com.brametro.dalvetor.v2.topic.offering.data.OfferInfo;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.brametro.dalvetor.v2.util.NetworkErrorManager;

import java.util.ArrayList;

import loen.support.app.LoenRecyclerViewItem;
import loen.support.io.BaseRequest;
import loen.support.io.NetworkError;
import loen.support.io.model.Response;

public class SearchMainFragment extends DalvetorFetcherListFragment {

	/**
	 * Both paths hide the loading dialog first; a null body leaves the screen as it was.
	 */
	BaseRequest.OnRequestCallback<SearchMainBody> mCallback = new BaseRequest.OnRequestCallback<SearchMainBody>() {
		@Override
		public void onResult(Response response, SearchMainBody responseBody) {
			Log.e("nam", "SearchMain request result");
			hideLoadingDialog();

			if (responseBody != null) {
				ArrayList<MainRecyclerViewItem> datalist = new ArrayList<MainRecyclerViewItem>();
				if (responseBody.offeringList != null) {
					for (OfferInfo item : responseBody.offeringList) {
						ModuleItem hashItem = new ModuleItem();
						hashItem.moduleGubunType = "OFFER";
						hashItem.offerInfo = item;
						datalist.add(new MainRecyclerViewItem(hashItem));
					}
				}

				// An empty result does not replace the current list, but the divider below is
				// still given the empty list.
				if (datalist.size() != 0) {
					setDataList(datalist);
				}

				mSearchDivider.setList(datalist);

			}
		}

		@Override
		public void onError(NetworkError error) {
			hideLoadingDialog();
			// Picks the first argument to showError by error type: response errors, network errors
			// and every other type each pass a different value, and all share mErrorAction.
			if (error.getErrorType() == NetworkError.TYPE_RESPONSE) {
				NetworkErrorManager.showError(81, error, mErrorAction);
			} else if (error.getErrorType() == NetworkError.TYPE_NETWORK) {
				NetworkErrorManager.showError(33, error, mErrorAction);
			} else {
				NetworkErrorManager.showError(65, error, mErrorAction);
			}
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		onRequest();
	}

	@Override
	protected void onRequest() {
		showLoadingDialog(true);
		SearchMainApi api = new SearchMainApi(DalvetorLoginManager.getMemberKey(getActivity()));
		requestApi(api, mCallback);
	}

	/**
	 * No paging: reaching the end of the list sends no further request.
	 */
	@Override
	protected void onLoadMoreItem(int itemCount, LoenRecyclerViewItem lastItem) {

	}

	private SearchDivider mSearchDivider;
	@Override
	protected void buildComponents() {
	    	super.buildComponents();
	    
		// Swaps the inherited divider for a SearchDivider, whose item list mCallback keeps in step
		// with the data.
		mRecyclerView.removeItemDecoration(mDivider);
		mSearchDivider = new SearchDivider(getActivity());
		mRecyclerView.addItemDecoration(mSearchDivider);

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void selectTopButton() {
		mRecyclerView.smoothScrollToPosition(0);
	}

}
