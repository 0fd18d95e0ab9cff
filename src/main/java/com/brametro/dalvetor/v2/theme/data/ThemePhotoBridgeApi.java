/*
 * Builds the bridge request for one theme category. The constructor stores the category sequence,
 * and makeParam sends it with the screen resolution and a fixed version "1.0" to the bridge path.
 * The reply is parsed as ThemePhotoBridgeBody.
 */
package com.brametro.dalvetor.v2.theme.data;

import com.brametro.dalvetor.DalvetorApi;
import com.brametro.dalvetor.DalvetorApplication;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

public class ThemePhotoBridgeApi extends DalvetorApi {

	/**
	 * Set once by the constructor and read only by makeParam.
	 */
	long categorySeq;

	public ThemePhotoBridgeApi(long seq) {
		this.categorySeq = seq;
	}

	@Override
	public Map<String, Object> makeParam() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("notinStarofferCateSeq", this.categorySeq);
		params.put("resolution", DeviceScreenUtil.getResolution(DalvetorApplication.getContext()));
		params.put("v", "1.0");

		return params;
	}

	@Override
	public Class<? extends ResponseBody> getResponseBody() {
		return ThemePhotoBridgeBody.class;
	}

	@Override
	public String getPath() {
		return "offering/web/offering_starofferingBridgeCategory.json";
	}
}
