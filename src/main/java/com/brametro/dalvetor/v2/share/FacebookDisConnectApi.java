/*
 * Describes the server request that removes the Facebook link from the member account: it sends an
 * empty parameter map, reads the reply as an empty ShareEmptyBody, and builds its full address
 * from DALVETOR_MEMBER_HOST plus a fixed endpoint.
 */
package com.brametro.dalvetor.v2.share;

import com.brametro.dalvetor.DalvetorApi;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

/**
 * 페이스북 연동해제 API
 */
public class FacebookDisConnectApi extends DalvetorApi {

    @Override
    public Map<String, Object> makeParam() {
        return new HashMap<>();
    }

    @Override
    public Class<? extends ResponseBody> getResponseBody() {
        return ShareEmptyBody.class;
    }

    @Override
    public String getPath() {
        return null;
    }

    @Override
    public String getUrl() {
        return DALVETOR_MEMBER_HOST + "/muid/family/dalvetor/mobile/sns_deleteFb.json";
    }

    @Override
    public int getMethod() {
        return 1;
    }
}
