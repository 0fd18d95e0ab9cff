/*
 * Topic chat statistics decoded by Gson: message and connection counts plus a nested block of
 * cheer-up count, play count and item key.
 */
package com.brametro.dalvetor.v2.chat.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ChatStat implements Serializable {

    public class ChatOtherStats implements Serializable {
        @SerializedName("cheerup")
        public int cheerUpCount; // 응원 수

        @SerializedName("view")
        public int playCount; // 플레이 수

        public int itemKey; // 아이템 키
    }

    @SerializedName("msg")
    public int messageCount;

    @SerializedName("con")
    public int connectionCount;

    @SerializedName("etcCnt")
    public ChatOtherStats otherStats;

}
