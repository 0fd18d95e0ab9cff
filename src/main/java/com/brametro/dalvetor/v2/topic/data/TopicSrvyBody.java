/*
 * Response body carrying a single TopicInfo in its topicInfo field.
 */
package com.brametro.dalvetor.v2.topic.data;

import loen.support.io.model.ResponseBody;

public class TopicSrvyBody extends ResponseBody {
    public TopicInfo topicInfo;
}
