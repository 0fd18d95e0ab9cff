/*
 * Deprecated Parcelable response model for a posted topic, carrying topic info, an artist image
 * path and a notice message and name. Only artistImgPath, notiMesg, notiName and topicInfo cross a
 * parcel. tocInfo is not written, so it is null in any copy rebuilt from a parcel.
 */
package com.brametro.dalvetor.v2.topic.post.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.brametro.dalvetor.v2.topic.data.Topic;

import loen.support.io.model.ResponseBody;

@Deprecated
public class PostTopic extends ResponseBody implements Parcelable { 
	
	public Topic topicInfo;
	public Topic tocInfo;
	public String artistImgPath;
	public String notiMesg;
	public String notiName;

	/**
	 * Fields must be read in the same order writeToParcel writes them. topicInfo travels as a
	 * Serializable, since Topic is not Parcelable.
	 */
	public PostTopic(Parcel source) {
		
		artistImgPath = source.readString();
		notiMesg = source.readString();
		notiName = source.readString();
		topicInfo = (Topic) source.readSerializable();
	}
	
	@Override
    public int describeContents() {
	    return 0;
    }

	@Override
    public void writeToParcel(Parcel dest, int flag) { 
		dest.writeString(artistImgPath);
		dest.writeString(notiMesg);
		dest.writeString(notiName);
		dest.writeSerializable(topicInfo);
    }

    /**
     * Android looks up this static field to rebuild a PostTopic from a parcel through the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<PostTopic> CREATOR = new Parcelable.Creator<PostTopic>() { 
        public PostTopic createFromParcel(Parcel source) { 
            return new PostTopic(source); 
        } 

        public PostTopic[] newArray(int size) { 
            return new PostTopic[size]; 
        } 
    }; 
	
}
