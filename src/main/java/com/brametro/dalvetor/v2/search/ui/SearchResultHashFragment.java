/*
 * Shows the hashtag search tab from a single hash list request, placing a count header first and
 * the returned tags after it; no load-more listener is supplied.
 */
package com.brametro.dalvetor.v2.search.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.brametro.dalvetor.BaseRecyclerFragment;
import com.brametro.dalvetor.v2.search.data.HashAutoListApi;
import com.brametro.dalvetor.v2.search.data.HashAutoListBody;
import com.brametro.dalvetor.v2.search.data.SearchHeaderData;

import loen.support.io.BaseRequest;
import loen.support.io.NetworkError;
import loen.support.io.model.Response;
import loen.support.io.toolbox.LoenRequest;

public class SearchResultHashFragment extends BaseSearchResultFragment {

    public SearchResultHashFragment() {
    }

    public static Fragment newInstance(String keyword, long channelSeq) {
        SearchResultHashFragment f = new SearchResultHashFragment();

        Bundle data = new Bundle();

        data.putString("search_keyword", keyword);
        data.putLong("channel_seq", channelSeq);

        f.setArguments(data);

        return f;
    }

    @Override
    protected void onRequest() {
        // Unlike the other tabs, the request takes no page number, only the keyword and channel
        // sequence.
        new LoenRequest(new HashAutoListApi(mSearchKeyword, mChannelSeq)).request(getContext(), new BaseRequest.OnRequestCallback<HashAutoListBody>() {
            @Override
            public void onResult(Response response, HashAutoListBody data) {
                dismissErrorUI();

                // Page 1 clears the list and adds the header with hashCount before the tag list is
                // checked.
                if (getLoadPageNum() == 1) {
                    mDataList.clear();
                    // header
                    mDataList.add(new SearchHeaderData(2, data.hashCount, false));
                }

                // A missing or empty tag list shows the empty screen and skips the adapter
                // refresh.
                if (data.hashList == null || data.hashList.isEmpty()) {
                    // 검색결과가 없습니다.
                    showEmptyUI();
                } else {
                    dismissEmptyUI();
                    mDataList.addAll(data.hashList);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(NetworkError error) {
                showErrorUI(error);
            }
        });

    }

    @Override
    protected BaseRecyclerFragment.OnLoadMoreListener getLoadMoreListener() {
        // No listener is returned, consistent with the request carrying no page number.
        return null;
    }


}
