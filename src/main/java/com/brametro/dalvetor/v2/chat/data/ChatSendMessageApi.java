/*
 * Sends one chat message by adding fields from the given ChatMessage to BaseChatApi's parameters.
 * The reply is parsed as ChatSendMessageBody, which carries a code and topic stats.
 */
package com.brametro.dalvetor.v2.chat.data;

import java.util.Map;

import loen.support.io.model.ResponseBody;

public class ChatSendMessageApi extends BaseChatApi {
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_SESSION_CLEAR = 1000;
    private ChatMessage mMessage;

    public ChatSendMessageApi(long channelSeq, long topicSeq, ChatMessage message) {
        super(channelSeq, topicSeq);
        mMessage = message;
    }

    @Override
    public Map<String, Object> makeParam() {
        Map<String, Object> param = super.makeParam();

        // With a null message only the base parameters go out; otherwise aztKey, message and
        // stickerUrl are sent as aztkey, message and stickerSeq.
        if (mMessage != null) {
            param.put("aztkey", mMessage.aztKey);
            param.put("message", mMessage.message);
            param.put("stickerSeq", mMessage.stickerUrl);
        }

        return param;
    }

    @Override
    public Class<? extends ResponseBody> getResponseBody() {
        return ChatSendMessageBody.class;
    }

    @Override
    public String getPath() {
        return "chat/message.json";
    }
}
