/*
 * Response model for the inform-message request, holding the notice text in notiMesg.
 */
package com.brametro.dalvetor.v2.topic.post.data;

import loen.support.io.model.ResponseBody;

public class TopicInformMessageBody extends ResponseBody {
    public String notiMesg;
}
