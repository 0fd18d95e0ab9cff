/*
 * Parcelable holder for one content item's string fields (song, artist, basket, image, adult flag,
 * OS and origin app) so it can be passed between Android components. A Parcel is read by position,
 * so writeToParcel and the Parcel constructor must handle the ten fields in the same order. A new
 * field has to be added at the same position in both. CREATOR lets the framework rebuild single
 * instances and arrays.
 */
package com.brametro.dalvetor.v2.topic.data;

import android.os.Parcel;
import android.os.Parcelable;

public class MelonCont implements Parcelable{

    /**
     * itemInfo 하위 off_contInfoListContInfo 객체의 멜로기능 정책
     */

    public static final String ADULT = "0";

    public String contId; // 곡(2)
    public String contTilte;// 곡명,프로필명(2)
    public String artistId;// 가수(2)
    public String artistName;// 가수,작성자(2)
    public String artistIdBasket;// 재생목록
    public String artistNameBasket;// 재생목록
    public String imgPath;// 곡이미지(2)
    public String adultFlg;// 성인곡(2)
    public String osInfo;// 지원OS
    public String originAppInfo;// 최초콘,잠금소재



    /**
     * createFromParcel delegates to the Parcel constructor; newArray returns an array of the given
     * size filled with nulls.
     */
    public static final Creator<MelonCont> CREATOR = new Creator<MelonCont>() {
        public MelonCont createFromParcel(Parcel source) {
            return new MelonCont(source);
        }

        public MelonCont[] newArray(int size) {
            return new MelonCont[size];
        }
    };


    @Override
    public int describeContents() {
        // 0 declares that the parcelled contents hold no file descriptors.
        return 0;
    }

    public MelonCont() {}

    public MelonCont(Parcel source) {
        this.contId = source.readString();
        this.contTilte = source.readString();
        this.artistId = source.readString();
        this.artistName = source.readString();
        this.artistIdBasket = source.readString();
        this.artistNameBasket = source.readString();
        this.imgPath = source.readString();
        this.adultFlg = source.readString();
        this.osInfo = source.readString();
        this.originAppInfo = source.readString();
    }

    /**
     * Must mirror the read order of the Parcel constructor. writeString accepts null and
     * readString gives null back, so unset fields survive the round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.contId);
        dest.writeString(this.contTilte);
        dest.writeString(this.artistId);
        dest.writeString(this.artistName);
        dest.writeString(this.artistIdBasket);
        dest.writeString(this.artistNameBasket);
        dest.writeString(this.imgPath);
        dest.writeString(this.adultFlg);
        dest.writeString(this.osInfo);
        dest.writeString(this.originAppInfo);
    }
}
