/*
 * Supplies the DalvetorApi hooks for the easy-login inform request: a fixed relative path, no
 * parameters, and EasyLoginInformBody as the type the reply is read into.
 */
package com.brametro.dalvetor.v2.common.data;

import com.brametro.dalvetor.DalvetorApi;

import java.util.Map;

import loen.support.io.model.ResponseBody;

public class EasyLoginInformApi extends DalvetorApi {

    public EasyLoginInformApi() {
        super();
    }

    @Override
    public Class<? extends ResponseBody> getResponseBody() {
        return EasyLoginInformBody.class;
    }

    @Override
    public String getPath() {
        return "login/web/easyLoginInform.json";
    }

    @Override
    public Map<String, Object> makeParam() {
        // Returns null rather than an empty map, so this request carries no parameters.
        return null;
    }
}
