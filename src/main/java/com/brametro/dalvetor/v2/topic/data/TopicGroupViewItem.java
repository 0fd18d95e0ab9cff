/*
 * Wraps a Topic as a selectable recycler view item. The selection is kept both in isSelected and
 * in the topic's tag. getViewFetcher sets template "LTL13", rewrites the tag from isSelected, then
 * returns the topic's fetcher with the stored click listener.
 */
package com.brametro.dalvetor.v2.topic.data;

import loen.support.app.LoenRecyclerViewAdapter;
import loen.support.app.LoenRecyclerViewFetcher;
import loen.support.app.LoenRecyclerViewItem;

public class TopicGroupViewItem implements LoenRecyclerViewItem {
    public Topic topic;

    private boolean isSelected;
    private LoenRecyclerViewAdapter.OnItemClickListener mItemClick;

    private long parentChnlSeq;
    private String parentChnlTitle;
    
    public TopicGroupViewItem(Topic topic) {
        this.topic = topic;
        this.isSelected = false;
    }
    
    public void setSelected(boolean selected){
        // Writes the tag at once as well, so the topic carries the selection before the next
        // getViewFetcher call.
        isSelected = selected;
        this.topic.setTag(selected);
    }

    public void setOnFetcherItemClickListener(LoenRecyclerViewAdapter.OnItemClickListener onItemClick) {
        mItemClick = onItemClick;
    }

    @Override
    public LoenRecyclerViewFetcher getViewFetcher() {
        LoenRecyclerViewFetcher fetcher = null;
        
        topic.setTopicTplt("LTL13");
        // Copies isSelected into the topic's tag each time a fetcher is built, so a selection made
        // through setSelected is kept.
        topic.setTag(isSelected);
        fetcher = topic.getViewFetcher();
        // The listener is copied now; one set on this item later does not reach a fetcher already
        // returned.
        fetcher.setOnFetcherItemClickListener(mItemClick);

        return fetcher;
    }
}
