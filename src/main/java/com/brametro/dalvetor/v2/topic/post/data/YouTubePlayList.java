/*
 * Models a JSON feed of video entries as nested plain objects. A Feed holds a total-result count
 * and a list of entries, and each entry has media thumbnails and content URLs, authors, view and
 * favorite counts, a published value and a title.
 */
package com.brametro.dalvetor.v2.topic.post.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class YouTubePlayList implements Parcelable {

    public class Statistics {
        public String viewCount;
        public String favoriteCount;
    }

    public class Name {
        /**
         * Field names such as $t, media$group and yt$statistics are valid Java identifiers, so
         * they can match JSON keys that contain $ character for character.
         */
        public String $t;
    }

    public class Author {
        public Name name;
        public URI uri;
    }

    public class Title {
        public String $t;
    }

    public class Published {
        public String $t;
    }

    public class URI {
        public String $t;
    }
    
    public class YouTubeItem {
    	public MediaGroup media$group;
    	public ArrayList<Author> author = new ArrayList<Author>();
    	public Statistics yt$statistics;
    	public Published published;
    	public Title title;
    }
    
    public class MediaGroup {
    	public ArrayList<MediaThumbnailItem> media$thumbnail = new ArrayList<MediaThumbnailItem>();
        public ArrayList<MediaContentItem> media$content = new ArrayList<MediaContentItem>();
    }
    
    public class MediaThumbnailItem {
        public String url;
        /**
         * Thumbnail sizes are whole numbers, while counts elsewhere, such as viewCount and the
         * total results, are kept as strings.
         */
        public int height;
        public int width;
    }

    public class MediaContentItem {
        public String url;
        public String type;
        public String isDefault;
    }
    
    
    // object - feed
    public class TotalResult {
        public String $t;
    }

    public class Feed {
    	public TotalResult openSearch$totalResults;
    	public ArrayList<YouTubeItem> entry = new ArrayList<YouTubeItem>();
    }

    public Feed feed;
    public String version;
    public String encoding;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
    }
}
