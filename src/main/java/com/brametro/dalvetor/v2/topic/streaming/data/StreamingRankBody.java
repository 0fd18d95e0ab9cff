/*
 * Hourly channel ranking reply that Gson fills: ranks and rank lists for the previous and current
 * hour, plus the base time they were counted at. Two helpers turn these into an empty check and an
 * hour-range label.
 */
package com.brametro.dalvetor.v2.topic.streaming.data;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import loen.support.io.model.ResponseBody;
import loen.support.util.LocalLog;

public class StreamingRankBody extends ResponseBody {

    private static final SimpleDateFormat rankDateFormat  = new SimpleDateFormat("yyyyMMddHHmm", Locale.KOREA);
    private static final SimpleDateFormat prevRankDateFormat = new SimpleDateFormat("MM.dd HH", Locale.KOREA);
    private static final SimpleDateFormat curRankDateFormat   = new SimpleDateFormat("HH", Locale.KOREA);

    /**
     * Read by getRankTimeInfo as yyyyMMddHHmm.
     */
    @SerializedName("authStandardHour")
    public String rankDate;

    @SerializedName("preChnlRanking")
    public int prevRank;

    @SerializedName("nowChnlRanking")
    public int currentRank;

    @SerializedName("preHourlyRankInfo")
    public List<StreamingRank> prevRankList;

    @SerializedName("nowHourlyRankInfo")
    public List<StreamingRank> currentRankList;

    /**
     * True only when both lists are null or empty, so one list with entries is enough to count as
     * a rank.
     */
    public boolean isEmptyRank() {

        if (currentRankList == null || currentRankList.isEmpty()) {
            if (prevRankList == null || prevRankList.isEmpty()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Parses rankDate, prints the start as month, day and hour, and prints the end as one hour
     * later, so a 2300 start ends at 00. Any failure, such as a null rankDate, is logged and gives
     * an empty string.
     */
    public String getRankTimeInfo() {

        try {
            long timeMillis = rankDateFormat.parse(rankDate).getTime();
            return String.format("%s시 ~ %s시 현황", prevRankDateFormat.format(new Date(timeMillis)), curRankDateFormat.format(new Date(timeMillis + (60 * 60 * 1000))));
        } catch (Exception e) {
            LocalLog.d("sung5", "rank time exception : " + e.getMessage());
        }

        return "";
    }
}
