/*
 * Response type for MyWishListApi. It holds the total count, maxSeq, the more-pages flag and two
 * lists of the same item type: the regular wishList and topWishList. Each MyWishList entry reuses
 * the Topic image and hash-tag types and adds counters, flags and group fields.
 */
package com.brametro.dalvetor.v2.my.data;

import com.brametro.dalvetor.v2.topic.data.Topic;

import java.util.ArrayList;
import java.util.List;

import loen.support.io.model.ResponseBody;

public class MyWishBody extends ResponseBody {
	public int wishTotalCount;
	public long maxSeq;
	public boolean hasMore;
	public List<MyWishList> wishList;
	/**
	 * Uses the same item type as wishList but is a separate list, so the two can be filled and
	 * read independently.
	 */
	public List<MyWishList> topWishList;
	
	public static class MyWishList {
		public String cont;
		public String title;		
		public String chnlTitle;
		
		public String emblemType;
		public String emblemViewType;		
		
		public String atistYn;
		public String aristFavorYn;
		public String artistNewYn;
		
		public String dsplyStatus;
		/**
		 * Declared as an int here, whereas MyFanLetterBody's entry declares stausCode as a String.
		 */
		public int stausCode;
		
		public String monopolizeYn;
		public String hotYn;
		public String themeYn;
		
		public String topicStyle;
		public String mvThumbSizeType;
		
		public String isAudult;
		public String eventYn;
		public String userEventYn;
		public String userFavorYn;
		public String userReprtYn;
		public String userTocYn;
		public String userShareYn;
		
		public String actChnlYn;
		public String chnlTypeCode;
		
		public int rowNum;
		public int viewCnt;
		public int favorCnt;
		public int shareCnt;
		public int tocCnt;
		
		public long moduleSeq;
		public String moduleType;
		
		public String pickupYn;
		public int prnctContsSeq;
		/**
		 * Reuses Topic.Image instead of defining an image type in this class.
		 */
		public ArrayList<Topic.Image> images;
		public long regDate;
		/**
		 * An int here, while the fan-letter entry declares regerKey as a long.
		 */
		public int regerKey;
		public String regerTypeCode;
		public int regerTemper;
		
		public String svcAvailFlg;
				
		public long parentTopicSeq;
		public long parentChnlSeq;
		
		public int groupCount;
		public ArrayList<Topic.HashTag> hashTags;		
		
		public String mvOnAirYn;
		public String mvAdultFlg;
				
		public long topicGroupSeq;		
		public String topicGroupType;
		public String topicGroupTitle;
		public String songSvcInfo;		
		
		/**
		 * A long here, where the fan-letter entry uses an int for atistId.
		 */
		public long atistId;
    }
}
