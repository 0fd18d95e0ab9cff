/*
 * Describes one choice in a special activity game, filled from JSON by Gson and passed between
 * Android components as a Parcelable. Three image URLs cover the in-game, winning and losing
 * looks, and the win and lose getters fall back to the first image when their own image is
 * missing.
 */
package com.brametro.dalvetor.v2.topic.live.special;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class SpecialActivityItem implements Parcelable {
	public int index;
	public String itemKey;
	public String itemDesc;

	@SerializedName("itemImg1st")
	public String itemImageUrl1;
	@SerializedName("itemImg2nd")
	public String itemImageUrl2;
	@SerializedName("itemImg3rd")
	public String itemImageUrl3;
	public int resultCount;

	public SpecialActivityItem() {
	}

	/**
	 * Reads fields in the same order writeToParcel writes them; changing one order without the
	 * other mixes up the fields.
	 */
	public SpecialActivityItem(Parcel in) {
		index = in.readInt();
		itemKey = in.readString();
		itemDesc = in.readString();
		itemImageUrl1 = in.readString();
		itemImageUrl2 = in.readString();
		itemImageUrl3 = in.readString();
		resultCount = in.readInt();
	}

	public static Parcelable.Creator<SpecialActivityItem> CREATOR = new Parcelable.Creator<SpecialActivityItem>() {
		public SpecialActivityItem createFromParcel(Parcel in) {
			return new SpecialActivityItem(in);
		}

		public SpecialActivityItem[] newArray(int size) {
			return new SpecialActivityItem[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(index);
		dest.writeString(itemKey);
		dest.writeString(itemDesc);
		dest.writeString(itemImageUrl1);
		dest.writeString(itemImageUrl2);
		dest.writeString(itemImageUrl3);
		dest.writeInt(resultCount);
	}

	/**
	 * 게임 진행하는 동안 보여주는 이미지 주소
	 */
	public String getDefaultImageUrl() {
		// Only null becomes an empty string; an empty itemImageUrl1 is returned as is.
		if (itemImageUrl1 == null)
			return "";

		return itemImageUrl1;
	}

	/**
	 * 게임 진행 후 승리한 아이템의 경우 보여주는 이미지 주소
	 */
	public String getWinImageUrl() {
		// For example, with itemImg2nd empty and itemImg1st set, the win image is the itemImg1st
		// URL.
		if (!TextUtils.isEmpty(itemImageUrl2)) {
			return itemImageUrl2;
		} else {
			return getDefaultImageUrl();
		}
	}

	/**
	 * 게임 진행 후 패배한 아이템의 경우 보여주는 이미지 주소,
	 */
	public String getLoseImageUrl() {
		if (!TextUtils.isEmpty(itemImageUrl3)) {
			return itemImageUrl3;
		} else {
			return getDefaultImageUrl();
		}
	}
}
