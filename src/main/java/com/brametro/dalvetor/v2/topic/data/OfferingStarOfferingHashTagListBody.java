/*
 * One page of hashtag results: hasMore, plus a list of HashTagList entries, each holding the tag,
 * its topic total count and an image value.
 */
package com.brametro.dalvetor.v2.topic.data;

import java.util.ArrayList;

import loen.support.app.LoenRecyclerViewFetcher;
import loen.support.app.LoenRecyclerViewItem;
import loen.support.io.model.ResponseBody;

public class OfferingStarOfferingHashTagListBody extends ResponseBody {

    public boolean hasMore;
    public ArrayList<HashTagList> hashTagList;

    public class HashTagList implements LoenRecyclerViewItem {
        public String hashTag;
        public int topicTotalCnt;
        public String hashTagImg;

        @Override
        public LoenRecyclerViewFetcher getViewFetcher() {
            return null;
        }
    }
}
