/*
 * Describes the request for a channel's announcement topics: makeParam sends only the channel
 * sequence, getPath names the endpoint, and replies map to ListChnlAncmTopicBody.
 */
package com.brametro.dalvetor.v2.channel.data;

import com.brametro.dalvetor.DalvetorApi;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

public class ListChnlAncmTopicApi extends DalvetorApi {

	/**
	 * Final and set once in the constructor, so each instance targets one channel.
	 */
	private final long chnlSeq;
	private String memberKey;

	public ListChnlAncmTopicApi(final long chnlSeq) {
		this.chnlSeq = chnlSeq;
	}

	@Override
	public Map<String, Object> makeParam() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("chnlSeq", this.chnlSeq);
		return params;
	}

	@Override
	public Class<? extends ResponseBody> getResponseBody() {
		return ListChnlAncmTopicBody.class;
	}

	@Override
	public String getPath() {
		return "topic/web/topic_listChnlAncmTopic.json";
	}

}
