/*
 * Builds the request that checks a nickname against the profile/checkNickName.json endpoint. The
 * member key comes from the login manager at the moment makeParam runs, not when the object is
 * built. The reply is read as a CheckNickNameBody.
 */
package com.brametro.dalvetor.v2.my.data;

import com.brametro.dalvetor.DalvetorApi;
import com.brametro.dalvetor.DalvetorApplication;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

public class CheckNickNameApi extends DalvetorApi {

    private String nickName;

    public CheckNickNameApi(String nickName) {
        this.nickName = nickName;
    }

    @Override
    public Map<String, Object> makeParam() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Uses the application context, so this works without an Activity but needs a logged-in
        // member key at request time.
        params.put("memberKey", DalvetorLoginManager.getMemberKey(DalvetorApplication.getContext()));
        params.put("nickName", nickName);
        params.put("v", "1.0");
        return params;
    }

    @Override
    public Class<? extends ResponseBody> getResponseBody() {
        return CheckNickNameBody.class;
    }

    @Override
    public String getPath() {
        return "profile/checkNickName.json";
    }
}
