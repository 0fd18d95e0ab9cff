/*
 * Holds one theme photo entry, filled by Gson from the category and bridge replies or by create,
 * and passed between screens as a Parcelable. Its row type is always 0. writeToParcel and the
 * Parcel constructor handle nine fields in the same order. isSelected is not among them, so it
 * comes back false after a round trip.
 */
package com.brametro.dalvetor.v2.theme.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.brametro.dalvetor.v2.list.DalvetorRowModel;

import java.io.Serializable;

public class ThemePhotoItem implements Parcelable, Serializable, DalvetorRowModel {

	@SerializedName("starofferCateSeq") public long categorySeq;
	@SerializedName("starofferCateName") public String categoryName;
	@SerializedName("dsplyYn") public String displayYn;
	@SerializedName("offeringCnt") public int contentsCount;
	@SerializedName("offeringImgUrl") public String categoryImageUrl;

	/**
	 * These three fields have no SerializedName, so Gson matches them by their own field names.
	 */
	public long offerSeq;
	public String offeringName;
	public long offerTopicSeq;
	@SerializedName("offerTopicChnlSeq") public long channelSeq;

	public boolean isSelected;

	/**
	 * Builds an item without a server reply and sets only the five given identifiers. The name,
	 * count and image URL that the reply would supply keep their defaults of null or zero.
	 */
	public static ThemePhotoItem create(long categorySeq, String name, long sotfferSeq, long offerTopicSeq, long channelSeq) {
		ThemePhotoItem item = new ThemePhotoItem();
		item.categorySeq = categorySeq;
		item.categoryName = name;
		item.offerSeq = sotfferSeq;
		item.offerTopicSeq = offerTopicSeq;
		item.channelSeq = channelSeq;
		return item;
	}

	public ThemePhotoItem() {}

	/**
	 * The read order must match writeToParcel exactly, so any new field has to be added at the
	 * same place in both methods.
	 */
	protected ThemePhotoItem(Parcel in) {
		categorySeq = in.readLong();
		categoryName = in.readString();
		displayYn = in.readString();
		contentsCount = in.readInt();
		categoryImageUrl = in.readString();
		offerSeq = in.readLong();
		offeringName = in.readString();
		offerTopicSeq = in.readLong();
		channelSeq = in.readLong();
	}

	public static final Creator<ThemePhotoItem> CREATOR = new Creator<ThemePhotoItem>() {
		@Override
		public ThemePhotoItem createFromParcel(Parcel in) {
			return new ThemePhotoItem(in);
		}

		@Override
		public ThemePhotoItem[] newArray(int size) {
			return new ThemePhotoItem[size];
		}
	};

	@Override
	public int getRowType() {
		return 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(categorySeq);
		dest.writeString(categoryName);
		dest.writeString(displayYn);
		dest.writeInt(contentsCount);
		dest.writeString(categoryImageUrl);
		dest.writeLong(offerSeq);
		dest.writeString(offeringName);
		dest.writeLong(offerTopicSeq);
		dest.writeLong(channelSeq);
	}

	@Override
	public String toString() {

		// Lists only the five category fields, each as key=value using the reply's key names, with
		// every line ending in a newline.
		String line = "\n";

		String value = "starofferCateSeq=" + this.categorySeq + line;
		value += "starofferCateName=" + this.categoryName + line;
		value += "dsplyYn=" + this.displayYn + line;
		value += "offeringCnt=" + this.contentsCount + line;
		value += "offeringImgUrl=" + this.categoryImageUrl + line;

		return value;
	}
}
