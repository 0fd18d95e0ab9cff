/*
 * Chat request on the insertChatJoinMnews path, built from the channel and topic sequences that
 * BaseChatApi holds. Its reply is read as a plain ResponseBody with no extra fields.
 */
package com.brametro.dalvetor.v2.chat.data;

import loen.support.io.model.ResponseBody;

public class ChatArtistJoinAlarmApi extends BaseChatApi {

    public ChatArtistJoinAlarmApi(long channelSeq, long topicSeq) {
        super(channelSeq, topicSeq);
    }

    @Override
    public Class<? extends ResponseBody> getResponseBody() {
        return ResponseBody.class;
    }

    @Override
    public String getPath() {
        return "chat/special/insertChatJoinMnews.json";
    }

}
