/*
 * Holds one chat participant as Gson reads it from JSON, with server keys mapped by
 * @SerializedName. It can be passed between Android components as a Parcelable and listed as a
 * recycler-view item.
 */
package com.brametro.dalvetor.v2.chat.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import loen.support.app.LoenRecyclerViewFetcher;
import loen.support.app.LoenRecyclerViewItem;

public class ChatMember implements Parcelable, LoenRecyclerViewItem {

    public long memberKey;

    @SerializedName("memberNick")
    public String nickName;

    @SerializedName("image")
    public String profileUrl;

    public int temper;

    @SerializedName("atistId")
    public long artistId; // 0 이면 일반,  0보다 크면 아티스트.

    public String userType; // GENERAL : 일반팬, EMPHASIS : 팬레벨 랭킹, ARTIST : 일반 아티스트, ADMIN : 관리자 @see com.brametro.dalvetor.v2.chat.data.ChatMessage

    public ChatMember() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Changing one side without the
     * other shifts every later value.
     */
    protected ChatMember(Parcel in) {
        memberKey = in.readLong();
        nickName = in.readString();
        profileUrl = in.readString();
        temper = in.readInt();
        artistId = in.readLong();
        userType = in.readString();
    }

    /**
     * 현재 아티스트 여부를 반환합니다.
     */
    public boolean isArtist() {
        // Any positive artist id marks an artist. Zero or a negative id reads as a regular member.
        return artistId > 0l;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(memberKey);
        dest.writeString(nickName);
        dest.writeString(profileUrl);
        dest.writeInt(temper);
        dest.writeLong(artistId);
        dest.writeString(userType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public LoenRecyclerViewFetcher getViewFetcher() {
        // Returns null, so this item supplies no view fetcher of its own.
        return null;
    }

    public static final Creator<ChatMember> CREATOR = new Creator<ChatMember>() {
        @Override
        public ChatMember createFromParcel(Parcel in) {
            return new ChatMember(in);
        }

        @Override
        public ChatMember[] newArray(int size) {
            return new ChatMember[size];
        }
    };

}
