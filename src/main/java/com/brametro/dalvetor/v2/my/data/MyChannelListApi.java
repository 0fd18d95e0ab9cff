/*
 * Builds the paged request for the member's channel list at chnl/web/chnl_listMyStarChnl.json,
 * read back as a MyChannelBody. Page size and start index default to 30 and 1 and can be changed
 * with setters before the next request. The device resolution is looked up again each time
 * makeParam runs.
 */
package com.brametro.dalvetor.v2.my.data;

import com.brametro.dalvetor.DalvetorApi;
import com.brametro.dalvetor.DalvetorApplication;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

public class MyChannelListApi extends DalvetorApi {
	private long memberKey;
	/**
	 * Default page of 30 entries; setPageSize overrides it for later calls.
	 */
	private int pageSize = 30;
	/**
	 * Paging starts at 1; there is a setter but no getter for this value.
	 */
	private int startIndex = 1;

	public MyChannelListApi(long memeberNo) {
		this.memberKey = memeberNo;
	}

	@Override
	public Map<String, Object> makeParam() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("memberKey", memberKey);
		params.put("pageSize", pageSize);
		params.put("startIndex", startIndex);
		params.put("resolution", DeviceScreenUtil.getResolution(DalvetorApplication.getContext()));
		return params;
	}

	@Override
	public Class<? extends ResponseBody> getResponseBody() {
		return MyChannelBody.class;
	}

	public long getMemberKey() {
		return memberKey;
	}

	public void setMemberKey(long memberKey) {
		this.memberKey = memberKey;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	@Override
	public String getPath() {
		return "chnl/web/chnl_listMyStarChnl.json";
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

}
