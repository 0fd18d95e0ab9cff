/*
 * Paged request for the chat member list: the caller supplies the start index, the page size is
 * fixed, and the reply is parsed as ChatMemberListBody.
 */
package com.brametro.dalvetor.v2.chat.data;

import java.util.Map;

import loen.support.io.model.ResponseBody;

public class ChatMemberListApi extends BaseChatApi {
    private int mStartIndex;

    public ChatMemberListApi(long channelSeq, long topicSeq, int startIndex) {
        super(channelSeq, topicSeq);
        mStartIndex = startIndex;
    }

    @Override
    public Map<String, Object> getParam() {
        Map<String, Object> param = super.getParam();
        param.put("startIndex", mStartIndex);
        // The page size is fixed at 30, whatever start index is given.
        param.put("pageSize", 30);
        return param;
    }

    @Override
    public String getPath() {
        return "chat/member/list.json";
    }

    @Override
    public Class<? extends ResponseBody> getResponseBody() {
        return ChatMemberListBody.class;
    }
}
