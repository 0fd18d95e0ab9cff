/*
 * Describes the server request that links a Facebook login to the member account. Callers fill the
 * public fields, either directly or through the setters, before the request is sent. makeParam
 * then copies every field into a flat parameter map, and the reply is read as an empty
 * ShareEmptyBody. The full address comes from getUrl, built on DALVETOR_MEMBER_HOST, while getPath
 * returns null.
 */
package com.brametro.dalvetor.v2.share;

import com.brametro.dalvetor.DalvetorApi;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

/**
 * 페이스북 연동API
 */
public class FacebookLinkageApi extends DalvetorApi {

    /**
     * These hold values taken from the Facebook login. FacebookManager fills only the token, the
     * provider user id and the expiry, so the other fields go out as null unless a caller sets
     * them.
     */
    public String fbAccessToken;
    public String fbDisplayName;
    public String fbImgUrl;
    public String fbProfileUrl;
    public String fbProviderUserId;
    public String fbEmail;
    public long fbExpireTime;

    @Override
    public Map<String, Object> makeParam() {
        // A new map is built on each call, so changing fields after a call affects only later
        // calls. Null fields are still put under their keys rather than left out.
        Map<String, Object> param = new HashMap<>();
        param.put("fbAccessToken", fbAccessToken);
        param.put("fbDisplayName", fbDisplayName);
        param.put("fbImgUrl", fbImgUrl);
        param.put("fbProfileurl", fbProfileUrl);
        param.put("fbProviderUserId", fbProviderUserId);
        param.put("fbEmail", fbEmail);
        param.put("fbExpireTime", fbExpireTime);
        return param;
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
        return DALVETOR_MEMBER_HOST + "/muid/family/dalvetor/mobile/sns_confirmFb.json";
    }

    @Override
    public int getMethod() {
        return 1;
    }

    public String getFbAccessToken() {
        return fbAccessToken;
    }

    public void setFbAccessToken(String fbAccessToken) {
        this.fbAccessToken = fbAccessToken;
    }

    public String getFbDisplayName() {
        return fbDisplayName;
    }

    public void setFbDisplayName(String fbDisplayName) {
        this.fbDisplayName = fbDisplayName;
    }

    public String getFbImgUrl() {
        return fbImgUrl;
    }

    public void setFbImgUrl(String fbImgUrl) {
        this.fbImgUrl = fbImgUrl;
    }

    public String getFbProfileUrl() {
        return fbProfileUrl;
    }

    public void setFbProfileUrl(String fbProfileUrl) {
        this.fbProfileUrl = fbProfileUrl;
    }

    public String getFbProviderUserId() {
        return fbProviderUserId;
    }

    public void setFbProviderUserId(String fbProviderUserId) {
        this.fbProviderUserId = fbProviderUserId;
    }

    public String getFbEmail() {
        return fbEmail;
    }

    public void setFbEmail(String fbEmail) {
        this.fbEmail = fbEmail;
    }

    public long getFbExpireTime() {
        return fbExpireTime;
    }

    public void setFbExpireTime(long fbExpireTime) {
        this.fbExpireTime = fbExpireTime;
    }
}
