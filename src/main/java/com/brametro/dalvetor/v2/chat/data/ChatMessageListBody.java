/*
 * Message page reply whose payload sits under the messageList key. The nested object holds the
 * messages, topic stats, a hasMore flag and a startKey.
 */
package com.brametro.dalvetor.v2.chat.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import loen.support.io.model.ResponseBody;

public class ChatMessageListBody extends ResponseBody {
    @SerializedName("messageList")
    public MessageList messageData;

    public class MessageList {
        public ChatStat topicStats;
        public boolean hasMore;
        public String startKey;

        @SerializedName("messages")
        public ArrayList<ChatMessage> messageList;
    }
}
