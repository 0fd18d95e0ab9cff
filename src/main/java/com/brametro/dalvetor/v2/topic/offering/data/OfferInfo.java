/*
 * A server-described offering module, filled by Gson: a content kind (linkContsGubun), a template
 * code (starOfferTpltCode), paging and display fields, and lists of topics, channels, hashtags,
 * members and banners. getViewFetcher picks the recycler fetcher for the module in a fixed order.
 * It first rejects template codes outside a set of numeric ranges, then routes modules flagged for
 * login, then dispatches on content kind and template code. clone makes a partial copy. The nested
 * Banner, HashTag and Member items return null from their own getViewFetcher.
 */
package com.brametro.dalvetor.v2.topic.offering.data;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.annotations.SerializedName;
import com.brametro.dalvetor.v2.channel.data.ChnlList;
import com.brametro.dalvetor.v2.common.data.OfferAllowItem;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.topic.offering.ui.LoginViewFetcher;
import com.brametro.dalvetor.v2.topic.offering.ui.Offering2ImageTextFetcher;
import com.brametro.dalvetor.v2.topic.offering.ui.Offering3ImagesFetcher;
import com.brametro.dalvetor.v2.topic.offering.ui.Offering3X1ImagesFetcher;
import com.brametro.dalvetor.v2.topic.offering.ui.OfferingBannerFetcher;
import com.brametro.dalvetor.v2.topic.offering.ui.OfferingChannelRankFetcher;
import com.brametro.dalvetor.v2.topic.offering.ui.OfferingChnlArtistTopicFetcher;
import com.brametro.dalvetor.v2.topic.offering.ui.OfferingChnlFanJoinFetcher;
import com.brametro.dalvetor.v2.topic.offering.ui.OfferingChnlFetcher;
import com.brametro.dalvetor.v2.topic.offering.ui.OfferingChnlRecommendFetcher;
import com.brametro.dalvetor.v2.topic.offering.ui.OfferingEventFetcher;
import com.brametro.dalvetor.v2.topic.offering.ui.OfferingFetcher;
import com.brametro.dalvetor.v2.topic.offering.ui.OfferingFromStarFetcher;
import com.brametro.dalvetor.v2.topic.offering.ui.OfferingHashFetcher;
import com.brametro.dalvetor.v2.topic.offering.ui.OfferingHashTopicFetcher;
import com.brametro.dalvetor.v2.topic.offering.ui.OfferingMainLiveFetcher;
import com.brametro.dalvetor.v2.topic.offering.ui.OfferingMemberKeyFetcher;
import com.brametro.dalvetor.v2.topic.offering.ui.OfferingThemePhotoFetcher;
import com.brametro.dalvetor.v2.topic.offering.ui.OfferingTopicFetcher;
import com.brametro.dalvetor.v2.topic.offering.ui.OfferingTopicTocFetcher;
import com.brametro.dalvetor.v2.topic.offering.ui.OfferingUnavailableFecther;

import java.util.ArrayList;

import loen.support.app.LoenRecyclerViewFetcher;
import loen.support.app.LoenRecyclerViewItem;

public class OfferInfo implements LoenRecyclerViewItem {
    /**
     * These content-kind values are the same strings as the case labels in the getViewFetcher
     * switch.
     */
    public static final String CONTS_GUBUN_BANER = "BANER";
    public static final String CONTS_GUBUN_CHNL = "CHNL";
    public static final String CONTS_GUBUN_HASH = "HASH";
    public static final String CONTS_GUBUN_HASHTOPIC = "HASHTOPIC";
    public static final String CONTS_GUBUN_MEMBERKEY = "MEMBERKEY";
    public static final String CONTS_GUBUN_TOPIC = "TOPIC";
    public static final String CONTS_GUBUN_TOPICTOC = "TOPICTOC";

    /**
     * Each template code is "TPLT000" followed by a five-digit number, and isAvailableTemplate
     * accepts or rejects a code by that number. The dispatch in getViewFetcher compares string
     * literals rather than these constants.
     */
    public static final String OFFER_TPLT_ARTIST_TOPIC = "TPLT00010012";
    public static final String OFFER_TPLT_BANNER_HEIGHT80 = "TPLT00020001";
    public static final String OFFER_TPLT_BANNER_MAINTOP = "TPLT00020002";
    public static final String OFFER_TPLT_BANNER_SHOPPING = "TPLT00020004";

    public static final String OFFER_TPLT_BANNER_SYSTEMALARM = "TPLT00020003";
    public static final String OFFER_TPLT_CHNL = "TPLT00040001";
    public static final String OFFER_TPLT_CHNL_FAN = "TPLT00040002";
    public static final String OFFER_TPLT_CHNL_RANK = "TPLT00040003";
    public static final String OFFER_TPLT_EVENT = "TPLT00010010";
    public static final String OFFER_TPLT_HASHTAG_SEARCH = "TPLT00030004"; //해시태그 검색

    public static final String OFFER_TPLT_HASHTAG_TXT5 = "TPLT00030003";
    public static final String OFFER_TPLT_HASHTAG_TXT5_TITLE = "TPLT00030001";
    public static final String OFFER_TPLT_HASHTOPIC_IMG2X3 = "TPLT00070002";
    public static final String OFFER_TPLT_HASHTOPIC_IMG3X2 = "TPLT00070001";

    public static final String OFFER_TPLT_HASH_IMG2 = "TPLT00070004";

    public static final String OFFER_TPLT_HASH_IMG2X2 = "TPLT00030002";
    public static final String OFFER_TPLT_HASH_IMG3X1 = "TPLT00070005";
    public static final String OFFER_TPLT_HASH_IMG_X_TXT2 = "TPLT00070003";
    public static final String OFFER_TPLT_IMAGE_3 = "TPLT00010011";
    public static final String OFFER_TPLT_IMG2 = "TPLT00010015";
    public static final String OFFER_TPLT_IMG3X1 = "TPLT00010016";
    public static final String OFFER_TPLT_IMG_X_TXT2 = "TPLT00010014";
    public static final String OFFER_TPLT_LIVE = "TPLT00010009";
    public static final String OFFER_TPLT_LIVE_TOP_BANNER = "TPLT00010013";
    public static final String OFFER_TPLT_MEMBERKEY = "TPLT00060001";
    public static final String OFFER_TPLT_THEME_PHOTO = "TPLT00010017";
    public static final String OFFER_TPLT_THEME_PHOTO_2X3 = "TPLT00010018";
    public static final String OFFER_TPLT_TOPICTOC_480X200TOC = "TPLT00050002";
    public static final String OFFER_TPLT_TOPICTOC_480X200VS = "TPLT00050003";
    public static final String OFFER_TPLT_TOPICTOC_480X270TOC = "TPLT00050001";
    public static final String OFFER_TPLT_TOPIC_FROM_STAR = "TPLT00010007";
    public static final String OFFER_TPLT_TOPIC_IMG1_IMG_X_TXT3 = "TPLT00010002";
    public static final String OFFER_TPLT_TOPIC_IMG2X2 = "TPLT00010006";
    public static final String OFFER_TPLT_TOPIC_IMG2X3 = "TPLT00010005";
    public static final String OFFER_TPLT_TOPIC_IMG3X2 = "TPLT00010004";
    public static final String OFFER_TPLT_TOPIC_IMG_X_TXT3 = "TPLT00010001";
    public static final String OFFER_TPLT_TOPIC_TXT4 = "TPLT00010003";
    public String autoSerchType;
    public String autoSerchYn;
    public String hashTag;
    /**
     * Selects the switch branch in getViewFetcher. Once the template check passes it must be
     * non-null, because a switch on a null String throws NullPointerException.
     */
    public String linkContsGubun;
    /**
     * A value of "Y", in any letter case, sends the module to the login fetcher before its content
     * kind is looked at.
     */
    public String loginView;

    public int maxCnt;
    public String monthDay;
    public String monthWeek;
    public int offerContsCnt;
    /**
     * Gson uses the no-arg constructor when one exists, so these lists start out empty when the
     * JSON leaves them out. toString and clone depend on this, since they call size and addAll on
     * the lists.
     */
    public ArrayList<Banner> offeringBanerList = new ArrayList<>();
    public ArrayList<ChnlList> offeringChnlInfoList = new ArrayList<>();
    public ArrayList<HashTag> offeringHashList = new ArrayList<>();
    public ArrayList<Member> offeringMemberList = new ArrayList<>();
    public ArrayList<Topic> offeringTopicList = new ArrayList<>();
    public int offerOrder;
    public String recmChnlYn;
    public String starOfferTpltCode;
    public String starofferName;
    public long starofferSeq;
    /**
     * Each annotation maps a differently named JSON key onto the field below it.
     */
    @SerializedName("themaPhotoMsg")
    public String themePhotoMsg;
    @SerializedName("starofferCateName")
    public String themePhotoName;
    @SerializedName("starofferCateSeq")
    public long themePhotoSeq;
    public String titleImg;
    public String titleLinkUrlAnd;

    /**
     * An exact, case-sensitive match that returns false when either the argument or the module's
     * code is null.
     */
    public boolean equalsOfferingTemplate(String templateCode) {
        if (templateCode != null) {
            String code = this.starOfferTpltCode;
            if (code != null && code.equals(templateCode))
                return true;
        }
        return false;
    }

    /**
     * Takes the digits after the 7-character prefix "TPLT000" and accepts 10001–10018,
     * 20001–20004, 30001–30004, 40001–40003, 50001–50003, 60001, 70001–70005 and 80001. For
     * example, "TPLT00020003" parses to 20003 and is accepted. "TPLT00010019" parses to 10019,
     * which is above 10018 and below 20001, so it is rejected.
     */
    private boolean isAvailableTemplate() {
        if (this.starOfferTpltCode == null)
            return false;
        if (this.starOfferTpltCode.startsWith("TPLT000")) {
            int i = 0;
            try {
                // A suffix that is not a number throws NumberFormatException, which is caught; i
                // stays 0 and the next check rejects it.
                i = Integer.parseInt(this.starOfferTpltCode.substring(7));
            } catch (Exception exception) {}
            if (i < 1)
                return false;
            // Each inner test runs only when i is above the top of the previous range, so any
            // number that falls between two ranges drops through to the final false.
            if (i >= 10001) {
                if (i <= 10018)
                    return true;
                if (i >= 20001) {
                    if (i <= 20004)
                        return true;
                    if (i >= 30001) {
                        if (i <= 30004)
                            return true;
                        if (i >= 40001) {
                            if (i <= 40003)
                                return true;
                            if (i >= 50001) {
                                if (i <= 50003)
                                    return true;
                                if (i >= 60001) {
                                    if (i <= 60001)
                                        return true;
                                    if (i >= 70001) {
                                        if (i <= 70005)
                                            return true;
                                        if (i == 80001)
                                            return true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * The checks run in order: availability, then the login flag, then content kind. A module with
     * an unknown template and loginView "Y" therefore still gets the unavailable fetcher.
     */
    public LoenRecyclerViewFetcher getViewFetcher() {
        if (!isAvailableTemplate())
            return new OfferingUnavailableFecther(this, this.starOfferTpltCode);
        if (!TextUtils.isEmpty(this.loginView) && this.loginView.equalsIgnoreCase("Y"))
            return new LoginViewFetcher(this, "3131313131");
        switch (this.linkContsGubun) {
            case "TOPIC":
                if (this.starOfferTpltCode != null) {
                    if (this.starOfferTpltCode.equals("TPLT00010007"))
                        return new OfferingFromStarFetcher(this, this.starOfferTpltCode);
                    if (this.starOfferTpltCode.equals("TPLT00010009"))
                        return new OfferingMainLiveFetcher(this, this.starOfferTpltCode);
                    if (this.starOfferTpltCode.equals("TPLT00010010"))
                        return new OfferingEventFetcher(this, this.starOfferTpltCode);
                    if (this.starOfferTpltCode.equals("TPLT00010011"))
                        return new Offering3ImagesFetcher(this, this.starOfferTpltCode);
                    if (this.starOfferTpltCode.equals("TPLT00010012"))
                        return new OfferingChnlArtistTopicFetcher(this, this.starOfferTpltCode);
                    // The two image-text templates share one fetcher, and the HASHTOPIC codes
                    // 70003 and 70004 use it as well.
                    if (this.starOfferTpltCode.equals("TPLT00010014") || this.starOfferTpltCode.equals("TPLT00010015"))
                        return new Offering2ImageTextFetcher(this, this.starOfferTpltCode);
                    if (this.starOfferTpltCode.equals("TPLT00010016")) {
                        return new Offering3X1ImagesFetcher(this, this.starOfferTpltCode);
                    } else if (this.starOfferTpltCode.equals("TPLT00010017") || this.starOfferTpltCode.equals("TPLT00010018")) {
                        return new OfferingThemePhotoFetcher(this, this.starOfferTpltCode);
                    }
                }
                // Every other TOPIC code, such as 10001–10006, 10008 and 10013, falls through to
                // the general topic fetcher.
                return new OfferingTopicFetcher(this, this.starOfferTpltCode);
            case "HASHTOPIC":
                // Here 70003 and 70004 reuse the TOPIC image-text fetcher and 70005 reuses the 3x1
                // fetcher. The remaining codes 70001 and 70002 get the hashtag-topic fetcher.
                if (this.starOfferTpltCode.equals("TPLT00070003") || this.starOfferTpltCode.equals("TPLT00070004"))
                    return new Offering2ImageTextFetcher(this, this.starOfferTpltCode);
                if (this.starOfferTpltCode.equals("TPLT00070005"))
                    return new Offering3X1ImagesFetcher(this, this.starOfferTpltCode);
                return new OfferingHashTopicFetcher(this, this.starOfferTpltCode);
            case "TOPICTOC":
                return new OfferingTopicTocFetcher(this, this.starOfferTpltCode);
            case "MEMBERKEY":
                return new OfferingMemberKeyFetcher(this, this.starOfferTpltCode);
            case "CHNL":
                if (this.starOfferTpltCode.equals("TPLT00040001"))
                    return new OfferingChnlFetcher(this, this.starOfferTpltCode);
                // Template 40002 splits on recmChnlYn, which must be exactly "Y" to get the
                // recommend fetcher. Any other value gets the fan-join fetcher.
                if (this.starOfferTpltCode.equals("TPLT00040002")) {
                    if (this.recmChnlYn != null && "Y".equals(this.recmChnlYn))
                        return new OfferingChnlRecommendFetcher(this, this.starOfferTpltCode);
                    return new OfferingChnlFanJoinFetcher(this, this.starOfferTpltCode);
                } else {
                    // The rank fetcher is the only one built without the template code; codes
                    // other than 40001–40003 fall back to the plain channel fetcher.
                    if (this.starOfferTpltCode.equals("TPLT00040003"))
                        return new OfferingChannelRankFetcher(this);
                    return new OfferingChnlFetcher(this, this.starOfferTpltCode);
                }
            case "HASH":
                return new OfferingHashFetcher(this, this.starOfferTpltCode);
            case "BANER":
                return new OfferingBannerFetcher(this, this.starOfferTpltCode);
            // An unknown content kind gets an anonymous fetcher whose createOfferModuleLayout
            // returns null and whose bind step does nothing.
            default:
                return new OfferingFetcher(this, this.starOfferTpltCode) {
                    public View createOfferModuleLayout(Context context, ViewGroup group) {
                        return null;
                    }

                    public void setOfferDataForView(LoenRecyclerViewFetcher.LoenViewHolder holder, OfferInfo info, int position) {}
                };
        }
    }

    /**
     * Copies only the fields listed here. monthDay, recmChnlYn, the theme-photo fields and
     * titleLinkUrlAnd keep their defaults in the copy. The banner, hashtag, member and topic lists
     * start empty.
     */
    public static OfferInfo clone(OfferInfo info) {
        OfferInfo copy = new OfferInfo();
        copy.autoSerchType = info.autoSerchType;
        copy.autoSerchYn = info.autoSerchYn;
        copy.hashTag = info.hashTag;
        copy.linkContsGubun = info.linkContsGubun;
        copy.loginView = info.loginView;
        copy.maxCnt = info.maxCnt;
        copy.monthWeek = info.monthWeek;
        copy.offerContsCnt = info.offerContsCnt;
        copy.offeringBanerList = new ArrayList<>();
        (copy.offeringChnlInfoList = new ArrayList<>()).addAll(info.offeringChnlInfoList);
        copy.offeringHashList = new ArrayList<>();
        copy.offeringMemberList = new ArrayList<>();
        copy.offeringTopicList = new ArrayList<>();
        copy.starofferName = info.starofferName;
        copy.starofferSeq = info.starofferSeq;
        copy.starOfferTpltCode = info.starOfferTpltCode;
        copy.titleImg = info.titleImg;
        return copy;
    }

    /**
     * Prints list sizes rather than their contents, so a list set to null in the JSON makes this
     * throw NullPointerException.
     */
    public String toString() {
        return "autoSerchType : " + autoSerchType + "\nautoSerchYn : " + autoSerchYn + "\nhashTag : " + hashTag
                + "\nlinkContsGubun : " + linkContsGubun + "\nloginView : " + loginView + "\nmaxCnt : " + maxCnt
                + "\nmonthWeek : " + monthWeek + "\nofferContsCnt : " + offerContsCnt + "\nofferingBanerList : "
                + offeringBanerList.size() + "\nofferingChnlInfoList : " + offeringChnlInfoList.size()
                + "\nofferingHashList : " + offeringHashList.size() + "\nofferingMemberList : "
                + offeringMemberList.size() + "\nofferingTopicList : " + offeringTopicList.size() + "\nstarofferName : "
                + starofferName + "\nstarofferSeq : " + starofferSeq + "\nstarOfferTpltCode : " + starOfferTpltCode
                + "\ntitleImg : " + titleImg + "\nthemePhotoSeq : " + themePhotoSeq + "\nthemaPhotoMsg : "
                + themePhotoMsg;
    }

    /**
     * A non-static inner class, so an instance built with new belongs to an enclosing OfferInfo.
     */
    public class Banner extends OfferAllowItem implements LoenRecyclerViewItem {
        public String bgColor;
        public String contName;
        public String imgUrl;
        public String linkUrl;

        public LoenRecyclerViewFetcher getViewFetcher() {
            return null;
        }
    }

    public class HashTag extends OfferAllowItem implements LoenRecyclerViewItem {
        public String hashTag;
        public String hashTagImg;

        public LoenRecyclerViewFetcher getViewFetcher() {
            return null;
        }
    }

    public class Member extends OfferAllowItem implements LoenRecyclerViewItem {
        public long memberKey;
        public String memberNickname;
        public String profileImg;
        public String styleTypeCode;

        public LoenRecyclerViewFetcher getViewFetcher() {
            return null;
        }
    }
}
