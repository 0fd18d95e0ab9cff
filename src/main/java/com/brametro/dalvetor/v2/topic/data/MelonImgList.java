/*
 * Holds three string fields (height, width, sizeTxt) and moves them through an Android Parcel in
 * one fixed order; copy overwrites this object's fields with those of another instance.
 */
package com.brametro.dalvetor.v2.topic.data;

import android.os.Parcel;
import android.os.Parcelable;

public class MelonImgList implements Parcelable {
	public String height;
	public String width;
	public String sizeTxt;
	
	
	public MelonImgList() {
		super();
	}

	public static final Parcelable.Creator<MelonImgList> CREATOR = new Parcelable.Creator<MelonImgList>() {
		@Override
		public MelonImgList createFromParcel(Parcel in) {
			// Reads height, width and sizeTxt in exactly the order writeToParcel writes them, so
			// changing one side alone shifts every value into the wrong field.
			MelonImgList item = new MelonImgList();
			item.height = in.readString();
			item.width = in.readString();
			item.sizeTxt = in.readString();
			return item;
		}

		@Override
		public MelonImgList[] newArray(int size) {
			return new MelonImgList[size];
		}
	};

	public void copy(MelonImgList target) {
		this.height = target.height;
		this.width = target.width;
		this.sizeTxt = target.sizeTxt;		
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel p, int arg1) {
		p.writeString(height);
		p.writeString(width);			
		p.writeString(sizeTxt);			

	}
}
