/*
 * Models a video search reply: a page of items, each pairing a video id with its snippet, plus
 * page counts and the tokens for neighbouring pages.
 */
package com.brametro.dalvetor.v2.topic.post.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;

public class YouTubeSearchResult implements Parcelable {

    public class Thumbnails {
        /**
         * default is a Java keyword, so the field is named base and the Gson annotation maps the
         * JSON key default onto it.
         */
        @SerializedName("default")
        public HashMap<String, String> base;
        public HashMap<String, String> medium;
        public HashMap<String, String> high;
    }

    public class Snippet {
        public String publishedAt;
        public String title;
        public String description;
        public Thumbnails thumbnails;
        public String channelTitle;
    }

    public class Id {
        public String videoId;
    }

    public class YouTubeVideo {
        public Id id;
        public Snippet snippet;
    }

    public class PageInfo {
        public int totalResults;
        public int resultsPerPage;
    }

    /**
     * Starts null and stays null when the reply has no items key.
     */
    public ArrayList<YouTubeVideo> items = null;
    public PageInfo pageInfo;

    public String nextPageToken;
    public String prevPageToken;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
    }
}
