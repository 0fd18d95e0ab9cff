/*
 * Carries one auth record. Gson fills it from server field names such as authMemHistSeq and
 * authContsId, Android moves it between components as a Parcelable, and it is shown as a list row.
 * The Parcel constructor and writeToParcel handle the same fourteen fields in the same order, so
 * the two must always be edited together.
 */
package com.brametro.dalvetor.v2.topic.streaming.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.brametro.dalvetor.v2.list.DalvetorRowModel;

public class AuthInfo implements Parcelable, DalvetorRowModel {
    @SerializedName("authMemHistSeq")
    public long authSeq;

    public long memberKey;

    @SerializedName("authContsId")
    public String authContentsId;

    public String authTypeCode;

    @SerializedName("chnlSeq")
    public long channelSeq;

    @SerializedName("chnlTitle")
    public String channelTitle;

    /**
     * AuthRegisterApi sends this value under the name authDate.
     */
    public long regDate;

    public String nickName;

    @SerializedName("profileImg")
    public String profileImgUrl;

    @SerializedName("authImgPath")
    public String authImgUrl;

    /**
     * Width and height are held as strings, and AuthRegisterApi sends them back in that form.
     */
    public String authImgWidth;

    public String authImgHeight;

    @SerializedName("authCont")
    public String authContent;

    public int sampleAuthImage;

    public AuthInfo() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. If one read moved or was left
     * out, every later value would land in the wrong field.
     */
    protected AuthInfo(Parcel in) {
        authSeq = in.readLong();
        memberKey = in.readLong();
        authContentsId = in.readString();
        authTypeCode = in.readString();
        channelSeq = in.readLong();
        channelTitle = in.readString();
        regDate = in.readLong();
        nickName = in.readString();
        profileImgUrl = in.readString();
        authImgUrl = in.readString();
        authImgWidth = in.readString();
        authImgHeight = in.readString();
        authContent = in.readString();
        sampleAuthImage = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(authSeq);
        dest.writeLong(memberKey);
        dest.writeString(authContentsId);
        dest.writeString(authTypeCode);
        dest.writeLong(channelSeq);
        dest.writeString(channelTitle);
        dest.writeLong(regDate);
        dest.writeString(nickName);
        dest.writeString(profileImgUrl);
        dest.writeString(authImgUrl);
        dest.writeString(authImgWidth);
        dest.writeString(authImgHeight);
        dest.writeString(authContent);
        dest.writeInt(sampleAuthImage);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this creator to rebuild single objects and arrays from a Parcel, and it
     * delegates to the protected Parcel constructor.
     */
    public static final Creator<AuthInfo> CREATOR = new Creator<AuthInfo>() {
        @Override
        public AuthInfo createFromParcel(Parcel in) {
            return new AuthInfo(in);
        }

        @Override
        public AuthInfo[] newArray(int size) {
            return new AuthInfo[size];
        }
    };

    @Override
    public int getRowType() {
        return 0;
    }
}
