/*
 * Builds the request that deletes one auth record. The constructor keeps the given AuthInfo and
 * reads the login token once. makeParam later sends that record's member key and history sequence,
 * together with the token, to the delete path.
 */
package com.brametro.dalvetor.v2.topic.streaming.data;

import android.content.Context;

import com.brametro.dalvetor.DalvetorApi;
import com.brametro.dalvetor.v2.common.data.AuthToken;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

public class AuthDeleteApi extends DalvetorApi {
	private AuthInfo mAuthInfo;
	
	private String mAuthToken;
	
	public AuthDeleteApi(Context context, AuthInfo authInfo) {
		mAuthInfo = authInfo;
		
		// The token is read only here, so a login change after construction is not seen by
		// makeParam. When no token is stored, mAuthToken stays null and "token" goes into the map
		// as null.
		AuthToken authToken = DalvetorLoginManager.getAuthToken(context);
		
		if (authToken != null) {
			mAuthToken = authToken.authToken;
		}
	}
	
	@Override
	public Map<String, Object> makeParam() {
		Map<String, Object> params = new HashMap<String, Object>();
		
		// mAuthInfo is dereferenced here, so a null AuthInfo from the constructor fails only when
		// the parameters are built.
		params.put("memberKey", mAuthInfo.memberKey);
		params.put("authMemHistSeq", mAuthInfo.authSeq);
		params.put("token", mAuthToken);
		
		return params;
	}

	@Override
	public Class<? extends ResponseBody> getResponseBody() {
		return ResponseBody.class;
	}

	@Override
	public int getMethod() {
		return 1;
	}

	@Override
	public String getPath() {
		return "web/contauth/auth_deleteAuthInfo.json";
	}
}
