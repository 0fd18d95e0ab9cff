/*
 * Has the same request shape as the topic-list call but targets the auth-list path. Its reply is
 * parsed as StreamingRealtimeAuthBody, which carries a list of AuthInfo entries.
 */
package com.brametro.dalvetor.v2.topic.streaming.data;

import com.brametro.dalvetor.DalvetorApi;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

public class StreamingRealtimeAuthApi extends DalvetorApi {

    private long mChannelSeq;
    private long mMaxSeq;


    public StreamingRealtimeAuthApi(long channelSeq, long maxSeq) {
        super();

        mChannelSeq = channelSeq;
        mMaxSeq = maxSeq;
    }

    @Override
    public Map<String, Object> makeParam() {
        Map<String, Object> params = new HashMap<String, Object>();

        // A channel of 0 or below omits chnlSeq, the same as in the topic-list request.
        if (mChannelSeq > 0) {
            params.put("chnlSeq", mChannelSeq);
        }

        // maxSeq goes along unconditionally, including 0.
        params.put("maxSeq", mMaxSeq);

        return params;
    }

    @Override
    public Class<? extends ResponseBody> getResponseBody() {
        return StreamingRealtimeAuthBody.class;
    }

    @Override
    public String getPath() {
        return "web/contauth/streamingAuthList.json";
    }
}
