/*
 * Shows the topic search tab: each request asks for the "TOPIC" result type for one page, and the
 * handler appends rows to mDataList under a count header built on page 1. Unlike the channel tab,
 * it announces only the inserted range, so page 1 refreshes the adapter right after clearing to
 * keep it in step with the list.
 */
package com.brametro.dalvetor.v2.search.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.brametro.dalvetor.BaseRecyclerFragment;
import com.brametro.dalvetor.v2.search.data.SearchHeaderData;
import com.brametro.dalvetor.v2.search.data.SearchResultApi;
import com.brametro.dalvetor.v2.search.data.SearchResultTopicBody;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;

import loen.support.io.BaseRequest;
import loen.support.io.NetworkError;
import loen.support.io.model.Response;
import loen.support.io.toolbox.LoenRequest;

public class SearchResultTopicFragment extends BaseSearchResultFragment {
    public SearchResultTopicFragment() {
    }

    public static Fragment newInstance(String keyword, long channelSeq) {
        SearchResultTopicFragment f = new SearchResultTopicFragment();

        Bundle data = new Bundle();
        data.putString("search_keyword", keyword);
        data.putLong("channel_seq", channelSeq);

        f.setArguments(data);

        return f;
    }

    @Override
    protected void onRequest() {
        // Requests the "TOPIC" result type for the current page, passing the member key from
        // DalvetorLoginManager.
        new LoenRequest(new SearchResultApi("TOPIC",
                mSearchKeyword, getLoadPageNum(), DalvetorLoginManager.getMemberKey(getContext()), mChannelSeq)).request(getContext(), new BaseRequest.OnRequestCallback<SearchResultTopicBody>() {
            @Override
            public void onResult(Response response, SearchResultTopicBody responseBody) {
                dismissErrorUI();

                int currentLoadPageNum = getLoadPageNum();
                // The immediate notifyDataSetChanged makes the adapter see the cleared list and
                // new header before rows are inserted by range.
                if (currentLoadPageNum == 1) {
                    mDataList.clear();
                    // header
                    mDataList.add(new SearchHeaderData(3, responseBody.totalCount, false));
                    mAdapter.notifyDataSetChanged();
                }

                // start is read after the header, so it is the first new row's position: page 1
                // gives 1, and after 30 rows a second page starts at 31.
                int start = mDataList.size();

                // Empty or missing results end paging and drop the footer; only page 1 shows the
                // empty screen.
                if (responseBody.resultList == null || responseBody.resultList.isEmpty()) {
                    // remove the loadMore flag
                    setLoadMore(false);

                    // footer 처리
                    if (getCustomAdapter().useFooter()) {
                        getCustomAdapter().removeFooterItem();
                    }

                    if (currentLoadPageNum == 1) {
                        // 검색결과가 없습니다.
                        showEmptyUI();
                    } else {
                        dismissEmptyUI();
                    }
                } else {
                    // a full page (30 items) means more may follow
                    setLoadMore(responseBody.resultList.size() >= 30);

                    mDataList.addAll(responseBody.resultList);

                    // The footer is updated before the range notification, and added only when not
                    // already in use.
                    if (hasLoadMore()) {
                        if (!getCustomAdapter().useFooter()) {
                            getCustomAdapter().addFooterItem(mFooterLoadingItem);
                        }
                    } else {
                        // footer 처리
                        getCustomAdapter().removeFooterItem();
                    }
                    // Only the new rows are announced, e.g. start 31 and 30 rows covers positions
                    // 31 to 60.
                    mAdapter.notifyItemRangeInserted(start, responseBody.resultList.size());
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
        return new BaseRecyclerFragment.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int nextPage) {
                // nextPage is ignored; onRequest reads the page from getLoadPageNum().
                onRequest();
            }
        };
    }
}
