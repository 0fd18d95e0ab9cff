/*
 * Fetches report information for one topic from topic_informTopicReprt.json, parsed as
 * TopicReportInfoBody.
 */
package com.brametro.dalvetor.v2.topic.data;

import com.brametro.dalvetor.DalvetorApi;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

/**
 * 신고정보 가져오기
 */
public class TopicReportInfoApi extends DalvetorApi {

    private long mTopicSeq;

    public TopicReportInfoApi(long topicSeq) {
        mTopicSeq = topicSeq;
    }

    @Override
    public Map<String, Object> makeParam() {
        Map<String, Object> param = new HashMap<>();

        // Sends topicSeq alone, with no member key, channel or resolution.
        param.put("topicSeq", mTopicSeq);

        return param;
    }

    @Override
    public Class<? extends ResponseBody> getResponseBody() {
        return TopicReportInfoBody.class;
    }

    @Override
    public String getPath() {
        return "topic/web/topic_informTopicReprt.json";
    }
}
