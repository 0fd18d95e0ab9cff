/*
 * Builds the request that registers a new auth record. It copies the member, channel, type,
 * content id, date, text and image fields from the given AuthInfo, adds the login token read at
 * construction, and expects the stored record and its channel back as AuthRegisterBody.
 */
package com.brametro.dalvetor.v2.topic.streaming.data;

import android.content.Context;

import com.brametro.dalvetor.DalvetorApi;
import com.brametro.dalvetor.DalvetorApplication;
import com.brametro.dalvetor.v2.common.data.AuthToken;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

public class AuthRegisterApi extends DalvetorApi {
	private AuthInfo mAuthInfo;
	
	private String mAuthToken;
	
	public AuthRegisterApi(Context context, AuthInfo authInfo) {
		mAuthInfo = authInfo;
		
		// The token is read once here. With no stored token, mAuthToken stays null and is put into
		// the map as null.
		AuthToken authToken = DalvetorLoginManager.getAuthToken(context);
		if (authToken != null) {
			mAuthToken = authToken.authToken;
		}
	}
	
	@Override
	public Map<String, Object> makeParam() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("memberKey", mAuthInfo.memberKey);
		params.put("chnlSeq", mAuthInfo.channelSeq);
		params.put("token", mAuthToken);
		params.put("authTypeCode", mAuthInfo.authTypeCode);
		params.put("authContsId", mAuthInfo.authContentsId);
		// The record's regDate is sent under the name authDate, and the image width and height go
		// out as strings.
		params.put("authDate", mAuthInfo.regDate);
		params.put("authCont", mAuthInfo.authContent);
		params.put("authImgPath", mAuthInfo.authImgUrl);
		params.put("authImgWidth", mAuthInfo.authImgWidth);
		params.put("authImgHeight", mAuthInfo.authImgHeight);
		params.put("resolution", DeviceScreenUtil.getResolution(DalvetorApplication.getContext()));
		
		return params;
	}
	
	@Override
	public Class<? extends ResponseBody> getResponseBody() {
		return AuthRegisterBody.class;
	}

	@Override
	public int getMethod() {
		return 1;
	}

	@Override
	public String getPath() {
		return "web/contauth/auth_insertAuthInfo.json";
	}
}
