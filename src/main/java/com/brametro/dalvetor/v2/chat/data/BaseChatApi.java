package com.brametro.dalvetor.v2.chat.data;

import com.brametro.dalvetor.DalvetorApi;

import java.util.HashMap;
import java.util.Map;

/**
 * Base for chat API requests; every request carries the channel and topic of one chat session.
 */
public abstract class BaseChatApi extends DalvetorApi {

    protected static final String API_VERSION = "1.0"; // 1.0으로 고정

    public static final String MQTT_BROKER_URL = "chat-broker.example"; // MQTT 서버 주소.
    public static final int MQTT_BROKER_PORT = 80; // MQTT 서버 PORT

    // 채팅 세션 정보입니다. (채널SEQ, 토픽SEQ)
    protected long channelSeq, topicSeq;

    protected static final String PATH_CHEER_UP = "chat/cheerup.json"; //응원하기
    protected static final String PATH_MESSAGE = "chat/message.json"; //메시지 전송
    protected static final String PATH_MESSAGE_LIST = "chat/list.json"; //메시지 목록
    protected static final String PATH_ENTRANCE = "chat/entrance.json"; //입장하기
    protected static final String PATH_EXIT = "chat/exit.json"; //퇴장하기
    protected static final String PATH_CHAT_STAT = "chat/stat.json"; //채팅 통계
    protected static final String PATH_CHAT_MEMBER_LIST = "chat/member/list.json"; //채팅 멤버 리스트
    protected static final String PATH_SPECIAL_ACTION_INFO = "chat/special/inform.json"; //채팅 스페셜 액션 정보
    protected static final String PATH_SPECIAL_ACTION = "chat/special.json"; //채팅 스페셜 액션 참여
    protected static final String PATH_CHAT_ARTIST_JOIN_ALARM = "chat/special/insertChatJoinMnews.json"; //채팅 아티스트 채팅 참여 알림
    protected static final String PATH_RECONNECT = "chat/reconnect.json";    //채팅 재연결

    /**
     * Leaves channelSeq and topicSeq at 0, so makeParam sends 0 for both until they are assigned.
     */
    public BaseChatApi() {
        setIsLive(true);
    }

    public BaseChatApi(long channelSeq, long topicSeq) {
        this.channelSeq = channelSeq;
        this.topicSeq = topicSeq;

        setIsLive(true);
    }

    /**
     * Builds a new map on each call, so callers can add entries without affecting later requests.
     */
    @Override
    public Map<String, Object> makeParam() {
        Map<String, Object> params = new HashMap<>();
        params.put("chnlSeq", channelSeq);
        params.put("topicSeq", topicSeq);
        params.put("v", API_VERSION);

        return params;
    }

}
