/*
 * Gson response for channel detail: lists of active and hidden active members, artist
 * recommendations and artist writings, some period figures, and a nested Data block with the
 * channel's own counts and dates. All fields are public and filled by name from the server reply.
 */
package com.brametro.dalvetor.v2.channel.data;

import java.util.ArrayList;

import loen.support.io.model.ResponseBody;

public class ChnlDetailInfoBody extends ResponseBody {

    /**
     * Both this list and the hidden list use ActiveChnlInfo, whose isHiddenActiveUser field marks
     * hidden entries.
     */
    public ArrayList<ActiveChnlInfo> activeChnlInfoList;

    public ArrayList<ActiveChnlInfo> hiddenActiveChnlInfoList;

    public ArrayList<ArtistBravo> artistBravoList;

    public ArrayList<ArtistWrite> artistWriteList;

    public int chnlUpdatePeriodHour;

    public int  periodActMemberCnt;

    public String monthWeek;

    public Data data;

    /**
     * Declared as a non-static inner class, so each instance belongs to an enclosing
     * ChnlDetailInfoBody.
     */
    public class Data{//채널정보
        public long chnlSeq;
        public java.lang.String chnlTitle;
        public int  chTotTopicCnt;
        public int  chRank;

        public int  todayVisirCnt;
        public int  periodTopicCnt;
        public long periodUpdtDate;
        public int  periodTocCnt;
        public int  periodVisirCnt;
        public int  periodBravoCnt;
        public int  periodShareCnt;
        public int  periodFanupCnt;

        public int todayActStartCnt;
        public String avgrRelatLevel;
        public long artistActStartDate;
    }

    public static class ActiveChnlInfo {//최근활동 고객 정보
        public long regerKey;// 고객번호
        public String nickname;//닉네임
        public int  temper;//온도
        public int  actCumulScore;//누적활동점수
        public int  actExcludeCumulScore;// 제외 누적활동점수
        public boolean isHiddenActiveUser;//고객이 숨김처리여부
    }

    /**
     * ArtistBravo and ArtistWrite hold the same three fields but stay separate types matching
     * their two lists.
     */
    public static class ArtistBravo {//아티스트 강추 영역
        public long topicSeq;
        public String topicCont;
        public long regDate;
    }

    public static class ArtistWrite {//아티스트 에 대한 글
        public long topicSeq;
        public String topicCont;
        public long regDate;
    }

}
