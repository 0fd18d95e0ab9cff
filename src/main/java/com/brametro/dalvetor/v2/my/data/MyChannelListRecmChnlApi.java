/*
 * Builds the recommended-channel request at recmchnl/web/recmChnl_listRecmChnl.json. Its only
 * parameter is the device resolution, read when makeParam runs, and no member key is sent.
 */
package com.brametro.dalvetor.v2.my.data;

import com.brametro.dalvetor.DalvetorApi;
import com.brametro.dalvetor.DalvetorApplication;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

public class MyChannelListRecmChnlApi extends DalvetorApi {
	public MyChannelListRecmChnlApi() {
		super();
	}

	@Override
	public Map<String, Object> makeParam() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("resolution", DeviceScreenUtil.getResolution(DalvetorApplication.getContext()));
		return params;
	}

	@Override
	public Class<? extends ResponseBody> getResponseBody() {
		return MyChannelListRecmChnlBody.class;
	}

	@Override
	public String getPath() {
		return "recmchnl/web/recmChnl_listRecmChnl.json";
	}
}
