/*
 * Describes the chnl_listAtistChnl request: makeParam reads the screen resolution and the stored
 * member key from the application context on each call, and replies are parsed into
 * ListAtistChnlBody.
 */
package com.brametro.dalvetor.v2.home.data;

import com.brametro.dalvetor.DalvetorApi;
import com.brametro.dalvetor.DalvetorApplication;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

public class ListAtistChnlApi extends DalvetorApi {

	@Override
	public Map<String, Object> makeParam() {
		HashMap<String, Object> p = new HashMap<String, Object>();
		
		p.put("resolution", DeviceScreenUtil.getResolution(DalvetorApplication.getContext()));
		// Unlike InformChnlAtistIdApi, the member key is added without a token null check.
		p.put("memberkey", DalvetorLoginManager.getMemberKey(DalvetorApplication
				.getContext()));
		return p;
	}

	@Override
	public Class<? extends ResponseBody> getResponseBody() {
		return ListAtistChnlBody.class;
	}

	@Override
	public String getPath() {
		return "chnl/web/chnl_listAtistChnl.json";
	}

}
