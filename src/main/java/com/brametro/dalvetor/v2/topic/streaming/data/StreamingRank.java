/*
 * Extends the channel row with one channel's ranking data: score, highRankGap gap, rank, auth
 * count, standard hour and update time. Its Parcel form is the parent's three fields followed by
 * eight fields of its own, read back in the same order. sampleType and sampleChannelImgResId are
 * not parceled.
 */
package com.brametro.dalvetor.v2.topic.streaming.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class StreamingRank extends StreamingChannel {
    /**
     * SAMPLE_TYPE_NO_DATA is 1 and SAMPLE_TYPE_NO_RANK is 2. The default sampleType of 0 matches
     * neither, so isSampleData returns false unless a caller sets one of them.
     */
    public static final int SAMPLE_TYPE_NO_DATA = 1;
    public static final int SAMPLE_TYPE_NO_RANK = SAMPLE_TYPE_NO_DATA + 1;

    @SerializedName("chnlRankScore")
    public int rankScore;

    @SerializedName("highRankGap")
    public int rankGap;

    @SerializedName("authStandardHour")
    public String rankDate;

    public String authTypeCode;

    @SerializedName("authRank")
    public int rank;

    @SerializedName("authCnt")
    public int authCount;

    @SerializedName("updtDate")
    public String updateDate;

    @SerializedName("chnlImgUrl")
    public String channelImageUrl;

    public int sampleChannelImgResId;

    public int sampleType;

    public StreamingRank() {

    }

    protected StreamingRank(Parcel in) {
        // super(in) must come first because the parent's three fields sit at the front of the
        // Parcel. Below it, authCount, rank and rankScore must keep the order used in
        // writeToParcel.
        super(in);
        rankDate = in.readString();
        authTypeCode = in.readString();
        authCount = in.readInt();
        rank = in.readInt();
        rankScore = in.readInt();
        updateDate = in.readString();
        channelImageUrl = in.readString();
        rankGap = in.readInt();

    }

    public static final Parcelable.Creator<StreamingRank> CREATOR = new Parcelable.Creator<StreamingRank>() {
        @Override
        public StreamingRank createFromParcel(Parcel in) {
            return new StreamingRank(in);
        }

        @Override
        public StreamingRank[] newArray(int size) {
            return new StreamingRank[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the parent's fields first, so the Parcel constructor can read them back through
        // super(in) before reading this class's fields.
        super.writeToParcel(dest, flags);
        dest.writeString(rankDate);
        dest.writeString(authTypeCode);
        dest.writeInt(authCount);
        dest.writeInt(rank);
        dest.writeInt(rankScore);
        dest.writeString(updateDate);
        dest.writeString(channelImageUrl);
        dest.writeInt(rankGap);

    }

    public boolean isSampleData() {
        return sampleType == SAMPLE_TYPE_NO_DATA || sampleType == SAMPLE_TYPE_NO_RANK;
    }
}
