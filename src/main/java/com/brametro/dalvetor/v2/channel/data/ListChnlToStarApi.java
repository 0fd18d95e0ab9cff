/*
 * Builds the request for a channel's fan letter list or, when mType is not 0, the reply list; both
 * map to ListChnlToStarBody. Callers set paging, ordering, view and date values through setters
 * before makeParam runs. The member key and screen resolution are looked up when makeParam runs.
 */
package com.brametro.dalvetor.v2.channel.data;

import com.brametro.dalvetor.DalvetorApi;
import com.brametro.dalvetor.DalvetorApplication;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

public class ListChnlToStarApi extends DalvetorApi {

	private String orderBy;
	private long resolution;
	private long chnlSeq;
	/**
	 * Paging defaults: first page starts at index 1 and holds 30 entries; maxSeq is 0 until
	 * setMaxSeq is called.
	 */
	private int startIndex = 1;
	private int pageSize = 30;
	private long maxSeq;
	private String viewType;
	private long memberKey;
	private String viewDate;
	/**
	 * getPath reads this: 0 selects topic_listFanLetter.json, and any other value, for example 1,
	 * selects topic_listFanLetterReply.json.
	 */
	private int mType = 0; // 0: 팬레터조회, 1: 팬레터 상세(답글조회)

	@Override
	public Map<String, Object> makeParam() {
		Map<String, Object> params = new HashMap<String, Object>();

		long memberKey = DalvetorLoginManager.getMemberKey(
				DalvetorApplication.getContext());
		// The member key is sent only when positive; 0 or a negative value leaves the key out of
		// the map.
		if (memberKey > 0) {
			params.put("memberKey", memberKey);
		}

		// orderBy, viewType and viewDate are put even when null, since HashMap accepts null
		// values.
		params.put("orderBy", orderBy);
		params.put("chnlSeq", chnlSeq);
		params.put("startIndex", startIndex);
		params.put("pageSize", pageSize);
		params.put("maxSeq", maxSeq);
		params.put("viewType", viewType);
		// Resolution comes from DeviceScreenUtil at request time for the application context.
		params.put(
				"resolution",
				DeviceScreenUtil.getResolution(DalvetorApplication
						.getContext()));
		params.put("viewDate", viewDate);
		return params;
	}

	@Override
	public String getPath() {
		switch (mType) {
		case 0:
			return "topic/web/topic_listFanLetter.json";

		default:
			return "topic/web/topic_listFanLetterReply.json";
		}
	}

	@Override
	public Class<? extends ResponseBody> getResponseBody() {
		return ListChnlToStarBody.class;
	}

	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}

	public long getResolution() {
		return resolution;
	}

	public void setResolution(long resolution) {
		this.resolution = resolution;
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

	public void setViewType(String viewType) {
		this.viewType = viewType;
	}

	public void setChnlSeq(long mChnlSeq) {
		this.chnlSeq = mChnlSeq;
	}

	public void setType(int type) {
		this.mType = type;
	}

	public void setViewDate(String viewDate) {
		this.viewDate = viewDate;
	}
}
