/*
 * Extends the TopicPostApi request, which is built from a method description and hash content,
 * with optional topic fields, and posts to topic/web/topic_insertTopicInfo.json. Callers set the
 * public fields after construction and before makeParam runs, and each field is sent only when
 * set.
 */
package com.brametro.dalvetor.v2.topic.post.data;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class TopicInsertTopicInfoApi extends TopicPostApi {

    /**
     * -1 means unset; the numeric fields are sent only when above -1, so a value of 0 is sent.
     */
    public long atistId = -1;
    public String targetYn;
    public String topicStyle;
    public long topicGroupSeq = -1;
    public String streamingContsId;
    public String streamingDate;
    public String authTypeCode;
    public String authContsId;
    public String authDate;


    public TopicInsertTopicInfoApi(String mtdDesc, String hashContent){
        super(mtdDesc, hashContent);
    }

    @Override
    public Map<String, Object> makeParam() {
        // The cast assumes the parent's makeParam returns a HashMap; any other Map type would
        // throw ClassCastException here.
        Map<String, Object> params = (HashMap<String, Object>)super.makeParam();

        // Keys added below overwrite any keys of the same name from the parent's map.
        if (atistId > -1) {
            params.put("atistId", atistId);
        }
        // targetYn and topicStyle are skipped only when null, so an empty string is still sent;
        // the streaming and auth fields below use TextUtils.isEmpty and skip empty strings as
        // well.
        if(targetYn != null) {
            params.put("targetYn", targetYn);
        }
        if(topicStyle != null) {
            params.put("topicStyle", topicStyle);
        }
        if(topicGroupSeq > -1) {
            params.put("topicGroupSeq", topicGroupSeq);
        }
        if(!TextUtils.isEmpty(streamingContsId)){
            params.put("streamingContsId", streamingContsId);
        }
        if(!TextUtils.isEmpty(streamingDate)){
            params.put("streamingDate", streamingDate);
        }
        if(!TextUtils.isEmpty(authTypeCode)){
            params.put("authTypeCode", authTypeCode);
        }
        if(!TextUtils.isEmpty(authContsId)){
            params.put("authContsId", authContsId);
        }
        if(!TextUtils.isEmpty(authDate)){
            params.put("authDate", authDate);
        }
        return params;
    }

    @Override
    public String getPath() {
        return "topic/web/topic_insertTopicInfo.json";
    }
}
