/*
 * Builds the cheer-up request for a chat channel: it extends the base chat parameters, adds a
 * count only when it is positive, and maps the reply onto LiveCheerUpBody.
 */
package com.brametro.dalvetor.v2.topic.live.data;

import com.brametro.dalvetor.v2.chat.data.BaseChatApi;

import java.util.Map;

import loen.support.io.model.ResponseBody;

public class LiveCheerUpApi extends BaseChatApi {
	private int mCount;

	public LiveCheerUpApi(long parentChnlSeq, long moduleSeq) {
		this(parentChnlSeq, moduleSeq, 0);
	}

	public LiveCheerUpApi(long parentChnlSeq, long moduleSeq, int count) {
		super(parentChnlSeq, moduleSeq);
		mCount = count;
	}

	@Override
	public Map<String, Object> makeParam() {
		Map<String, Object> param = super.makeParam();

		// A count of zero, which the two-argument constructor uses, or a negative count sends no
		// count key.
		if (mCount > 0) {
			param.put("count", mCount);
		}

		return param;
	}

	@Override
	public Class<? extends ResponseBody> getResponseBody() {
		return LiveCheerUpBody.class;
	}

	@Override
	public String getPath() {
		return "chat/cheerup.json";
	}
}
