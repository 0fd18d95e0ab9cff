/*
 * Response type that MyFanLetterListApi names in getResponseBody. The outer object carries the
 * overall count, a more-pages flag and the page of entries in moduleList. Each entry is a
 * MyFanLetterList holding its counters, author details, display flags and hash tags.
 */
package com.brametro.dalvetor.v2.my.data;

import java.util.ArrayList;
import java.util.List;

import loen.support.io.model.ResponseBody;

public class MyFanLetterBody extends ResponseBody {
	public int fanLetterTotalCount;
	public boolean hasMore;
	
	/**
	 * One page of entries. MyFanLetterListApi asks for 30 per page, and hasMore tells whether the
	 * listing continues past this page.
	 */
	public List<MyFanLetterList> moduleList;
	
	/**
	 * One fan-letter entry. Most flag fields are Strings rather than booleans, and the sequence,
	 * date and author-key fields are longs.
	 */
	public static class MyFanLetterList {
		public int activScore;
		public String accessKey;
		
		public String stausCode;
		
		public String atachFileTypeCode;
		public String avgrRelatLevel;
		
		public String chnlTitle;
		public String chnlTypeCode;
		
		public int viewCnt;
		public int favorCnt;
		public int tocCnt;
		
		public String cont;
		
		public String melonContsTitle;
		public String melonContsAtistName;
		public String thumbUrl;
		public String songSvcInfo;
		public String isAudult;
		public long moduleSeq;
		public String moduleType;
		public String eventYn;
		public String userEventYn;
		public String userFavorYn;
		public String userReprtYn;
		public String userTocYn;
		
		public String actChnlYn;
		public String aristFavorYn;
		public String artistYn;
		public String artistNewYn;
		
		public String emblemViewType;
		
		public String mainOfferPick;
		
		public String pickupYn;
		
		public int prnctContsSeq;
		/**
		 * Held as a long number, not as formatted text, so any display format is applied by the
		 * code that reads it.
		 */
		public long regDate;
		public long regerKey;
		public String regerNickName;
		public String regerTypeCode;
		public int regerTemper;
		
		public int rowNum;
		
		public String svcAvailFlg;
		
		public String title;
		public long topicGroupSeq;
		
		public String topicStyle;
		
		public int groupCount;
		public long parentChnlSeq;
		public long parentTopicSeq;
		public int atistId;
		public String mvAdultFlg;
		public String mvOnAirYn;
		
		public int writerAtistId;
		
		/**
		 * Each tag is wrapped in a HashTag object holding one string, rather than stored as a
		 * plain String list.
		 */
		public ArrayList<HashTag> hashTags;
		
		public static class HashTag {
			public String hashTag;
		}
	}
}
