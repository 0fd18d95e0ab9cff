/*
 * Carries five string fields for one list entry and moves them to and from an Android Parcel.
 * CREATOR rebuilds instances through the Parcel constructor, and a second constructor builds them
 * from plain values.
 */
package com.brametro.dalvetor.v2.topic.data;

import android.os.Parcel;
import android.os.Parcelable;

public class SongList implements Parcelable{
	
	public String contTitle;
	public String artistIdBasket;
	public String imagePath;
	public String adultFlg;		    
	public String contId;	

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel p, int arg1) {
		// The write order contTitle, artistIdBasket, imagePath, adultFlg, contId must match the
		// read order in the Parcel constructor.
		p.writeString(contTitle);
		p.writeString(artistIdBasket);	
		p.writeString(imagePath);
		p.writeString(adultFlg);
		p.writeString(contId);
	}

	/**
	 * Parcelable 을 구현한 객체를 Parcel 로 만들 때 필요
	 */
	public static final Parcelable.Creator<SongList> CREATOR = new Parcelable.Creator<SongList>() {
		@Override
		public SongList createFromParcel(Parcel source) {
			return new SongList(source);
		}

		@Override
		public SongList[] newArray(int size) {
			return new SongList[size];
		}
	};

	/**
	 * Parcel 객체 생성자 만드는 부분
	 * @param source
	 */
	public SongList(Parcel source) {
		// Fields are read back in the order they were written; a string written as null comes back
		// as null.
		contTitle = source.readString();
		artistIdBasket = source.readString();
		imagePath = source.readString();
		adultFlg = source.readString();
		contId = source.readString();
	}
	
	/**
	 * 보통 때 사용할 생성자 만드는 부분
	 *
	 */
	public SongList(String contTitle, String artistIdBasket, String imagePath, String adultFlg, String contId) {
		this.contTitle = contTitle;
		this.artistIdBasket = artistIdBasket;
		this.imagePath = imagePath;
		this.adultFlg = adultFlg;
		this.contId = contId;
	}
	
}
