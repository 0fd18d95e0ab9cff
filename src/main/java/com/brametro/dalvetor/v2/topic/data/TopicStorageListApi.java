/*
 * Builds one page of a member's storage list request to pickup/selectTopic.json, read as
 * MyTopicBody. Each call asks for 30 items from the given start index and may be narrowed to one
 * channel.
 */
package com.brametro.dalvetor.v2.topic.data;

import com.brametro.dalvetor.DalvetorApi;
import com.brametro.dalvetor.DalvetorApplication;
import com.brametro.dalvetor.v2.my.data.MyTopicBody;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

/**
 * 보관함 목록
 *
 */
public class TopicStorageListApi extends DalvetorApi {

    private long mMemberKey;
	private long mChannelSeq;
	private int mStartIndex;

	public TopicStorageListApi(long memberKey, long channelSeq, int startIndex) {
		mMemberKey = memberKey;
        mChannelSeq = channelSeq;
		mStartIndex = startIndex;
	}

	@Override
	public Map<String, Object> makeParam() {
		Map<String, Object> params = new HashMap<>();

		params.put("memberKey", mMemberKey);
		// The page size is fixed at 30, so callers move through the list by changing startIndex.
		params.put("pageSize", 30);
        params.put("startIndex", mStartIndex);
		// A negative channel seq such as -1 leaves chnlSeq out, listing across channels; 0 or more
		// is sent.
		if(mChannelSeq >= 0) {
            params.put("chnlSeq", mChannelSeq);
		}
		params.put("resolution", DeviceScreenUtil.getResolution(DalvetorApplication.getContext()));

		// REST V1 API
		params.put("v", "1.0");

		return params;
	}

	@Override
	public Class<? extends ResponseBody> getResponseBody() {
		return MyTopicBody.class;
	}

	@Override
	public String getPath() {
		return "pickup/selectTopic.json";
	}
}
