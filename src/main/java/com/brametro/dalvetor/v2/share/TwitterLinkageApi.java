/*
 * Carries Twitter account details to the member host's sns_confirmTw endpoint, with the reply
 * parsed as ShareEmptyBody. Callers fill the six fields, either directly or through the setters.
 * makeParam then copies them into a fresh parameter map. getMethod returns 1, the same value
 * TwitterDisConnectApi returns.
 */
package com.brametro.dalvetor.v2.share;

import com.brametro.dalvetor.DalvetorApi;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

public class TwitterLinkageApi extends DalvetorApi {

	public String twAccessToken;
	public String twDisplayName;
	public String twImgUrl;
    public String twProfileUrl;
    public String twProviderUserId;
    public String twEmail;
    
	@Override
	public int getMethod() {
		
		return 1;
	}
	
    @Override
    public Map<String, Object> makeParam() {
    	// Keys match the field names, except that twProfileUrl is sent under "twProfileurl".
    	// Fields never set are put in as null values, which HashMap accepts.
    	HashMap<String, Object> params = new HashMap<String, Object>();
    	params.put("twAccessToken", twAccessToken);
    	params.put("twDisplayName", twDisplayName);
    	params.put("twImgUrl", twImgUrl);
    	params.put("twProfileurl", twProfileUrl);
    	params.put("twProviderUserId", twProviderUserId);
    	params.put("twEmail", twEmail);
        return params;
    }

    @Override
    public String getUrl() {
        return DALVETOR_MEMBER_HOST + "/muid/family/dalvetor/mobile/sns_confirmTw.json";
    }
    
    @Override
    public Class<? extends ResponseBody> getResponseBody() {
    	return ShareEmptyBody.class;
    }
    
    @Override
    public String getPath() {
        return null;
    }

	/**
	 * The accessors read and write the same public fields that makeParam reads. A value set after
	 * makeParam returns is not in the map it already built.
	 */
	public String getTwAccessToken() {
		return twAccessToken;
	}

	public void setTwAccessToken(String twAccessToken) {
		this.twAccessToken = twAccessToken;
	}

	public String getTwDisplayName() {
		return twDisplayName;
	}

	public void setTwDisplayName(String twDisplayName) {
		this.twDisplayName = twDisplayName;
	}

	public String getTwImgUrl() {
		return twImgUrl;
	}

	public void setTwImgUrl(String twImgUrl) {
		this.twImgUrl = twImgUrl;
	}

	public String getTwProfileUrl() {
		return twProfileUrl;
	}

	public void setTwProfileUrl(String twProfileUrl) {
		this.twProfileUrl = twProfileUrl;
	}

	public String getTwProviderUserId() {
		return twProviderUserId;
	}

	public void setTwProviderUserId(String twProviderUserId) {
		this.twProviderUserId = twProviderUserId;
	}

	public String getTwEmail() {
		return twEmail;
	}

	public void setTwEmail(String twEmail) {
		this.twEmail = twEmail;
	}
    
}
