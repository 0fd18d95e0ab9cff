/*
 * Builds the request for the realtime auth topic list. It sends a channel and a maxSeq value to
 * the topic-list path and has the reply parsed as StreamingRealtimeBody.
 */
package com.brametro.dalvetor.v2.topic.streaming.data;

import com.brametro.dalvetor.DalvetorApi;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

/**
 * Description : 실시간 인증 상위 리스트
 */

public class StreamingRealtimeApi extends DalvetorApi {

    private long mChannelSeq;
    private long mMaxSeq;


    public StreamingRealtimeApi(long channelSeq, long maxSeq) {
        super();

        mChannelSeq = channelSeq;
        mMaxSeq = maxSeq;
    }

    @Override
    public Map<String, Object> makeParam() {
        Map<String, Object> params = new HashMap<String, Object>();

        // The channel is sent only when positive, so 0 or a negative value leaves chnlSeq out of
        // the request.
        if (mChannelSeq > 0) {
            params.put("chnlSeq", mChannelSeq);
        }

        // maxSeq is always sent, even when it is 0.
        params.put("maxSeq", mMaxSeq);

        return params;
    }

    @Override
    public Class<? extends ResponseBody> getResponseBody() {
        return StreamingRealtimeBody.class;
    }

    @Override
    public String getPath() {
        return "web/contauth/streamingAuthTopicList.json";
    }
}
