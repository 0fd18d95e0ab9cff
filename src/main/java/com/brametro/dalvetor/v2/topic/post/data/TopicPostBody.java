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
     * Fields are read in the order artistImgPath, notiMesg, notiName, topicInfo, so a parcel
     * passed here must have been written in that order. chnlInfo and tocInfo are not restored and
     * stay null.
     */
    public TopicPostBody(Parcel in) {
        this.artistImgPath = in.readString();
        this.notiMesg = in.readString();
        this.notiName = in.readString();
        this.topicInfo = (Topic) in.readParcelable(Topic.class.getClassLoader());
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
    }

    public static final Creator<PostTopic> CREATOR = new Creator<PostTopic>() {
        @Override
        public PostTopic createFromParcel(Parcel source) {
            return new PostTopic(source);
        }

        @Override
        public PostTopic[] newArray(int size) {
            return new PostTopic[size];
        }
    };
}
