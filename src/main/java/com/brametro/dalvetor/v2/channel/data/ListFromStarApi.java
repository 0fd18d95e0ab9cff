/*
 * Builds the request for posts from the star in a channel and maps the reply to ListFromStarBody.
 * The channel and start index come from the constructor and can be changed later through setters.
 * makeParam adds the member key and device resolution at call time.
 */
package com.brametro.dalvetor.v2.channel.data;

import com.brametro.dalvetor.DalvetorApi;
import com.brametro.dalvetor.DalvetorApplication;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

public class ListFromStarApi extends DalvetorApi {
	private int startIndex = 1;
	/**
	 * Has no default, so it is sent as 0 unless setPageSize is called.
	 */
	private int pageSize;
	private long maxSeq;
	private String viewType;

	private long chnlSeq;

	/**
	 * The given start index replaces the field default of 1.
	 */
	public ListFromStarApi(final long mChnlSeq, int mStartIndex) {
		this.chnlSeq = mChnlSeq;
		this.startIndex = mStartIndex;
	}

	@Override
	public Map<String, Object> makeParam() {
		Map<String, Object> params = new HashMap<String, Object>();

		long memberKey = DalvetorLoginManager.getMemberKey(
				DalvetorApplication.getContext());
		// The member key is sent only when positive.
		if (memberKey > 0) {
			params.put("memberKey", memberKey);
		}

		params.put("chnlSeq", this.chnlSeq);
		params.put("startIndex", this.startIndex);
		params.put("pageSize", this.pageSize);
		params.put("maxSeq", this.maxSeq);
		params.put("viewType", this.viewType);
		// Resolution is read from DeviceScreenUtil for the application context at request time.
		params.put("resolution", DeviceScreenUtil
				.getResolution(DalvetorApplication.getContext()));

		return params;
	}

	@Override
	public Class<? extends ResponseBody> getResponseBody() {
		return ListFromStarBody.class;
	}

	public long getChnlSeq() {
		return chnlSeq;
	}

	public void setChnlSeq(long chnlSeq) {
		this.chnlSeq = chnlSeq;
	}

	public int getStartIndex() {
		return startIndex;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	public long getMaxSeq() {
		return maxSeq;
	}

	public void setMaxSeq(long maxSeq) {
		this.maxSeq = maxSeq;
	}

	public String getViewType() {
		return viewType;
	}

	public void setViewType(String viewType) {
		this.viewType = viewType;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	@Override
	public String getPath() {
		return "topic/web/topic_listFromStar.json";
	}

}
