/*
 * Request definition for the recommended-channel topic list. Its only parameter is the screen
 * resolution, taken from the application context, and the reply is parsed as MyRecommandChnlBody.
 */
package com.brametro.dalvetor.v2.my.data;

import com.brametro.dalvetor.DalvetorApi;
import com.brametro.dalvetor.DalvetorApplication;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

/**
 * 내 채널이 없을 때 보여줄 추천 채널 토픽 목록 (moduleList).
 */
public class MyRecommandChnlApi extends DalvetorApi {
	public MyRecommandChnlApi() {
		super();
	}

	@Override
	public Map<String, Object> makeParam() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The resolution is read on every makeParam call, so it reflects the display at the time
		// of the request.
		params.put("resolution", DeviceScreenUtil.getResolution(DalvetorApplication.getContext()));
		return params;
	}

	@Override
	public Class<? extends ResponseBody> getResponseBody() {
		return MyRecommandChnlBody.class;
	}

	@Override
	public String getPath() {
		return "recmchnl/web/recmChnl_listRecmChnlTopic.json";
	}
}
