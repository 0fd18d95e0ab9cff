/*
 * Chat entrance request that hands the channel and topic sequences to BaseChatApi, calls
 * chat/entrance.json and parses the reply as ChatEntranceBody.
 */
package com.brametro.dalvetor.v2.chat.data;

import loen.support.io.model.ResponseBody;

public class ChatEntranceApi extends BaseChatApi {

    public ChatEntranceApi(long channelSeq, long topicSeq) {
        super(channelSeq, topicSeq);
    }

    @Override
    public Class<? extends ResponseBody> getResponseBody() {
        return ChatEntranceBody.class;
    }

    @Override
    public String getPath() {
        return "chat/entrance.json";
    }
}
