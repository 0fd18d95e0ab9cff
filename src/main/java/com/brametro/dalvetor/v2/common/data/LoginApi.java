/*
 * Builds a login request from a member id and the cpid/cpkey pair, plus either a password or a
 * Kakao id with its tokens. makeParam writes every field under a fixed server key, and the reply
 * is read as LoginBody. The token is sent only if setToken was called before makeParam.
 */
package com.brametro.dalvetor.v2.common.data;

import com.brametro.dalvetor.DalvetorApi;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

/**
 * Login request. It is sent to DALVETOR_MEMBER_MELON through getUrl and not through a relative path.
 */
public class LoginApi extends DalvetorApi {

    private String id;
    private String pwd;
    private String loginType;
    private String token;
    private String kakaoId;
    private String kakaoToken;
    private String kakaoRefreshToken;
    private String cpid;
    private String cpkey;

    /**
     * Password login: the three Kakao fields stay null.
     */
    public LoginApi(String cpid, String cpkey, String id, String pwd, String loginType) {
        this.cpid = cpid;
        this.cpkey = cpkey;
        this.id = id;
        this.pwd = pwd;
        this.loginType = loginType;
    }

    /**
     * Kakao login: pwd is never set, so memberPwd goes out as null.
     */
    public LoginApi(String cpid, String cpkey, String id, String loginType, String kakaoId, String kakaoToken, String kakaoRefreshToken) {
        this.cpid = cpid;
        this.cpkey = cpkey;
        this.id = id;
        this.loginType = loginType;
        this.kakaoId = kakaoId;
        this.kakaoToken = kakaoToken;
        this.kakaoRefreshToken = kakaoRefreshToken;
    }

    /**
     * Neither constructor sets token, so without this call it is sent as null.
     */
    public void setToken(String token){
        this.token = token;
    }

    @Override
    public Map<String, Object> makeParam() {
        // Each of the nine keys is always put, even when its value is null, so both constructors
        // produce the same key set with different values filled.
        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("cpId", cpid);
        params.put("cpKey", cpkey);
        params.put("memberId", id);
        params.put("memberPwd", pwd);
        params.put("loginType", loginType);
        params.put("token", token);
        params.put("kakaoId", kakaoId);
        params.put("kakaoToken", kakaoToken);
        params.put("kakaoRefreshToken", kakaoRefreshToken);

        return params;
    }

    @Override
    public String getUrl() {
        return DALVETOR_MEMBER_MELON;
    }

    @Override
    public Class<? extends ResponseBody> getResponseBody() {
        return LoginBody.class;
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
