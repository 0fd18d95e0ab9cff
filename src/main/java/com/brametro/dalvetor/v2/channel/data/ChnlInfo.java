package com.brametro.dalvetor.v2.channel.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import loen.support.app.LoenRecyclerViewFetcher;
import loen.support.app.LoenRecyclerViewItem;
import loen.support.io.model.ResponseBody;

/**
 * Serializable, so everything it holds must be too; the inner ViewInfoChnl and ChannelChatInfo
 * also pull in their outer ChnlInfo when serialized.
 */
public class ChnlInfo extends ResponseBody implements LoenRecyclerViewItem,Serializable {

    public String chnlTitle;
    public String fanYn;          // 팬 여부 (Y / N)
    public long chnlSeq;
    public String imgUrl;
    public String chnlTypeCode; // STT 스튜디오 A / 공식 방송 / 오브 방송 S / 공식 OPEN채널 이면 채널유형영역 STR 스트리밍
    public String atistActStartYn;    //아티스트 활동시작 여부 (Y/N)
    public long    atistId;

    //활동중 채널 점수 및 웹만 사용하는 변수
    public int  periodTopicCnt;
    public int  fanCount;
    public long    todayVisirCnt;// 명수적용 (2500 -> 2.5K)
    public int     periodTocCnt;
    public int     periodVisirCnt;
    public int     periodBravoCnt;
    public String  periodUpdtDate;// 적용시기 1801021001
    public int     periodActMemberCnt;
    public String  relatLevel;
    public String storeUrl;//광고 url
    public String storeScheme;//광고 url scheme


    //progress 버튼관련 변수
    public int  wishLimitTemperat;//하한선( 추천가능 최소 온도) -노출되지 않을 경우 default 적용 (GONE)
    public String wishLimitMessage;//하한선( 추천가능 최소 온도) 메세지

    public ArrayList<String> menuList;//팬 피드 메뉴 , 추천 , 차단

    /**
     * Starts non-null when built through the constructor, so its fields can be read without a null
     * check.
     */
    public ViewInfoChnl menuViewInfoChnl = new ViewInfoChnl();/**
     * 썰 웹용 표시항목
     * 활동중 채널, 팬채널 리스트 및 팬이면서 활동중 채널 아닌 채널 에서만 사용 하는변수
     **/

    public String tostarWriteTemperature;//채널 글쓰기 최소 온도
    public String writeDsplyYn;//채널 글쓰기 버튼 추가 여부
    public long artistActStartDate;
    public String newChnlInActYn;//새롭게 올라온 관리중채널
    public String newOpenChnlYn;//새롭게 올라온 오픈채널
    public String newOfficialTopicYn;//새롭게 올라온 공식게시글
    public String fanWriteActYn;//팬 글쓰기 활동 여부 Y,N
    public int chRank;//채널 순위 정보(순위없는것은 -1)
    public int fanTopicGroupSeq;//팬레터/소원 글이 들어갈 토픽 그룹

    public ArrayList<String> menuMessageList;//활동중 Y, 관리 N,일때 보이지 않는 문구 보여주기 (본인이  채널 방문시에만 보임)

    public ChannelChatInfo chatInfo;

    /**
     * Null or empty fanYn means not a fan; the match ignores case, so "y" also counts.
     */
    public boolean isFan() {
        return !TextUtils.isEmpty(fanYn) && fanYn.equalsIgnoreCase("Y");
    }

    public class ViewInfoChnl implements Serializable{
        public String viewNowAtistYn;
        public String viewFanAtistYn;
        public String viewWishAtistYn;
    }

    /**
     * chatStatus is read from the chatStausFlag key.
     */
    public class ChannelChatInfo implements Serializable{
        public static final String STATUS_OPEN = "O";
        public static final String STATUS_CLOSE = "C";
        public static final String STATUS_HOT = "H";
        public static final String STATUS_STAR = "S";

        @SerializedName("chatStausFlag") public String chatStatus;
        public long topicSeq;
        public boolean display;

    }

    /**
     * Parses periodUpdtDate, e.g. "1801021001" gives 1801021001L; null or non-digit text gives 0.
     */
    public long getPeriodUpdateDate(){
        long result = 0;
        try {
            result = Long.parseLong(periodUpdtDate);
        }catch (Exception e){
            // 숫자가 아니면 0
        }

       return result;
    }

    @Override
    public LoenRecyclerViewFetcher getViewFetcher() {
        return null;
    }

}
