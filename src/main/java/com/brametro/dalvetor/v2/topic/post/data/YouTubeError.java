package com.brametro.dalvetor.v2.topic.post.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

//"error": {
//	  "errors": [
//	   {
//	    "domain": "global",
//	    "reason": "keyInvalid",
//	    "message": "The provided API key is invalid."
//	   }
//	  ],
//	  "code": 403,
//	  "message": "The provided API key is invalid."
//	 }
public class YouTubeError implements Parcelable {

    /**
     * Fields mirror the "errors" entries in the JSON sample above, and their names must match its
     * keys.
     */
    public class Errors {
        public String domain;
        public String reason;
        public String message;
    }
    
    /**
     * The "error" object holds the list of entries plus the numeric code and message, e.g. code
     * 403.
     */
    public class Error {
        public ArrayList<Errors> errors;
        public int code;
        public String message;
    }
    
    public Error error;
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
    }
}
