/*
 * Response of the combined search: three sections, each pairing a total count with a result list.
 * It also defines the row types that the result fragment's adapter turns into views by row type:
 * topic 1, channel 2, hash 3. ChannelSearch and HashSearch are reused by the channel-search and
 * hash auto-list responses, and TopicSearch by the topic-search response. TopicSearch adds
 * fallbacks for which image and channel name to show.
 */
package com.brametro.dalvetor.v2.search.data;

import android.text.TextUtils;

import com.brametro.dalvetor.v2.list.DalvetorRowModel;

import java.util.ArrayList;

import loen.support.io.model.ResponseBody;

public class SearchResultAllBody extends ResponseBody {

    public ChannelResult chnl;
    public HashResult hash;
    public TopicResult topic;


    public static class ChannelResult {
        public int chnlTotalCount; // 총 채널 결과수
        public ArrayList<ChannelSearch> chnlResultList; // 채널 결과
    }

    public static class HashResult {
        public int hashTotalCount;
        public ArrayList<HashSearch> hashResultList;
    }

    public static class TopicResult {
        public int topicTotalCount;
        public ArrayList<TopicSearch> topicResultList;
    }

    /**
     * One channel hit; its row type 2 selects the channel item view in the result adapter.
     */
    public static class ChannelSearch implements DalvetorRowModel {
        public String chnlTypeCode;
        public long chnlSeq;
        public String chnlTitle; // 채널명
        public String artistImgPath; // 채널 대표 이미지
        public int activityScore; // 팔로워 정보

        @Override
        public int getRowType() {
            return 2;
        }
    }


    // 해시태그 및 해시태그 이미지
    public static class HashSearch implements DalvetorRowModel {

        public String hashTag; //string 해시태그명
        public String hashTagImg; //이미지경로

        /**
         * Row type 3 selects the hash item view, which also receives the current keyword and
         * channel.
         */
        @Override
        public int getRowType() {
            return 3;
        }
    }

    /**
     * Declared as an inner, non-static class, so creating an instance by hand needs an enclosing
     * SearchResultAllBody.
     */
    public class TopicSearch implements DalvetorRowModel {

        public long lastTocDate; // 마지막 톡 작성 시간
        public String atachFilePath; // 첨부 파일 경로
        public String topicTypeCode; //토픽타입코드
        public long topicSeq; //토픽번호
        public long chnlSeq; //채널번호
        public String chnlTitle; //채널명
        public String topicTitle; //토픽명
        public String topicStyle; //토픽스타일코드
        public long regDate; //등록날짜
        public long schdlStartDate; //스케쥴시작날짜
        public long schdlEndDate; //스케쥴끝날짜
        public String contsAtistName; //아티스트명
        public int activScore; //토픽활동점수
        public String srvyCont1; //투표1
        public String srvyImg1Path; //투표1이미지
        public String srvyCont2; //투표2
        public String srvyImg2Path; //투표2이미지
        public String accessKey; //액세스키
        public String topicCont; //간략정보
        public String contsTitle; //제목
        public String regerTypeCode; //등록자타입코드
        public String schdlPlace; //일정장소

        /**
         * Returns the first of attachment path, first vote image and second vote image that is
         * neither null nor empty. For example, with no attachment, an empty first vote image and a
         * set second one, the second is returned. Returns null when all three are empty.
         */
        public String getImageUrl() {
            if (!TextUtils.isEmpty(atachFilePath)) {
                return atachFilePath;
            }

            if (!TextUtils.isEmpty(srvyImg1Path)) {
                return srvyImg1Path;
            }

            if (!TextUtils.isEmpty(srvyImg2Path)) {
                return srvyImg2Path;
            }

            return null;
        }

        /**
         * Falls back from the channel title to the artist name. It returns an empty string rather
         * than null when both are empty, so callers can set it as text directly.
         */
        public String getChannelName() {
            if (!TextUtils.isEmpty(chnlTitle)) {
                return chnlTitle;
            }
            if (!TextUtils.isEmpty(contsAtistName)) {
                return contsAtistName;
            }
            return "";
        }

        @Override
        public int getRowType() {
            // Row type 1 selects the topic item view.
            return 1;
        }
    }
}
