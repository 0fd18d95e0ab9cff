/*
 * Builds the request that deletes one topic from a channel. makeParam sends the channel and topic
 * sequence numbers to topic_deleteTopicInfo.json, plus the member key from DalvetorLoginManager
 * when it is not -1; the reply is read as a plain ResponseBody.
 */
package com.brametro.dalvetor.v2.topic.data;

import com.brametro.dalvetor.DalvetorApi;
import com.brametro.dalvetor.DalvetorApplication;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

/**
 * 토픽 삭제
 *
 */
public class TopicDeleteApi extends DalvetorApi {
    final long chnlSeq;
    final long topicSeq;

    public TopicDeleteApi(long chnlSeq, long topicSeq) {
        this.chnlSeq = chnlSeq;
        this.topicSeq = topicSeq;
    }

    @Override
    public Map<String, Object> makeParam() {
        Map<String, Object> param = new HashMap<String, Object>();
        long memberKey = DalvetorLoginManager.getMemberKey(DalvetorApplication.getContext());
        // A member key of -1 is left out of the map rather than sent.
        if (memberKey != -1) {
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

    /**
     * Overrides the method code with 1, where TopicInformTopicApi and TopicReportInfoApi keep the
     * DalvetorApi default.
     */
    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getPath() {
        return "topic/web/topic_deleteTopicInfo.json";
    }
}
