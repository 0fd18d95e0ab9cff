/*
 * Builds the request for the message_authRandomMsg.json path and names AuthRandomMsgBody as the
 * type its reply is read into. Callers set every value through a constructor, and makeParam turns
 * them into one map: fixed version and client keys followed by the vote fields.
 */
package com.brametro.dalvetor.v2.topic.vote.data;

import com.brametro.dalvetor.DalvetorApi;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

public class AuthRandomMsgApi extends DalvetorApi {

	private final String authTypeCode;
	private final String voteKind;
	private final String contId;
	private final String contName;
	private final String artistName;
	private final String authDate;
	private final int authCount;
	/**
	 * Short form for callers without a vote kind, artist name or count: the two optional keys are
	 * left out and authCnt is sent as "0".
	 */
	public AuthRandomMsgApi(String authTypeCode, String contId, String contName, String authDate){
		this(authTypeCode, null, contId, contName, null, authDate, 0);
	}
	public AuthRandomMsgApi(String authTypeCode, String voteKind, String contId, String contName, String artistName, String authDate, int authCount){
		this.authTypeCode = authTypeCode;
		this.voteKind = voteKind;
		this.contId = contId;
		this.contName = contName;
		this.artistName = artistName;
		this.authDate = authDate;
		this.authCount = authCount;
	}

	@Override
	public Map<String, Object> makeParam() {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("v", "1.0");
		param.put("cpId", "AS43");
		param.put("cpKey", "13LOM1");

		param.put("authTypeCode", authTypeCode);
		param.put("contId", contId);
		param.put("contName", contName);
		param.put("authDate", authDate);
		// The count is sent as a decimal string, so 3 becomes "3".
		param.put("authCnt", ""+authCount);

		// The two optional keys are only added when set, so a null here never becomes a parameter
		// value.
		if(artistName != null){
			param.put("artistName", artistName);
		}

		if(voteKind != null){
			param.put("voteDtlKindNm", voteKind);
		}

		return param;
	}

	@Override
	public Class<? extends ResponseBody> getResponseBody() {
		return AuthRandomMsgBody.class;
	}

	@Override
	public String getPath() {
		return "message/web/message_authRandomMsg.json";
	}

}
