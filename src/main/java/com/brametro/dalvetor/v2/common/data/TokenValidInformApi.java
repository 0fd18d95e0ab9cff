/*
 * Describes the token validity request for one member ID and token, sent to the fixed
 * DALVETOR_MEMBER_TOKENVALID URL instead of a path, with the reply parsed into
 * TokenValidInformBody.
 */
package com.brametro.dalvetor.v2.common.data;

import com.brametro.dalvetor.DalvetorApi;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

/**
 * 토큰 유효성 알림
 */

public class TokenValidInformApi extends DalvetorApi {

    private final String memberId;
    private final String token;

    public TokenValidInformApi(String memberId, String token) {
        this.memberId = memberId;
        this.token = token;
    }

    @Override
    public Map<String, Object> makeParam() {
        Map<String, Object> param = new HashMap<>();
        // Both values go in as given with no null check; a HashMap accepts null values, so a null
        // ID or token is still put under its key.
        param.put("memberId", memberId);
        param.put("token",token);
        return param;
    }

    @Override
    public String getUrl() {
        return DALVETOR_MEMBER_TOKENVALID;
    }

    @Override
    public Class<? extends ResponseBody> getResponseBody() {
        return TokenValidInformBody.class;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getPath() {
        return null;
    }
}
