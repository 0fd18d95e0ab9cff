/*
 * Turns either a search result module or an empty-result keyword into a recycler view item that
 * picks its view fetcher. The module constructor copies the module type and result lists, trimming
 * the channel and hash lists when shown under the all-results type. The keyword constructor marks
 * the item as empty. setTotalCount and setOnClickMoreListener must be called before
 * getViewFetcher, because their values are passed into the fetcher when it is created.
 */
package com.brametro.dalvetor.v2.search.data;

import android.view.View;

import com.brametro.dalvetor.v2.search.ui.ResultChannelFetcher;
import com.brametro.dalvetor.v2.search.ui.ResultEmptyFetcher;
import com.brametro.dalvetor.v2.search.ui.ResultHashFetcher;
import com.brametro.dalvetor.v2.search.ui.ResultTopicFetcher;

import java.util.ArrayList;

import loen.support.app.LoenRecyclerViewFetcher;
import loen.support.app.LoenRecyclerViewItem;

public class SearchResultRecyclerViewItem extends SearchModuleItem implements LoenRecyclerViewItem {

    private String mSearch;
    private String mType;
    private String mEmptyKeyword;
    public int totalCnt ;
    private View.OnClickListener mMoreClickListener;

    public ArrayList<SearchResultAllBody.HashSearch> mHashResultList;
    public ArrayList<SearchResultAllBody.ChannelSearch> mChannelModules;
    public ArrayList<SearchResultAllBody.TopicSearch> mTopicModules;

    /**
     * type must not be null, since it is compared with equals below.
     */
    public SearchResultRecyclerViewItem(SearchModuleItem module, String search, String type) {

        mSearch = search;
        mType = type;

        if (module != null) {
            moduleGubunType = module.moduleGubunType;

            // SEARCH_RESULT_TYPE_ALL 타입일 경우 sub list로 제한
            if (module.chnl != null) {
                // The list is referenced, not copied, so it stays shared with the module unless it
                // is cut down below.
                mChannelModules = module.chnl.chnlResultList;

                // A list of 3 channels is cut to its first one, while lists of 2 or fewer stay as
                // they are.
                if (type.equals(SEARCH_RESULT_TYPE_ALL) && mChannelModules.size() > 2) {
                    mChannelModules = new ArrayList<>(mChannelModules.subList(0, 1));
                }
            }

            if (module.hash != null) {
                mHashResultList = module.hash.hashResultList;

                if (type.equals(SEARCH_RESULT_TYPE_ALL) && mHashResultList.size() > 3) {
                    // A list of 4 hashes is cut to its first two, while lists of 3 or fewer stay
                    // as they are.
                    mHashResultList = new ArrayList<>(mHashResultList.subList(0, 2));
                }
            }

            if (module.topic != null) {
                // Topic lists are never trimmed.
                mTopicModules = module.topic.topicResultList;
            }

        }
    }

    public void setTotalCount(int cnt){
        totalCnt = cnt;
    }

    public SearchResultRecyclerViewItem(String emptyKeyword) {
        mEmptyKeyword = emptyKeyword;
    }

    public void setOnClickMoreListener(View.OnClickListener listener) {
        mMoreClickListener = listener;
    }

    @Override
    public LoenRecyclerViewFetcher getViewFetcher() {

        // A non-null empty keyword takes precedence over any module type.
        if (mEmptyKeyword == null) {

            // Switching on a null moduleGubunType throws NullPointerException, and a type with no
            // matching case falls through to return null.
            switch (moduleGubunType) {
                case SEARCH_RESULT_TYPE_CHANNEL:
                    ResultChannelFetcher channelFetcher =  new ResultChannelFetcher(SearchResultRecyclerViewItem.this, mSearch, mType, mMoreClickListener);
                    channelFetcher.setTotalCount(totalCnt);

                    return channelFetcher;

                case SEARCH_RESULT_TYPE_HASH:
                    ResultHashFetcher hashFetcher =  new ResultHashFetcher(SearchResultRecyclerViewItem.this, mSearch, mType, mMoreClickListener);
                    hashFetcher.setTotalCount(totalCnt);

                    return hashFetcher;

                case SEARCH_RESULT_TYPE_TOPIC:
                    ResultTopicFetcher topicFetcher = new ResultTopicFetcher(SearchResultRecyclerViewItem.this, mSearch, mType, mMoreClickListener);
                    topicFetcher.setTotalCount(totalCnt);
                    return topicFetcher;
            }

        } else {
            return new ResultEmptyFetcher(SearchResultRecyclerViewItem.this, mEmptyKeyword);
        }
        return null;
    }
}
