/*
 * Describes the service end request at backup/endInfo.json; it takes no parameters, so makeParam
 * returns null in place of a map, and its reply type is ServiceEndInfoBody.
 */
package com.brametro.dalvetor.v2.databackup.data;

import com.brametro.dalvetor.DalvetorApi;

import java.util.Map;

import loen.support.io.model.ResponseBody;

public class ServiceEndInfoApi extends DalvetorApi {

    public ServiceEndInfoApi() {
    }

    @Override
    public Map<String, Object> makeParam() {
        return null;
    }

    @Override
    public Class<? extends ResponseBody> getResponseBody() {
        return ServiceEndInfoBody.class;
    }

    @Override
    public String getPath() {
        return "backup/endInfo.json";
    }
}
