/*
 * Wraps an array of sticker categories. Each category holds an int sequence number plus name and
 * image-path strings and can travel through an Android Parcel, while the outer wrapper itself is
 * not Parcelable.
 */
package com.brametro.dalvetor.v2.topic.data;

import android.os.Parcel;
import android.os.Parcelable;

public class StickerCategoryList {
	public StickerCategory[] stickerCateList;
	
	public static class StickerCategory implements Parcelable {
		public int stickerCateSeq;
		public String stickerCateName;
		public String stickerCateImgPath;
		
		public StickerCategory(Parcel src) {
			// The int is read first, then the two strings, matching writeToParcel; reordering
			// either side corrupts every field.
			stickerCateSeq = src.readInt();
			stickerCateName = src.readString();
			stickerCateImgPath = src.readString();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			out.writeInt(stickerCateSeq);
			out.writeString(stickerCateName);
			out.writeString(stickerCateImgPath);
		}
		
		public static final Parcelable.Creator<StickerCategory> CREATOR = new Parcelable.Creator<StickerCategory>() {
			@Override
			public StickerCategory createFromParcel(Parcel source) {
				return new StickerCategory(source);
			}

			@Override
			public StickerCategory[] newArray(int size) {
				return new StickerCategory[size];
			}
		};
	}
}
