/*
 * Shows the combined search tab: one request returns channel, hashtag and topic sections, and the
 * handler flattens them into mDataList as a header followed by that section's rows. Only the topic
 * section drives paging, deciding the loading footer and whether load-more runs again. Page 1
 * rebuilds the list and, if it has rows, refreshes it fully; later pages announce only the
 * inserted topic rows.
 */
package com.brametro.dalvetor.v2.search.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brametro.dalvetor.BaseRecyclerFragment;
import com.brametro.dalvetor.v2.search.data.SearchHeaderData;
import com.brametro.dalvetor.v2.search.data.SearchResultAllApi;
import com.brametro.dalvetor.v2.search.data.SearchResultAllBody;

import java.util.ArrayList;

import loen.support.io.BaseRequest;
import loen.support.io.NetworkError;
import loen.support.io.model.Response;
import loen.support.io.toolbox.LoenRequest;

public class SearchResultAllFragment extends BaseSearchResultFragment {
    public SearchResultAllFragment() {
    }

    /**
     * Stores keyword and channel sequence in the arguments bundle, which the framework keeps when
     * it recreates the fragment.
     */
    public static Fragment newInstance(String keyword, long channelSeq) {
        SearchResultAllFragment f = new SearchResultAllFragment();

        Bundle data = new Bundle();

        data.putString("search_keyword", keyword);
        data.putLong("channel_seq", channelSeq);

        f.setArguments(data);

        return f;
    }

    @Override
    protected void onRequest() {
        // The current page from getLoadPageNum() goes into the request, so the first load and each
        // load-more share this method.
        new LoenRequest(new SearchResultAllApi(mSearchKeyword, getLoadPageNum(), mChannelSeq)).request(getContext(), new BaseRequest.OnRequestCallback<SearchResultAllBody>() {
            @Override
            public void onResult(Response response, SearchResultAllBody data) {
                dismissErrorUI();

                int currentLoadPageNum = getLoadPageNum();
                if (currentLoadPageNum == 1) {
                    mDataList.clear();
                }

                // start is taken before any section is added and later marks where the topic rows
                // were inserted.
                int start = mDataList.size();

                // Sections appear only with a positive count; the channel and hash blocks have no
                // page check, unlike the topic header.
                if (data.chnl != null) {
                    if (data.chnl.chnlTotalCount > 0) {
                        // header
                        mDataList.add(new SearchHeaderData(1, data.chnl.chnlTotalCount, true));
                        // items
                        mDataList.addAll(data.chnl.chnlResultList);
                    }
                }

                if (data.hash != null) {
                    if (data.hash.hashTotalCount > 0) {
                        // header
                        mDataList.add(new SearchHeaderData(2, data.hash.hashTotalCount, true));
                        // items
                        mDataList.addAll(data.hash.hashResultList);
                    }
                }

                if (data.topic != null) {
                    if (data.topic.topicTotalCount > 0) {

                        // The topic header goes in only on page 1, so later pages extend the rows
                        // under it.
                        if (currentLoadPageNum == 1) {
                            // header
                            mDataList.add(new SearchHeaderData(3, data.topic.topicTotalCount, true));
                        }

                        ArrayList<SearchResultAllBody.TopicSearch> topicResultList = data.topic.topicResultList;
                        // A missing or empty list ends paging; otherwise 30 rows keep it on and 12
                        // rows end it.
                        if (topicResultList == null || topicResultList.isEmpty()) {
                            // remove the loadMore flag
                            setLoadMore(false);
                        } else {
                            // a full page (30 items) means more may follow
                            setLoadMore(topicResultList.size() >= 30);
                            // items
                            mDataList.addAll(topicResultList);
                            mAdapter.notifyItemRangeInserted(start, topicResultList.size());
                        }

                        // loadMore
                        if (hasLoadMore()) {
                            // Checking useFooter first keeps repeated pages from stacking loading
                            // footers.
                            if (!getCustomAdapter().useFooter()) {
                                getCustomAdapter().addFooterItem(mFooterLoadingItem);
                            }
                        } else {
                            // footer
                            getCustomAdapter().removeFooterItem();
                        }
                    }
                }

                // The empty check and full refresh run only on page 1; an empty later page leaves
                // the rows unchanged.
                if (currentLoadPageNum == 1) {
                    if (mDataList.size() < 1) {
                        // 검색결과가 없습니다.
                        showEmptyUI();
                    } else {
                        dismissEmptyUI();
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(NetworkError error) {
                showErrorUI(error);
            }
        });
    }

    @Override
    protected void settingRecyclerView(RecyclerView view) {
        super.settingRecyclerView(view);

        // Gives the list an opaque ARGB background after the base setup.
        view.setBackgroundColor(0xfff2f4f7);
    }

    @Override
    protected BaseRecyclerFragment.OnLoadMoreListener getLoadMoreListener() {

        return new BaseRecyclerFragment.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int nextPage) {
                // nextPage is unused; onRequest takes the page from getLoadPageNum().
                onRequest();
            }
        };
    }

}
