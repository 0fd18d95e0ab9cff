/*
 * Holds one content item (a "topic") as read from JSON, including Gson's SerializedName mapping,
 * and decides how it is drawn in a recycler list. getViewFetcher reads the template code in
 * mTopicTpltCode and the numeric module type parsed from moduleType, then returns the fetcher that
 * renders the row. The image getters pick a URL or size by falling back through offer, image-list,
 * thumbnail and cover fields in a fixed order. Nested types carry images, hash tags (which can
 * also be written to a Parcel), survey choices, live-stream state and related-link data.
 */
package com.brametro.dalvetor.v2.topic.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.brametro.dalvetor.v2.chat.data.ChatStat;
import com.brametro.dalvetor.v2.common.data.OfferAllowItem;
import com.brametro.dalvetor.v2.list.DalvetorRowModel;
import com.brametro.dalvetor.v2.topic.live.ui.TopicLiveFetcher;
import com.brametro.dalvetor.v2.topic.ui.TopicMelonTvFetcher;
import com.brametro.dalvetor.v2.topic.ui.TopicMusicFetcher;
import com.brametro.dalvetor.v2.topic.ui.TopicNowFetcher;
import com.brametro.dalvetor.v2.topic.ui.TopicPhotoFetcher;
import com.brametro.dalvetor.v2.topic.ui.TopicRecommandFetcher;
import com.brametro.dalvetor.v2.topic.ui.TopicSrvyFetcher;
import com.brametro.dalvetor.v2.topic.ui.TopicTextFetcher;
import com.brametro.dalvetor.v2.topic.ui.TopicVideoFetcher;
import com.brametro.dalvetor.v2.topic.ui.TopicYoutubeFetcher;

import java.io.Serializable;
import java.util.ArrayList;

import loen.support.app.LoenRecyclerViewFetcher;
import loen.support.app.LoenRecyclerViewItem;
import loen.support.util.LocalLog;

/**
 * Implements LoenRecyclerViewItem so a list adapter can ask each item for its fetcher, and
 * DalvetorRowModel with a row type that is always 0.
 */
public class Topic extends OfferAllowItem implements LoenRecyclerViewItem, Serializable, DalvetorRowModel {

    /**
     * 토픽 타입 (G:일반, T: 타임라인)
     **/
    public final static String TOPIC_STYLE_NORMAL = "G";
    /**
     * Topic style codes are compared against topicStyle by isLive and isSnsTopic; the rest are not
     * read in this class.
     */
    public final static String TOPIC_STYLE_WISH = "W";
    public final static String TOPIC_STYLE_WISH_REPLY = "WR";
    public final static String TOPIC_STYLE_FAN_LETTER = "F";
    public final static String TOPIC_STYLE_FAN_LETTER_REPLY = "FR";
    public final static String TOPIC_STYLE_TIMELINE = "T";
    public final static String TOPIC_STYLE_VOTE_AUTH = "AUV";
    public final static String TOPIC_STYLE_STREAMING_AUTH = "AUS";
    public final static String TOPIC_STYLE_ARTIST = "AT";
    public final static String TOPIC_STYLE_LIVE = "AL";
    public final static String TOPIC_STYLE_SNS_FACEBOOK = "FB";
    public final static String TOPIC_STYLE_SNS_INSTAGRAM = "IG";
    public final static String TOPIC_STYLE_SNS_TWITTER = "TW";

    /* 최초 등록 타입 */
    public final static String REGISTER_TYPE_NOMAL   = "G30001";
    public final static String REGISTER_TYPE_PARTNER = "G30002";
    public final static String REGISTER_TYPE_ADMIN   = "G30003";
    public final static String REGISTER_TYPE_MELON_TIMELINE   = "G30005";

    /**
     * Numeric form of the register code REGISTER_TYPE_NOMAL without its leading letter.
     */
    public final static int REGI_TYPE_NOMAL        = 30001;

    /**
     * <pre>
     * Category
     * </pre>
     */
    public static final int CATEGORY_NOW     = 0;
    public static final int CATEGORY_FROMSTAR= 1;
    public static final int CATEGORY_FANLETTER= 2;
    public static final int CATEGORY_IMAGE   = 3;
    public static final int CATEGORY_VIDEO   = 4;
    public static final int CATEGORY_WISH    = 5;
    /**
     * Shares the number 6 with the blocked value described on stausCode, but this class never
     * compares the two.
     */
    public static final int BLINDED    = 6;          // blinded user

    /**
     * <pre>
     * 메뉴별 sub menu
     * </pre>
     */
    public static final int SUB_MENU_ALL     = 0;
    public static final int SUB_MENU_STAR    = 1;

    /**
     * Mutable page index held on the item itself, so every holder of the same Topic instance sees
     * the same value.
     */
    public int mYouTubePageIdx = 0;

    public final static String TOPIC_VIEW_TYPE_DETAIL_PHOTO =	"TD001";	// 포토 1단 세로 스크롤
    public final static String TOPIC_VIEW_TYPE_DETAIL_PHOTO_CONCERT =	"TD003";	//콘서트 포토
    public final static String TOPIC_VIEW_TYPE_DETAIL_VIDEO =	"TD004";	// MP4 포토
    public final static String TOPIC_VIEW_TYPE_DETAIL_MUSIC_TROPHY =	"TD005";	//음악 트로피
    public final static String TOPIC_VIEW_TYPE_DETAIL_MUSIC_NEW	 =	"TD006";	// 음악 신곡
    public final static String TOPIC_VIEW_TYPE_DETAIL_MUSIC_PLAY_LIST =	"TD007";	//음악 플레이리스트
    public final static String TOPIC_VIEW_TYPE_DETAIL_PHOTO_AWARD_TROPHY =	"TD011";	//상 트로피
    public final static String TOPIC_VIEW_TYPE_DETAIL_PHOTO_AWARD_CANDIDATE =	"TD012";	//상 후보
    public final static String TOPIC_VIEW_TYPE_DETAIL_PHOTO_SHOPPING =	"TD013";	//쇼핑 브랜드
    public final static String TOPIC_VIEW_TYPE_DETAIL_PHOTO_STAR_DJ = "TD014"; //스타와 DJ

    /**
     * Templates LTL1, LTL0 and LTL17_1 send getViewFetcher into its full module-type switch; the
     * other template codes are only checked for live topics or fall through to the shared
     * fallback.
     */
    public final static String TOPIC_TPLT_LIST_DEFAULT =	"LTL1";	// 타임라인 1단 리스트 ( 토픽 리스트 )
    public final static String TOPIC_TPLT_DETAIL =			"LTL0";	// 타임라인 1단 리스트 ( 토픽 디테일 )
    public final static String TOPIC_TPLT_LIST_GRID =		"LTL2";	// 3단 그리드 1:1 이미지 형태 ( 포토그리드, 라이브 )
    public final static String TOPIC_TPLT_OFFER_LIST = 		"LTL3";	// 오퍼 1단 리스트 ( 오퍼 리스트 )
    public final static String TOPIC_TPLT_PHOTO_GRID = 		"LTL4";	// 포토그리드 3단 ( 오퍼 리스트 )
    public final static String TOPIC_TPLT_PHOTO_TWOWAYGRID_IMG3X2 = 		"LTL6";	// 2단 그리드 3:2 이미지 형태 ( 채널 리스트 )
    public final static String TOPIC_TPLT_PHOTO_TWOWAYGRID_IMG2X3 = 		"LTL7"; // 2단 그리드 2:3 이미지 형태 ( 채널 리스트 ) 세로 사진
    public final static String TOPIC_TPLT_PHOTO_TWOWAYGRID_IMG2X2 = 		"LTL8"; // 2단 그리드 2:2 이미지 형태 ( 채널 리스트 )
    public final static String TOPIC_TPLT_OFFER_TXT4_LIST =       "LTL18";   //  1단 리스트 4줄 TEXT
    public final static String TOPIC_TPLT_LIVE_LIST	=		"LTL19";	//라이브
    public final static String TOPIC_TPLT_LIST_TIME_LINE = 		"LTL11"; //타임라인 리스트 템플릿
    public final static String TOPIC_TPLT_LIST_THUMBNAIL_CONTENT =  "LTL12"; // 썸네일 컨텐츠 리스트 템플릿
    public final static String TOPIC_TPLT_PHOTO_TWOWAYGRID_IMG3X3_TYPE1 = 		"LTL14";	// 2단 그리드 1:1 이미지 형태 ( 채널 리스트 )
    public final static String TOPIC_TPLT_PHOTO_TWOWAYGRID_IMG3X3_TYPE2 = 		"LTL15";	// 2단 그리드 1:1 이미지 형태 ( 채널 리스트 )

    public final static String TOPIC_TPLT_LIST_PHOTO_SHOPPING 	=	"TL013";	// 쇼핑 브랜드
    public final static String TOPIC_TPLT_LIST_PHOTO_STAR_DJ 	=	"TL014";	// 스타와 DJ

    public final static String TOPIC_TPLT_CH_OFFER_LIST =   "LTL16";    //채널 오퍼 리스트

    public final static String TOPIC_TPLT_OFFER_IMG1_IMGTXT3_TOP =   "LTL17_1";//오퍼 이미지 1개 상단 제목. 이미지 3개
    public final static String TOPIC_TPLT_OFFER_IMG1_IMGTXT3_LIST =   "LTL17_2";//오퍼 이미지 1개 상단 제목. 이미지 3개 리스트

    public final static String TOPIC_TPLT_GRID_3X3 	=					"LTL13";
    public final static String TOPIC_TPLT_GRID_3X1 	=					"LTL13_1";


    public final static String TOPIC_TPLT_LIST_PHOTO  =	"TL001"; // 포토 다수 1단 세로 스크롤
    public final static String TOPIC_TPLT_LIST_PHOTO_CONCERT =	"TL003";	// 포토 다수 콘서트
    public final static String TOPIC_TPLT_LIST_VIDEO =	"TL004";	// MP4 1단 세로 스크롤
    public final static String TOPIC_TPLT_LIST_MUSIC_TROPHY =	"TL005";	// 음악 트로피
    public final static String TOPIC_TPLT_LIST_MUSIC_NEW	 =	"TL006";	// 음악 신곡
    public final static String TOPIC_TPLT_LIST_MUSIC_PLAY_LIST =	"TL007";	// 음악 플레이리스트
    public final static String TOPIC_TPLT_LIST_MUSIC_COMINGSOON =	"TL010";	// coming soon
    public final static String TOPIC_TPLT_LIST_PHOTO_AWARD_WINNER =	"TL011";	// 상 트로피
    public final static String TOPIC_TPLT_LIST_PHOTO_AWARD_CANDIDATE =	"TL012";	// 상 후보

    public static final String AUTH_TYPE_STREAMING ="ST";

    public static final String AUTH_TYPE_VOTE_SBS ="PA";
    public static final String AUTH_TYPE_VOTE_MELON_WEEKLY_AWARDS ="WA";


    /**
     * Module types are compared against getModuleTypeInt, which drops the first character of
     * moduleType, so a moduleType of one letter followed by 20002 selects TYPE_IMAGE.
     */
    public static final int TYPE_DEFAULT = 20001;
    public static final int TYPE_IMAGE = 20002;
    public static final int TYPE_VIDEO = 20003;
    public static final int TYPE_MUSIC = 20004;
    public static final int TYPE_ALBUM = 20005;
    public static final int TYPE_SRVY = 20006;
    public static final int TYPE_SCHEDULE = 20007;
    public static final int TYPE_NOW = 20008;
    public static final int TYPE_YOUTUBE = 20009;
    public static final int TYPE_MELONTV = 20010;

    public static final int TYPE_EXTERNAL_VIDEO = 20012;

    /**
     * Handled by the same switch as the 2xxxx module types even though it sits in a different
     * number range.
     */
    public static final int TYPE_RECOMMEND = 40001;


    public long parentChnlSeq;
    public long topicCnt;

    public String title;
    public String hashTagTitle;
    /**
     * Set and read only through setCallData and getCallData; it is not filled from JSON by name
     * like the public fields.
     */
    private TopicCallData mCallData;


    public String thumbUrl;
    public String melonScheme;

    // 멜론 연동
    public String melonContsTitle;
    public String melonContsAtistName;

    public String gridThumbUrl;

    public String cropImgPath;

    public String stickerPath;
    public String postimg;

    public long regerKey;
    /**
     * Defaults to the four-letter text "null", not a null reference, so an empty-check on this
     * field returns false until the server sends a name.
     */
    public String regerNickName = "null";
    /**
     * -1 marks a temperature that was never supplied.
     */
    public int regerTemper = -1;
    public String regerTypeCode;

    public long regDate;

    /**
     * Compared with the TOPIC_STYLE_ constants; "AL" makes isLive true, which steers
     * getViewFetcher toward TopicLiveFetcher.
     */
    public String topicStyle;
    public String styleTypeCode;
    public long atistId;
    public String writerAtistId;
    public String writerAtistImgPath;
    /**
     * 음원 정보 (json)
     **/
    public String songSvcInfo;

    public int rowNum;

    public long linkTopicSeq;


    public String topicGroupType;
    public long topicGroupSeq;
    public String topicGroupTitle;
    public int groupCount;

    public String cont;
    public String hotYn;          // 추천컨텐츠 여부
    public String pickupYn;       // PICK 여부
    /**
     * First element drives getImageUrl, the width and height getters and getImageDiscountWidth;
     * getImageUrls copies the path of every element.
     */
    public ArrayList<Image> images;
    /**
     * Checked before gridThumbUrl by getThumbImageUrl.
     */
    public ArrayList<Image> gridImages;
    public ArrayList<HashTag> hashTags;

    public String atachFileTypeCode;

    public int shareCnt;
    public int tocCnt;
    public int viewCnt;           // 읽은 횟수
    public int favorCnt;

    public int activScore;
    public int avrgFanRate;
    public String viewDate;

    /**
     * Used as the width only when images is null or empty.
     */
    public int fileWidth;
    public int fileHeight;

    public TopicOffer offer;

    /**
     * 토픽 커버 이미지 정보
     **/
    public String filePath;

    public String offeringCont;

    /**
     * 토픽 Offer Id
     **/
    public String accessKey;

    /**
     * 소속그룹 이름
     **/
    public String offerDtlName;

    /**
     * Preferred image in getImageUrl for every template except the detail template LTL0.
     */
    public String offerImgPath;

    public String mvThumbSizeType;
    public String mvOnAirYn;

    /** 유저관련 **/
    public String userFavorYn;
    public String userPickupYn;
    public String userShareYn;
    public String userTocYn;
    public String svcAvailFlg;
    public String fanYn;

    /** 뮤직 **/
    public long prnctContsSeq; // 앨범 번호
    public long ptnctContsSeq; // 트랙 번호

    public String atistFavorYn;
    public String aristFavorYn;
    public String emblemType;
    public String emblemViewType;
    public String userEventYn;
    public String eventYn;
    public String eventTopicEndYn;
    public String mainOfferPick;
    public String artistNewYn;
    /**
     * getDetailViewTypeInt drops the first two characters before parsing, so "TD004" gives 4.
     */
    public String topicDetailViewType;
    /**
     * getListViewTypeInt drops the first two characters before parsing, so "TL001" gives 1.
     */
    public String topicListViewType;

    public String avgrRelatLevel;

    public long moduleSeq;
    /**
     * Expected as one leading character followed by digits; getModuleTypeInt parses only the
     * digits and does not catch a parse failure.
     */
    public String moduleType;
    /** 관련 토픽 **/
    public ArrayList<LinkInfos> linkInfos; // 관련 토픽 정보
    public String linkExtUrl;
    /** 설문 **/
    public Srvy srvyInfo;

    /** 생방송 정보 **/
    public LiveInfo liveCont;

    public String tlineType;

    public String monopolizeYn;
    public boolean iconVisibility = false;
    /**
     * Plain holder for a random number that the caller stores through setRandomNum; this class
     * never generates it.
     */
    public int mRandomNum = 0;

    public TopicOfferCate offerCate;
    /**
     * -1 marks a topic with no parent.
     */
    public long parentTopicSeq = -1;
    public String themeYn;

    public String atistTocYn;               // toc 설정 여부
    public String atistYn;                  // 아티스트 여부
    public String dsplyStatus;
    public String actChnlYn;

    /**
     * <pre>
     * 성인 여부
     * </pre>
     */
    public String isAudult;
    public String mvAdultFlg;

    public String userReprtYn = "N";

    public int stausCode; // 차단 상태 : 6 일때 차단상태

    /**
     * Created eagerly, so it is never null unless it is replaced; being a non-static inner class,
     * it needs this Topic as its enclosing instance.
     */
    public ViewInfoTopic menuViewInfoTopic = new ViewInfoTopic();

    /**
     * Describes one related link; the type and position codes are compared with the constants
     * below.
     */
    public static class LinkInfos implements Serializable {
        public String topicLinkType; // 링크TYPE(T:Text, B:BTN, H:Hidden)
        public String topicLinkText;
        public String topicLinkTextColor;
        public String topicLinkUrl;
        public String topicLinkBgColor;
        public String topicLinkPosition; // UB:유저블로그 위 , UM:유저메시지위 , MU:뮤직링크(선택) , UU:유저URL(선택)

        public static final String LINK_TYPE_TEXT		= "T"; //Text
        public static final String LINK_TYPE_BUTTON     	= "B"; //BTN
        public static final String LINK_TYPE_HIDDEN     	= "H"; //Hidden

        public static final String LINK_POSITION_UB		= "UB"; 			//  유저블로그 위
        public static final String LINK_POSITION_UM		= "UM"; 			//  유저메시지 위
        public static final String LINK_POSITION_MU		= "MU"; 			// 뮤직(선택) 링크
        public static final String LINK_POSITION_UU		= "UU"; 			// 유저URL(선택)

    }

    /**
     * Survey attached to a topic: the question text, the kind (TXT, SONG or IMG) and one
     * SrvyClaseList entry per answer choice.
     */
    public static class Srvy implements Serializable {

        public SrvyClaseList[] srvyClaseInfoList;
        /** 전체 설문자 수 */
        public int totalPtcpCnt;

        public String srvyPtcpYn;
        public String srvyKind;
        public String srvyCont;
        public String srvyTypeCode;

        /** view 전체 설문 항목중 클릭수 TOTAL */
        public int ptcpCnt;
        /** 설문 번호 */
        public int srvySeq;

        public final static String TYPE_TXT = "TXT";
        public final static String TYPE_SONG = "SONG";
        public final static String TYPE_IMG = "IMG";

        /**
         * One answer choice with its own click count, rate and optional song or image data.
         */
        public static class SrvyClaseList implements Serializable {
            /** 설문 항목별 클릭수 */
            public int ptcpCnt;

            public String srvyClaseCont;
            public int srvyClaseSeq;
            /** Default Y 설정(맨 처음 한번은 설문을 하는지 유무) */
            public String srvyPickYn;
            public double srvyClaseRate;
            public int srvySeq;

            public String songName;
            public String artistName;
            public String srvyClaseImageUrl;

            public int topicSeq;

            public String accessKey;
        }
    }

    public static class LiveInfo implements Serializable {
        public final static String STATE_NORMAL = "LS0000";
        public final static String STATE_PREVIEW_READY = "LS0001"; //방송 Preview 준비 상태
        public final static String STATE_PREVIEW = "LS0002";		//방송진행 Preview 상태(비 입장상태)
        public final static String STATE_LIVE_START = "LS0003"; // 라이브 방송 생방송 시작
        public final static String STATE_REPLAY_READY = "LS0004"; //방송 REPLAY 준비 상태
        public final static String STATE_REPLAY = "LS0005"; //방송진행 REPLAY 상태(비 입장상태)
        public final static String STATE_LIVE_CANCEL = "LS0099"; //라이브 방송 STOP
        public final static String TYPE_MUSIC = "N10001";
        public final static String TYPE_ALBUM = "N10002";
        public final static String TYPE_VIDEO = "N10003";
        public final static String TYPE_IMAGE = "N10004";

        public long contsId;
        public String contsTypeCode;
        public String contsStausCode;
        /**
         * Gson fills this field from the JSON key "viewCount", not from a key named playCount.
         */
        @SerializedName("viewCount")
        public int playCount;
        public ChatStat stats;
        public long topicSeq;
        public long startDate;
        public long endDate;
        public long playTime;
        public String notLoginMessage;

        /**
         * True only for the preview, live and replay states (LS0002, LS0003, LS0005); the ready,
         * normal and cancel states and a null code give false.
         */
        public boolean isPrepared(){
            return contsStausCode != null && (contsStausCode.equals(STATE_PREVIEW) ||
                    contsStausCode.equals(STATE_LIVE_START) ||
                    contsStausCode.equals(STATE_REPLAY));
        }

        /**
         * Narrower than isPrepared: only LS0003 counts as on air.
         */
        public boolean isOnAir(){
            return contsStausCode != null && contsStausCode.equals(STATE_LIVE_START);
        }
    }
    /**
     * Attaches any object to this item at runtime; it is not filled from JSON or read elsewhere in
     * this class.
     */
    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    private Object tag;

    /**
     * Sizes are kept as strings as received; the getters below turn them into ints and fall back
     * to 0.
     */
    public static class Image implements LoenRecyclerViewItem, Serializable {

        /**
         * Returned by getDiscountWidth, which getImageDiscountWidth reads for the first image.
         */
        public float areaDiscountWidth;
        public String originalFileHeight;
        public String originalFileWidth;

        public String fileHeight;
        public String fileWidth;

        public String filePath;

        /**
         * Parses fileWidth, so "640" gives 640, while null, empty or non-numeric text gives 0
         * instead of an exception.
         */
        public int getWidth(){
            int width;
            try {
                width = Integer.parseInt(fileWidth);
            } catch(Exception e) {
                width=0;
            }
            return width;
        }

        /**
         * Same parse-or-zero rule as getWidth, applied to fileHeight.
         */
        public int getHeight(){
            int height;
            try {
                height = Integer.parseInt(fileHeight);
            } catch(Exception e) {
                height = 0;
            }

            return height;
        }

        public float getDiscountWidth() {
            return areaDiscountWidth;
        }


        @Override
        public String toString() {
            StringBuffer buffer = new StringBuffer();

            String path = "path : "+ filePath;
            String size = "size : "+ (fileWidth + "x" + fileHeight);
            String originSize = "origin size : "+ (originalFileWidth + "x" + originalFileHeight);
            String discountWidth = "discount width : " + areaDiscountWidth;
            buffer.append("=====================\n");
            buffer.append(path);
            buffer.append("\n");
            buffer.append(size);
            buffer.append("\n");
            buffer.append(originSize);
            buffer.append("\n");
            buffer.append(discountWidth);
            buffer.append("\n");
            buffer.append("=====================\n");
            return buffer.toString();

        }

        @Override
        public LoenRecyclerViewFetcher getViewFetcher() {
            return null;
        }
    }


    /**
     * Hash tag that can cross component boundaries through Parcel as well as Java serialization;
     * only the text and type are parceled, and usedCount is lost on that path.
     */
    public static class HashTag implements Serializable, Parcelable {

    	public static final int TYPE_NORMAL = 0;
    	public static final int TYPE_FIXED = 1;	// 입력 될 수 없는 pre-defined hash tag

   		public String hashTag;
   		/**
   		 * TYPE_FIXED marks a predefined tag that users cannot enter themselves.
   		 */
   		public int type = TYPE_NORMAL;	// 0: normal, 1: fixed

   		public long usedCount;

   		public HashTag() {
   			this(null, TYPE_NORMAL);
   		}

   		public HashTag(String tag) {
   			this(tag, TYPE_NORMAL);
   		}

   		public HashTag(String tag, int type) {
   			this.hashTag = tag;
   			this.type = type;
   		}

        /**
         * Reads the text and then the int, the same order in which writeToParcel writes them;
         * changing one side without the other corrupts the restored tag.
         */
        public HashTag(Parcel source) {
            this.hashTag = source.readString();
            this.type = source.readInt();
        }

   		/**
   		 * Returns the tag with exactly one leading '#': "abc" and "#abc" both give "#abc", and a
   		 * null tag gives null.
   		 */
   		public String getHashTag() {
   			if(hashTag!=null) {
   				return (hashTag.startsWith("#")) ? hashTag : "#"+hashTag;
   			}
   			return null;
   		}

   		/**
   		 * Compares ignoring a leading '#' on either side: a stored "abc" matches "#abc" through
   		 * getHashTag, and a stored "#abc" matches "abc" by stripping the '#'. Empty or null on
   		 * either side gives false, and the comparison is case-sensitive.
   		 */
   		public boolean equalsHashTag(String str) {
   			if( TextUtils.isEmpty(str) ||
   					TextUtils.isEmpty(hashTag) ) {
   				return false;
   			}

              if (str.startsWith("#")) {
                  return getHashTag().equals(str);
              }

              return hashTag.startsWith("#") ? hashTag.substring(1, hashTag.length()).equals(str) : hashTag.equals(str);
  			}

		@Override
		public int describeContents() {
			return 0;
		}

    	@Override
        public void writeToParcel(Parcel dest, int i) {
            dest.writeString(hashTag);
            dest.writeInt(type);
        }

        /**
         * Used by the Android Parcel machinery to rebuild tags and arrays of tags through the
         * Parcel constructor.
         */
        public static Parcelable.Creator<HashTag> CREATOR = new Parcelable.Creator<HashTag>() {
            public HashTag createFromParcel(Parcel source) {
                return new HashTag(source);
            }

            public HashTag[] newArray(int size) {
                return new HashTag[size];
            }
        };

        @Override
        public String toString() {
        	// Prints the raw tag without adding '#', e.g. "abc(type:0)".
        	return ""+hashTag +"(type:"+type+")";
        }
    }

    /**
     * Declared non-static, so each instance is tied to an enclosing Topic.
     */
    public class TopicOffer implements Serializable {
        public String offerName;
        public long offerSeq;
    }

    public class TopicOfferCate implements Serializable {
        public long offerCateSeq;
        public String offerCateName;
    }

    public class ViewInfoTopic implements Serializable {
        public String TOPIC_ATIST;

    }

    /**
     * Returns the template code that getViewFetcher and getImageUrl branch on.
     */
    public String getTopicTplt() {
        return mTopicTpltCode;
    }

    public void setTopicTplt(String topicTplt){
        this.mTopicTpltCode = topicTplt;
    }

    /**
     * Drops the first character and parses the rest, e.g. one letter followed by 20008 gives 20008
     * (TYPE_NOW). A null moduleType gives -1, which matches no module type, while a remainder that
     * is not a number throws NumberFormatException to the caller.
     */
    public int getModuleTypeInt(){
        if(moduleType != null) {
            return Integer.parseInt(moduleType.substring(1));
        }
        return -1;
    }

    /**
     * Any failure, including a null field or text of two characters or fewer, is caught and gives
     * -1.
     */
    public int getListViewTypeInt(){
        try{
            return Integer.parseInt(topicListViewType.substring(2));
        }catch(Exception e){}
        return -1;
    }

    public int getDetailViewTypeInt(){
        try{
            return Integer.parseInt(topicDetailViewType.substring(2));
        }catch(Exception e){}
        return -1;
    }

    /**
     * Must stay non-null: getViewFetcher and getImageUrl call equals on it directly, and the
     * default LTL1 puts an item into the full module-type switch.
     */
    public String mTopicTpltCode = Topic.TOPIC_TPLT_LIST_DEFAULT;
    public int mChannelCategory = -1;

    public int getChannelCategory(){
        return mChannelCategory;
    }

    public void setChannelCategory(int category){
        mChannelCategory = category;
    }

    /**
     * Set to true by getViewFetcher when the module type matches no case in its switch and the
     * item falls back to text.
     */
    public boolean isUpdate = false;


    @Override
    public LoenRecyclerViewFetcher getViewFetcher() {
        int moduleType = getModuleTypeInt();
        // Parsing happens before any template check, so a malformed moduleType throws even for
        // templates that never use the module type.
        if(mTopicTpltCode.equals(TOPIC_TPLT_LIST_DEFAULT) || mTopicTpltCode.equals(TOPIC_TPLT_DETAIL) ||  mTopicTpltCode.equals(Topic.TOPIC_TPLT_OFFER_IMG1_IMGTXT3_TOP)){
            switch(moduleType){
                case Topic.TYPE_DEFAULT:
                    return new TopicTextFetcher(this, mTopicTpltCode);
                case Topic.TYPE_YOUTUBE:
                    return new TopicYoutubeFetcher(this, mTopicTpltCode);
                case Topic.TYPE_RECOMMEND:
                    return new TopicRecommandFetcher(this, mTopicTpltCode);
                case Topic.TYPE_MELONTV:
                    // Inside this branch the template is LTL1, LTL0 or LTL17_1, so a live MelonTV
                    // topic gets the live fetcher unless the template is LTL17_1.
                    if(!mTopicTpltCode.equals(Topic.TOPIC_TPLT_OFFER_IMG1_IMGTXT3_TOP) && !mTopicTpltCode.equals(Topic.TOPIC_TPLT_OFFER_IMG1_IMGTXT3_LIST) && this.isLive()) {
                        return new TopicLiveFetcher(this, mTopicTpltCode);
                    }
                    return new TopicMelonTvFetcher(this, mTopicTpltCode);
                case Topic.TYPE_IMAGE:
                    return new TopicPhotoFetcher(this, mTopicTpltCode);
                case Topic.TYPE_EXTERNAL_VIDEO:
                    return new TopicVideoFetcher(this, mTopicTpltCode);
                case Topic.TYPE_VIDEO:
                    return new TopicVideoFetcher(this, mTopicTpltCode);
                case Topic.TYPE_MUSIC:
                    return new TopicMusicFetcher(this, mTopicTpltCode);
                case Topic.TYPE_SRVY:
                    return new TopicSrvyFetcher(this, mTopicTpltCode);
                case Topic.TYPE_NOW:
                    return new TopicNowFetcher(this, mTopicTpltCode);
                // An unknown module type, including -1 from a null moduleType, still gets a row
                // but is marked through isUpdate.
                default:
                    // unknown module type: flagged and shown as text
                    isUpdate = true;
                    return new TopicTextFetcher(this, mTopicTpltCode);
            }
        }else if(mTopicTpltCode.equals(TOPIC_TPLT_OFFER_TXT4_LIST)) {
            return new TopicTextFetcher(this, mTopicTpltCode);
        }else if(mTopicTpltCode.equals(TOPIC_TPLT_LIVE_LIST) || mTopicTpltCode.equals(Topic.TOPIC_TPLT_LIST_GRID)){
            if(isLive())
                return new TopicLiveFetcher(this, mTopicTpltCode);

        }else if(mTopicTpltCode.equals(Topic.TOPIC_TPLT_LIST_THUMBNAIL_CONTENT)) {
            if (isLive())
                return new TopicLiveFetcher(this, mTopicTpltCode);
        }

        // Fallback for all templates that did not return above: text for default topics, text for
        // text-only surveys, otherwise the photo fetcher.
        if(moduleType == Topic.TYPE_DEFAULT){
            return new TopicTextFetcher(this, mTopicTpltCode);
        }

		if(moduleType == Topic.TYPE_SRVY){
			if(this.srvyInfo != null) {
				// Requires srvyKind to be non-null whenever srvyInfo is present; the comparison
				// ignores case, so "txt" also matches.
				if (srvyInfo.srvyKind.equalsIgnoreCase(Srvy.TYPE_TXT)) {
                    return new TopicTextFetcher(this, mTopicTpltCode);
                }
            }
        }

        return new TopicPhotoFetcher(this, mTopicTpltCode);
    }

    public int getRandomNum() {
        return mRandomNum;
    }

    public void setRandomNum(int num) {
        this.mRandomNum = num;
    }

    public void setIconVisibility(boolean isShow) {
        this.iconVisibility = isShow;
    }

    public void setCallData(TopicCallData callData){
        mCallData = callData;
    }

    public TopicCallData getCallData(){
        return mCallData;
    }

    public String getTitle() {
        // Uses the linked content title when title is null or empty.
        return !TextUtils.isEmpty(title) ? title : melonContsTitle;
    }

    public String getOfferingCont() {
        // Picks offeringCont, then melonContsTitle, then cont, skipping each one that is null or
        // empty; cont itself is returned even if empty.
        return !TextUtils.isEmpty(offeringCont) ?  offeringCont : !TextUtils.isEmpty(melonContsTitle) ? melonContsTitle : cont;
    }

    /**
     * Joins each tag with its '#' and a trailing space, so tags "a" and "#b" give "#a #b "; null
     * or empty lists give "", and a tag with null text adds "null ".
     */
    public String getHashTagString() {
    	String retstr = "";
        if(hashTags != null){
            for(Topic.HashTag hash : hashTags) {
                retstr += hash.getHashTag()+" ";
            }
        }
        return retstr;
    }

    /**
     * Order: offerImgPath (not for template LTL0), then the first image's path or else thumbUrl,
     * then filePath if the result is still null or empty. For a survey module, the first choice's
     * image then replaces the result even when that image URL is null.
     */
    public String getImageUrl() {
    	String url = null;

        if(!mTopicTpltCode.equals(TOPIC_TPLT_DETAIL) && offerImgPath != null && offerImgPath.length() > 0) {
            url = offerImgPath;
        }

    	// Because of the else-if, thumbUrl is skipped whenever images is non-empty, even if the
    	// first image has no path; such a case goes straight to the filePath check.
    	if(url == null && images != null && images.size() > 0){
    		url = images.get(0).filePath;
    	}else if(url == null && thumbUrl != null){
            url = thumbUrl;
        }

    	if(url == null || url.length() < 1){
            if(filePath != null && filePath.length() > 0)
    		    url = filePath;
    	}


        if(getModuleTypeInt() ==TYPE_SRVY && this.srvyInfo != null){
            if(this.srvyInfo.srvyClaseInfoList != null && srvyInfo.srvyClaseInfoList.length > 0){
                url = srvyInfo.srvyClaseInfoList[0].srvyClaseImageUrl;
            }
        }

    	return url;
    }

    /**
     * Prefers the grid-specific image, then gridThumbUrl, and only when both are missing or empty
     * falls back to the full getImageUrl chain.
     */
    public String getThumbImageUrl() {
        String url = null;
 
        if(gridImages != null && !gridImages.isEmpty()) {
            url = gridImages.get(0).filePath;
        } else if(!TextUtils.isEmpty(gridThumbUrl)){
            url = gridThumbUrl;
        }

        LocalLog.d("sung5", "get thumb image url : "+url);

        return TextUtils.isEmpty(url) ? getImageUrl() : url;
    }

    /**
     * The first image's parsed width (0 if unparsable) takes priority; fileWidth is used only when
     * there are no images.
     */
    public int getImageWidth(){
    	int size = 0;
    	if(images != null && images.size() > 0){
    		size = images.get(0).getWidth();

    	}else{
    		size = fileWidth;
    	}

        return size;
    }

    /**
     * Unlike getImageWidth this reads originalFileWidth; when that text cannot be parsed the
     * result stays 0 rather than falling back to fileWidth.
     */
    public int getImageOriginWidth(){
        int size = 0;
        if(images != null && images.size() > 0){
            try {
                size = Integer.parseInt(images.get(0).originalFileWidth);
            }catch(Exception e){}
        }else{
            size = fileWidth;
        }

        return size;
    }

    /**
     * Same rule as getImageWidth for height: first image's parsed height, otherwise fileHeight.
     */
    public int getImageHeight(){
    	int size = 0;
    	if(images != null && images.size() > 0){
    		size = images.get(0).getHeight();
    	}else{
    		size = fileHeight;
    	}
        return size;
    }

    /**
     * A parse failure of originalFileHeight leaves 0, not fileHeight.
     */
    public int getImageOriginHeight(){
        int size = 0;
        if(images != null && images.size() > 0){
            try {
                size = Integer.parseInt(images.get(0).originalFileHeight);
            }catch(Exception e){}
        }else{
            size = fileHeight;
        }
        return size;
    }

    public float getImageDiscountWidth() {
    	// 320 is returned only when there are no images; otherwise the first image's stored value
    	// is returned, even if it is 0.
    	float size = 320.f;
        if(images != null && images.size() > 0){
            size = images.get(0).getDiscountWidth();
        }
        return size;
    }

    /**
     * Returns null rather than an empty list when there are no images, so callers must check for
     * null; null paths are copied as null entries.
     */
    public ArrayList<String> getImageUrls() {
        if(images != null && images.size() >= 1){
            ArrayList<String> urls = new ArrayList<String>();
            for(Topic.Image img : images){
                urls.add(img.filePath);
            }
            return urls;
        }

        return null;
    }

    public boolean isUserHeartOn() {
        // Only an exact, case-sensitive "Y" counts; "y", "N" or null give false.
        return !TextUtils.isEmpty(userFavorYn) && this.userFavorYn.equals("Y") ? true : false;
    }

    public boolean isUserTalkOn(){
        return !TextUtils.isEmpty(userTocYn) && this.userTocYn.equals("Y") ? true : false;
    }
    
    /**
     * Unlike the heart and talk checks, "y" in lower case also counts here.
     */
    public boolean isArtist(){
    	return !TextUtils.isEmpty(atistYn) && this.atistYn.equalsIgnoreCase("Y") ? true : false;
    }

    public boolean isLive(){
        return !TextUtils.isEmpty(topicStyle) && this.topicStyle.equals(TOPIC_STYLE_LIVE) ? true : false;
    }

    /**
     * True for the Facebook, Instagram and Twitter style codes only.
     */
    public boolean isSnsTopic() {
        return !TextUtils.isEmpty(topicStyle) && (this.topicStyle.equals(TOPIC_STYLE_SNS_FACEBOOK) || this.topicStyle.equals(TOPIC_STYLE_SNS_INSTAGRAM) || this.topicStyle.equals(TOPIC_STYLE_SNS_TWITTER)) ? true : false;
    }


    /**
     * Case-insensitive "Y" check; null or empty counts as not ended.
     */
    public boolean isEventEnd() {
        return !TextUtils.isEmpty(eventTopicEndYn) && this.eventTopicEndYn.equalsIgnoreCase("Y") ? true : false;
    }

    // 멜론 공유 타임라인
    public String memberImgUrl;

    public String chnlTitle;
    public String chnlImg;
    public String chnlTypeCode;

    // 잘못된 값이 들어 올 경우 -1 을 넣는다
    public int getAccessKeyIntValue() {

       int value = -1;

        try{
            value = Integer.parseInt(accessKey);
        }catch(Exception e){}

        return value;
    }

    /**
     * Offsets a type into its own range so it does not collide with small view-type ids, e.g.
     * TYPE_IMAGE 20002 becomes 120002.
     */
    public static int getRecyclerViewType(int type) {
        return 100000 + type;
    }

    @Override
    public int getRowType() {
        return 0;
    }
}
