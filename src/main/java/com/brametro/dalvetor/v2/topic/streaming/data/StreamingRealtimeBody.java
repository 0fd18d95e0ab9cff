/*
 * Reply to the topic-list call, holding the same channel total and today counts as the auth reply
 * but with Topic entries in place of AuthInfo ones.
 */
package com.brametro.dalvetor.v2.topic.streaming.data;

import com.google.gson.annotations.SerializedName;
import com.brametro.dalvetor.v2.topic.data.Topic;

import java.util.List;

import loen.support.io.model.ResponseBody;

public class StreamingRealtimeBody extends ResponseBody {

    @SerializedName("chnlTotalAuthCnt")
    public int totalAuthCount;
    @SerializedName("chnlTodayCnt")
    public int todayAuthCount;
    @SerializedName("contAuthTopicList")
    public List<Topic> authTopicList;

}
