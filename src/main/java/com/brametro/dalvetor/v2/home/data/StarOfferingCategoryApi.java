/*
 * Requests the star-offering category list, sending only the current screen resolution. Replies
 * are parsed as StarOfferingCategoryBody.
 */
package com.brametro.dalvetor.v2.home.data;

import com.brametro.dalvetor.DalvetorApi;
import com.brametro.dalvetor.DalvetorApplication;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

public class StarOfferingCategoryApi extends DalvetorApi {

    @Override
    public Map<String, Object> makeParam() {
        Map<String, Object> param = new HashMap<>();

        // The resolution is read from the application context each time makeParam runs, not passed
        // in, so it reflects the device the app is running on.
        param.put("resolution", DeviceScreenUtil.getResolution(DalvetorApplication.getContext()));

        return param;
    }

    @Override
    public Class<? extends ResponseBody> getResponseBody() {
        return StarOfferingCategoryBody.class;
    }

    @Override
    public String getPath() {
        return "offering/web/offering_starofferingCategory.json";
    }


}
