/*
 * Describes a request to the message-inform endpoint. It sends mesgTypeCode as its single
 * parameter and declares MessageInformMessageBody as the type the reply is read into.
 */
package com.brametro.dalvetor.v2;

import com.brametro.dalvetor.DalvetorApi;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

public class MessageInformMessageApi extends DalvetorApi {
	public final String mesgTypeCode;
	
	public MessageInformMessageApi(String mesgTypeCode) {
		this.mesgTypeCode = mesgTypeCode;
	}
	
	@Override
	public Map<String, Object> makeParam() {
		Map<String, Object> params = new HashMap<String, Object>();
		// The key matches the field name. A null code is still put into the map.
		params.put("mesgTypeCode", mesgTypeCode);
		return params;
	}
	
	@Override
	public String getPath() {
		return "message/web/message_informMessage.json";
	}
	
	@Override
	public Class<? extends ResponseBody> getResponseBody() {
		return MessageInformMessageBody.class;
	}
}
