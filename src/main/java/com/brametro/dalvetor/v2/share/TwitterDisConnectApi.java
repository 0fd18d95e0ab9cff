/*
 * Describes a request to the member host's sns_deleteTw endpoint with no parameters, whose reply
 * is parsed as ShareEmptyBody. getMethod returns 1, the same value TwitterLinkageApi returns.
 */
package com.brametro.dalvetor.v2.share;

import com.brametro.dalvetor.DalvetorApi;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

public class TwitterDisConnectApi extends DalvetorApi{

	@Override
	public int getMethod() {
		return 1;
	}
	
    @Override
    public Map<String, Object> makeParam() {
        return new HashMap<String, Object>();
    }

    @Override
    public String getUrl() {
        return DALVETOR_MEMBER_HOST + "/muid/family/dalvetor/mobile/sns_deleteTw.json";
    }
    
    @Override
    public Class<? extends ResponseBody> getResponseBody() {
    	return ShareEmptyBody.class;
    }
    
    @Override
    public String getPath() {
        return null;
    }

}
