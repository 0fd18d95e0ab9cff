/*
 * Reply to the auth-list call, holding the channel total and today counts plus the AuthInfo list,
 * which Gson fills through the serialized keys.
 */
package com.brametro.dalvetor.v2.topic.streaming.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import loen.support.io.model.ResponseBody;

public class StreamingRealtimeAuthBody extends ResponseBody {

    @SerializedName("chnlTotalAuthCnt")
    public int totalAuthCount;
    @SerializedName("chnlTodayCnt")
    public int todayAuthCount;
    @SerializedName("listAuthMemHist")
    public List<AuthInfo> authList;
}
