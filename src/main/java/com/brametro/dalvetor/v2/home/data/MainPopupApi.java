/*
 * Requests the main popup announcement list and has replies parsed as MainPopupBody.
 */
package com.brametro.dalvetor.v2.home.data;

import com.brametro.dalvetor.DalvetorApi;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

public class MainPopupApi extends DalvetorApi {

    @Override
    public Map<String, Object> makeParam() {

        // An empty map is returned, so this request adds no parameters of its own.
        Map<String, Object> param = new HashMap<>();

        return param;
    }

    @Override
    public Class<? extends ResponseBody> getResponseBody() {
        return MainPopupBody.class;
    }

    @Override
    public String getPath() {
        return "ancm/web/ancm_listMainPopup.json";
    }

}
