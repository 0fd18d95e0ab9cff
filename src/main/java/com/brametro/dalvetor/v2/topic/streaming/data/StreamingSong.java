/*
 * Song row model that Gson parses from JSON and Android passes between components as a Parcelable.
 * Identity rests on songId alone, and the helpers turn the raw timestamp and auth flag into
 * display text.
 */
package com.brametro.dalvetor.v2.topic.streaming.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.brametro.dalvetor.v2.list.DalvetorRowModel;

import java.text.SimpleDateFormat;
import java.util.Locale;

import loen.support.util.LocalLog;

public class StreamingSong implements Parcelable, DalvetorRowModel {
    private static final SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA);
    private static final SimpleDateFormat todayFormat = new SimpleDateFormat("a h:mm", Locale.KOREA);
    private static final SimpleDateFormat authFormat = new SimpleDateFormat("yyyy.MM.dd a h:mm", Locale.KOREA);

    @SerializedName("contId")
    public String songId;

    @SerializedName("contTilte")
    public String title;

    @SerializedName("artistNameBasket")
    public String artistName;

    @SerializedName("imgPath")
    public String albumThumbImageUrl;

    @SerializedName("dtlImgPath")
    public String albumImageUrl;

    /**
     * These two fields have no SerializedName, so their JSON keys are the field names themselves.
     */
    public String streamingDate;
    public String authYN;

    /**
     * Not written to the parcel, so the flag comes back false after a round trip.
     */
    public boolean isSelected;

    public StreamingSong() {
    }

    /**
     * Reads six strings in exactly the order writeToParcel writes them. albumImageUrl is not
     * carried and stays null.
     */
    protected StreamingSong(Parcel in) {
        songId = in.readString();
        title = in.readString();
        artistName = in.readString();
        albumThumbImageUrl = in.readString();
        streamingDate = in.readString();
        authYN = in.readString();
    }

    public static final Creator<StreamingSong> CREATOR = new Creator<StreamingSong>() {
        @Override
        public StreamingSong createFromParcel(Parcel in) {
            return new StreamingSong(in);
        }

        @Override
        public StreamingSong[] newArray(int size) {
            return new StreamingSong[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeString(songId);
        dest.writeString(title);
        dest.writeString(artistName);
        dest.writeString(albumThumbImageUrl);
        dest.writeString(streamingDate);
        dest.writeString(authYN);

    }

    @Override
    public boolean equals(Object obj) {
        // Two songs match by songId only, and if either id is null they are unequal. Any other
        // type falls back to Object equality.
        if (obj instanceof StreamingSong) {
            StreamingSong compareObj = (StreamingSong) obj;
            if (this.songId == null
                    || compareObj.songId == null) {
                return false;
            }

            return this.songId.equals(compareObj.songId);
        }

        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Hashes the id so that songs equal by songId share a hash code.
        return songId != null ? songId.hashCode() : super.hashCode();
    }

    public boolean isAuthCompleted() {
        // Accepts Y in either case, and null or empty means not completed.
        return !TextUtils.isEmpty(authYN) && authYN.equalsIgnoreCase("Y");
    }

    /**
     * Parses yyyyMMddHHmmss and keeps only the time with an AM/PM marker, so 143005 shows as the
     * afternoon marker and 2:30. On any failure it returns the raw value.
     */
    public String getStreamingDate() {
        try {
            return todayFormat.format(format.parse(streamingDate));
        } catch (Exception e) {
            LocalLog.d("sung5", "streaming date parse error : " + e.getMessage());
        }

        return streamingDate;
    }

    /**
     * Uses the same parse but keeps the full date before the time. A failure again returns the raw
     * string.
     */
    public String getAuthFormatDate() {
        try {
            return authFormat.format(format.parse(streamingDate));
        } catch (Exception e) {
            LocalLog.d("sung5", "streaming date parse error : " + e.getMessage());
        }

        return streamingDate;
    }

    public String getHashTag() {
        // Removes only plain spaces, so Love Song becomes LoveSong.
        if (title == null) return "";
        return title.replaceAll(" ", "");
    }

    @Override
    public int getRowType() {
        return 0;
    }

}
