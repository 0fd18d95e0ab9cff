/*
 * Heart response: the updated topic in module, plus a notification message string.
 */
package com.brametro.dalvetor.v2.topic.data;

import loen.support.io.model.ResponseBody;

public class TopicBravoBody extends ResponseBody {
    public Topic module;
    public String notiMesg;
}
