/*
 * Describes the Android app version request by overriding the DalvetorApi hooks: a fixed path, no
 * parameters, and AndroidAppVersionBody as the reply type.
 */
package com.brametro.dalvetor.v2.common.data;

import com.brametro.dalvetor.DalvetorApi;

import java.util.Map;

import loen.support.io.model.ResponseBody;

/**
 * 안드로이드 버전 체크
 */
public class AndroidAppVersionApi extends DalvetorApi {

    @Override
    public Class<? extends ResponseBody> getResponseBody() {
        return AndroidAppVersionBody.class;
    }

    @Override
    public String getPath() {
        return "version/web/android.json";
    }

    @Override
    public Map<String, Object> makeParam() {
        return null;
    }

}
