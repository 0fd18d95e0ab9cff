/*
 * Sends a topic-info update to its own path, reusing the base post parameters.
 */
package com.brametro.dalvetor.v2.topic.post.data;

import java.util.HashMap;
import java.util.Map;

public class TopicUpdateTopicInfoApi extends TopicPostApi {
    // 필수
    public long topicSeq = -1;
    
    
    public TopicUpdateTopicInfoApi(String topicTypeCode, String topicCont) {
        super(topicTypeCode, topicCont);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Map<String, Object> makeParam() {
        HashMap<String, Object> data = (HashMap<String, Object>) super.makeParam();

        // This topicSeq is the subclass's own field, hiding TopicPostApi.topicSeq. It is put after
        // the base map is built, so when set it overwrites any topicSeq the base added.
        if (topicSeq > -1)
            data.put("topicSeq", topicSeq);

        return data;
    }

    @Override
    public String getPath() {
        return "topic/web/topic_updateTopicInfo.json";
    }
}
