/*
 * Shows the channel search tab: each request asks for the "CHANNEL" result type for one page, and
 * the handler appends the rows to mDataList under a count header created on page 1. Each page's
 * size sets the load-more flag and the loading footer, and the adapter is then fully refreshed.
 */
package com.brametro.dalvetor.v2.search.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.brametro.dalvetor.BaseRecyclerFragment;
import com.brametro.dalvetor.v2.search.data.SearchHeaderData;
import com.brametro.dalvetor.v2.search.data.SearchResultApi;
import com.brametro.dalvetor.v2.search.data.SearchResultChannelBody;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;

import loen.support.io.BaseRequest;
import loen.support.io.NetworkError;
import loen.support.io.model.Response;
import loen.support.io.toolbox.LoenRequest;

public class SearchResultChannelFragment extends BaseSearchResultFragment {
    public SearchResultChannelFragment() {
    }

    /**
     * Packs the keyword and channel sequence into the arguments bundle under the same keys as the
     * other search tabs.
     */
    public static Fragment newInstance(String keyword, long channelSeq) {
        SearchResultChannelFragment f = new SearchResultChannelFragment();

        Bundle data = new Bundle();
        data.putString("search_keyword", keyword);
        data.putLong("channel_seq", channelSeq);

        f.setArguments(data);

        return f;
    }

    @Override
    protected void onRequest() {
        // Requests the "CHANNEL" result type for the current page, passing the member key from
        // DalvetorLoginManager.
        new LoenRequest(new SearchResultApi("CHANNEL",
                mSearchKeyword, getLoadPageNum(), DalvetorLoginManager.getMemberKey(getContext()), mChannelSeq)).request(getContext(), new BaseRequest.OnRequestCallback<SearchResultChannelBody>() {
            @Override
            public void onResult(Response response, SearchResultChannelBody responseBody) {
                dismissErrorUI();

                int currentLoadPageNum = getLoadPageNum();
                // The header is added on page 1 before the result list is checked, so it carries
                // totalCount even when no rows follow.
                if (currentLoadPageNum == 1) {
                    mDataList.clear();
                    // header
                    mDataList.add(new SearchHeaderData(1, responseBody.totalCount, false));
                }

                // An empty or missing page ends paging: the flag is cleared and the footer
                // removed, and only page 1 turns this into the empty screen.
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
                    mDataList.addAll(responseBody.resultList);

                    // a full page (30 items) means more may follow
                    setLoadMore(responseBody.resultList.size() >= 30);

                    // With 30 or more rows the loading footer stays, added once; for example 30
                    // rows keep paging on while 29 end it.
                    if (hasLoadMore()) {
                        if (!getCustomAdapter().useFooter()) {
                            getCustomAdapter().addFooterItem(mFooterLoadingItem);
                        }
                    } else {
                        // footer 처리
                        getCustomAdapter().removeFooterItem();
                    }
                }
                // Every outcome ends with a full refresh, so header, row and footer changes are
                // all shown at once.
                mAdapter.notifyDataSetChanged();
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
                // The nextPage argument is unused; the request takes its page from
                // getLoadPageNum().
                onRequest();
            }
        };
    }

}
