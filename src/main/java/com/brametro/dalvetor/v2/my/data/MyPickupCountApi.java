/*
 * Requests the pickup counts for one member, optionally narrowed to one channel. Both values are
 * fixed at construction. makeParam builds the map and adds a version parameter, and the result
 * decodes into MyPickupCountBody.
 */
package com.brametro.dalvetor.v2.my.data;

import com.brametro.dalvetor.DalvetorApi;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

public class MyPickupCountApi extends DalvetorApi {
    private long mMemberKey;
    private long mChannelSeq;

    public MyPickupCountApi(long memberKey, long channelSeq) {
        mMemberKey = memberKey;
        mChannelSeq = channelSeq;
    }

    @Override
    public Map<String, Object> makeParam() {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("memberKey", mMemberKey);
        // Any negative channel, such as -1, leaves chnlSeq out of the map, while 0 and above are
        // sent. The list requests in this package instead send -1 as a value.
        if (mChannelSeq >= 0)
            paramMap.put("chnlSeq", mChannelSeq);
        // The version is a fixed string and is sent with every call.
        paramMap.put("v", "1.0");

        return paramMap;
    }

    @Override
    public Class<? extends ResponseBody> getResponseBody() {
        return MyPickupCountBody.class;
    }

    @Override
    public String getPath() {
        return "pickup/picupCount.json";
    }
}
