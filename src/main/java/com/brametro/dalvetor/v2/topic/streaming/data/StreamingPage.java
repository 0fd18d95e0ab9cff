/*
 * Names one streaming page by code and title. The page is filled by Gson from the sming-prefixed
 * fields or built with create, and it moves between components as a Parcelable. equalsPage
 * compares by code only.
 */
package com.brametro.dalvetor.v2.topic.streaming.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class StreamingPage implements Parcelable {
    @SerializedName("smingPageCode")
    public String pageCode;

    @SerializedName("smingPageTitle")
    public String pageTitle;

    public static StreamingPage create(String pageCode, String pageTitle) {
        return new StreamingPage(pageCode, pageTitle);
    }

    /**
     * Reads the code and then the title, the same order in which writeToParcel writes them.
     */
    protected StreamingPage(Parcel parcel) {
        pageCode = parcel.readString();
        pageTitle = parcel.readString();
    }

    private StreamingPage(String pageCode, String pageTitle) {
        this.pageCode = pageCode;
        this.pageTitle = pageTitle;
    }

    public StreamingPage() {
    }

    /**
     * Returns false when either code is null, so two pages with no code never match. Otherwise it
     * is a case-sensitive string comparison, so "A" against "a" gives false.
     */
    public boolean equalsPage(String pageCode) {
        if (this.pageCode == null || pageCode == null || !this.pageCode.equals(pageCode)) {
            return false;
        }

        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(pageCode);
        parcel.writeString(pageTitle);
    }

    @Override
    public String toString() {
        String result = "";

        result += "pageCode : " + pageCode + "\n";
        result += "pageTitle : " + pageTitle + "\n";

        return result;
    }

    public static final Creator<StreamingPage> CREATOR = new Creator<StreamingPage>() {
        @Override
        public StreamingPage createFromParcel(Parcel parcel) {
            return new StreamingPage(parcel);
        }

        @Override
        public StreamingPage[] newArray(int i) {
            return new StreamingPage[i];
        }
    };

}
