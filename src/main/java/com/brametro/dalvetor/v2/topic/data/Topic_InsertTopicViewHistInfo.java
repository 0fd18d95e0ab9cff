/*
 * Builds the request that records a topic view. The constructor keeps the channel and topic
 * sequence numbers. makeParam reads the current member key, adds it only when it is positive, then
 * adds both sequences. The remaining overrides return a fixed response type, method code and
 * relative path.
 */
package com.brametro.dalvetor.v2.topic.data;

import com.brametro.dalvetor.DalvetorApi;
import com.brametro.dalvetor.DalvetorApplication;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

public class Topic_InsertTopicViewHistInfo extends DalvetorApi {

    private long chnlSeq;
    private long topicSeq;

    public Topic_InsertTopicViewHistInfo(long chnlSeq, long topicSeq) {
        this.chnlSeq = chnlSeq;
        this.topicSeq = topicSeq;
    }

    @Override
    public Map<String, Object> makeParam() {
        HashMap<String, Object> param = new HashMap<String, Object>();
        // A key of zero or below leaves memberKey out of the map, so the request carries only
        // chnlSeq and topicSeq.
        long memberKey = DalvetorLoginManager.getMemberKey(DalvetorApplication.getContext());
        // 로그인한 사용자일 때만 memberKey 전달
        if(memberKey > 0) {
            param.put("memberKey", memberKey);
        }
        param.put("chnlSeq", chnlSeq);
        param.put("topicSeq", topicSeq);
        return param;

    }

    @Override
    public Class<? extends ResponseBody> getResponseBody() {
        return ResponseBody.class;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getPath() {
        return "topic/web/topic_insertTopicViewHistInfo.json";
    }

}
