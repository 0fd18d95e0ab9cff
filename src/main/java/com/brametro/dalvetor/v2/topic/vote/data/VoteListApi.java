/*
 * Builds the request for today's vote song list from a member key, an optional channel sequence
 * and the device resolution, and reads the reply as VoteListBody.
 */
package com.brametro.dalvetor.v2.topic.vote.data;

import com.brametro.dalvetor.DalvetorApi;
import com.brametro.dalvetor.DalvetorApplication;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

public class VoteListApi extends DalvetorApi {

	private long mMemberKey;
	private long mChannelSeq;
	/**
	 * Passes 0, which still passes the check in makeParam, so chnlSeq is sent as 0.
	 */
	public VoteListApi(long memberKey) {
		this(memberKey, 0);
	}
	public VoteListApi(long memberKey, long channelSeq) {
		mMemberKey = memberKey;
		mChannelSeq = channelSeq;
	}
	
	@Override
	public Map<String, Object> makeParam() {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("memberKey", mMemberKey);
		// Only a negative channel sequence leaves chnlSeq out of the request.
		if(mChannelSeq >= 0) {
			param.put("chnlSeq", mChannelSeq);
		}
		// Resolution is read from the application context each time the map is built, not when the
		// request object is made.
		param.put("resolution", DeviceScreenUtil.getResolution(DalvetorApplication.getContext()));
		param.put("cpId", "AS43");
		param.put("cpKey", "13LOM1");
		return param;
	}

	@Override
	public Class<? extends ResponseBody> getResponseBody() {
		return VoteListBody.class;
	}

	@Override
	public String getPath() {
		return "web/contauth/listTodayVoteSong.json";
	}

}
