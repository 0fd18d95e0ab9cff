/*
 * A single row model for a recycler list that can hold a fan letter group, a wish or fan letter
 * entry, or a no-data placeholder. It is filled either by copying a server GroupFanLetter or by
 * wrapping a Topic, and callers then set listType plus layout hints such as rect offsets, menu
 * index, handler and random number. getViewFetcher reads listType to choose which fetcher renders
 * the row. For fan letter and wish entries it hands rendering to the wrapped Topic after fixing
 * that Topic's category and template.
 */
package com.brametro.dalvetor.v2.channel.data;

import android.graphics.Rect;
import android.os.Handler;

import com.brametro.dalvetor.v2.channel.ui.ChannelToStarGroupFetcher;
import com.brametro.dalvetor.v2.channel.ui.ChannelToStarNoDataListFetcher;
import com.brametro.dalvetor.v2.channel.ui.ChannelToStarUserListFetcher;
import com.brametro.dalvetor.v2.topic.data.Topic;

import loen.support.app.LoenRecyclerViewFetcher;
import loen.support.app.LoenRecyclerViewItem;

public class GroupTopic implements LoenRecyclerViewItem {
	/**
	 * List type codes kept in listType and read by getViewFetcher: 1, 3, 4 and 13 map to the group
	 * fetcher, 2, 5, 6 and 14 to the user list fetcher, 7 and 8 to the Topic's own fetcher, and 9
	 * to 12 to the no-data fetcher. The values are not in declaration order, for example
	 * WISH_TYPE3 is 14.
	 */
	public static final int GROUP_TYPE_LIST_GROUP_FANLETTER = 1;
	public static final int GROUP_TYPE_LIST_ITEM_FANLETTER = 2;
	public static final int GROUP_TYPE_LIST_GROUP_TOP_WISH = 3;
	public static final int GROUP_TYPE_LIST_GROUP_WISH = 4;
	public static final int GROUP_TYPE_LIST_ITEM_WISH_TYPE1 = 5;
	public static final int GROUP_TYPE_LIST_ITEM_WISH_TYPE2 = 6;
	public static final int GROUP_TYPE_LIST_ITEM_WISH_TYPE3 = 14;
	public static final int GROUP_TYPE_LIST_FANLETTER = 7;
	public static final int GROUP_TYPE_LIST_WISH = 8;

	public static final int GROUP_TYPE_LIST_NODATA_FANLETTER_ALL = 9;
	public static final int GROUP_TYPE_LIST_NODATA_FANLETTER_STAR = 10;
	public static final int GROUP_TYPE_LIST_NODATA_WISH_ALL = 11;
	public static final int GROUP_TYPE_LIST_NODATA_WISH_STAR = 12;
	public static final int GROUP_TYPE_LIST_GROUP_STAR_PICK_WISH = 13;

	public String notiMesg;
	public long topicGroupSeq;
	/**
	 * Defaults to 0, which matches no constant, so until setListType runs getViewFetcher falls to
	 * its default branch and returns a group fetcher.
	 */
	public int listType;
	public String topicGroupType;
	public String topicGroupTitle;
	public String topicGroupDesc;
	public String dsplyStatus;
	public String fanltrStatus;
	public String fanltrConfirmYn;
	public String fanltrBookYn;
	public long regerKey;
	public String regerTypeCode;
	public long regDate;
	public long updtrKey;
	public String updtrTypeCode;
	public long updtDate;
	public int chnlSeq;
	public int topicCount;
	/**
	 * Set by the Topic constructor or setGroupTopicItem. For list types 7 and 8, getViewFetcher
	 * creates an empty Topic when this is still null.
	 */
	public Topic topic;

	public int mMenuIdx = 0;
	public int outRectTop = 0;
	public int outRectBottom = 0;
	/**
	 * One Rect per item; setOutRect changes it in place and never replaces it. It is separate from
	 * outRectTop and outRectBottom, which are plain ints with their own setters.
	 */
	public Rect outRect = new Rect();
	public Handler mHandler;

	public boolean iconVisibility = false;

	public int mRandomNum = 0;
	public String mAtistBtYn;

	public GroupTopic() {
	}

	/**
	 * Copies the scalar fields of the server group only; its topicList is not copied, listType
	 * stays 0 and topic stays null. A null argument throws NullPointerException on the first field
	 * read.
	 */
	public GroupTopic(ListChnlToStarBody.GroupFanLetter groupFanletter) {
		this.topicGroupSeq = groupFanletter.topicGroupSeq;
		this.topicGroupType = groupFanletter.topicGroupType;
		this.topicGroupTitle = groupFanletter.topicGroupTitle;
		this.topicGroupDesc = groupFanletter.topicGroupDesc;
		this.dsplyStatus = groupFanletter.dsplyStatus;
		this.fanltrStatus = groupFanletter.fanltrStatus;
		this.fanltrConfirmYn = groupFanletter.fanltrConfirmYn;
		this.fanltrBookYn = groupFanletter.fanltrBookYn;
		this.regerKey = groupFanletter.regerKey;
		this.regerTypeCode = groupFanletter.regerTypeCode;
		this.regDate = groupFanletter.regDate;
		this.updtrKey = groupFanletter.updtrKey;
		this.updtrTypeCode = groupFanletter.updtrTypeCode;
		this.updtDate = groupFanletter.updtDate;
		this.chnlSeq = groupFanletter.chnlSeq;
		this.topicCount = groupFanletter.topicCount;
	}

	/**
	 * Leaves all group fields at their defaults; only the wrapped topic is set.
	 */
	public GroupTopic(Topic topic) {
		this.topic = topic;
	}

	public void setNotiMesg(String notiMesg) {
		this.notiMesg = notiMesg;
	}

	public void setGroupTopicItem(Topic topic) {
		this.topic = topic;
	}

	@Override
	public LoenRecyclerViewFetcher getViewFetcher() {
		// viewfetcher 선택부분
		LoenRecyclerViewFetcher viewFetcher = null;
		// Example: listType 7 takes the FANLETTER branch, sets the Topic's category to fan letter
		// and its template to LTL1, then returns whatever fetcher that Topic gives.
		switch (this.listType) {
		case GROUP_TYPE_LIST_GROUP_FANLETTER:
		case GROUP_TYPE_LIST_GROUP_TOP_WISH:
		case GROUP_TYPE_LIST_GROUP_WISH:
		case GROUP_TYPE_LIST_GROUP_STAR_PICK_WISH:
			viewFetcher = new ChannelToStarGroupFetcher(this);
			break;
		case GROUP_TYPE_LIST_ITEM_FANLETTER:
		case GROUP_TYPE_LIST_ITEM_WISH_TYPE1:
		case GROUP_TYPE_LIST_ITEM_WISH_TYPE2:
		case GROUP_TYPE_LIST_ITEM_WISH_TYPE3:
			viewFetcher = new ChannelToStarUserListFetcher(this);
			break;
		case GROUP_TYPE_LIST_WISH:
			// Writing category and template on each call overwrites any values already set on the
			// shared Topic, so the list type decides them, not the server data.
			if(this.topic == null)
				this.topic = new Topic();
			this.topic.setChannelCategory(Topic.CATEGORY_WISH);
			this.topic.setTopicTplt("LTL1");
			viewFetcher = this.topic.getViewFetcher();
			break;
		case GROUP_TYPE_LIST_FANLETTER:
			if(this.topic == null)
				this.topic = new Topic();
			this.topic.setChannelCategory(Topic.CATEGORY_FANLETTER);
			this.topic.setTopicTplt("LTL1");
			viewFetcher = this.topic.getViewFetcher();
			break;
		case GROUP_TYPE_LIST_NODATA_FANLETTER_ALL:
		case GROUP_TYPE_LIST_NODATA_FANLETTER_STAR:
		case GROUP_TYPE_LIST_NODATA_WISH_ALL:
		case GROUP_TYPE_LIST_NODATA_WISH_STAR:
			viewFetcher = new ChannelToStarNoDataListFetcher(this);
			break;
		// Covers 0 and any unknown code.
		default:
			viewFetcher = new ChannelToStarGroupFetcher(this);
		}
		return viewFetcher;
	}

	public void setListType(int listType) {
		this.listType = listType;
	}

	public void setOutRect(int left, int top, int right, int bottom) {
		outRect.set(left, top, right, bottom);
	}

	public void setOutRectTop(int mTop) {
		outRectTop = mTop;
	}

	public void setOutRectBottom(int mRectBottom) {
		outRectBottom = mRectBottom;
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	public void setMenuPosition(int pos) {
		mMenuIdx = pos;
	}

	public void setRandomNum(int randomNum) {
		this.mRandomNum = randomNum;
	}
	
	public int getRandomNum() {
		return this.mRandomNum;
	}
	
	public void setIconVisibility(boolean visibility) {
		iconVisibility = visibility;
	}

	/**
	 * Stores into mAtistBtYn, the value getmAtistBtYn returns; note the differing spelling of the
	 * setter name.
	 */
	public void setAtistBtVn(String isAtistBtYn) {
		this.mAtistBtYn  =isAtistBtYn;
	}

	public String getmAtistBtYn(){
		return this.mAtistBtYn;
	}
}
