/*
 * Gson response with a display date and five ranked channel lists. Each exist method reports
 * whether its list is non-null and non-empty.
 */
package com.brametro.dalvetor.v2.channel.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import loen.support.io.model.ResponseBody;

public class ChnlTopRankListBody extends ResponseBody {

    @SerializedName("dsplyDate")
    public String displayDate;

    public List<ChnlList> topicRankList; //주제글쓰는채널
    public List<ChnlList> fanUpRankList; //팬 수 가장많은 채널
    public List<ChnlList> visitorRankList; // 방문자 수 가장 높은 채널
    public List<ChnlList> tocRankList; //댓글쓰는 채널
    public List<ChnlList> favorRankList; //높은 강추수

    /**
     * Example: a null list and a zero-size list both give false, so callers can skip an empty
     * section without their own null check.
     */
    public boolean existFanUpRank(){

        return (fanUpRankList != null && fanUpRankList.size() > 0);
    }

    public boolean existVisitorRank(){

        return (visitorRankList != null && visitorRankList.size() > 0);
    }

    public boolean existTopicRank(){

        return (topicRankList != null && topicRankList.size() > 0);
    }

    /**
     * existTalkRank checks tocRankList and existHeartRank checks favorRankList.
     */
    public boolean existTalkRank(){

        return (tocRankList != null && tocRankList.size() > 0);
    }

    public boolean existHeartRank(){

        return (favorRankList != null && favorRankList.size() > 0);
    }
}
