/*
 * Represents one row of the channel ranking list, either a title row or a channel row, chosen by
 * the list type given to the constructor. getViewFetcher maps CHNL_RANK_TITLE and CHNL_RANK_LIST
 * to their fetchers, passing this item, and returns null for any other type.
 */
package com.brametro.dalvetor.v2.channel.data;

import com.brametro.dalvetor.v2.topic.offering.ui.DalvetorChannelRankFetcher;
import com.brametro.dalvetor.v2.topic.offering.ui.DalvetorChannelRankTitleFetcher;

import loen.support.app.LoenRecyclerViewFetcher;
import loen.support.app.LoenRecyclerViewItem;

public class ChnlRankRecyclerViewItem implements LoenRecyclerViewItem {

    public static final int CHNL_RANK_TITLE = 0;
    public static final int CHNL_RANK_LIST = 1;

    private int mListType;

    public ListItem mTitleItem;

    public ChnlList mChnlListItem;



    /**
     * The channel item is stored as given even for title rows; nothing here checks it for null.
     */
    public ChnlRankRecyclerViewItem(ChnlList listItem, int listType) {
        super();
        this.mChnlListItem = listItem;
        this.mListType = listType;


    }

    /**
     * Creates a new ListItem on each call, replacing any earlier title and date.
     */
    public void setTitleItem(String title, String date) {
        this.mTitleItem = new ListItem();
        this.mTitleItem.mTitleName = title;
        this.mTitleItem.mDate = date;
    }

    @Override
    public LoenRecyclerViewFetcher getViewFetcher() {

        switch (mListType) {
            case CHNL_RANK_TITLE:
                return new DalvetorChannelRankTitleFetcher(this);
            case CHNL_RANK_LIST:
                return new DalvetorChannelRankFetcher(this);
        }

        return null;
    }


    public class ListItem {
        public String mTitleName;
        public String mDate;

    }

}
