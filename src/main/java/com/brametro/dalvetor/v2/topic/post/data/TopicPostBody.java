/*
 * Holds the reply to a topic post and lets it pass between Android components as a Parcelable,
 * carrying three strings and topicInfo across the parcel.
 */
package com.brametro.dalvetor.v2.topic.post.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.brametro.dalvetor.v2.channel.data.ChnlInfo;
import com.brametro.dalvetor.v2.topic.data.Topic;

import loen.support.io.model.ResponseBody;

public class TopicPostBody extends ResponseBody implements Parcelable {

    public String artistImgPath;
    public String notiMesg;
    public String notiName;

    public Topic topicInfo;
    public ChnlInfo chnlInfo;
    public Topic tocInfo;

    /**
     * Reads fields in exactly the order writeToParcel writes them, so a field added on one side
     * must be added on the other at the same position. chnlInfo and tocInfo are not part of the
     * parcel and come back null.
     */
    public TopicPostBody(Parcel in) {
        this.artistImgPath = in.readString();
        this.notiMesg = in.readString();
        this.notiName = in.readString();
        this.topicInfo = (Topic) in.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.artistImgPath);
        dest.writeString(this.notiMesg);
        dest.writeString(this.notiName);
        dest.writeSerializable(this.topicInfo);
    }

    public static final Creator<TopicPostBody> CREATOR = new Creator<TopicPostBody>() {
        @Override
        public TopicPostBody createFromParcel(Parcel source) {
            return new TopicPostBody(source);
        }

        @Override
        public TopicPostBody[] newArray(int size) {
            return new TopicPostBody[size];
        }
    };
}
