/*
 * Response body of the talk delete call, carrying one TopicInfo.
 */
package com.brametro.dalvetor.v2.topic.talk.data;

import com.brametro.dalvetor.v2.topic.data.TopicInfo;

import loen.support.io.model.ResponseBody;

public class TalkDeleteBody extends ResponseBody {

    public TopicInfo topicInfo;
}
