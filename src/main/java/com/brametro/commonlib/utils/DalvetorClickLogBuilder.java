/*
 * Turns specific user actions on the main screen, channel chat and theme photo views into
 * click-log calls. Each public method fills the twelve positional arguments of
 * ClickLog.getInstance().sendV2 with fixed codes and the caller's values. Slots the action does
 * not use get empty strings. Numeric inputs such as member keys, categories and order positions
 * are converted to text with + "" before sending. Only the clickMainOffering methods and
 * clickMainSNB check their context first; the others pass it on unchecked.
 */
package com.brametro.commonlib.utils;

import android.content.Context;

import com.brametro.dalvetor.v2.common.data.OfferAllowItem;
import com.brametro.dalvetor.v2.home.MainActivity;
import com.brametro.dalvetor.v2.topic.offering.data.OfferInfo;

public class DalvetorClickLogBuilder {

    // 클릭영역부위코드

    public static final String INSERT_INTO_D_CLICK_AREA_PRT_MYAZT = "P54"; // 나의아톡
    public static final String INSERT_INTO_D_CLICK_AREA_PRT_SEARCH = "S03"; // 검색
    public static final String INSERT_INTO_D_CLICK_AREA_PRT_AZTMENU = "M53"; // 아톡메뉴
    public static final String INSERT_INTO_D_CLICK_AREA_PRT_GOTOCATE = "S13"; // 카테고리별 바로가기
    public static final String INSERT_INTO_D_CLICK_AREA_PRT_MAINOFFER = "O52"; // 오퍼


    // 클릭콘텐츠유형코드 TOPIC
    public static final String INSERT_INTO_D_CLICK_CONTS_TYPE_CODE_TOPIC = "N10012";


    // 클릭콘텐츠유형코드 TALK
    public static final String INSERT_INTO_D_CLICK_CONTS_TYPE_CODE_TALK = "N10013";


    // 클릭콘텐츠유형코드 ARTIST
    public static final String INSERT_INTO_D_CLICK_CONTS_TYPE_CODE_ARTIST = "N10006";


    // 나의아톡버튼
    public static void clickMainMy(Context context) {
        ClickLog.getInstance().sendV2(context, "0", "", INSERT_INTO_D_CLICK_AREA_PRT_MYAZT, "", "", "", "V2", "", "", "", "");
    }

    // 검색버튼
    public static void clickMainSearch(Context context) {
        ClickLog.getInstance().sendV2(context, "0", "", INSERT_INTO_D_CLICK_AREA_PRT_SEARCH, "", "", "", "V2", "", "", "", "");
    }

    // 아톡메뉴
    public static void clickMainMenu(Context context) {
        ClickLog.getInstance().sendV2(context, "0", "", INSERT_INTO_D_CLICK_AREA_PRT_AZTMENU, "", "", "", "V2", "", "", "", "");
    }

    // 카테고리
    public static void clickMainMenuCategory(Context context, long category) {
        // The category number goes into the slot after the area code, e.g. category 7 is sent as
        // "7".
        ClickLog.getInstance().sendV2(context, "1", "", INSERT_INTO_D_CLICK_AREA_PRT_GOTOCATE, category + "", "", "", "V2", "", "", "", "");
    }


    /**
     * Returns without logging unless context is a non-null MainActivity, so calls made from any
     * other screen are dropped.
     */
    public static void clickMainOffering(Context context, int order, String templeateType, String actionType, String contentType, String contentSeq, String offerSeq, String offerDtlSeq) {
        if (context == null || !(context instanceof MainActivity)) {
            return;
        }
        // contentSeq, offerSeq and offerDtlSeq are already Strings, so + "" changes them only when
        // null, turning a null into the text "null".
        ClickLog.getInstance().sendV2(context, "2", "5000030101", INSERT_INTO_D_CLICK_AREA_PRT_MAINOFFER, "", order + "", templeateType, actionType, contentType, contentSeq + "", offerSeq + "", offerDtlSeq + "");
    }


    public static void clickMainSNB(Context context, int snbType, String specialInfo) {
        if (context == null) {
            return;
        }

        // Maps snbType to an area code: 0 to M54, 1 to S02 and 2 to S50. Any other value leaves it
        // null, and the check below then sends nothing.
        String clickAreaCode = null;
        switch (snbType) {
            case 0:
                clickAreaCode = "M54";
                break;
            case 1:
                clickAreaCode = "S02";
                break;
            case 2:
                clickAreaCode = "S50";
                break;
            default:
                break;
        }

        if (clickAreaCode != null) {
            ClickLog.getInstance().sendV2(context, "1", specialInfo, clickAreaCode, "", "", "", "V2", "", "", "", "");
        }
    }

    public static void clickMainLiveBannerOffering(Context context, int order, String templeateType, String offerSeq, String offerDtlSeq, String use) {
        ClickLog.getInstance().sendV2(context, "2", "5000040101", "X10", "", order + "", templeateType, "V1", "N10012", offerSeq, offerDtlSeq, use);
    }

    public static void clickMainLiveItemClick(Context context, String offerDtlSeq) {
        ClickLog.getInstance().sendV2(context, "2", "5000040101", INSERT_INTO_D_CLICK_AREA_PRT_MAINOFFER, "", "", "", "V1", "N10012", offerDtlSeq, "", "");
    }

    public static void clickChannelChatting(final Context context, long mKey) {
        ClickLog.getInstance().sendV2(context, "3", "5003110101", "P55", "", "", "", "F5", "N10006", mKey + "", "", "");
    }

    public static void clickChannelChattingMember(Context context, long mKey) {
        ClickLog.getInstance().sendV2(context, "3", "5003110202", "P56", "", "", "", "V2", "N10006", mKey + "", "", "");
    }


    public static void clickMainPopTopic(Context context, long mKey) {
        ClickLog.getInstance().sendV2(context, "2", "5000030101", "C12", "", "", "", "V1", "N10012", mKey + "", "", "");
    }


    /**
     * Bundles the arguments of the positional clickMainOffering so callers can fill them in by
     * name before logging.
     */
    public static class ClickMainOfferingItem {
        public int order;
        public String templeateType;
        public OfferAllowItem item;
        public String actionType;
        public String contentType;
        public String contentSeq;
        public String offerSeq;
        public String offerDtlSeq;
    }


    /**
     * Unpacks the fields into the positional overload, so the MainActivity check applies here too;
     * a null clickItem throws NullPointerException before that check runs.
     */
    public static void clickMainOffering(Context context, ClickMainOfferingItem clickItem) {
        clickMainOffering(context, clickItem.order, clickItem.templeateType, clickItem.actionType, clickItem.contentType, clickItem.contentSeq, clickItem.offerSeq, clickItem.offerDtlSeq);
    }


    public static void clickMainOfferingLogout(Context context, long offerSquence) {
        ClickLog.getInstance().sendV2(context, "2", "5000030101", INSERT_INTO_D_CLICK_AREA_PRT_MAINOFFER, "", "", "", "L3", "", "", offerSquence + "", "");
    }

    public static void clickThemePhoto(Context context, long contentSeq, boolean isLogin) {
        // Logged-in users are sent with "0" in the first slot and others with "3". contentSeq goes
        // into the slot after the area code, as in clickMainMenuCategory.
        ClickLog.getInstance().sendV2(context, isLogin ? "0" : "3", "", INSERT_INTO_D_CLICK_AREA_PRT_GOTOCATE, contentSeq + "", "", "", "V1", "", "", "", "");
    }

    public static void clickThemePhotoOfferingBtn(Context context, OfferInfo offerInfo) {
        // Reads offerOrder and starOfferTpltCode from offerInfo, so a null offerInfo throws
        // NullPointerException. The content type is the TOPIC code, and the content and offer id
        // slots are left empty.
        ClickLog.getInstance().sendV2(context, "2", "5000030101", INSERT_INTO_D_CLICK_AREA_PRT_MAINOFFER, "", offerInfo.offerOrder + "", offerInfo.starOfferTpltCode, "V2", INSERT_INTO_D_CLICK_CONTS_TYPE_CODE_TOPIC, "", "", "");
    }


}
