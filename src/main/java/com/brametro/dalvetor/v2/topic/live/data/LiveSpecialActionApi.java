/*
 * Sends the user's pick in a special action to chat/special.json: the item key, the action key, a
 * count and an optional already value, added on top of the base chat parameters; the reply is read
 * as ChatStatBody.
 */
package com.brametro.dalvetor.v2.topic.live.data;

import android.text.TextUtils;

import com.brametro.dalvetor.v2.chat.data.BaseChatApi;
import com.brametro.dalvetor.v2.chat.data.ChatStatBody;

import java.util.Map;

import loen.support.io.model.ResponseBody;

public class LiveSpecialActionApi extends BaseChatApi {
	private String mItemKey;
	/**
	 * Defaults to 1, so a pick sends count 1 unless setCount is called before makeParam.
	 */
	private int mCount = 1;
	private String mSpecialActionKey;
	private String mAlready;

	public LiveSpecialActionApi(long parentChnlSeq, long moduleSeq, String itemKey, String specialActionKey) {
		super(parentChnlSeq, moduleSeq);

		mItemKey = itemKey;
		mSpecialActionKey = specialActionKey;
	}

	public void setCount(int count) {
		mCount = count;
	}

	public void setAlready(String already) {
		mAlready = already;
	}

	@Override
	public Map<String, Object> makeParam() {
		Map<String, Object> param = super.makeParam();

		param.put("itemKey", mItemKey);
		param.put("count", mCount);

		param.put("specialActKey", mSpecialActionKey);
		// A null or empty value leaves the already key out.
		if (!TextUtils.isEmpty(mAlready)) {
			param.put("already", mAlready);
		}

		return param;
	}

	@Override
	public Class<? extends ResponseBody> getResponseBody() {
		return ChatStatBody.class;
	}

	@Override
	public String getPath() {
		return "chat/special.json";
	}
}
