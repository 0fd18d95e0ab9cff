/*
 * Models one talk post, both as parsed from the server and as passed between screens through
 * Parcels. From the raw fields it derives display values: mention highlighting and mention names
 * from cont via a single regex, the content type from the detail file and sticker paths, and an
 * original image path from filePath. It also derives artist, GIF and pickup flags from the Y/N and
 * emblem strings. checkMention combines the login manager's member key with isArtist to decide
 * whether this writer may be mentioned, showing a toast on refusal. writeToParcel and
 * readFromParcel must list the same fields in the same order and types.
 */
package com.brametro.dalvetor.v2.topic.talk.data;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.brametro.dalvetor.v2.list.DalvetorRowModel;
import com.brametro.dalvetor.v2.topic.talk.ui.TalkListFetcher;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.brametro.dalvetor.v2.util.DalvetorToast;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import loen.support.app.LoenRecyclerViewFetcher;
import loen.support.app.LoenRecyclerViewItem;
import loen.support.io.model.ResponseBody;

public class Talk extends ResponseBody implements LoenRecyclerViewItem, Parcelable, DalvetorRowModel {

    /**
     * Color applied to each mention span.
     */
    private static final int MENTION_COLOR = Color.parseColor("#04b39d");
    private static final Pattern MENTION_PATTERN = Pattern.compile("(@\\S+)");

    /**
     * Values of stausCode as parsed by getStatusCode.
     */
    public static final int STATUS_NORMAL = 0;

    public static final int STATUS_BLIND = 6;
    public static final int STATUS_DELETE = 9;

    /**
     * Results of getType.
     */
    public static final int TYPE_PHOTO = 1;
    public static final int TYPE_STICKER = 2;
    public static final int TYPE_TEXT = 3;

    /**
     * Rebuilds Talk objects from Parcels, for example the lists read with getParcelableArrayList
     * in the detail activity.
     */
    public static Creator<Talk> CREATOR = new Creator<Talk>() {
        @Override
        public Talk[] newArray(int size) {
            return new Talk[size];
        }

        @Override
        public Talk createFromParcel(Parcel source) {
            return new Talk(source);
        }
    };

    public String emblemType; // 해당 게시글 작성자 구분 타입
    public String atistYn; // 작성자 아티스트 여부
    public String chnlTitle; // 채널 제목
    public String memberImgUrl;
    public long regerKey; // 등록자 회원키
    public String regerTypeCode; // 등록자 타입 코드
    public String regerNickName;
    public String writerAtistId; // 작성자 아티스트 아이디
    public String writerAtistImgPath; // 작성자 아티스트 이미지 경로
    public String thumbUrl; // 썸네일
    public String stausCode; // 글 상태 코드 0 : 일반, 6 : 블라인드, 9 : 삭제
    public String regDate;
    public String moduleType;
    public String cont;
    public String filePath;
    public String accessKey;
    public String tocDtlFilePath;
    public String tocDtlStickerPath;
    public String stickerPath;
    public String userFavorYn;
    public String userTocYn;
    public String userReprtYn;
    public String userEventYn;
    public String userPickupYn;
    public String fileWidth;
    public String fileHeight;
    public String styleTypeCode;
    public int index;

    public int stickerSeq;
    public int regerTemper; // 등록자 온도
    public int avrgFanRate;
    public int favorCnt;
    public int viewCnt;
    public long moduleSeq;
    public long parentChnlSeq;
    public long parentTopicSeq;

    public Talk() {

    }

    /**
     * Delegates to readFromParcel, so the field order is fixed there.
     */
    public Talk(Parcel source) {
        readFromParcel(source);
    }

    public SpannableString toStringWithMention() {
        if (cont == null)
            return null;

        SpannableString string = new SpannableString(cont);
        Matcher matcher = MENTION_PATTERN.matcher(cont);

        while (matcher.find()) {
            string.setSpan(new ForegroundColorSpan(MENTION_COLOR), matcher.start(), matcher.end(), 0);
        }

        return string;
    }

    public Map<String, String> getMentionInfo() {
        Map<String, String> map = new HashMap<String, String>();

        Matcher matcher = MENTION_PATTERN.matcher(cont);
        while (matcher.find()) {
            map.put(matcher.group(1).substring(1), "");
        }

        return map;
    }

    /**
     * The priority is photo, then sticker, then text. Only the detail paths are checked, not
     * filePath or stickerPath.
     */
    public int getType() {
        if (!TextUtils.isEmpty(tocDtlFilePath)) {
            return TYPE_PHOTO;
        } else if (!TextUtils.isEmpty(tocDtlStickerPath)) {
            return TYPE_STICKER;
        } else {
            return TYPE_TEXT;
        }
    }

    /**
     * Cuts filePath at the last occurrence of the resize marker and drops everything from there
     * on, so "x/img.jpg" followed by the marker and "/200" becomes "x/img.jpg". A path without the
     * marker is returned whole, and a null or empty path gives "".
     */
    public String getOriginFilePath() {
        String path = "";

        if (TextUtils.isEmpty(filePath))
            return path;

        int index = filePath.lastIndexOf("/melon/resize");
        if (index == -1) {
            path = filePath;
        } else {
            path = filePath.substring(0, index);
        }
        return path;
    }

    /**
     * True when atistYn is exactly "Y" or emblemType is "STAR" or "TOC"; all comparisons are
     * case-sensitive.
     */
    public boolean isArtist() {
        return (!TextUtils.isEmpty(atistYn) && atistYn.equals("Y")) ||
                (!TextUtils.isEmpty(emblemType) && (emblemType.equals("STAR") || emblemType.equals("TOC")));
    }

    /**
     * The BRAVO emblem is checked separately; isArtist does not count it.
     */
    public boolean isArtistBravo() {
        return !TextUtils.isEmpty(emblemType) && emblemType.equals("BRAVO");
    }

    /**
     * Looks for ".gif" or ".GIF" anywhere in the path, not only at the end; mixed case such as
     * ".Gif" does not match.
     */
    public boolean isGifImage() {
        if (filePath == null)
            return false;

        if (filePath.lastIndexOf(".gif") != -1 || filePath.lastIndexOf(".GIF") != -1) {
            return true;
        }

        return false;
    }

    /**
     * Case-insensitive check of userPickupYn for "Y"; null counts as false.
     */
    public boolean existStorage() {
        if (userPickupYn != null && userPickupYn.equalsIgnoreCase("Y")) {
            return true;
        }

        return false;
    }

    /**
     * The self check runs first, so the current member's own talk gets the self-mention toast even
     * if it is also an artist's. Each refusal shows a toast and returns false.
     */
    public boolean checkMention(Context context) {
        long myMemberKey = DalvetorLoginManager.getMemberKey(context);

        if (regerKey == myMemberKey) {
            DalvetorToast.show(context, "자기 자신은 언급할 수 없어요.", DalvetorToast.SHORT);
            return false;
        }

        if (isArtist()) {
            DalvetorToast.show(context, "아티스트에게 언급을 할 수 없네요. 글을 남겨주세요.", DalvetorToast.SHORT);
            return false;
        }

        return true;
    }

    /**
     * A null or non-integer value yields 0, the same as STATUS_NORMAL, so a malformed code reads
     * as a normal post.
     */
    public int getStatusCode() {
        int code = 0;
        try {
            code = Integer.parseInt(stausCode);
        } catch (Exception e) {}

        return code;
    }

    @Override
    public int describeContents()
    {
        // No file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeLong(parentChnlSeq);
        dest.writeLong(parentTopicSeq);
        dest.writeLong(moduleSeq);
        dest.writeString(moduleType);
        dest.writeString(regDate);
        dest.writeLong(regerKey);
        dest.writeString(regerNickName);
        dest.writeString(atistYn);
        dest.writeString(userFavorYn);
        dest.writeString(userTocYn);
        dest.writeString(userReprtYn);
        dest.writeString(userEventYn);
        dest.writeString(userPickupYn);
        dest.writeInt(favorCnt);
        dest.writeInt(viewCnt);
        dest.writeString(cont);
        dest.writeInt(avrgFanRate);
        dest.writeString(stausCode);
        dest.writeString(stickerPath);
        dest.writeString(filePath);
        dest.writeString(fileWidth);
        dest.writeString(fileHeight);
        dest.writeString(accessKey);
        dest.writeString(thumbUrl);
        dest.writeString(emblemType);
        dest.writeInt(stickerSeq);
        dest.writeString(tocDtlFilePath);
        dest.writeString(tocDtlStickerPath);
        dest.writeString(writerAtistId);
        dest.writeString(writerAtistImgPath);
        dest.writeInt(regerTemper);
        dest.writeString(chnlTitle);
        dest.writeString(regerTypeCode);
        dest.writeString(styleTypeCode);
        dest.writeInt(index);
        dest.writeString(memberImgUrl);
    }

    /**
     * Reads in the same sequence that writeToParcel writes.
     */
    private void readFromParcel(Parcel source) {
        parentChnlSeq = source.readLong();
        parentTopicSeq = source.readLong();
        moduleSeq = source.readLong();
        moduleType = source.readString();
        regDate = source.readString();
        regerKey = source.readLong();
        regerNickName = source.readString();
        atistYn = source.readString();
        userFavorYn = source.readString();
        userTocYn = source.readString();
        userReprtYn = source.readString();
        userEventYn = source.readString();
        userPickupYn = source.readString();
        favorCnt = source.readInt();
        viewCnt = source.readInt();
        cont = source.readString();
        avrgFanRate = source.readInt();
        stausCode = source.readString();
        stickerPath = source.readString();
        filePath = source.readString();
        fileWidth = source.readString();
        fileHeight = source.readString();
        accessKey = source.readString();
        thumbUrl = source.readString();
        emblemType = source.readString();
        stickerSeq = source.readInt();
        tocDtlFilePath = source.readString();
        tocDtlStickerPath = source.readString();
        writerAtistId = source.readString();
        writerAtistImgPath = source.readString();
        regerTemper = source.readInt();
        chnlTitle = source.readString();
        regerTypeCode = source.readString();
        styleTypeCode = source.readString();
        index = source.readInt();
        memberImgUrl = source.readString();
    }

    @Override
    public LoenRecyclerViewFetcher getViewFetcher(){
        // A new fetcher bound to this talk is created on each call.
        return new TalkListFetcher(this);
    }

    @Override
    public int getRowType() {
        // Every talk reports row type 0.
        return 0;
    }
}
