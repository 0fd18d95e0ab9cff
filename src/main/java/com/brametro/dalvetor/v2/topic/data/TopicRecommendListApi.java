/*
 * Builds the recommended-topics request. Callers fill the public fields, then makeParam turns them
 * into parameters for topic_listRecommendationTopic.json, and the reply is parsed as
 * TopicRecommendListBody.
 */
package com.brametro.dalvetor.v2.topic.data;

import com.brametro.dalvetor.DalvetorApi;
import com.brametro.dalvetor.DalvetorApplication;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

/**
 * 추천 토픽 목록
 *
 */
public class TopicRecommendListApi extends DalvetorApi {

    public static final String TYPE_HASH = "HASH";
    public static final String TYPE_GROUP = "GROUP";
    public static final String TYPE_SINGLE = "SINGLE";

    public String topicSeq;
    public String viewType;
    /**
     * Starts at 0 as a Java long, so it is sent as 0 unless a caller sets it to -1.
     */
    public long chnlSeq;
    public String filteredBy;
    public String hashTag;

    @Override
    public Map<String, Object> makeParam() {
        Map<String, Object> params = new HashMap<String, Object>();

        if(chnlSeq != -1){
            params.put("chnlSeq", chnlSeq);
        }

        if(topicSeq != null){
            params.put("topicSeq", topicSeq);
        }

        if(hashTag != null){
            // Removes every '#' and the surrounding whitespace and writes the result back to the
            // field, e.g. " #dance " becomes "dance". A second makeParam call then finds nothing
            // left to strip.
            hashTag = hashTag.replaceAll("#", "").trim();
            params.put("hashTag", hashTag);
        }

        // Put even when null, unlike the optional keys above.
        params.put("filteredBy", filteredBy);
        params.put("resolution", DeviceScreenUtil.getResolution(DalvetorApplication.getContext()));

        return params;
    }

    @Override
    public Class<? extends ResponseBody> getResponseBody() {
        return TopicRecommendListBody.class;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getPath() {
        return "topic/web/topic_listRecommendationTopic.json";
    }
}
