/*
 * Reply to a sent message: a numeric code plus topic stats.
 */
package com.brametro.dalvetor.v2.chat.data;

import loen.support.io.model.ResponseBody;

public class ChatSendMessageBody extends ResponseBody {
    public ChatStat topicStats;
    public int code;
}
