/*
 * Response for fan letter requests: a notice message, maxSeq and hasMore for paging, and the list
 * of fan letter groups. GroupTopic's constructor copies each group's scalar fields.
 */
package com.brametro.dalvetor.v2.channel.data;

import com.brametro.dalvetor.v2.topic.data.Topic;

import java.util.List;

import loen.support.io.model.ResponseBody;

public class ListChnlToStarBody extends ResponseBody {

	public String notiMesg;
	public long maxSeq;
	public List<GroupFanLetter> groupList;
	public boolean hasMore;

	public class GroupFanLetter {
		public long topicGroupSeq;
		public String topicGroupType;
		public String topicGroupTitle;
		public String topicGroupDesc;
		public String dsplyStatus;
		public String fanltrStatus;
		public String fanltrBookYn;
		public String fanltrConfirmYn;
		public long regerKey;
		public String regerTypeCode;
		public long regDate;
		public long updtrKey;
		public String updtrTypeCode;
		public long updtDate;
		public int chnlSeq;
		public int topicCount;
		/**
		 * Topics inside the group; the GroupTopic(GroupFanLetter) constructor does not copy this
		 * list.
		 */
		public List<Topic> topicList;
	}
}
