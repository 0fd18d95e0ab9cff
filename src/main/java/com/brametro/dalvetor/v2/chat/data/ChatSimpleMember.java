/*
 * Carries the sender fields of a chat message (nickname, temper, profile image, user type) under
 * the same JSON keys that ChatMessage uses, plus local status flags. Only the four mapped fields
 * are parceled.
 */
package com.brametro.dalvetor.v2.chat.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ChatSimpleMember implements Parcelable {

    @SerializedName("senderNick")
    public String nickName;

    @SerializedName("senderTemper")
    public int temper;

    @SerializedName("senderProfile")
    public String profileUrl;

    public String userType; // 회원 유형(일반,아티스트,관리자)

    /**
     * The four flags below are not written to the parcel, so an unparceled copy has all of them
     * false.
     */
    public boolean isForcedExit; // 강제 퇴장 여부
    public boolean isArtist; // 아티스트 여부
    public boolean isFan; // 팬 여부
    public boolean isBlackMember; // 블랙 회원

    public ChatSimpleMember() {
    }

    public ChatSimpleMember(Parcel in) {
        nickName = in.readString();
        temper = in.readInt();
        profileUrl = in.readString();
        userType = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nickName);
        dest.writeInt(temper);
        dest.writeString(profileUrl);
        dest.writeString(userType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static Creator<ChatSimpleMember> CREATOR = new Creator<ChatSimpleMember>() {
        @Override
        public ChatSimpleMember createFromParcel(Parcel in) {
            return new ChatSimpleMember(in);
        }

        @Override
        public ChatSimpleMember[] newArray(int size) {
            return new ChatSimpleMember[size];
        }
    };

    public boolean equalsUserType(String type) {
        // Returns false when either type is null, so a member with no user type matches nothing.
        return userType != null && type != null && userType.equals(type);
    }
}
