/*
 * Chat statistics request to chat/stat.json, built from the channel and topic sequences, whose
 * reply is parsed as ChatStatBody.
 */
package com.brametro.dalvetor.v2.chat.data;

import loen.support.io.model.ResponseBody;

public class ChatStatApi extends BaseChatApi {

    public ChatStatApi(long channelSeq, long topicSeq) {
        super(channelSeq, topicSeq);
    }

    @Override
    public String getPath() {
        return "chat/stat.json";
    }

    @Override
    public Class<? extends ResponseBody> getResponseBody() {
        return ChatStatBody.class;
    }
}
