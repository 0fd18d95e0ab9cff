/*
 * Response for the member's channel list, with a count, a hasMore paging flag, and two lists that
 * share one entry type. The same MyChannelList entry is reused by the recommended-channel
 * response, so a field change here affects both replies.
 */
package com.brametro.dalvetor.v2.my.data;

import java.util.List;

import loen.support.io.model.ResponseBody;

public class MyChannelBody extends ResponseBody {

	public int listCnt;
	public boolean hasMore;

	/**
	 * Member channels and recommended channels use the same entry class.
	 */
	public List<MyChannelList> chnlList;
	public List<MyChannelList> recmChnlList;

	public static class MyChannelList {
		public String chnlTypeCode;
		public long chnlSeq;
		public String chnlTitle;
		public int topicCnt;
		/**
		 * Yn and flag fields such as this one hold text codes, not booleans.
		 */
		public String newChnlInActYn;
		public String newOpenChnlYn;
		public String manageNewYn;
		public int standByMemCnt;
		public String userRank;
		public String totalUserRank;
		public String activScore;
		public String atistActStartYn;
		public String atistCertDate;
		public String artistNewYn;
		public String actChnlYn;
		public String chnlImgUrl;
		public String artistImgPath;
		public String chnlOpenFLg;
		public String chnlDesc;
		public int chTotTopicCnt;
		public int relatLevel;
		public String imgUrl;
		public long atistId;
		public int todayVisirCnt;
		/**
		 * These two start as false and keep that value unless the response sets them.
		 */
		public boolean isFan = false;
		public boolean bigDataError = false;
		public int periodTopicCnt;
		public int periodTocCnt;
		public int periodBravoCnt;
		public int periodActMemberCnt;
		public int periodVisirCnt;
		public int avgrRelatLevel;
		public String periodUpdtDate;
	}
}
