/*
 * Models one chat message that Gson decodes from server JSON, plus local divider messages built by
 * makeDateDivider. A short type code separates chat text, notices and system signals. Nested
 * classes carry the optional payloads: counts, special action, stats, content, link and chat
 * status. The send time is not stored on server messages; getSendDate derives it from key or
 * aztKey, and compareDate compares two messages by calendar day. The Parcelable code passes a flat
 * subset of the fields between Android components, and state tracks local send progress.
 */
package com.brametro.dalvetor.v2.chat.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.brametro.dalvetor.v2.topic.live.special.SpecialActivityItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import loen.support.app.LoenRecyclerViewFetcher;
import loen.support.app.LoenRecyclerViewItem;
import loen.support.util.LocalLog;

public class ChatMessage implements Parcelable, LoenRecyclerViewItem {

    // 공지
    public static final String TYPE_NOTICE_MUSIC = "S"; // 음악 연결됨
    public static final String TYPE_NOTICE_ALL = "A"; // 공지
    // 개인
    public static final String TYPE_NOTICE_PERSONAL = "P"; // 개인 공지
    // 일반
    public static final String TYPE_NORMAL = "G"; // 채팅
    // 시스템 메시지(채팅상태체크)
    public static final String TYPE_CHAT_STATUS = "I"; // 채팅상태
    // 시스템 메시지(퇴장하기)
    public static final String TYPE_EXIT = "E"; // 퇴장하기
    // 시스템 메시지(경고메시지)
    public static final String TYPE_WARN = "W"; // 경고메시지
    // 시스템 메시지(라이브상태체크)
    public static final String TYPE_LIVE_STATUS = "L"; // 라이브 상태 체크
    //시스템 메시지(라이브 정보 변경)
    public static final String TYPE_LIVE_INFO = "C"; // 라이브 (컨텐츠) 정보
    // 시스템 메시지(스페셜 액션)
    public static final String TYPE_SPECIAL = "Q"; // 스페셜 액션
    //시스템 메시지(날짜 구분자)
    public static final String TYPE_DATE_SEPARATOR = "DATE_SEPARATOR"; // 날짜구분자
    // 시스템 메시지(시간 구분자)
    public static final String TYPE_LAST_MESSAGE_TIME_SEPARATOR = "LAST_MESSAGE_TIME_SEPARATOR"; // 최신 날짜구분자

    // 유저 타입 구분 (일반, 아티스트, 관리자, 팬랭킹 )
    public static final String USER_TYPE_NORMAL = "GENERAL"; // 일반.
    public static final String USER_TYPE_ARTIST = "ARTIST"; // 아티스트.
    public static final String USER_TYPE_ADMIN = "ADMIN"; // 관리자.
    public static final String USER_TYPE_RANKER = "EMPHASIS"; // 팬레벨 랭커.

    /**
     * The part after the last '_' encodes the send time as Long.MAX_VALUE minus the time, and
     * getSendDate reverses that.
     */
    public String key; // 메시지 키

    // common
    public String type; // 구분 : G-채팅메시지, I-채팅상태, S-음악 연결됨, L-라이브 상태 체크, A-공지, E-퇴장하기, W-경고메시지 Q-액션 상태체크

    /**
     * Used for duplicate detection in equalsAztKey and for ownership in isMine. It is also the
     * fallback send time in getSendDate, which parses it as a long.
     */
    @SerializedName("aztkey")
    public String aztKey;

    /**
     * Expected to hold one of the USER_TYPE_* values.
     */
    public String userType;

    // 보낸 사람
    @SerializedName("senderMember")
    public long senderMemberKey; // 사람 키

    @SerializedName("senderNick")
    public String senderNickname; // 닉네임

    @SerializedName("senderProfile")
    public String senderProfileUrl; // 이미지 경로

    @SerializedName("senderTemper")
    public int senderTemper;

    @SerializedName("targetMember")
    public long targetMemberKey;

    @SerializedName("message")
    public String message; // 메시지

    @SerializedName("sticker")
    public String stickerUrl; // 스티커 URL

    @SerializedName("headMessage")
    public String headMessage;

    @SerializedName("cnt")
    public ChatCountInfo chatCountInfo; // 채팅정보

    @SerializedName("specialAct")
    public SpecialActivity specialActivity; // 스페셜 액션 정보

    @SerializedName("topicStatsItem")
    public ChatStat chatStat;

    public Content content;

    public Link link;

    public ChatStatus chatInfo;
    public boolean isDisplayTime;

    // 상태 값 (채팅 전송 등)
    public ChatState state = ChatState.NORMAL;

    /**
     * Set by makeDateDivider. getSendDate never reads sendDate; it derives the time from key or
     * aztKey instead.
     */
    public long sendDate;
    public String sendDateStr;

    /**
     * 기본 생성자.
     */
    public ChatMessage() {
    }

    /**
     * 상태 정의.
     */
    public enum ChatState {
        /**
         * Parceled by ordinal, so reordering or inserting constants changes how already written
         * parcels decode.
         */
        NORMAL, SENDING, ERROR
    }

    /**
     * 생성자.
     * @param in 읽어올 Parcel.
     */
    public ChatMessage(Parcel in) {
        // Reads in the same order writeToParcel writes. Only these flat fields travel, so
        // chatCountInfo, specialActivity, chatStat, content, link, chatInfo and isDisplayTime come
        // back at their defaults.
        key = in.readString();
        aztKey = in.readString();
        type = in.readString();
        userType = in.readString();
        senderMemberKey = in.readLong();
        senderNickname = in.readString();
        senderProfileUrl = in.readString();
        senderTemper = in.readInt();
        targetMemberKey = in.readLong();
        headMessage = in.readString();
        message = in.readString();
        stickerUrl = in.readString();
        // Indexes values() by the written ordinal. A number outside 0 to 2 throws
        // ArrayIndexOutOfBoundsException.
        state = ChatState.values()[in.readInt()];
        sendDate = in.readLong();
        sendDateStr = in.readString();
    }

    /**
     * 구분자 메시지 여부 반환.
     */
    public boolean isSeparator() {
        // Only the two locally built separator types count, and a null type is never a separator.
        return type != null && (type.equals(TYPE_DATE_SEPARATOR) || type.equals(TYPE_LAST_MESSAGE_TIME_SEPARATOR));
    }

    /**
     * 채팅이 중복되었는지 여부 판단.
     * @param another 비교 메시지.
     */
    public boolean equalsAztKey(ChatMessage another) {
        // A null aztKey on either side means no match, so messages without the key are never
        // treated as duplicates.
        return another != null && another.aztKey != null && aztKey != null && aztKey.equals(another.aztKey);
    }

    /**
     * 채팅 유형 비교.
     * @param type 채팅 유형 값.
     */
    public boolean equalsType(String type) {
        return this.type != null && type != null && this.type.equals(type);
    }

    /**
     * 상태(NORMAL, SENDING, ERROR) 체크.
     * @param state 상태값.
     */
    public boolean equalsState(ChatState state) {
        // Comparing ordinals gives the same result as comparing the constants directly. Null on
        // either side yields false.
        return this.state != null && state != null && this.state.ordinal() == state.ordinal();
    }

    /**
     * A message counts as mine only if it carries a non-empty aztKey and its sender key equals
     * memberKey. With an empty aztKey it is never mine, whoever sent it.
     */
    public boolean isMine(long memberKey) {
        return !TextUtils.isEmpty(aztKey) && senderMemberKey == memberKey;
    }

    /**
     * 채팅 보낸시간 반환.
     * key의 마지막 '_' 뒤 값(Long.MAX_VALUE 기준 역순 값)으로 계산하고, 실패하면 aztKey 값을 사용합니다.
     */
    public long getSendDate() {
        long l;
        try {
            // With no '_', lastIndexOf gives -1 and the whole key is parsed. Example: for key
            // x_9223370000000000000 the result is 9223372036854775807 - 9223370000000000000 =
            // 2036854775807. A null key, an empty token or a non-numeric token throws and falls
            // through to the aztKey branch.
            int i = key.lastIndexOf("_");
            String token = key.substring(i + 1, key.length());
            l = Long.MAX_VALUE - Long.parseLong(token);
        } catch (Exception e) {
            try {
                // Here aztKey is taken as the time itself. If it is null or not a number the
                // result is 0, which is what a date divider gets, since it has neither key nor
                // aztKey.
                l = Long.parseLong(this.aztKey);
            } catch (Exception ig) {
                l = 0;
            }
        }
        return l;
    }

    /**
     * Formats day-level yyyyMMdd strings in the default time zone. compareDate and makeDateDivider
     * share it, so divider labels and day comparisons use one format.
     */
    private static final SimpleDateFormat compareDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);

    /**
     * Returns a negative, zero or positive number as this message's day is before, equal to or
     * after the other's. Zero-padded eight-digit strings sort in date order, so String.compareTo
     * works, and two times on the same day compare as zero. A null argument throws
     * NullPointerException.
     */
    public int compareDate(ChatMessage compare) {
        final String thisYyyyMMdd = compareDateFormat.format(new Date(getSendDate()));
        final String compareYyyyMMdd = compareDateFormat.format(new Date(compare.getSendDate()));

        final int result = thisYyyyMMdd.compareTo(compareYyyyMMdd);
        LocalLog.d("sung4", "compare date(" + result + ") : " + thisYyyyMMdd + ", " + compareYyyyMMdd);
        return result;
    }

    /**
     * Returns null rather than an empty string, so callers need only one null check to know there
     * is no usable link.
     */
    public String getLinkUrl() {
        if (link != null && !TextUtils.isEmpty(link.linkUrl)) {
            return link.linkUrl;
        } else {
            return null;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(aztKey);
        dest.writeString(type);
        dest.writeString(userType);
        dest.writeLong(senderMemberKey);
        dest.writeString(senderNickname);
        dest.writeString(senderProfileUrl);
        dest.writeInt(senderTemper);
        dest.writeLong(targetMemberKey);
        dest.writeString(headMessage);
        dest.writeString(message);
        dest.writeString(stickerUrl);
        // state must be non-null at this point. Its ordinal is what the Parcel constructor reads
        // back.
        dest.writeInt(state.ordinal());
        dest.writeLong(sendDate);
        dest.writeString(sendDateStr);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public LoenRecyclerViewFetcher getViewFetcher() {
        return null;
    }

    @Override
    public String toString() {
        // Lists only the display fields, each with a short label. key, aztKey, state, send time
        // and the nested objects are left out.
        StringBuilder s = new StringBuilder();
        s.append("type(TP) : ").append(type).append("\n");
        s.append("sender member key(SK) : ").append(senderMemberKey).append("\n");
        s.append("sender nickname(SN) : ").append(senderNickname).append("\n");
        s.append("sender profile url(PU) : ").append(senderProfileUrl).append("\n");
        s.append("sender temper(SD) : ").append(senderTemper).append("\n");
        s.append("target member key(TK) : ").append(targetMemberKey).append("\n");
        s.append("head message(HM) : ").append(headMessage).append("\n");
        s.append("message(M) : ").append(message).append("\n");
        s.append("sticker url(SU) : ").append(stickerUrl).append("\n");
        return s.toString();
    }

    /**
     * 날짜 구분자 메시지를 생성합니다.
     * @param newSendDate 구분할 날짜.
     */
    public static ChatMessage makeDateDivider(long newSendDate) {
        // Sets only type, sendDate and sendDateStr, leaving key and aztKey null. Calling
        // getSendDate on the divider therefore returns 0, so its day must be read from sendDate or
        // sendDateStr.
        ChatMessage msg = new ChatMessage();
        msg.type = ChatMessage.TYPE_DATE_SEPARATOR;
        msg.sendDate = newSendDate;
        msg.sendDateStr = compareDateFormat.format(new Date(newSendDate));

        return msg;
    }

    public static Creator<ChatMessage> CREATOR = new Creator<ChatMessage>() {
        @Override
        public ChatMessage createFromParcel(Parcel in) {
            return new ChatMessage(in);
        }

        @Override
        public ChatMessage[] newArray(int size) {
            return new ChatMessage[size];
        }
    };

    /**
     * Payload of the specialAct JSON field. state follows the STATE_* values, type the TYPE_*
     * constants, and layout the LAYOUT_* codes.
     */
    public static class SpecialActivity implements Parcelable {

        // 액션 타입
        public static final String TYPE_SINGLE = "SINGLE";
        public static final String TYPE_DOUBLE = "DOUBLE";
        public static final String TYPE_TRIPLE = "TRIPLE";
        public static final String TYPE_QUADRUPLE = "QUADRUPLE";

        // 액션 상태
        public static final String STATE_START = "start"; // 액션 시작
        public static final String STATE_END = "end"; // 액션 종료
        public static final String STATE_RESULT = "result"; // 결과 발표

        @SerializedName("specialActKey")
        public String key;

        @SerializedName("activityState")
        public String state; // 현재 액션 상태(시작, 종료, 결과발표)

        public String type; // 액션 타입

        public long endDate; // 액션 종료일

        @SerializedName("multiJoin")
        public String duplicate; // 중복 참여 여부

        public String layout; // 이미지 유무 텍스트 유무

        public static final String LAYOUT_TEXT = "T";
        public static final String LAYOUT_IMAGE = "I";
        public static final String LAYOUT_IMAGE_TEXT = "IT";

        @SerializedName("activityList")
        public ArrayList<SpecialActivityItem> itemList; // 액션 버튼 리스트

        public SpecialActivity() {}

        /**
         * Parcels only key, type, duplicate, endDate and state, in this order. layout and itemList
         * are not part of the parcel, so an unparceled copy has them null.
         */
        protected SpecialActivity(Parcel in) {
            key = in.readString();
            type = in.readString();
            duplicate = in.readString();
            endDate = in.readLong();
            state = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(key);
            dest.writeString(type);
            dest.writeString(duplicate);
            dest.writeLong(endDate);
            dest.writeString(state);
        }

        public static Creator<SpecialActivity> CREATOR = new Creator<SpecialActivity>() {
            @Override
            public SpecialActivity createFromParcel(Parcel in) {
                return new SpecialActivity(in);
            }

            @Override
            public SpecialActivity[] newArray(int size) {
                return new SpecialActivity[size];
            }
        };
    }

    /**
     * Chat status taken from the chatStausFlag JSON field, with status holding one of the
     * CHAT_STATUS_* codes. display is not parceled.
     */
    public static class ChatStatus implements Parcelable {

        public static final String CHAT_STATUS_OPEN = "O";
        public static final String CHAT_STATUS_STAR = "S";
        public static final String CHAT_STATUS_HOT = "H";
        public static final String CHAT_STATUS_CLOSE = "C";

        @SerializedName("chatStausFlag")
        public String status;

        public boolean display;
        public ChatStatus() {
        }

        protected ChatStatus(Parcel in) {
            status = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(status);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ChatStatus> CREATOR = new Creator<ChatStatus>() {
            @Override
            public ChatStatus createFromParcel(Parcel in) {
                return new ChatStatus(in);
            }

            @Override
            public ChatStatus[] newArray(int size) {
                return new ChatStatus[size];
            }
        };

        public boolean isClose() {
            // Same check as comparing with CHAT_STATUS_CLOSE. A null status counts as not closed.
            return status != null && status.equals("C");
        }
    }

    /**
     * Link attached to a message. linkCode holds one of the LINK_* codes, and linkUrl comes from
     * the linkAnd JSON field, which getLinkUrl returns.
     */
    public static class Link implements Parcelable {

        // 링크 유형
        public static final String LINK_OUTLINK = "OA"; // 외부 링크.
        public static final String LINK_WEBVIEW = "PA"; // 웹뷰로 열기.
        public static final String LINK_IN_APP = "MA"; // 인앱 링크.

        @SerializedName("linkAnd")
        public String linkUrl;

        public String linkCode;

        public Link() { }

        protected Link(Parcel in) {
            linkUrl = in.readString();
            linkCode = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(linkUrl);
            dest.writeString(linkCode);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static Creator<Link> CREATOR = new Creator<Link>() {
            @Override
            public Link createFromParcel(Parcel in) {
                return new Link(in);
            }

            @Override
            public Link[] newArray(int size) {
                return new Link[size];
            }
        };
    }

    public static class Content implements Parcelable {
        @SerializedName("contId")
        public String contentId; // 컨텐츠 ID
        public String artistName;
        @SerializedName("imgPath")
        public String imageUrl;
        @SerializedName("contTilte")
        public String title;
        @SerializedName("contsStausCode")
        public String statusCode; // 컨텐츠 상태 코드

        public Content() { }

        /**
         * Parcel order differs from field order: imageUrl comes before title, and artistName after
         * it. The reader and writer must keep the same order.
         */
        public Content(Parcel parcel) {
            contentId = parcel.readString();
            imageUrl = parcel.readString();
            title = parcel.readString();
            artistName = parcel.readString();
            statusCode = parcel.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(contentId);
            dest.writeString(imageUrl);
            dest.writeString(title);
            dest.writeString(artistName);
            dest.writeString(statusCode);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static Creator<Content> CREATOR = new Creator<Content>() {
            @Override
            public Content createFromParcel(Parcel in) {
                return new Content(in);
            }

            @Override
            public Content[] newArray(int size) {
                return new Content[size];
            }
        };
    }

    // 채팅 인원 정보
    public static class ChatCountInfo implements Parcelable {

        @SerializedName("con")
        public int connectionCount; // 접속 인원

        @SerializedName("msg")
        public int messageCount; // 메시지 수

        public ChatCountInfo() { }

        /**
         * Reads messageCount before connectionCount, matching writeToParcel. Changing the order on
         * one side alone would swap the two counts.
         */
        protected ChatCountInfo(Parcel in) {
            messageCount = in.readInt();
            connectionCount = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(messageCount);
            dest.writeInt(connectionCount);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ChatCountInfo> CREATOR = new Creator<ChatCountInfo>() {
            @Override
            public ChatCountInfo createFromParcel(Parcel in) {
                return new ChatCountInfo(in);
            }

            @Override
            public ChatCountInfo[] newArray(int size) {
                return new ChatCountInfo[size];
            }
        };
    }
}
