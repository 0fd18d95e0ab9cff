/*
 * Plain Gson target for the auth summary, holding five int counters. Each counter is left at 0
 * when its key is missing from the reply, and each JSON key must stay exactly as written for the
 * match to work.
 */
package com.brametro.dalvetor.v2.topic.streaming.data;

import com.google.gson.annotations.SerializedName;

import loen.support.io.model.ResponseBody;

public class StreamingSummaryBody extends ResponseBody {

    // 총 인증
    @SerializedName("chnlTotalAuthCnt")
    public int totalAuthCount;

    // 오늘 인증
    @SerializedName("chnlTodayCnt")
    public int todayAuthCount;

    // 어제 인증
    @SerializedName("chnlYesterDayCnt")
    public int yesterdayAuthCount;

    // 이번주 인증
    @SerializedName("chnlChnlweeklyTotalCnt")
    public int weeklyAuthCount;

    // 어제 대비 증감
    @SerializedName("chnlTodayGapCnt")
    public int todayDiffAuthCount;

}
