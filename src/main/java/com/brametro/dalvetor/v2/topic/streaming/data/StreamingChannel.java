/*
 * A selectable channel row with a sequence, a title and an image url. Only those three fields go
 * through a Parcel, so isSelected reads false after unparceling. StreamingRank extends this class
 * and appends its own fields after these three.
 */
package com.brametro.dalvetor.v2.topic.streaming.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.brametro.dalvetor.v2.list.DalvetorRowModel;

public class StreamingChannel implements Parcelable, DalvetorRowModel {
	
	@SerializedName("chnlSeq")
	public long channelSeq;
	
	@SerializedName("chnlTitle")
	public String channelTitle;
	
	@SerializedName("imgUrl")
	public String imageUrl;
	
	public boolean isSelected;
	
	public StreamingChannel() { 
		
	}
	
	/**
	 * Removes every space character from the title, so "My Channel" becomes "MyChannel". A null
	 * title gives an empty string.
	 */
	public String getHashTag() {
		if (this.channelTitle == null) {
			return "";
		}
		
		return this.channelTitle.replaceAll(" ", "");
	}

	protected StreamingChannel(Parcel in) {
		channelSeq = in.readLong();
		channelTitle = in.readString();
		imageUrl = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(channelSeq);
		dest.writeString(channelTitle);
		dest.writeString(imageUrl);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<StreamingChannel> CREATOR = new Creator<StreamingChannel>() {
		@Override
		public StreamingChannel createFromParcel(Parcel in) {
			return new StreamingChannel(in);
		}

		@Override
		public StreamingChannel[] newArray(int size) {
			return new StreamingChannel[size];
		}
	};

	@Override
	public int getRowType() {
		return 0;
	}
}
