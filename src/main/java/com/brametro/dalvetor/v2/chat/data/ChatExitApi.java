/*
 * Chat exit request to chat/exit.json. Its parameters extend BaseChatApi's with the MQTT session
 * credentials, and the reply is parsed as ChatExitBody.
 */
package com.brametro.dalvetor.v2.chat.data;

import com.brametro.dalvetor.v2.chat.MqttSession;

import java.util.Map;

import loen.support.io.model.ResponseBody;

public class ChatExitApi extends BaseChatApi {
    private MqttSession mSession;

    public ChatExitApi(long channelSeq, long topicSeq, MqttSession session) {
        super(channelSeq, topicSeq);
        mSession = session;
    }

    @Override
    public Class<? extends ResponseBody> getResponseBody() {
        return ChatExitBody.class;
    }

    @Override
    public String getPath() {
        return "chat/exit.json";
    }

    @Override
    public Map<String, Object> makeParam() {
        Map<String, Object> map = super.makeParam();

        // With a null session only the base parameters are sent; otherwise the session id and
        // password go out as chatid and chatpass.
        if (mSession != null) {
            map.put("chatid", mSession.id);
            map.put("chatpass", mSession.password);
        }

        return map;
    }
}
