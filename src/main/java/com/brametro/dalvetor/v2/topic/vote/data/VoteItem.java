/*
 * Models one vote entry read from the list reply and serves as a list row whose type depends on
 * authTypeCode. Helpers turn raw fields into display text: a time or date reformatted from a
 * yyyyMMddHHmmss string, hashtags, and the first of possibly comma-joined image URLs. isSelected
 * is set by the screen and is not written to the Parcel, so it comes back false after a round
 * trip. Equality and hash code rest on contentId alone.
 */
package com.brametro.dalvetor.v2.topic.vote.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.brametro.dalvetor.v2.list.DalvetorRowModel;

import java.text.SimpleDateFormat;
import java.util.Locale;

import loen.support.util.LocalLog;

public class VoteItem implements DalvetorRowModel, Parcelable {

	public static final int TYPE_VOTE_MELON_AWARDS = 1;
	public static final int TYPE_VOTE_SBS = 2;

	@SerializedName("contId")
	public String contentId;

	@SerializedName("contType")
	public String contentType;

	@SerializedName("contBoldName")
	public String artistName;

	@SerializedName("contName")
	public String songTitle;

	@SerializedName("listContsImgs")
	public String contentThumbImgUrl;
	
	@SerializedName("dtlContsImgs")
	public String contentImgUrl;

	@SerializedName("voteDay")
	public String voteDate;
	
	@SerializedName("voteCnt")
	public int voteCount;

	@SerializedName("startYearMonthWeek")
	public String votePeriod;

	@SerializedName("voteNm")
	public String voteTitle;

	@SerializedName("authYN")
	public String voteAuthYn;

	public String topicStyle;

	public String authTypeCode;			//투표타입코드

	@SerializedName("voteDtlKindNm")
	public String voteKind;				//투표타입명

	public boolean isSelected;

	/**
	 * format reads the raw voteDate; the other formats render it for display.
	 */
	private static final SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA);
	private static final SimpleDateFormat todayFormat = new SimpleDateFormat("a h:mm", Locale.KOREA);
	private static final SimpleDateFormat authFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.KOREA);
	private static final SimpleDateFormat sbsAuthFormat = new SimpleDateFormat("yyyy.MM.dd a h:mm", Locale.KOREA);

	/**
	 * "PA" gives the TYPE_VOTE_SBS row; a null or any other code falls back to
	 * TYPE_VOTE_MELON_AWARDS.
	 */
	@Override
	public int getRowType() {
		if(authTypeCode != null && authTypeCode.equals("PA")){
			return TYPE_VOTE_SBS;
		}

		return TYPE_VOTE_MELON_AWARDS;
	}

	/**
	 * True only for "Y" in either letter case; null, empty or any other value counts as not
	 * completed.
	 */
	public boolean isAuthCompleted(){
		if(!TextUtils.isEmpty(voteAuthYn) && voteAuthYn.equalsIgnoreCase("Y")){
			return true;
		}

		return false;
	}

	
	/**
	 * Parses voteDate as yyyyMMddHHmmss and prints only the time in Korean style, so a value
	 * ending in 153000 gives the afternoon marker and 3:30. On any failure, including a null
	 * value, the raw voteDate is returned unchanged.
	 */
	public String getVoteDate(){
		try{
			return todayFormat.format(format.parse(voteDate));
		} catch (Exception e) {
			LocalLog.d("sung5", "streaming date parse error : " + e.getMessage());
			return voteDate;
		}
	}

	/**
	 * Same parse, but prints the day as yyyy.MM.dd; on failure the raw string is returned without
	 * logging.
	 */
	public String getAuthDate(){
		try {
			return authFormat.format(format.parse(voteDate));
		}catch(Exception e) {
			return voteDate;
		}
	}

	/**
	 * Joins both names as hashtags with spaces removed, so "A B" and "C D" give "#AB #CD". Without
	 * a title the result keeps a trailing space, and with neither name it is empty.
	 */
	public String getHashTag(){
		String res = "";
		if(!TextUtils.isEmpty(artistName)){
			res += "#"+artistName.replaceAll(" ", "");
		}

		if(res.length() > 0){
			res += " ";
		}
		if(!TextUtils.isEmpty(songTitle)){
			res += "#"+songTitle.replaceAll(" ", "");
			return res;
		}

		return res;
	}

	/**
	 * Compares as numbers, so "0042" matches 42; a null or non-numeric contentId makes the result
	 * false.
	 */
	public boolean equalsContentId(long otherSongId) {
		boolean ret = false;
        long contentId;
        try {
        	contentId = Long.parseLong(this.contentId);
        	if(contentId == otherSongId) {
        		ret = true;
        	}
        } catch (Exception ignore) {
        }
        return ret;
	}
	
    /**
     * Two VoteItems match only when both ids are non-null and equal; any other type falls back to
     * Object.equals.
     */
    @Override
    public boolean equals(Object o) {
    	if(o instanceof VoteItem) {
    		VoteItem other = (VoteItem) o;
    		if(this.contentId != null && other.contentId != null && this.contentId.equals(other.contentId)) {
    			return true;
    		}
    		return false;
    	} else {
    		return super.equals(o);
    	}
    }

    /**
     * Matches equals: items with the same id hash alike, and items without an id use the identity
     * hash.
     */
    @Override
    public int hashCode() {
    	return contentId != null ? contentId.hashCode() : super.hashCode();
    }

	/**
	 * contentImgUrl may hold several comma-separated URLs, and only the first is used, so
	 * "a.jpg,b.jpg" gives "a.jpg". A null value or a single URL passes through unchanged.
	 */
	public String getContentImageUrl(){
		if(!TextUtils.isEmpty(contentImgUrl) && contentImgUrl.contains(",")){
			return contentImgUrl.split("\\,")[0];
		}

		return contentImgUrl;
	}
	/**
	 * Same first-entry rule for the thumbnail list.
	 */
	public String getContentThumbImageUrl(){
		if(!TextUtils.isEmpty(contentThumbImgUrl) && contentThumbImgUrl.contains(",")){
			return contentThumbImgUrl.split("\\,")[0];
		}

		return contentThumbImgUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the read order in the Parcel constructor field for field. A
		// new field must go in at the same spot in both.
		dest.writeString(this.contentId);
		dest.writeString(this.contentType);
		dest.writeString(this.artistName);
		dest.writeString(this.songTitle);
		dest.writeString(this.contentThumbImgUrl);
		dest.writeString(this.contentImgUrl);
		dest.writeString(this.voteDate);
		dest.writeInt(this.voteCount);
		dest.writeString(this.votePeriod);
		dest.writeString(this.voteTitle);
		dest.writeString(this.voteAuthYn);
		dest.writeString(this.topicStyle);
		dest.writeString(this.authTypeCode);
		dest.writeString(this.voteKind);
	}

	/**
	 * An explicit no-arg constructor is needed once the Parcel constructor exists, for code that
	 * builds items field by field.
	 */
	public VoteItem() {
	}

	protected VoteItem(Parcel in) {
		this.contentId = in.readString();
		this.contentType = in.readString();
		this.artistName = in.readString();
		this.songTitle = in.readString();
		this.contentThumbImgUrl = in.readString();
		this.contentImgUrl = in.readString();
		this.voteDate = in.readString();
		this.voteCount = in.readInt();
		this.votePeriod = in.readString();
		this.voteTitle = in.readString();
		this.voteAuthYn = in.readString();
		this.topicStyle = in.readString();
		this.authTypeCode = in.readString();
		this.voteKind = in.readString();
	}

	/**
	 * Lets Android rebuild items, and arrays of them, from a Parcel.
	 */
	public static final Parcelable.Creator<VoteItem> CREATOR = new Parcelable.Creator<VoteItem>() {
		@Override
		public VoteItem createFromParcel(Parcel source) {
			return new VoteItem(source);
		}

		@Override
		public VoteItem[] newArray(int size) {
			return new VoteItem[size];
		}
	};
}
