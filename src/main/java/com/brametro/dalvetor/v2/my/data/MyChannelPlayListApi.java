/*
 * Builds the paged request at topic/web/topic_listWish.json for one member and channel. Every
 * parameter is a field that can be changed with a setter between calls, and only the page size of
 * 30 is fixed. Member key and channel sequence are strings that stay null until they are set, so
 * they must be set before the request is built. Without them, null values go into the map.
 */
package com.brametro.dalvetor.v2.my.data;

import com.brametro.dalvetor.DalvetorApi;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

public class MyChannelPlayListApi extends DalvetorApi {
	private String mMemberKey;
	private String ChnlSeq;
	private int mStartIndex = 1;
	/**
	 * Default filter value sent as filteredBy, which setmFilteredBy can replace.
	 */
	private String mFilteredBy = "NEW";
	/**
	 * Sent as given rather than read from the device; it stays 2 unless setmResolution changes it.
	 */
	private long mResolution = 2;
	
	public MyChannelPlayListApi() {
		super();
	}

	@Override
	public Map<String, Object> makeParam() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("memberKey", mMemberKey);
		params.put("chnlSeq", ChnlSeq);
		params.put("startIndex", mStartIndex);
		params.put("pageSize", 30);
		params.put("filteredBy", mFilteredBy);
		
		params.put("resolution", mResolution);
	
		return params;
	}

	@Override
	public Class<? extends ResponseBody> getResponseBody() {
		return MyAlarmBody.class;
	}

	public String getmMemberKey() {
		return mMemberKey;
	}

	public void setmMemberKey(String mMemberKey) {
		this.mMemberKey = mMemberKey;
	}

	public String getChnlSeq() {
		return ChnlSeq;
	}

	public void setChnlSeq(String chnlSeq) {
		ChnlSeq = chnlSeq;
	}

	public int getmStartIndex() {
		return mStartIndex;
	}

	public void setmStartIndex(int mStartIndex) {
		this.mStartIndex = mStartIndex;
	}

	public String getmFilteredBy() {
		return mFilteredBy;
	}

	public void setmFilteredBy(String mFilteredBy) {
		this.mFilteredBy = mFilteredBy;
	}

	public long getmResolution() {
		return mResolution;
	}

	public void setmResolution(long mResolution) {
		this.mResolution = mResolution;
	}

	@Override
	public String getPath() {
		return "topic/web/topic_listWish.json";
	}
}
