/*
 * Paged request for chat messages that is keyed by a start key rather than an index. The key and a
 * fixed page size go into the parameters, and the reply is parsed as ChatMessageListBody.
 */
package com.brametro.dalvetor.v2.chat.data;

import java.util.Map;

import loen.support.io.model.ResponseBody;

public class ChatMessageListApi extends BaseChatApi {
    private String startKey;
    private boolean hasMore;

    public ChatMessageListApi(long channelSeq, long topicSeq, String startKey) {
        super(channelSeq, topicSeq);

        this.startKey = startKey;
    }

    @Override
    public Map<String, Object> getParam() {
        Map<String, Object> param = super.getParam();
        param.put("startKey", startKey);
        // The page size is fixed at 60 messages.
        param.put("pageSize", 60);

        return param;
    }

    @Override
    public Class<? extends ResponseBody> getResponseBody() {
        return ChatMessageListBody.class;
    }

    @Override
    public String getPath() {
        return "chat/list.json";
    }

}
