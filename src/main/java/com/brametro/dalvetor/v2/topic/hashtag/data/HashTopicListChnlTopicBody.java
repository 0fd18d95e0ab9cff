/*
 * Holds the parsed reply of the hashtag topic list request: the page of topics, the overall topic
 * count and whether more pages follow.
 */
package com.brametro.dalvetor.v2.topic.hashtag.data;

import com.brametro.dalvetor.v2.topic.data.Topic;

import java.util.ArrayList;

import loen.support.io.model.ResponseBody;

public class HashTopicListChnlTopicBody extends ResponseBody {


    /* Response Body */
    public ArrayList<Topic> moduleList;
    public int topicTotalCount;
    public boolean hasMore;


}
