/*
 * Builds the request for a channel's wish list and maps the reply to ListChnlWishBody. Channel,
 * ordering, filter, start index, page size and maxSeq are set through setters; the member key is
 * read when makeParam runs.
 */
package com.brametro.dalvetor.v2.channel.data;

import com.brametro.dalvetor.DalvetorApi;
import com.brametro.dalvetor.DalvetorApplication;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

public class ListChnlWishListApi extends DalvetorApi {

	private String orderBy;
	/**
	 * Sent as -1 when setChnlSeq was never called.
	 */
	private long chnlSeq = -1;
	private int startIndex = 1;
	private int pageSize = 30;
	/**
	 * filteredBy starts as NEW. resolution and viewType have no setters, so every request sends 2
	 * and CARD.
	 */
	private String filteredBy = "NEW";
	private long resolution = 2;
	private String viewType = "CARD";
	private long maxSeq;

	@Override
	public Map<String, Object> makeParam() {
		Map<String, Object> params = new HashMap<String, Object>();
		long memberkey = DalvetorLoginManager.getMemberKey(
				DalvetorApplication.getContext());
		// The member key is sent only when positive.
		if (memberkey > 0) {
			params.put("memberKey", memberkey);
		}

		// orderBy is null until setOrderBy is called and is still put into the map.
		params.put("orderBy", orderBy);
		params.put("chnlSeq", chnlSeq);
		params.put("startIndex", startIndex);
		params.put("pageSize", pageSize);
		params.put("filteredBy", filteredBy);
		params.put("resolution", resolution);
		params.put("viewType", viewType);
		params.put("maxSeq", maxSeq);

		return params;
	}

	@Override
	public String getPath() {
		return "topic/web/topic_listWish.json";
	}

	@Override
	public Class<? extends ResponseBody> getResponseBody() {
		return ListChnlWishBody.class;
	}

	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}

	public void setChnlSeq(long chnlSeq) {
		this.chnlSeq = chnlSeq;
	}

	public void setFilteredBy(String filteredBy) {
		this.filteredBy = filteredBy;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	public void setMaxSeq(long maxSeq) {
		this.maxSeq = maxSeq;
	}

	/**
	 * 보여지는 개수 설정.
	 */
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
