/*
 * Holds one search result module; its moduleGubunType is matched against the SEARCH_RESULT_TYPE
 * strings, and its topic, chnl and hash fields carry the result lists for that kind.
 */
package com.brametro.dalvetor.v2.search.data;

public class SearchModuleItem {

    public static final int RESULT_VIEW_TYPE_CHANNEL = 0;
    public static final int RESULT_VIEW_TYPE_HASH = 1;
    public static final int RESULT_VIEW_TYPE_TOPIC = 2;

    public static final String SEARCH_RESULT_TYPE_ALL = "search_all";
    public static final String SEARCH_RESULT_TYPE_CHANNEL = "search_channel";
    public static final String SEARCH_RESULT_TYPE_HASH = "search_hash";
    public static final String SEARCH_RESULT_TYPE_TOPIC = "search_topic";

    public String moduleGubunType;

    public SearchResultAllBody.TopicResult topic;
    public SearchResultAllBody.ChannelResult chnl;
    public SearchResultAllBody.HashResult hash;


}
