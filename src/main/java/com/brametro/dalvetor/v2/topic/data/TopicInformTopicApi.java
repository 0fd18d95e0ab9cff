/*
 * Builds the request for one topic's details at topic_informTopic.json, parsed as TopicInfo.
 * makeParam always sends chnlSeq, topicSeq and the device resolution. It adds memberKey and
 * offerSeq only when they are not -1.
 */
package com.brametro.dalvetor.v2.topic.data;

import com.brametro.dalvetor.DalvetorApi;
import com.brametro.dalvetor.DalvetorApplication;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

/**
 * 토픽정보 가져오기
 * 
 */
public class TopicInformTopicApi extends DalvetorApi {
    String memberKey;
    final long chnlSeq;
    final long topicSeq;
    /**
     * Stays -1, and is then left out of the request, unless setOfferSeq is called before
     * makeParam.
     */
    long offerSeq = -1;

    public TopicInformTopicApi(long chnlSeq, long topicSeq) {

        this.chnlSeq = chnlSeq;
        this.topicSeq = topicSeq;
    }

    public void setOfferSeq(long seq){
        this.offerSeq = seq;
    }

    @Override
    public Map<String, Object> makeParam() {
        Map<String, Object> params = new HashMap<String, Object>();

        long memberKey = DalvetorLoginManager.getMemberKey(DalvetorApplication.getContext());
        if(memberKey != -1) {
            params.put("memberKey", memberKey);
        }
        params.put("chnlSeq", chnlSeq);
        params.put("topicSeq", topicSeq);
        if(offerSeq != -1){
            params.put("offerSeq", offerSeq);
        }
        // Resolution is computed from DeviceScreenUtil for the application context on each
        // makeParam call.
        params.put("resolution", DeviceScreenUtil.getResolution(DalvetorApplication.getContext()));

        return params;
    }

    @Override
    public Class<? extends ResponseBody> getResponseBody() {
        return TopicInfo.class;
    }

    @Override
    public String getPath() {
        return "topic/web/topic_informTopic.json";
    }
}
