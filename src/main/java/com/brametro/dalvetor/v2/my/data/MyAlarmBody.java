/*
 * Response model for the notification list: paging data, an unread count, and two lists. One is a
 * summary list and the other holds detailed entries with nested content, sender and artist
 * objects. Both kinds expose an isLive check, one by numeric detail type and one by a news-type
 * code. doubleDecoding is a static helper for text that arrives URL-encoded twice with JSON
 * objects wrapped in quotes.
 */
package com.brametro.dalvetor.v2.my.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.brametro.dalvetor.v2.list.DalvetorRowModel;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import loen.support.io.model.ResponseBody;

public class MyAlarmBody extends ResponseBody {

	public String startKey;
	public int unreadCnt;
	public boolean hasMore;
	
	/**
	 * The JSON key is listSummeryNoti, spelled that way, and maps onto this field.
	 */
	@SerializedName("listSummeryNoti")
	public List<MyAlarmNotiSummary> alarmSummaryList;

	public List<MyAlarmNoti> listNoti;

	/**
	 * URL-decodes the text twice and unquotes embedded JSON objects.
	 */
	public static String doubleDecoding(String text) {
		// Two decode passes undo two layers of encoding, for example "%2541" becomes "%41" and
		// then "A"; "+" also turns into a space. The text must be non-null.
		try {
			text = URLDecoder.decode(URLDecoder.decode(text, "UTF-8"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported, so this branch does not run in practice, and text is
			// returned as passed.
			e.printStackTrace();
		}
		// Strips the quote before "{" and after "}", so a quoted object such as "{...}" becomes a
		// bare {...}.
		return text.replaceAll("\"\\{", "\\{").replaceAll("\\}\"", "\\}");
	}

	/**
	 * Row model for one notification summary. Its getRowType always returns 0, so every summary is
	 * treated as a single row type.
	 */
	public static class MyAlarmNotiSummary implements DalvetorRowModel {
		@SerializedName("mnewsSeq")
		public long alarmSeq;
		@SerializedName("mnewsDtlType")
		public String alarmType;
		@SerializedName("mnewsTitle")
		public String alarmTitle;
		@SerializedName("starIconYN")
		public String starIcon;
		public String senderName;
		public String conts;
		@SerializedName("contentsImgUrl")
		public String imageUrl;

		@SerializedName("chnlTitle")
		public String channelName;
		@SerializedName("mnewsDate")
		public String alarmDate;
		public String landingUrl;

		/**
		 * Null or empty gives false; "Y" or "y" gives true; any other value gives false.
		 */
		public boolean isDisplayStarIcon() {
			if (TextUtils.isEmpty(starIcon)) return false;
			return starIcon.equalsIgnoreCase("Y");
		}

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append("alarmSeq : " + this.alarmSeq + "\n");
			sb.append("alarmType : " + this.alarmType + "\n");
			sb.append("alarmTitle : " + this.alarmTitle + "\n");
			sb.append("starIcon : " + this.starIcon + "\n");
			sb.append("senderName : " + this.senderName + "\n");
			sb.append("conts : " + this.conts + "\n");
			sb.append("imageUrl : " + this.imageUrl + "\n");
			sb.append("channelName : " + this.channelName + "\n");
			sb.append("alarmDate : " + this.alarmDate + "\n");
			sb.append("landingUrl : " + this.landingUrl + "\n");
			return sb.toString();
		}

		@Override
		public int getRowType() {
			return 0;
		}
	}


	/**
	 * Detail entry whose uppercase fields match the JSON keys by name, with MNEWSCONTJSON holding
	 * the nested content.
	 */
	public static class MyAlarmNoti {

		public MyAlarmCont MNEWSCONTJSON;
		public String MNEWSDATE;
		public String SENDRTYPE;
		public int mnewsSeq;
		public int sendrKey;
		public int sendrMesgKey;
		public int MNEWSDTLTYPE;
		public String mnewsType;

		/**
		 * Detail types 50 and 51 count as live; every other value does not.
		 */
		public boolean isLive() {
			return (MNEWSDTLTYPE == 50 || MNEWSDTLTYPE == 51);
		}

	}

	/**
	 * Nested content of a detail entry. The style and news-type codes are the values its fields
	 * are compared with.
	 */
	public static class MyAlarmCont {

		public static final String STYLE_TYPE_DAPHO = "H90001";
		public static final String STYLE_TYPE_MOVIEMAKER = "H90002";
		public static final String STYLE_TYPE_LIKE = "H90003";
		public static final String NEWS_TYPE_LIVE_START = "L50";
		public static final String NEWS_TYPE_LIVE_COMING_SOON = "L51";

		public String chnlSeq;
		public String emphsWord;
		public String iconImgUrl;
		public String innerMvType;
		public String liveOnTitle;
		public String contentsDate;
		public String newsTitle;
		public String contentsName;
		public String contentsPlace;
		public String chnlTitle;
		public String topicSeq;
		public String voType;
		public String newsIntroText;
		public String contentsType;
		public String newsBodyText;
		public String styleTypeCode;
		public String songSvcInfo;
		public String newsType;
		public String tocSeq;
		public int contentsId;
		public String contentsImgUrl;
		public String subImgUrl;
		public int contentsPlayTime;
		public String liveOnText;
		public int mvAdultFlg;
		public ArrayList<String> photos;
		public ArrayList<MyAlarmContSender> senders;
		public ArrayList<String> songs;
		public Artist artist;

		/**
		 * Checks for null first, then true only for exactly "L50" or "L51", compared
		 * case-sensitively.
		 */
		public boolean isLive() {
			return (newsType != null && (newsType.equals(MyAlarmCont.NEWS_TYPE_LIVE_START) || newsType.equals(MyAlarmCont.NEWS_TYPE_LIVE_COMING_SOON)));
		}
	}

	public static class Artist {
		public long artistId;
		public String artistImg;
		public String artistName;
	}

	public static class MyAlarmContSender {
		public long senderId;
		public String senderImgUrl;
		public String senderName;
	}

}
