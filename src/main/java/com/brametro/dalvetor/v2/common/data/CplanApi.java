/*
 * Request definition for the Cplan endpoint; it sends no parameters and maps the reply into
 * CplanBody.
 */
package com.brametro.dalvetor.v2.common.data;

import com.brametro.dalvetor.DalvetorApi;

import java.util.Map;

import loen.support.io.model.ResponseBody;

/**
 * 코플랜 여부
 */
public class CplanApi extends DalvetorApi {

    @Override
    public Class<? extends ResponseBody> getResponseBody() {
        return CplanBody.class;
    }

    @Override
    public String getPath() {
        return "common/web/getCplanA.json";
    }

    @Override
    public Map<String, Object> makeParam() {
        return null;
    }

}
