/*
 * Parcelable carrier for shared content to post: a post type, text, one video URI, one image URI
 * or a list of image URIs. writeToParcel and the private Parcel constructor must keep the same
 * field order. shareHtmlBitmap is written by neither, so it is null in any copy rebuilt from a
 * parcel.
 */
package com.brametro.dalvetor.v2.topic.post.data;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.brametro.dalvetor.v2.topic.post.PostTopicMultiContentActivity;

import java.util.ArrayList;

public class OsShareData implements Parcelable {


	public PostTopicMultiContentActivity.POST_TYPE mPostType = null;
	public String mText = null;
	public Bitmap shareHtmlBitmap;
	public String mVideoUri = null;
	public String mImageUri = null;
	public ArrayList<String> mImageUris = null;

	public OsShareData() {
	}

	private OsShareData(Parcel in) {
		// POST_TYPE crosses the parcel as a Serializable, matching writeSerializable in
		// writeToParcel.
		mPostType = (PostTopicMultiContentActivity.POST_TYPE) in.readSerializable();
		mText = in.readString();
		mVideoUri = in.readString();
		mImageUri = in.readString();
		// The list travels as a Serializable ArrayList, hence the unchecked cast on reading.
		mImageUris = (ArrayList<String>) in.readSerializable();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(mPostType);
		dest.writeString(mText);
		dest.writeString(mVideoUri);
		dest.writeString(mImageUri);
		dest.writeSerializable(mImageUris);
	}	

	public static final Creator<OsShareData> CREATOR = new Creator<OsShareData>() {

		@Override
		public OsShareData createFromParcel(Parcel source) {
			return new OsShareData(source);
		}

		@Override
		public OsShareData[] newArray(int size) {
			return new OsShareData[size];
		}
	};

}
