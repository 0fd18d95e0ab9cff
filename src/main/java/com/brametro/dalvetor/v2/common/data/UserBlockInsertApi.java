/*
 * Describes the request to block another member: makeParam sends the logged-in member key and the
 * key to block, and getPath names the insert endpoint.
 */
package com.brametro.dalvetor.v2.common.data;

import com.brametro.dalvetor.DalvetorApi;
import com.brametro.dalvetor.DalvetorApplication;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

/**
 * 사용자 Data Block 요청
 */

public class UserBlockInsertApi extends DalvetorApi {

    private String mReferKey;

    public UserBlockInsertApi(String referKey) {
        mReferKey = referKey;
    }

    @Override
    public Map<String, Object> makeParam() {
        Map<String, Object> param = new HashMap<String, Object>();

        // Read on each makeParam call and left out when -1; a null referKey likewise omits
        // blockMemberKey, so the request can go out with neither value.
        long memberkey = DalvetorLoginManager.getMemberKey(DalvetorApplication.getContext());
        if (memberkey != -1)
            param.put("memberKey", memberkey);
        if (mReferKey != null)
            param.put("blockMemberKey", mReferKey);
        return param;
    }

    @Override
    public Class<? extends ResponseBody> getResponseBody() {
        // Parsed as the block body the caller's callback takes; no extra fields are read from this reply.
        return UserBlockInsertApiBody.class;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getPath() {
        return "reprt/web/insert_blockMember.json";
    }
}
