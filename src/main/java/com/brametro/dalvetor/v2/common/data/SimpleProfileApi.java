/*
 * Describes the simple profile request for one member: makeParam sends the member key, getPath
 * names the endpoint, and getResponseBody has the reply parsed into SimpleProfileBody.
 */
package com.brametro.dalvetor.v2.common.data;

import com.brametro.dalvetor.DalvetorApi;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

/**
 * 마이페이지 간단정보 얻기
 */

public class SimpleProfileApi extends DalvetorApi {

    private final long memberKey;

    public SimpleProfileApi(long memberKey) {
        this.memberKey = memberKey;
    }

    @Override
    public Map<String, Object> makeParam() {
        Map<String, Object> param = new HashMap<>();
        // The key goes in as a boxed Long, so it is sent as a number rather than a string.
        param.put("memberKey", memberKey);
        return param;
    }

    @Override
    public Class<? extends ResponseBody> getResponseBody() {
        return SimpleProfileBody.class;
    }

    @Override
    public String getPath() {
        return "profile/web/simpleProfile.json";
    }
}
