/*
 * Builds the request for a channel's topic list and maps the reply to ListChnlTopicBody. The
 * channel is fixed at construction; resolution, filter, page size, direction, view type, start
 * index and maxSeq come from setters. The member key is read from the login manager each time
 * makeParam runs.
 */
package com.brametro.dalvetor.v2.channel.data;

import com.brametro.dalvetor.DalvetorApi;
import com.brametro.dalvetor.DalvetorApplication;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

public class ListChnlTopicApi extends DalvetorApi {

	private long memberKey;
	/**
	 * Final, so one instance serves one channel.
	 */
	private final long chnlSeq;
	private long resolution;
	private String filteredBy;
	/**
	 * Defaults: 30 entries per page starting at index 1; direction and maxSeq stay 0 until set.
	 */
	private int pageSize = 30;
	private int direction;
	private String viewType;
	private int startIndex = 1;
	private long maxSeq;

	public ListChnlTopicApi(long seq) {
		chnlSeq = seq;
	}

	@Override
	public Map<String, Object> makeParam() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("chnlSeq", chnlSeq);
		// Resolution is taken from the field, which is 0 unless setResolution was called.
		params.put("resolution", resolution);
		long memberKey = DalvetorLoginManager.getMemberKey(DalvetorApplication.getContext());
		// Only -1 causes the key to be left out; any other value, including 0, is sent.
		if (memberKey != -1) {
			params.put("memberKey", memberKey);
		}
		
		params.put("filteredBy", filteredBy);
		params.put("pageSize", pageSize);
		params.put("direction", direction);
		params.put("viewType", viewType);
		params.put("startIndex", startIndex);
		params.put("maxSeq", maxSeq);
		
		return params;
	}

	@Override
	public String getPath() {
		return "topic/web/topic_listChnlTopic.json";
	}

	@Override
	public Class<? extends ResponseBody> getResponseBody() {
		return ListChnlTopicBody.class;
	}

	public void setMemberKey(long memberKey) {
		this.memberKey = memberKey;
	}

	public long getResolution() {
		return resolution;
	}

	public void setResolution(long resolution) {
		this.resolution = resolution;
	}

	public void setFilteredBy(String filteredBy) {
		this.filteredBy = filteredBy;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public void setViewType(String viewType) {
		this.viewType = viewType;
	}

	public void setMaxSeq(long maxSeq) {
		this.maxSeq = maxSeq;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

}
