/*
 * Holds the text, image and link fields of one outgoing share and carries them between screens as
 * a Parcelable. A share is built in one of two ways. One constructor takes a type and sequence
 * numbers and only composes a gate link. The other takes explicit texts and strips their HTML
 * markup on the way in. Callers then set picture, link and size, may trim texts with
 * checkShareDataLength, and read them back through getters that apply further per-type cuts.
 * writeToParcel and the Parcel constructor must keep the same field order, because the parcel
 * stores no field names.
 */
package com.brametro.dalvetor.v2.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;

import com.brametro.dalvetor.DalvetorApi;
import com.brametro.dalvetor.R;

import java.io.ByteArrayOutputStream;

public class ShareData implements Parcelable {
    /**
     * The limits count the three-character ellipsis, so a trimmed text ends up exactly this long:
     * a description becomes 47 characters plus "..." = 50, and a name becomes 17 plus "..." = 20.
     */
    private static final int MAX_CONTENTS_LENGTH = 50;
    private static final int MAX_ARTIST_NAME_LENGTH = 20;
    
    public static final String DEFAULT_TAG = "by 멜론아지톡";
    
    private static final int DEFAULT_WIDTH = 300;
    private static final int DEFAULT_HEIGHT = 300;
    
    public static final int DEFAULT_SHARE_WIDTH = 900;
    public static final int DEFAULT_SHARE_HEIGHT = 470;

    private static final String STRING_ELLIPSIS = "...";

    private static final String SHARE_GATE = DalvetorApi.getOutPostPathURL("gatePage.jsp");
    private static final String SHARE_GATE_WEB = DalvetorApi.getOutPostPathURL("topic/detail.htm");
    
    public static final String SHARE_CHANNEL = "share_channel";
    public static final String SHARE_TOPIC = "share_topic";
    public static final String SHARE_INTIMACY = "share_intimacy";
    public static final String SHARE_STREAMING_BOARD = "share_streaming_board";

    private String mShareType;
    private String mName;
    private String mCaption;
    private String mDescription;
    private String mPictureUrl;
    private String mImgLinkUrl;
    private String mLinkData;
    private byte[] mCaptureImage;
    
    /**
     * Photo size starts at 300 x 300, and the one-argument picture and link setters reset it to
     * that.
     */
    private int mPhotoWidth = DEFAULT_WIDTH;
    private int mPhotoHeight = DEFAULT_HEIGHT;
    
    /**
     * Only composes mLinkData; name, caption, description and picture stay null. An empty type or
     * a chnlSeq of 0 leaves the link null. A topic share also needs topicSeq > 0, and an intimacy
     * share needs vsnSeq > 0. Example: SHARE_CHANNEL with chnlSeq 12 gives the gate page URL
     * followed by "?page=CHNL&channelSeq=12". mShareType is stored even when no link results.
     */
    public ShareData(String shareType, long chnlSeq, long topicSeq, long vsnSeq, long artistId ) {
    	mShareType = shareType;
        if (!TextUtils.isEmpty(shareType) && chnlSeq != 0) {
        	if (shareType.equals(SHARE_CHANNEL)){
        		mLinkData = SHARE_GATE + "?page=CHNL&channelSeq=" + chnlSeq;
            } else if (shareType.equals(SHARE_TOPIC) && topicSeq > 0){
            	mLinkData = SHARE_GATE_WEB + "?chnlSeq=" + chnlSeq + "&topicSeq=" + topicSeq;
            } else if (shareType.equals(SHARE_INTIMACY) && vsnSeq > 0){
            	mLinkData = SHARE_GATE + "?page=INTIMACY&channelSeq=" + chnlSeq + "&memberKey=" + vsnSeq + "&artistId=" + artistId;
            } else if (shareType.equals(SHARE_STREAMING_BOARD)){
            	mLinkData = SHARE_GATE + "?page=ST_BOARD&channelSeq=" + chnlSeq;
        	}
    	}
    }

    public ShareData(String name, String androidLink, String caption, String description, String imgUrl, String imgLinkUrl, String linkData) {
        // Html.fromHtml turns markup and entities into plain text before storage, so the stored
        // fields and getters work on unmarked text.
        mName = Html.fromHtml(name).toString();
        mCaption = Html.fromHtml(caption).toString();
        mDescription = Html.fromHtml(description).toString();
        mPictureUrl = imgUrl;
        mImgLinkUrl = imgLinkUrl;
        mLinkData = linkData;
    }

    public String getShareType() {
        // Never returns null: a null or empty type comes back as "".
        return (!TextUtils.isEmpty(mShareType)) ? mShareType : "" ;
    }

    public void checkShareDataLength() {
            // Streaming-board shares skip all trimming. For other types, a description over 47
            // characters is cut to 47 plus "...", so 60 characters become 50. A name over 20 is
            // cut to 17 plus "...", so 25 become 20, while exactly 20 is kept. Fields are edited
            // in place, and a second call changes nothing further.
            if(mShareType != null && mShareType.equals(SHARE_STREAMING_BOARD)){
                // 스트리밍 게시판 글인 경우 50자 줄임 안함
            }else {
                if (!TextUtils.isEmpty(mDescription) && mDescription.length() > MAX_CONTENTS_LENGTH - 3) {
                    mDescription = mDescription.substring(0, MAX_CONTENTS_LENGTH - 3) + STRING_ELLIPSIS;
                }
                if (!TextUtils.isEmpty(mName) && mName.length() > MAX_ARTIST_NAME_LENGTH) {
                    mName = mName.substring(0, MAX_ARTIST_NAME_LENGTH - 3) + STRING_ELLIPSIS;
                }
            }
    }

    public void setName(String name) {
        mName = Html.fromHtml(name).toString();
    }

    public void setCaption(String caption) {
        mCaption = Html.fromHtml(caption).toString();
    }

    public void setDescription(String description) {
        mDescription = Html.fromHtml(description).toString();
    }

    /**
     * Resets the size to the 300 x 300 default, discarding any earlier setPhotoSize.
     */
    public void setPictureUrl(String pictureUrl) {
        mPictureUrl = pictureUrl;
        mPhotoWidth = DEFAULT_WIDTH;
        mPhotoHeight = DEFAULT_HEIGHT;
    }
    
    public void setLinkUrl(String linkUrl) {
        mImgLinkUrl = linkUrl;
        mPhotoWidth = DEFAULT_WIDTH;
        mPhotoHeight = DEFAULT_HEIGHT;
    }
    
    /**
     * Values are not checked here; zero or negative values are replaced by the defaults only when
     * read through the getters.
     */
    public void setPhotoSize(int width, int height) {
        mPhotoWidth = width;
        mPhotoHeight = height;
    }
    
    /**
     * A dimension below 300 is ignored and the previous value is kept, not reset. After an earlier
     * 600, a width of 200 leaves 600, while a width of 400 sets 400.
     */
    public void setPictureUrl(String pictureUrl, int width, int height) {        
        mPictureUrl = pictureUrl;
        if (width >= DEFAULT_WIDTH) {
            mPhotoWidth = width;
        }
        if (height >= DEFAULT_HEIGHT) {
            mPhotoHeight = height;
        }
    }
    
    public void setLinkUrl(String linkUrl, int width, int height) {
        mImgLinkUrl = linkUrl; 
        if (width >= DEFAULT_WIDTH) {
            mPhotoWidth = width;
        }
        if (height >= DEFAULT_HEIGHT) {
            mPhotoHeight = height;
        }
    }

    public int getPhotoWidth() {
        // Falls back to 300 for zero or negative values, which setPhotoSize or a parcel can store.
        return mPhotoWidth <= 0 ? DEFAULT_WIDTH : mPhotoWidth;
    }
    
    public int getPhotoHeight() {
        return mPhotoHeight <= 0 ? DEFAULT_HEIGHT : mPhotoHeight;
    }

    public void setLinkData(String linkData) {
        mLinkData = linkData;
    }

    public void setCaptureImage(byte[] image) {
        if (image != null) {
            // Stores a copy, so later edits to the caller's array do not change the share;
            // getCaptureImage hands out the stored array itself.
            mCaptureImage = image.clone();
        }
        else {
            mCaptureImage = null;
        }
    }

    public String getName() {
        // Topic shares cap the name at its first 20 characters with no ellipsis; other types
        // return the whole name. Both paths pass the text through Html.fromHtml again.
        if(mShareType != null && mShareType.equals(SHARE_TOPIC)
                && mName != null && mName.length() > MAX_ARTIST_NAME_LENGTH) {
            return Html.fromHtml(mName.substring(0, MAX_ARTIST_NAME_LENGTH)).toString();
        }
        return mName == null ? null : Html.fromHtml(mName).toString();
    }

    public String getCaption() {
        return mCaption == null ? null : Html.fromHtml(mCaption).toString();
    }

    public String getDescription() {
        
        // A topic description longer than 50 becomes 47 characters plus "...", so 80 characters
        // become 50; at exactly 50 it passes unchanged.
        if(mShareType != null && mShareType.equals(SHARE_TOPIC)
                && mDescription != null && mDescription.length() > MAX_CONTENTS_LENGTH) {
            return Html.fromHtml(mDescription.substring(0, MAX_CONTENTS_LENGTH - 3) + STRING_ELLIPSIS).toString();
        }
        
        return mDescription == null ? null : Html.fromHtml(mDescription).toString();
    }

    public String getDescription(int cutLength) {
        // Cuts to the first cutLength characters without an ellipsis, for any share type. A
        // shorter or empty description is returned whole, and null stays null.
        if (!TextUtils.isEmpty(mDescription) && mDescription.length() > cutLength) {
            return Html.fromHtml(mDescription.substring(0, cutLength)).toString();
        }
        else {
            return mDescription == null ? null : Html.fromHtml(mDescription).toString();
        }
    }

    public String getPictureUrl() {
        return mPictureUrl;
    }
    
    public String getLinkUrl() {
        return mImgLinkUrl;
    }

    public String getLinkData() {
        return mLinkData;
    }

    public byte[] getCaptureImage() {
        return mCaptureImage;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format that ShareData(Parcel) reads back; adding or moving a
        // field means changing both.
        dest.writeString(mName);
        dest.writeString(mCaption);
        dest.writeString(mDescription);
        dest.writeString(mPictureUrl);
        dest.writeString(mImgLinkUrl);
        dest.writeString(mLinkData);
        dest.writeString(mShareType);
        dest.writeInt(mPhotoWidth);
        dest.writeInt(mPhotoHeight);
        // The length prefix lets the reader size its buffer. A 0 marks no image, so an empty array
        // also reads back as null.
        if (mCaptureImage != null) {
            dest.writeInt(mCaptureImage.length);
            dest.writeByteArray(mCaptureImage);
        }
        else {
            dest.writeInt(0);
        }
    }

    public static final Parcelable.Creator<ShareData> CREATOR = new Parcelable.Creator<ShareData>() {
        public ShareData createFromParcel(Parcel in) {
            return new ShareData(in);
        }

        public ShareData[] newArray(int size) {
            return new ShareData[size];
        }
    };

    public ShareData(Parcel in) {
        mName = in.readString();
        mCaption = in.readString();
        mDescription = in.readString();
        mPictureUrl = in.readString();
        mImgLinkUrl = in.readString();
        mLinkData = in.readString();
        mShareType = in.readString();
        mPhotoWidth = in.readInt();
        mPhotoHeight = in.readInt();
        // A length of 0 leaves mCaptureImage null; otherwise readByteArray needs a buffer of
        // exactly the written length.
        int length = in.readInt();
        if (length > 0) {
            mCaptureImage = new byte[length];
            in.readByteArray(mCaptureImage);
        }
    }

    /**
     * Leaves the share type and photo size as they were.
     */
    public void clear() {
        mName = null;
        mCaption = null;
        mDescription = null;
        mPictureUrl = null;
        mImgLinkUrl = null;
        mLinkData = null;
        mCaptureImage = null;
    }

    public String getSnsTag() {
        return DEFAULT_TAG;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static byte[] getDefaultShareImage(Context context) {
        // Returns null without a context. Otherwise it decodes the bundled default drawable and
        // encodes it as JPEG at quality 100 into a new byte array.
        if ( context == null ) {
            return null;
        }
        
        Bitmap bm = BitmapFactory.decodeResource(context.getResources(),
            R.drawable.bg_share_default);
        
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        return bos.toByteArray();
    }

    @Override
    public String toString() {
        // CaptureImage prints the array's object string, not its bytes, and the share type is not
        // included.
        return "Name : " + mName + ", Caption : " + mCaption + ",  Description : " + mDescription
                + ", PictureUrl : " + mPictureUrl + ", ImgLinkUrl :  " + mImgLinkUrl
                + ", LinkData : " + mLinkData + ", CaptureImage : " + mCaptureImage
                + ", photo width : " + mPhotoWidth + ", photo height : " + mPhotoHeight;
    }    
}
