/*
 * Requests the page order of a streaming board, optionally for one channel, and parses the reply
 * into StreamingPageOrderBody. The boolean given at construction picks which of two server paths
 * is used.
 */
package com.brametro.dalvetor.v2.topic.streaming.data;

import com.brametro.dalvetor.DalvetorApi;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

public class StreamingPageOrderApi extends DalvetorApi {
    private long mChannelSeq;

    private boolean mRealServer;

    public StreamingPageOrderApi(long channelId) {
        mChannelSeq = channelId;
    }

    public StreamingPageOrderApi(long channelId, boolean isReal) {
        mChannelSeq = channelId;
        mRealServer = isReal;
    }

    @Override
    public Map<String, Object> makeParam() {
        Map<String, Object> params = new HashMap<String, Object>();

        // An id of zero or less leaves chnlSeq out, so the request map is then empty.
        if (mChannelSeq > 0L) {
            params.put("chnlSeq", mChannelSeq);
        }

        return params;

    }

    @Override
    public Class<? extends ResponseBody> getResponseBody() {
        return StreamingPageOrderBody.class;
    }

    @Override
    public String getPath() {
        // The one-argument constructor leaves mRealServer false, so that form always gets the
        // streamingBoardInfo path.
        if (mRealServer) {
            return "web/contauth/smingPanInfo.json";
        }
        return "web/contauth/streamingBoardInfo.json";
    }

}
