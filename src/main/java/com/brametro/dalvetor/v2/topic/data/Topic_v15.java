/*
 * Holds one topic module as a flat set of public fields and passes it between Android components
 * through the Parcelable protocol. writeToParcel and the Parcel constructor handle the same fields
 * in the same order, and copy assigns that same set from another instance. The nested Srvy and
 * SrvyClaseList types carry survey data with the same pattern, and the survey travels as a nested
 * parcelable field. The string codes moduleType and regerTypeCode are parsed into ints on demand
 * and cached, on the same numeric scale as the TYPE_ and REGI_TYPE_ constants. The template code,
 * preview bitmap, crop path and offer fields are neither parceled nor copied.
 */
package com.brametro.dalvetor.v2.topic.data;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 토픽모듈 정보
 *
 */
@Deprecated
public class Topic_v15 implements Parcelable {

	/**
	 * Numeric module type codes on the scale that getModuleTypeInt returns; for example a
	 * moduleType of "M20003" parses to 20003, equal to TYPE_VIDEO.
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
	public static final int TYPE_RECOMMEND = 40001;
	/**
	 * Same scale as getRegerTypeInt: a regerTypeCode of "G30001" (REGISTER_TYPE_NOMAL) parses to
	 * 30001.
	 */
	public static final int REGI_TYPE_NOMAL = 30001;


	public static final int BLINDED = 6; // 블라인드 상태

	public static final String TOPIC_TPLT_DETAIL = "TL0";
	public static final String TOPIC_TPLT_LIST_DEFAULT = "TL1";
	public static final String TOPIC_TPLT_LIST_GRID = "TL2";
	public static final String TOPIC_TPLT_OFFER_LIST = "TL3";
	public static final String TOPIC_TPLT_PHOTO_GRID = "TL4";
	public static final String TOPIC_TPLT_PHOTO_GRID_IMG3X3 = "TL5"; // 게시판 사진3x3
	public static final String TOPIC_TPLT_PHOTO_GRID_IMG3X2 = "TL6"; // 게시판 사진3x2
	public static final String TOPIC_TPLT_PHOTO_GRID_IMG2X3 = "TL7"; // 게시판 사진2x3
	public static final String TOPIC_TPLT_PHOTO_GRID_IMG2X2 = "TL8"; // 게시판 사진2x2

	public static final String REGISTER_TYPE_NOMAL = "G30001"; // 일반하트/일반등록자
	public static final String REGISTER_TYPE_PARTNER = "G30002"; // 파트너하트/파트너
	public static final String REGISTER_TYPE_ADMIN = "G30003"; // 관리자하트/관리자

	/**
	 * This field is not in the parcel, so an instance rebuilt from a Parcel always has "TL1" here,
	 * and copy leaves the target's current value.
	 */
	public String mTopicTpltCode = TOPIC_TPLT_LIST_DEFAULT;
	public long parentChnlSeq = -1;
	public int parentTopicSeq = -1;
	public int moduleSeq = -1;
	public String moduleType; // 모듈타입 "M20001"이런식으로 돼있음
	/**
	 * Cache for getModuleTypeInt, where 0 means not yet parsed; it is not parceled, so it is
	 * rebuilt from moduleType after unparceling.
	 */
	private int moduleTypeInt = 0;
	public long regDate; // 등록일

	public String regerKey; // 등록자 키

	public String regerTypeCode; // 등록자 하트 타입
	/**
	 * Cache for getRegerTypeInt with the same 0-means-unparsed rule and the same absence from the
	 * parcel.
	 */
	private int regerTypeInt = 0;
	public String regerNickName = "null"; // 등록자닉네임

	public long ptnctContsSeq;
	public String emblemType; // 아티스트 배지 타입
	public String atistYn = "N"; // 아티스트 여부
	public String atistFavorYn = "N"; // 아티스트즐겨찾기여부
	public long atistId;
	public String regerAtistImg;
	public String favorAtistImg;
	public String userFavorYn = "N"; // 사용자 즐겨찾기 여부
	public int favorCnt; // 즐겨찾기수
	public String chnlTitle;
	public String userReprtYn = "N"; // 사용자 신고여부
	public int stausCode = 0; // 상태 코드

	public String title; // 토픽 타이틀
	public String cont; // 토픽 등록 내용
	public String stickerPath; // 스티커
	public String filePath; // 다중 이미지
	public ArrayList<String> filePaths; // 다중 이미지
	public ArrayList<String> fileWidths; // 다중 이미지
	public ArrayList<String> fileHeights; // 다중 이미지
	/**
	 * Written with writeSerializable, so the list and each HashTag in it must be Serializable or
	 * writing the parcel fails.
	 */
	public ArrayList<HashTag> hashTags; // 해시태그
	/**
	 * Not parceled or copied, so a bitmap set here does not survive passing the object through a
	 * Parcel.
	 */
	public Bitmap bitmap; // 사진 첨부시 미리보기
	public String cropImgPath; // 크롭할 이미지 경로
	public String accessKey;
	public String thumbUrl; // 유튜브 섬네일
	public int viewCnt; // 뷰카운트
	public Srvy srvyInfo; // 설문 정보
	public long tocCnt;
	public String userTocYn = "N";
	public String schdlPlace; // 장소
	public long schdlStartDate; // 스케줄 시작일
	public long schdlEndDate; // 스케줄 종료일
	public long viewDate;
	public String eventYn = "Y"; // 이벤트 여부
	public String userEventYn = "Y"; // 사용자 이벤트 여부
	public long eventStartDate; // 이벤트 시작일
	public long eventEndDate; // 이벤트 종료일
	public String melonContsAtistName; // 아티스트명
	public String melonContsTitle; // 콘텐츠 제목
	public int activScore; // 점수
	public int stickerSeq; // 음원스티커 번호
	public String artistNewYn = "N"; // 아티스트 NEW 여부
	public String offerDtlName; // 청약한 앨범/곡명
	public String svcAvailFlg; // 게시판 결과보기 가능여부
	public String isAudult; // 성인컨텐츠 여부
	public int regerTemper; // 온도
	public String actChnlYn = "N"; // 활동채널 여부
	public String mvOnAirYn = "N"; //TV방송 여부
	public String chnlImg; // 아티스트 채널이미지
	public boolean bigDataError = false; // 빅데이터 추천 데이터 에러 여부
	/**
	 * offerSeq and offerDtlName lie outside the parcel and copy, so an unparceled instance has -1
	 * here.
	 */
	public long offerSeq = -1; // 청약 seq값


	public String tocDtlFilePath;
	public String tocDtlStickerPath;
	public String topicDetailViewType;
	public String topicListViewType;
	public String tlineType;
	public String melonScheme;

	public Topic_v15() {
	}

	/**
	 * Reads fields in exactly the order and with the same types that writeToParcel writes them;
	 * reordering or adding a field on only one side shifts every later read and corrupts the
	 * object. Fields outside that list keep their initializer values.
	 */
	public Topic_v15(Parcel in) {
		parentChnlSeq = in.readLong();
		parentTopicSeq = in.readInt();
		moduleSeq = in.readInt();
		moduleType = in.readString();
		regDate = in.readLong();
		regerKey = in.readString();
		regerNickName = in.readString();
		atistYn = in.readString();
		atistFavorYn = in.readString();
		atistId = in.readLong();
		regerAtistImg = in.readString();
		favorAtistImg = in.readString();
		userFavorYn = in.readString();
		favorCnt = in.readInt();
		chnlTitle = in.readString();
		userReprtYn = in.readString();
		stausCode = in.readInt();
		title = in.readString();
		cont = in.readString();
		stickerPath = in.readString();
		filePath = in.readString();
		// The casts are unchecked: readSerializable returns whatever object was written, here the
		// ArrayList that writeToParcel stored.
		filePaths = (ArrayList<String>) in.readSerializable();
		fileWidths = (ArrayList<String>) in.readSerializable();
		fileHeights = (ArrayList<String>) in.readSerializable();
		hashTags = (ArrayList<HashTag>) in.readSerializable();
		accessKey = in.readString();
		thumbUrl = in.readString();
		viewCnt = in.readInt();
		// Srvy's class loader is passed so the nested Parcelable class can be found while
		// unmarshalling.
		srvyInfo = in.readParcelable(Srvy.class.getClassLoader());
		tocCnt = in.readLong();
		userTocYn = in.readString();
		schdlPlace = in.readString();
		schdlStartDate = in.readLong();
		schdlEndDate = in.readLong();
		viewDate = in.readLong();
		eventYn = in.readString();
		userEventYn = in.readString();
		eventStartDate = in.readLong();
		eventEndDate = in.readLong();
		melonContsAtistName = in.readString();
		melonContsTitle = in.readString();
		activScore = in.readInt();
		regerTypeCode = in.readString();
		ptnctContsSeq = in.readLong();
		emblemType = in.readString();
		artistNewYn = in.readString();
		svcAvailFlg = in.readString();
		isAudult = in.readString();
		regerTemper = in.readInt();
		actChnlYn = in.readString();
		mvOnAirYn = in.readString();
		chnlImg = in.readString();
		tocDtlFilePath = in.readString();
		tocDtlStickerPath = in.readString();
		topicDetailViewType = in.readString();
		topicListViewType = in.readString();
		tlineType = in.readString();
		melonScheme = in.readString();
		// Stored as an int, 1 for true and 0 for false, and any nonzero value reads back as true.
		bigDataError = in.readInt() == 0 ? false : true;
	}

	@Override
	public String toString() {
		// For example, moduleSeq 12, moduleType "M20002" and title "Hi" give "12(M20002) Hi"; a
		// null moduleType or title appears as "null".
		return moduleSeq + "(" + moduleType + ") " + title;
	}

	/**
	 * Parses the digits after a one-letter prefix: "M20001" gives the substring "20001" and then
	 * 20001. Zero doubles as the not-parsed marker, so a null moduleType returns 0 and is retried
	 * on every call. Once the value is nonzero, the cached value is returned without rereading
	 * moduleType. A code with no digits after the prefix, such as "M", or with other non-numeric
	 * text, throws NumberFormatException.
	 */
	public int getModuleTypeInt() {
		if(moduleTypeInt == 0) {
			if(moduleType != null) {
				moduleTypeInt = Integer.parseInt(moduleType.substring(1));
			}
		}
		return moduleTypeInt;
	}

	/**
	 * Same lazy parse applied to regerTypeCode: "G30002" gives 30002, the numeric part of
	 * REGISTER_TYPE_PARTNER.
	 */
	public int getRegerTypeInt() {
		if(regerTypeInt == 0) {
			if(regerTypeCode != null) {
				regerTypeInt = Integer.parseInt(regerTypeCode.substring(1));
			}
		}
		return regerTypeInt;
	}

	/**
	 * Assigns field by field, covering the same fields as the parcel, so the file lists, hashTags
	 * and srvyInfo become shared with item rather than duplicated, and later changes to those
	 * objects show in both. item must not be null.
	 */
	public void copy(Topic_v15 item) {
		parentChnlSeq = item.parentChnlSeq;
		parentTopicSeq = item.parentTopicSeq;
		moduleSeq = item.moduleSeq;
		moduleType = item.moduleType;
		regDate = item.regDate;
		regerKey = item.regerKey;
		regerNickName = item.regerNickName;
		atistYn = item.atistYn;
		atistFavorYn = item.atistFavorYn;
		atistId = item.atistId;
		regerAtistImg = item.regerAtistImg;
		favorAtistImg = item.favorAtistImg;
		userFavorYn = item.userFavorYn;
		favorCnt = item.favorCnt;
		chnlTitle = item.chnlTitle;
		userReprtYn = item.userReprtYn;
		stausCode = item.stausCode;
		title = item.title;
		cont = item.cont;
		stickerPath = item.stickerPath;
		filePath = item.filePath;
		filePaths = item.filePaths;
		fileWidths = item.fileWidths;
		fileHeights = item.fileHeights;
		hashTags = item.hashTags;
		accessKey = item.accessKey;
		thumbUrl = item.thumbUrl;
		viewCnt = item.viewCnt;
		srvyInfo = item.srvyInfo;
		tocCnt = item.tocCnt;
		userTocYn = item.userTocYn;
		schdlPlace = item.schdlPlace;
		schdlStartDate = item.schdlStartDate;
		schdlEndDate = item.schdlEndDate;
		viewDate = item.viewDate;
		eventYn = item.eventYn;
		userEventYn = item.userEventYn;
		eventStartDate = item.eventStartDate;
		eventEndDate = item.eventEndDate;
		melonContsAtistName = item.melonContsAtistName;
		melonContsTitle = item.melonContsTitle;
		activScore = item.activScore;
		regerTypeCode = item.regerTypeCode;
		ptnctContsSeq = item.ptnctContsSeq;
		emblemType = item.emblemType;
		artistNewYn = item.artistNewYn;
		svcAvailFlg = item.svcAvailFlg;
		isAudult = item.isAudult;
		regerTemper = item.regerTemper;
		actChnlYn = item.actChnlYn;
		mvOnAirYn = item.mvOnAirYn;
		chnlImg = item.chnlImg;
		tocDtlFilePath = item.tocDtlFilePath;
		tocDtlStickerPath = item.tocDtlStickerPath;
		topicDetailViewType = item.topicDetailViewType;
		topicListViewType = item.topicListViewType;
		tlineType = item.tlineType;
		melonScheme = item.melonScheme;
		bigDataError = item.bigDataError;
	}

	@Override
	public int describeContents() {
		// Zero because the flattened data holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(parentChnlSeq);
		dest.writeInt(parentTopicSeq);
		dest.writeInt(moduleSeq);
		dest.writeString(moduleType);
		dest.writeLong(regDate);
		dest.writeString(regerKey);
		dest.writeString(regerNickName);
		dest.writeString(atistYn);
		dest.writeString(atistFavorYn);
		dest.writeLong(atistId);
		dest.writeString(regerAtistImg);
		dest.writeString(favorAtistImg);
		dest.writeString(userFavorYn);
		dest.writeInt(favorCnt);
		dest.writeString(chnlTitle);
		dest.writeString(userReprtYn);
		dest.writeInt(stausCode);
		dest.writeString(title);
		dest.writeString(cont);
		dest.writeString(stickerPath);
		dest.writeString(filePath);
		dest.writeSerializable(filePaths);
		dest.writeSerializable(fileWidths);
		dest.writeSerializable(fileHeights);
		dest.writeSerializable(hashTags);
		dest.writeString(accessKey);
		dest.writeString(thumbUrl);
		dest.writeInt(viewCnt);
		// The same flags are passed on so the nested Srvy is written under the caller's write
		// flags.
		dest.writeParcelable(srvyInfo, flags);
		dest.writeLong(tocCnt);
		dest.writeString(userTocYn);
		dest.writeString(schdlPlace);
		dest.writeLong(schdlStartDate);
		dest.writeLong(schdlEndDate);
		dest.writeLong(viewDate);
		dest.writeString(eventYn);
		dest.writeString(userEventYn);
		dest.writeLong(eventStartDate);
		dest.writeLong(eventEndDate);
		dest.writeString(melonContsAtistName);
		dest.writeString(melonContsTitle);
		dest.writeInt(activScore);
		dest.writeString(regerTypeCode);
		dest.writeLong(ptnctContsSeq);
		dest.writeString(emblemType);
		dest.writeString(artistNewYn);
		dest.writeString(svcAvailFlg);
		dest.writeString(isAudult);
		dest.writeInt(regerTemper);
		dest.writeString(actChnlYn);
		dest.writeString(mvOnAirYn);
		dest.writeString(chnlImg);
		dest.writeString(tocDtlFilePath);
		dest.writeString(tocDtlStickerPath);
		dest.writeString(topicDetailViewType);
		dest.writeString(topicListViewType);
		dest.writeString(tlineType);
		dest.writeString(melonScheme);
		// Encodes the boolean as 1 or 0 because it is read back with readInt.
		dest.writeInt(bigDataError ? 1 : 0);

	}

	/**
	 * Must stay Serializable because hashTags goes through writeSerializable.
	 */
	public static class HashTag implements Serializable {
		public String hashTag;
		public long usedCount;
	}

	/**
	 * Required by Parcelable; Android calls it to rebuild instances and arrays from a Parcel.
	 */
	public static final Parcelable.Creator<Topic_v15> CREATOR = new Parcelable.Creator<Topic_v15>() {
		@Override
		public Topic_v15 createFromParcel(Parcel source) {
			return new Topic_v15(source);
		}

		@Override
		public Topic_v15[] newArray(int size) {
			return new Topic_v15[size];
		}
	};

	/**
	 * Survey data attached to a topic and parceled inside Topic_v15 through srvyInfo; its
	 * constructor and writeToParcel must also keep matching orders.
	 */
	public static class Srvy implements Parcelable {

		public int srvySeq;
		public int topicSeq;
		public String srvyTypeCode;
		public int totalPtcpCnt; // 총 참여자수
		public int ptcpCnt; // 유효 참여자수
		public String srvyCont; // 설문 소개글
		public String srvyPtcpYn; // 참여 여부
		public String srvyKind; // G33001 : 이미지(앨범, 이미지),G33002 : 텍스트(리얼타임)
		public SrvyClaseList[] srvyClaseInfoList; // 항목들

		public Srvy() {

		}

		public Srvy(Parcel in) {
			srvySeq = in.readInt();
			topicSeq = in.readInt();
			srvyTypeCode = in.readString();
			totalPtcpCnt = in.readInt();
			ptcpCnt = in.readInt();
			srvyCont = in.readString();
			srvyPtcpYn = in.readString();
			srvyKind = in.readString();
			// readParcelableArray returns a Parcelable[], which cannot be cast to SrvyClaseList[],
			// so the elements are copied into a typed array. A null result leaves
			// srvyClaseInfoList null.
			Parcelable[] temps = in.readParcelableArray(SrvyClaseList.class.getClassLoader());
			if(null != temps) {
				srvyClaseInfoList = new SrvyClaseList[temps.length];
				System.arraycopy(temps, 0, srvyClaseInfoList, 0, temps.length);
			}
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(srvySeq);
			dest.writeInt(topicSeq);
			dest.writeString(srvyTypeCode);
			dest.writeInt(totalPtcpCnt);
			dest.writeInt(ptcpCnt);
			dest.writeString(srvyCont);
			dest.writeString(srvyPtcpYn);
			dest.writeString(srvyKind);
			// Writes each element with its class name, which readParcelableArray in the
			// constructor needs to recreate SrvyClaseList objects.
			dest.writeParcelableArray(srvyClaseInfoList, flags);
		}

		public static final Creator<Srvy> CREATOR = new Creator<Srvy>() {

			@Override
			public Srvy[] newArray(int size) {
				return new Srvy[size];
			}

			@Override
			public Srvy createFromParcel(Parcel source) {
				return new Srvy(source);
			}
		};

		public static class SrvyClaseList implements Parcelable {

			public int ptcpCnt;
			public int srvyClaseSeq;
			public int srvySeq;
			public int topicSeq;
			public String srvyClaseCont;
			public double srvyClaseRate;
			public String srvyClaseImageUrl;
			public String accessKey;
			public String artistName;
			public String songName;

			public SrvyClaseList() {
			}

			/**
			 * songName is read before artistName, the reverse of declaration order, to match
			 * writeToParcel; swapping only one side would exchange the two values.
			 */
			public SrvyClaseList(Parcel in) {
				ptcpCnt = in.readInt();
				srvyClaseSeq = in.readInt();
				srvySeq = in.readInt();
				topicSeq = in.readInt();
				srvyClaseCont = in.readString();
				srvyClaseRate = in.readDouble();
				srvyClaseImageUrl = in.readString();
				accessKey = in.readString();
				songName = in.readString();
				artistName = in.readString();
			}

			@Override
			public int describeContents() {
				return 0;
			}

			@Override
			public void writeToParcel(Parcel dest, int flags) {
				dest.writeInt(ptcpCnt);
				dest.writeInt(srvyClaseSeq);
				dest.writeInt(srvySeq);
				dest.writeInt(topicSeq);
				dest.writeString(srvyClaseCont);
				dest.writeDouble(srvyClaseRate);
				dest.writeString(srvyClaseImageUrl);
				dest.writeString(accessKey);
				dest.writeString(songName);
				dest.writeString(artistName);
			}

			public static final Creator<SrvyClaseList> CREATOR = new Creator<SrvyClaseList>() {

				@Override
				public SrvyClaseList[] newArray(int size) {
					return new SrvyClaseList[size];
				}

				@Override
				public SrvyClaseList createFromParcel(Parcel source) {
					return new SrvyClaseList(source);
				}
			};
		}
	}

	/**
	 * Holds one image's path and dimensions, kept as strings like the filePaths, fileWidths and
	 * fileHeights lists.
	 */
	public static class Image {
		public String filePath;
		public String fileWidth;
		public String fileHeight;
	}
}
