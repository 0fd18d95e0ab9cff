/*
 * Wraps a Topic as a recycler view item. getViewFetcher switches on moduleGubunType; for the topic
 * type it sets the topic's template to "LTL13", takes the topic's own fetcher and attaches the
 * click listener stored by setOnFetcherItemClickListener.
 */
package com.brametro.dalvetor.v2.topic.data;

import loen.support.app.LoenRecyclerViewAdapter;
import loen.support.app.LoenRecyclerViewFetcher;
import loen.support.app.LoenRecyclerViewItem;

public class TopicGroupRecyclerViewItem implements LoenRecyclerViewItem {
    public Topic topic;

    /* 2Depth Item 타입 */
    public static final String MODULE_GUBUN_TYPE_TOPIC = "MODULE_GUBUN_TYPE_TOPIC"; // 일반토픽 아이템
    public static final String MODULE_GUBUN_TYPE_REL_HASH = "MODULE_GUBUN_TYPE_REL_HASH";   // 추천해시태그 아이템

    /**
     * Set to MODULE_GUBUN_TYPE_TOPIC by the constructor and not changed anywhere in this class.
     */
    private String moduleGubunType;
    public String getModuleGubunType(){
        return moduleGubunType;
    }

    private LoenRecyclerViewAdapter.OnItemClickListener mItemClick;

    public TopicGroupRecyclerViewItem(Topic topic){
        this.topic = topic;
        moduleGubunType = MODULE_GUBUN_TYPE_TOPIC;
    }

    public void setOnFetcherItemClickListener(LoenRecyclerViewAdapter.OnItemClickListener onItemClick) {
        mItemClick = onItemClick;
    }

    @Override
    public LoenRecyclerViewFetcher getViewFetcher() {
        LoenRecyclerViewFetcher fetcher = null;
        // Only MODULE_GUBUN_TYPE_TOPIC produces a fetcher; any other value returns null.
        switch (moduleGubunType) {
            case MODULE_GUBUN_TYPE_TOPIC:
                topic.setTopicTplt("LTL13");
                fetcher = topic.getViewFetcher();
                // The listener is read at this moment, so it must be set before getViewFetcher;
                // otherwise null is attached.
                fetcher.setOnFetcherItemClickListener(mItemClick);
                break;
        }

        return fetcher;
    }
}
