/*
 * Builds the request for a channel's now-topic list and maps the reply to the shared
 * ListChnlTopicBody. The channel is fixed at construction; every other parameter comes from a
 * setter and is sent as it stands.
 */
package com.brametro.dalvetor.v2.channel.data;

import com.brametro.dalvetor.DalvetorApi;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

public class ListNowTopicApi extends DalvetorApi{

	private final long chnlSeq;
	/**
	 * Defaults are 0 or null: unlike sibling requests, startIndex starts at 0 and pageSize at 0
	 * unless set.
	 */
	private long resolution;
	private String orderBy;
	private int pageSize;
	private int startIndex;
	private long maxSeq;

	public ListNowTopicApi(long chnlSeq) {
		this.chnlSeq = chnlSeq;
	}

	@Override
	public Map<String, Object> makeParam() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("chnlSeq", chnlSeq);
		// Resolution is sent from the field, 0 unless setResolution was called; no member key is
		// added.
		params.put("resolution", resolution);
		params.put("orderBy", orderBy);
		params.put("pageSize", pageSize);
		params.put("startIndex", startIndex);
		params.put("maxSeq", maxSeq);
		
		return params;
	}

	@Override
	public String getPath() {
		return "topic/web/topic_listNowTopic.json";
	}

	@Override
	public Class<? extends ResponseBody> getResponseBody() {
		return ListChnlTopicBody.class;
	}
	
	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}
	
	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}
	
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	
	public void setMaxSeq(long maxSeq) {
		this.maxSeq = maxSeq;
	}
	
	public void setResolution(long resolution) {
		this.resolution = resolution;
	}

}
