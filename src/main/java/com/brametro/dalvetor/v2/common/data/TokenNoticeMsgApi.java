/*
 * Describes the login token notice request, which sends no parameters and gives a full URL under
 * the member host instead of a path, so getPath returns null; the reply is parsed into
 * TokenNoticeMsgBody.
 */
package com.brametro.dalvetor.v2.common.data;

import com.brametro.dalvetor.DalvetorApi;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

/**
 * 로그인 토큰 안내 메시지 조회
 */

public class TokenNoticeMsgApi extends DalvetorApi {

    @Override
    public Map<String, Object> makeParam() {
        return new HashMap<String, Object>();
    }

    @Override
    public String getUrl() {
        return DALVETOR_MEMBER_HOST + "/muid/family/common/mobile/login_tokenNoticeMsg.json";
    }

    @Override
    public Class<? extends ResponseBody> getResponseBody() {
        return TokenNoticeMsgBody.class;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getPath() {
        return null;
    }
}
