/*
 * Requests the authentication ranking for a channel and parses the reply into StreamingRankBody.
 * The device resolution is always sent, and chnlSeq is sent only when the id is above zero.
 */
package com.brametro.dalvetor.v2.topic.streaming.data;

import com.brametro.dalvetor.DalvetorApi;
import com.brametro.dalvetor.DalvetorApplication;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

public class StreamingRankApi extends DalvetorApi {

	private long mChannelSeq;
	
	public StreamingRankApi(long channelId) {
		mChannelSeq = channelId;
	}
	
	@Override
	public Map<String, Object> makeParam() {
		Map<String, Object> params = new HashMap<String, Object>();
		
		// An id of 0 or less leaves chnlSeq out, so the request then carries only the resolution.
		if (mChannelSeq > 0L) {
			params.put("chnlSeq", mChannelSeq);
		}
		params.put("resolution", DeviceScreenUtil.getResolution(DalvetorApplication.getContext()));
		
		return params;

	}

	@Override
	public Class<? extends ResponseBody> getResponseBody() {
		return StreamingRankBody.class;
	}

	@Override
	public String getPath() {
		return "web/contauth/streamingAuthChnlRank.json";
	}

}
