/*
 * Sends a new nickname for the logged-in member. The nickname is fixed at construction. The member
 * key is not passed in; it is read from DalvetorLoginManager each time makeParam runs. The request
 * overrides the method value with 1, adds a version parameter and decodes into UpdateNickNameBody.
 */
package com.brametro.dalvetor.v2.my.data;

import com.brametro.dalvetor.DalvetorApi;
import com.brametro.dalvetor.DalvetorApplication;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

public class UpdateNickNameApi extends DalvetorApi {
    private String nickName;
    public UpdateNickNameApi(String nickName) {
        this.nickName = nickName;
    }

    @Override
    public Map<String, Object> makeParam() {
        Map<String, Object> paramMap = new HashMap<String, Object>();

        // Looked up at call time, so the key belongs to whichever member is logged in when the
        // request is built, not when the object was created.
        paramMap.put("memberKey", DalvetorLoginManager.getMemberKey(DalvetorApplication.getContext()));
        paramMap.put("nickName", nickName);
        paramMap.put("v", "1.0");

        return paramMap;
    }

    @Override
    public Class<? extends ResponseBody> getResponseBody() {
        return UpdateNickNameBody.class;
    }

    @Override
    public int getMethod() {
        // Returns 1 in place of the parent's method value, the same value UpdateUserImgApi
        // returns.
        return 1;
    }

    @Override
    public String getPath() {
        return "profile/updateNickName.json";
    }
}
