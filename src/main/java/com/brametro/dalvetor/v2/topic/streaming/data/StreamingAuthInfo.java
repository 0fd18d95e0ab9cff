/*
 * Holds a channel's auth counts: today, yesterday, a today gap count, the weekly count and the
 * all-time total. Gson maps each one from its chnl-prefixed server name.
 */
package com.brametro.dalvetor.v2.topic.streaming.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class StreamingAuthInfo implements Parcelable {
	@SerializedName("chnlTodayCnt")
	public int todayAuthCount;
	
	@SerializedName("chnlYesterDayCnt")
	public int yesterdayAuthCount;
	
	@SerializedName("chnlTodayGapCnt")
	public int todayDiffAuthCount;
	
	@SerializedName("chnlChnlweeklyTotalCnt")
	public int weeklyAuthCount;
	
	@SerializedName("chnlTotalAuthCnt")
	public int totalAuthCount;
	
	public StreamingAuthInfo() {
		
	}

	protected StreamingAuthInfo(Parcel in) {

	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Rebuilds instances and arrays through the protected Parcel constructor.
	 */
	public static final Creator<StreamingAuthInfo> CREATOR = new Creator<StreamingAuthInfo>() {
		@Override
		public StreamingAuthInfo createFromParcel(Parcel in) {
			return new StreamingAuthInfo(in);
		}

		@Override
		public StreamingAuthInfo[] newArray(int size) {
			return new StreamingAuthInfo[size];
		}
	};
}
