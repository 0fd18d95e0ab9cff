/*
 * Builds the request that reports a topic. makeParam takes the channel and topic sequence from the
 * given Topic's parentChnlSeq and moduleSeq and adds the report code. It also adds the member key
 * unless that is -1, and sends everything to topic_insertTopicTocReprtInfo.json.
 */
package com.brametro.dalvetor.v2.topic.data;

import com.brametro.dalvetor.DalvetorApi;
import com.brametro.dalvetor.DalvetorApplication;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

/**
 * 신고하기
 */
public class TopicReportApi extends DalvetorApi {

    private Topic mTopic;
    private String mReportCode;

    public TopicReportApi(Topic topic, String reportCode) {
        mTopic = topic;
        mReportCode = reportCode;
    }

    @Override
    public Map<String, Object> makeParam() {
        Map<String, Object> param = new HashMap<>();

        long memberKey = DalvetorLoginManager.getMemberKey(DalvetorApplication.getContext());
        if(memberKey != -1){
            param.put("memberKey", memberKey);
        }

        // The Topic is read here rather than in the constructor, so its values at request time are
        // sent; a null topic throws NullPointerException at this line.
        param.put("chnlSeq", mTopic.parentChnlSeq);
        param.put("topicSeq", mTopic.moduleSeq);

        // The report code is sent under reprtTypeCode exactly as given, null included.
        param.put("reprtTypeCode", mReportCode);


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
        return "topic/web/topic_insertTopicTocReprtInfo.json";
    }
}
