/*
 * Chat reconnect request to chat/reconnect.json, whose reply reuses ChatEntranceBody, the same
 * model as the entrance request.
 */
package com.brametro.dalvetor.v2.chat.data;

import loen.support.io.model.ResponseBody;

public class ChatReconnectApi extends BaseChatApi {
    public ChatReconnectApi(long channelSeq, long topicSeq) {
        super(channelSeq, topicSeq);
    }

    @Override
    public String getPath() {
        return "chat/reconnect.json";
    }

    @Override
    public Class<? extends ResponseBody> getResponseBody() {
        return ChatEntranceBody.class;
    }
}
