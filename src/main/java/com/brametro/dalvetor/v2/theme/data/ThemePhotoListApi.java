/*
 * Builds the request for the full theme category list. It sends only the screen resolution and
 * version "1.0" to the category path and parses the reply as ThemePhotoListBody. Unlike the bridge
 * request, it takes no category.
 */
package com.brametro.dalvetor.v2.theme.data;

import com.brametro.dalvetor.DalvetorApi;
import com.brametro.dalvetor.DalvetorApplication;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

public class ThemePhotoListApi extends DalvetorApi{
    @Override
    public Map<String, Object> makeParam() {

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("resolution", DeviceScreenUtil.getResolution(DalvetorApplication.getContext()));
		params.put("v", "1.0");

        return params;
    }

    @Override
    public Class<? extends ResponseBody> getResponseBody() {
        return ThemePhotoListBody.class;
    }

    @Override
    public String getPath() {
        return "offering/web/offering_starofferingCategory.json";
    }
}
