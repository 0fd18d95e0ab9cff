/*
 * Builds the request for a channel's auth statistics. It sends the channel and device resolution
 * to the summary path and parses the reply as StreamingSummaryBody.
 */
package com.brametro.dalvetor.v2.topic.streaming.data;

import com.brametro.dalvetor.DalvetorApi;
import com.brametro.dalvetor.DalvetorApplication;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

/**
 * Description : 인증 요소 정보
 */
public class StreamingSummaryApi extends DalvetorApi {

    private long mChannelSeq;

    public StreamingSummaryApi(long channelSeq) {
        super();
        mChannelSeq = channelSeq;
    }

    @Override
    public Map<String, Object> makeParam() {
        Map<String, Object> params = new HashMap<>();
        // The channel is sent only when positive, so 0 leaves chnlSeq out entirely.
        if (mChannelSeq > 0) {
            params.put("chnlSeq", mChannelSeq);
        }

        // Resolution is always sent, taken from the application context when the parameters are
        // built.
        params.put("resolution", DeviceScreenUtil.getResolution(DalvetorApplication.getContext()));
        return params;
    }

    @Override
    public Class<? extends ResponseBody> getResponseBody() {
        return StreamingSummaryBody.class;
    }

    @Override
    public String getPath() {
        return "web/contauth/streamingAuthTodayWe.json";
    }
}
