/*
 * Builds a paged request for one member's auth records, 30 per page, optionally narrowed by
 * channel and by one or more auth type codes. Callers set the start index, max sequence, channel
 * and codes through the setters before makeParam reads them. The reply is parsed into
 * AuthListBody.
 */
package com.brametro.dalvetor.v2.topic.streaming.data;

import com.brametro.dalvetor.DalvetorApi;
import com.brametro.dalvetor.DalvetorApplication;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

public class AuthListApi extends DalvetorApi {
    private long mMemberKey;

    /**
     * chnlSeq is sent as -1 unless setChannelSeq is called, while maxSeq defaults to 0 and
     * startIndex to 1.
     */
    private long mChannelSeq = -1;

    private int mStartIndex = 1;

    private long mMaxSeq;

    private String[] mAuthTypeCodes;

    public AuthListApi(long memberKey) {
        mMemberKey = memberKey;
    }

    public void setStartIndex(int startIndex) {
        mStartIndex = startIndex;
    }

    public void setMaxSeq(long maxSeq) {
        mMaxSeq = maxSeq;
    }

    public void setChannelSeq(long channelSeq) {
        mChannelSeq = channelSeq;
    }

    public void setAuthTypeCodes(String... authTypeCodes) {
        mAuthTypeCodes = authTypeCodes;
    }

    @Override
    public Map<String, Object> makeParam() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("memberKey", mMemberKey);
        params.put("chnlSeq", mChannelSeq);
        params.put("startIndex", mStartIndex);
        params.put("pageSize", 30);
        params.put("maxSeq", mMaxSeq);
        params.put("resolution", DeviceScreenUtil.getResolution(DalvetorApplication.getContext()));

        // With null or empty codes the key is left out. A single code is sent as it is. Several
        // codes are joined with commas: {"A","B"} first builds "A,B," and the last character is
        // then cut to give "A,B".
        if (mAuthTypeCodes != null && mAuthTypeCodes.length > 0) {
            if (mAuthTypeCodes.length == 1) {
                // 단 건
                params.put("authTypeCodes", mAuthTypeCodes[0]);
            } else {
                String authTypeCodes = "";
                for (String authTypeCode : mAuthTypeCodes) {
                    authTypeCodes += authTypeCode + ",";
                }
                authTypeCodes = authTypeCodes.substring(0, authTypeCodes.length() - 1); // , 제거
                params.put("authTypeCodes", authTypeCodes);
            }
        }

        return params;
    }

    @Override
    public Class<? extends ResponseBody> getResponseBody() {
        return AuthListBody.class;
    }

    @Override
    public String getPath() {
        return "web/contauth/auth_listUserAuthInfo.json";
    }
}
