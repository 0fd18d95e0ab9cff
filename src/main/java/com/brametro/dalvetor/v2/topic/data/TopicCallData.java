/*
 * Describes how a topic screen is being opened. It holds a call type; the topic, channel, offer,
 * topic-group and talk sequence numbers; and an optional title, hashtag, filter and theme photo
 * item. Instances are built through the static create methods. Each sets a call type, which is
 * taken from the caller in createHashTagCall and one createChannelCall. Many also set filteredBy,
 * and all pass -1 for any sequence they do not take. Values are read back through the getters, and
 * the is... methods sort the call type constants into offering, hashtag, channel, main-entry,
 * topic-group and theme-photo cases.
 */
package com.brametro.dalvetor.v2.topic.data;

import android.content.Context;
import android.text.TextUtils;

import com.brametro.dalvetor.v2.theme.data.ThemePhotoItem;
import com.brametro.dalvetor.v2.util.ActivityTransitionData;

import java.io.Serializable;

public class TopicCallData implements Serializable {

    /**
     * Fixed serialVersionUID, so serialized instances stay readable while the class stays
     * compatible; changing it makes earlier serialized data fail to deserialize.
     */
    private static final long serialVersionUID = -2866021547680586830L;

    /**
     * Call type values checked by the is... methods below. Every switch there falls to a default,
     * so a new type must be added to each switch that should accept it.
     */
    public static final int TYPE_CALL_DEFAULT = 0;
    public static final int TYPE_CALL_TOPIC_MAIN_DEFAULT = 10;
    public static final int TYPE_CALL_TOPIC_MY_DEFAULT = 20;
    public static final int TYPE_CALL_TOPIC_SEARCH_DEFAULT = 30;
    public static final int TYPE_CALL_TOPIC_CHNL_DEFAULT = 40;
    public static final int TYPE_CALL_OFFERING_DEFAULT = 50;
    public static final int TYPE_CALL_OFFERING_MYFAN_TALK = 52;
    public static final int TYPE_CALL_HASHTAG_DEFAULT = 60;
    public static final int TYPE_CALL_OFFERING_CHNL = 51;
    public static final int TYPE_CALL_HASHTAG_CHNL = 61;
    public static final int TYPE_CALL_TOPIC_CHNL_FROMSTAR = 41;
    public static final int TYPE_CALL_TOPIC_CHNL_TOSTAR_FANLETTER = 42;
    public static final int TYPE_CALL_TOPIC_CHNL_TOSTAR_FANLETTER_REPLY = 43;
    public static final int TYPE_CALL_TOPIC_CHNL_TOSTAR_WISH_PICK_STARCOMPLETE = 44;
    public static final int TYPE_CALL_TOPIC_CHNL_TOSTAR_WISH_PICK_STARCOMPLETE_WRITTENSTAR = 45;
    public static final int TYPE_CALL_TOPIC_CHNL_FLICK = 46;

    public static final int TYPE_CALL_TALK_DETAIL = 70;
    public static final int TYPE_CALL_TALK_LIST = 71;

    public static final int TYPE_CALL_THEME_PHOTO = 80;

    /**
     * Transient, so Java serialization skips it and it is null after an instance is deserialized.
     */
    public transient ActivityTransitionData transitionData;

    private int callType = TYPE_CALL_DEFAULT;

    private String title = null;

    private String chnlTitle = null;
    /**
     * Set only by createTalkCall; every other factory leaves it at 0, which getTocSeq then
     * returns.
     */
    private long talkSeq;
    /**
     * These -1 initializers are always overwritten by the constructor; the -1 seen at runtime
     * comes from factories passing it for sequences they do not take.
     */
    private long topicSeq = -1;
    /**
     * Starts at -1 from the constructor and changes only through setLinkTopicSeq.
     */
    private long linkTopicSeq;
    private long offerSeq = -1;
    private long chnlSeq = -1;
    private long topicGroupSeq = -1;
    private String hashTag = null;

    private String topicStyle;

    /**
     * Candidate filteredBy values for createChannelFlickCall; createThemePhotoCall sets
     * FLICK_FILTERED_BY_THEME_PHOTO itself.
     */
    public static final String FLICK_FILTERED_BY_NOW_NEW = "NOW_NEW"; // 지금 새로운 토픽 플리킹
    public static final String FLICK_FILTERED_BY_NOW_POP = "NOW_POP"; // 지금 인기있는 토픽 플리킹
    public static final String FLICK_FILTERED_BY_NOW_ARTIST = "NOW_ATIST"; // 지금 팬이될 아티스트를 만나보세요 플리킹

    public static final String FLICK_FILTERED_BY_FROM = "FROM"; // 팬레터 토픽 플리킹
    public static final String FLICK_FILTERED_BY_WISH = "WISH"; // 리스너들의 위시선곡 플리킹
    public static final String FLICK_FILTERED_BY_VIDEO = "VIDEO"; // 비디오 토픽 플리킹
    public static final String FLICK_FILTERED_BY_PHOTO = "PHOTO"; // 포토 토픽 플리킹
    public static final String FLICK_FILTERED_BY_AUTH_VOTE = "AUTH_VOTE"; // 스타 작성 토픽중 투표하러가기 플리팅
    public static final String FLICK_FILTERED_BY_AUTH_STREAMING = "AUTH_SMING"; // 스타 작성 토픽중 스트리밍 플리킹
    public static final String FLICK_FILTERED_BY_AUTH_MY = "AUTH_MY"; // 내가 작성한 토픽 플리킹
    public static final String FLICK_FILTERED_BY_FAN_ARTIST = "FAN_ATIST"; // 팬아티스트가 작성한 토픽 플리킹
    public static final String FLICK_FILTERED_BY_WISH_ARTIST = "WISH_ATIST"; // 위시곡중 아티스트가 작성한 토픽 플리킹
    public static final String FLICK_FILTERED_BY_THEME_PHOTO = "OFFER_CATE"; // 테마사진

    /**
     * Factories store GROUP, OFFER, HASH or OFFER_CATE here, or whatever string
     * createChannelFlickCall is given. createCall, the createChannelCall without a call type,
     * createTalkCall and createTalkListCall leave it null.
     */
    private String filteredBy = null; // FROM(팬레터), AUTH(스타활동), GROUP(그룹), HASH(해시태그)

    /**
     * Set by setThemeCategoryItem, which also copies the item's sequence numbers into this object.
     */
    private ThemePhotoItem themePhotoItem;

    /**
     * Stores each argument as given, without checks, and starts linkTopicSeq at -1. talkSeq,
     * chnlTitle, topicStyle, filteredBy and themePhotoItem are left to the factories and setters.
     */
    public TopicCallData(Context context, int callType, String title, long topicSeq, long chnlSeq,
                         long offerSeq, long topicGroupSeq, String hashTag) {
        this.title = title;
        this.topicSeq = topicSeq;
        this.offerSeq = offerSeq;
        this.chnlSeq = chnlSeq;
        this.topicGroupSeq = topicGroupSeq;
        this.hashTag = hashTag;
        this.callType = callType;
        this.linkTopicSeq = -1;
    }

    /**
     * 토픽채널 디폴트로 들어가기
     * 
     * @param context
     * @param topicSeq
     * @param chnlSeq
     * @return
     */
    public static TopicCallData createCall(Context context, long topicSeq, long chnlSeq) {
        // TYPE_CALL_DEFAULT with only topic and channel; offer and topic group are -1 and
        // filteredBy stays null.
        TopicCallData data = new TopicCallData(context, TYPE_CALL_DEFAULT, null, topicSeq, chnlSeq,
                -1, -1, null);
        return data;
    }

    /**
     * 토픽채널 디폴트로 들어가기
     *
     * @param context
     * @param topicSeq
     * @param chnlSeq
     * @return
     */
    public static TopicCallData createChannelCall(Context context, int callType, long topicSeq, String title, long chnlSeq, long topicGroupSeq) {
        // The call type comes from the caller and a topic group is kept; filteredBy is always
        // GROUP.
        TopicCallData data = new TopicCallData(context, callType, title, topicSeq, chnlSeq,
                -1, topicGroupSeq, null);
        data.setFilteredBy("GROUP");
        return data;
    }

    /**
     * 토픽 디폴트 들어갔다가 채널로
     * 
     * @param context
     * @param topicSeq
     * @param title
     * @param chnlSeq
     * @return
     */
    public static TopicCallData createChannelCall(Context context, long topicSeq, String title,
            long chnlSeq) {
        // Type 40 with a title but no filter; offer and topic group are -1.
        TopicCallData data = new TopicCallData(context, TYPE_CALL_TOPIC_CHNL_DEFAULT, title,
                topicSeq, chnlSeq, -1, -1, null);
        return data;
    }

    /**
     * 토픽 디폴트 들어갔다가 채널로
     * 
     * @param context
     * @param topicSeq
     * @param title
     * @param chnlSeq
     * @return
     */
    public static TopicCallData createOfferCall(Context context, long topicSeq, String title,
            long chnlSeq, long offerSeq) {
        // Type 50 with filteredBy OFFER; isCallMain is true for this result but false for
        // createChannelOfferCall's, which differs only in type.
        TopicCallData data = new TopicCallData(context, TYPE_CALL_OFFERING_DEFAULT, title,
                topicSeq, chnlSeq, offerSeq, -1, null);
        data.setFilteredBy("OFFER");
        return data;
    }

    /**
     * 채널갔다가 토픽
     * 
     * @param context
     * @param topicSeq
     * @param title
     * @param chnlSeq
     * @return
     */
    public static TopicCallData createChannelOfferCall(Context context, long topicSeq, String title,
            long chnlSeq, long offerSeq) {
        // Type 51, otherwise the same as createOfferCall.
        TopicCallData data = new TopicCallData(context, TYPE_CALL_OFFERING_CHNL, title, topicSeq,
                chnlSeq, offerSeq, -1, null);
        data.setFilteredBy("OFFER");
        return data;
    }

    /**
     * 플릭킹 칼링
     * 
     * @param context
     * @param filteredBy
     * @return
     */
    public static TopicCallData createChannelFlickCall(Context context, long topicSeq,
            String title, long chnlSeq, String filteredBy) {
        // Type 46: isTopicGroup returns true for it while isTopicGroupTitle returns false.
        TopicCallData data = new TopicCallData(context, TYPE_CALL_TOPIC_CHNL_FLICK, title,
                topicSeq, chnlSeq, -1, -1, null);
        data.setFilteredBy(filteredBy);
        return data;
    }

    public static TopicCallData createHashTagCall(Context context, int callType, long topicSeq, long chnlSeq,
            String hashTag) {
        // The hashtag is passed both as title and as hashTag, so getTitle and getHashTag return
        // the same string. isHashTagType holds only if the caller's callType is 60 or 61.
        TopicCallData data = new TopicCallData(context, callType, hashTag, topicSeq, chnlSeq, -1,
                -1, hashTag);
        data.setFilteredBy("HASH");
        return data;
    }

    public static TopicCallData createTalkCall(Context context, long topicSeq, long chnlSeq, long tocSeq) {
        TopicCallData data = new TopicCallData(context, TYPE_CALL_TALK_DETAIL, null, topicSeq, chnlSeq,
                -1, -1, null);
        // The constructor has no talk parameter, so tocSeq is stored afterwards; getTocSeq returns
        // it.
        data.talkSeq = tocSeq;
        return data;
    }

    public static TopicCallData createTalkListCall(Context context, long topicSeq, long chnlSeq) {
        // Type 71: isChnlType is true and isTopicGroup false for it.
        TopicCallData data = new TopicCallData(context, TYPE_CALL_TALK_LIST, null, topicSeq, chnlSeq,
                -1, -1, null);
        return data;
    }

    public static TopicCallData createThemePhotoCall(Context context, ThemePhotoItem item){
        // Reads the item's fields directly, so a null item throws NullPointerException here;
        // setThemeCategoryItem then writes the same three sequence numbers again and keeps the
        // item.
        TopicCallData data = new TopicCallData(context, TYPE_CALL_THEME_PHOTO, item.categoryName, item.offerTopicSeq, item.channelSeq,
                item.offerSeq, -1, null);
        data.setFilteredBy(FLICK_FILTERED_BY_THEME_PHOTO);
        data.setThemeCategoryItem(item);

        return data;
    }

    public void setLinkTopicSeq(long seq){
        this.linkTopicSeq = seq;
    }

    /**
     * The only way chnlTitle is set; no factory sets it, so getChannelTitle returns null until
     * this is called.
     */
    public void setChannelTitle(String chnlTitle) {
        this.chnlTitle = chnlTitle;
    }

    public String getChannelTitle() {
        return chnlTitle;
    }

    public String getTitle() {
        return title;
    }

    public long getTocSeq() { return talkSeq; }

    public long getTopicSeq() {
        return topicSeq;
    }

    public long getOfferSeq() {
        return offerSeq;
    }

    public long getChnlSeq() {
        return chnlSeq;
    }

    public long getTopicGroupSeq() {
        return topicGroupSeq;
    }

    public Context getCalledContext() {
        return null;
    }

    public String getHashTag() {
        return hashTag;
    }

    public String getFilteredBy() {
        return filteredBy;
    }

    public int getCallType() {
        return callType;
    }

    public void setFilteredBy(String filteredBy) {
        this.filteredBy = filteredBy;
    }

    public void setTopicStyle(String topicStyle) {
        this.topicStyle = topicStyle;
    }

    public String getTopicStyle() {
        return topicStyle;
    }

    /**
     * A non-null item overwrites topicSeq, chnlSeq and offerSeq with its own values, replacing
     * whatever the factory set. Null clears the item but keeps the current sequence numbers.
     */
    public void setThemeCategoryItem(ThemePhotoItem item){
        themePhotoItem = item;
        if(themePhotoItem != null){
            topicSeq = themePhotoItem.offerTopicSeq;
            chnlSeq = themePhotoItem.channelSeq;
            offerSeq = themePhotoItem.offerSeq;
        }
    }

    public ThemePhotoItem getThemePhotoItem() { return  themePhotoItem;}

    public boolean isLive() {
        // True only when topicStyle is exactly "AL", case-sensitive; the isEmpty check keeps
        // equals from running on null, so null or empty gives false.
        if (!TextUtils.isEmpty(topicStyle) && topicStyle.equals("AL")) {
            return true;
        }
        return false;
    }

    public boolean isOfferType(){
        // Only the offering types 50, 51 and 52.
        switch (callType) {
            case TYPE_CALL_OFFERING_DEFAULT:
            case TYPE_CALL_OFFERING_CHNL:
            case TYPE_CALL_OFFERING_MYFAN_TALK:
                return true;
            default:
                return false;
        }
    }

    public boolean isHashTagType(){
        // Only the hashtag types 60 and 61.
        switch (callType) {
            case TYPE_CALL_HASHTAG_CHNL:
            case TYPE_CALL_HASHTAG_DEFAULT:
                return true;
            default:
                return false;
        }
    }

    public boolean isChnlType(){
        // Works as an exclusion list: any type not named here counts as a channel type, including
        // TYPE_CALL_DEFAULT, the talk types and unknown values. For example, 46 gives true and 50
        // gives false.
        switch (callType) {
            case TYPE_CALL_HASHTAG_CHNL:
            case TYPE_CALL_HASHTAG_DEFAULT:
            case TYPE_CALL_OFFERING_DEFAULT:
            case TYPE_CALL_OFFERING_MYFAN_TALK:
            case TYPE_CALL_OFFERING_CHNL:
            case TYPE_CALL_THEME_PHOTO:
                return false;
            default:
                return true;
        }
    }

    public boolean isCallMain(){
        // Only 50 and 60; their channel counterparts 51 and 61 give false.
        switch (callType) {
            case TYPE_CALL_HASHTAG_DEFAULT:
            case TYPE_CALL_OFFERING_DEFAULT:
                return true;
            default:
                return false;
        }
    }

    public boolean isThemePhotoType(){
        return callType == TYPE_CALL_THEME_PHOTO;
    }

    /**
     * 토픽그룹 타이틀 아이템 처리
     */
    public boolean isTopicGroupTitle(){
        // Takes isTopicGroup and removes 42 and 46. For example, 43 gives true, 42 gives false,
        // and 0 gives false because isTopicGroup already does.
        return isTopicGroup() &&
                getCallType() != TopicCallData.TYPE_CALL_TOPIC_CHNL_TOSTAR_FANLETTER &&
                getCallType() != TopicCallData.TYPE_CALL_TOPIC_CHNL_FLICK;
    }

    /**
     * 해당 토픽이 토픽그룹인지 판단
     */
    public boolean isTopicGroup(){
        // Eleven types count: 42 to 46, 50 to 52, 60, 61 and 80. The others named in this class
        // (0, 10, 20, 30, 40, 41, 70 and 71) fall to false, as do unknown values.
        switch (callType) {
            case TYPE_CALL_OFFERING_DEFAULT:
            case TYPE_CALL_TOPIC_CHNL_TOSTAR_FANLETTER:
            case TYPE_CALL_TOPIC_CHNL_TOSTAR_FANLETTER_REPLY:
            case TYPE_CALL_TOPIC_CHNL_TOSTAR_WISH_PICK_STARCOMPLETE:
            case TYPE_CALL_TOPIC_CHNL_TOSTAR_WISH_PICK_STARCOMPLETE_WRITTENSTAR:
            case TYPE_CALL_OFFERING_MYFAN_TALK:
            case TYPE_CALL_OFFERING_CHNL:
            case TYPE_CALL_HASHTAG_DEFAULT:
            case TYPE_CALL_HASHTAG_CHNL:
            case TYPE_CALL_TOPIC_CHNL_FLICK:
            case TYPE_CALL_THEME_PHOTO:
                return true;
            default:
                return false;
        }
    }
}
