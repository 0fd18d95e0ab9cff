/*
 * Asks chat/special/inform.json for details of one special action, identified by its key, and
 * reads the reply into LiveSpecialActionInfoBody.
 */
package com.brametro.dalvetor.v2.topic.live.data;

import com.brametro.dalvetor.v2.chat.data.BaseChatApi;

import java.util.Map;

import loen.support.io.model.ResponseBody;

public class LiveSpecialActionInfoApi extends BaseChatApi {
	private String mSpecialKey;

	/**
	 * Uses the base class's no-argument constructor, so unlike the other chat calls no channel or
	 * module sequence is passed.
	 */
	public LiveSpecialActionInfoApi(String specialKey) {
		mSpecialKey = specialKey;
	}

	@Override
	public Map<String, Object> makeParam() {
		Map<String, Object> param = super.makeParam();
		param.put("specialActKey", mSpecialKey);

		return param;
	}

	@Override
	public Class<? extends ResponseBody> getResponseBody() {
		return LiveSpecialActionInfoBody.class;
	}

	@Override
	public String getPath() {
		return "chat/special/inform.json";
	}
}
