/*
 * Response body of the talk write request: the written talk as tocInfo, the topic information, the
 * notiName and notiMesg strings, and an artist image path.
 */
package com.brametro.dalvetor.v2.topic.talk.data;

import com.brametro.dalvetor.v2.topic.data.TopicInfo;

import loen.support.io.model.ResponseBody;

public class TalkWriteBody extends ResponseBody {

    public Talk tocInfo;
    public TopicInfo topicInfo;
    public String notiName;
    public String notiMesg;
    public String artistImgPath;

}
