/*
 * Builds the chnl_informChnlAtistId request and names ChnlInfo as the type its reply is parsed
 * into. Parameters come from the stored auth token and the screen resolution, read from the
 * application context on each makeParam call.
 */
package com.brametro.dalvetor.v2.home.data;

import com.brametro.dalvetor.DalvetorApi;
import com.brametro.dalvetor.DalvetorApplication;
import com.brametro.dalvetor.v2.channel.data.ChnlInfo;
import com.brametro.dalvetor.v2.common.data.AuthToken;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

public class InformChnlAtistIdApi extends DalvetorApi {

    String atistID;
    
	@Override
	public Map<String, Object> makeParam() {
		HashMap<String, Object> p = new HashMap<String, Object>();
		AuthToken authToken = DalvetorLoginManager.getAuthToken(DalvetorApplication.getContext());
		
		// An id set through setAtistID takes priority; otherwise the logged-in token's atistID is
		// used, and with no token the atistId key is left out entirely.
		if(atistID == null)
		{
			if (authToken != null)
				p.put("atistId", authToken.atistID);
		}
		else
		{
			p.put("atistId", atistID);
		}
		
		p.put("resolution", DeviceScreenUtil.getResolution(DalvetorApplication.getContext()));
		if (authToken != null)
			p.put("memberkey", authToken.memberKey);
		return p;
	}

	public void setAtistID(String atistID){
		this.atistID = atistID;
	}
	
	@Override
	public Class<? extends ResponseBody> getResponseBody() {
		return ChnlInfo.class;
	}
	
	@Override
	public String getPath() {
		return "chnl/web/chnl_informChnlAtistId.json";
	}

}
