/*
 * Reply model for the entrance request, and also for the reconnect request. Gson @SerializedName
 * maps the server's JSON keys onto fields with other names, and fields without it use their own
 * names as keys.
 */
package com.brametro.dalvetor.v2.chat.data;

import com.google.gson.annotations.SerializedName;
import com.brametro.dalvetor.v2.chat.MqttSession;

import java.util.ArrayList;

import loen.support.io.model.ResponseBody;

public class ChatEntranceBody extends ResponseBody {

    @SerializedName("simpleMemberInfo")
    public ChatSimpleMember memberInfo;
    @SerializedName("leadMessage")
    public String chatHintMessage;
    @SerializedName("totalCon")
    public int connectionCount;
    public MqttSession session;
    public LiveChatTopic topic;
    public String artistWelcomMessage;
    @SerializedName("ancmList")
    public ArrayList<LiveChatNotice> chatNoticeList;


    private class LiveChatTopic {
        public String id;
    }

    /**
     * One announcement entry, whose description is parsed as a full ChatMessage rather than as
     * plain text.
     */
    public class LiveChatNotice {

        @SerializedName("ancmTypeFlag")
        public String noticeType;
        @SerializedName("ancmHeader")
        public String noticeHeader;
        @SerializedName("ancmDesc")
        public ChatMessage noticeDesc;
    }
}
