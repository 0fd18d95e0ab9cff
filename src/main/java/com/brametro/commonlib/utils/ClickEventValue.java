/*
 * Holds fixed code strings, grouped under headings that match ClickEventInfo field names such as
 * MENU_PRT_CODE, CLICK_AREA_PRT, CLICK_CONTS_TYPE_CODE, OUTPOSTING_TYPE_CODE and MENU_ID. Every
 * constant is a String, so it can be passed straight to the matching ClickEventInfo.Builder
 * setter, all of which take String. Nothing here links a constant to a particular setter; the
 * Builder accepts any string, so picking the right group is up to the caller.
 */
package com.brametro.commonlib.utils;

/**
 * Contains only public static final String constants set from literals, so Java inlines each value
 * into the classes that use it; changing a value here has no effect on those callers until they
 * are recompiled too.
 */
public class ClickEventValue {

    // D_CLICK의 MENU_PRT_CODE 정의
    public static final String INSERT_INTO_D_CLICK_MENU_PRT_CODE_GNB = "0";
    /**
     * The menu codes run from "0" to "4" without a gap, one constant per digit.
     */
    public static final String INSERT_INTO_D_CLICK_MENU_PRT_CODE_SNB = "1";
    public static final String INSERT_INTO_D_CLICK_MENU_PRT_CODE_MAIN = "2";
    public static final String INSERT_INTO_D_CLICK_MENU_PRT_CODE_SUB = "3";
    public static final String INSERT_INTO_D_CLICK_MENU_PRT_CODE_PRIVATE = "4";

    // D_CLICK의 ACTION 정의
    public static final String INSERT_INTO_D_CLICK_ACTION_TP_VIEW = "V1";
    /**
     * Action codes are a letter followed by a digit, and the constants sharing a letter are
     * declared together, e.g. V1 to V5 and then P1 to P5.
     */
    public static final String INSERT_INTO_D_CLICK_ACTION_TP_VIEWALL = "V2";
    public static final String INSERT_INTO_D_CLICK_ACTION_TP_VIEWRECENT = "V3";
    public static final String INSERT_INTO_D_CLICK_ACTION_TP_VIEWTOP = "V4";
    public static final String INSERT_INTO_D_CLICK_ACTION_TP_VIEWRESULT = "V5";
    public static final String INSERT_INTO_D_CLICK_ACTION_TP_CLOSE = "X1";
    public static final String INSERT_INTO_D_CLICK_ACTION_TP_PLAY = "P1";
    public static final String INSERT_INTO_D_CLICK_ACTION_TP_PLAYALL = "P2";
    public static final String INSERT_INTO_D_CLICK_ACTION_TP_PLAYTOP = "P3";
    public static final String INSERT_INTO_D_CLICK_ACTION_TP_PLAYRECM = "P4";
    public static final String INSERT_INTO_D_CLICK_ACTION_TP_PUTLIST = "P5";
    public static final String INSERT_INTO_D_CLICK_ACTION_TP_EXEC = "E1";
    /**
     * L3 is declared ahead of L1 and L2; declaration order has no effect, since only the string
     * value is logged.
     */
    public static final String INSERT_INTO_D_CLICK_ACTION_TP_LOGIN_VIEW = "L3";
    public static final String INSERT_INTO_D_CLICK_ACTION_TP_LIKEON = "L1";
    public static final String INSERT_INTO_D_CLICK_ACTION_TP_LIKEOFF = "L2";
    /**
     * These two repeat the values of LIKEON and LIKEOFF ("L1" and "L2"), so a record logged under
     * either pair of names is identical and cannot be told apart afterwards.
     */
    public static final String INSERT_INTO_D_CLICK_ACTION_TP_LIKE_ON = "L1";
    public static final String INSERT_INTO_D_CLICK_ACTION_TP_LIKE_OFF = "L2";
    public static final String INSERT_INTO_D_CLICK_ACTION_TP_REPLY = "R1";
    public static final String INSERT_INTO_D_CLICK_ACTION_TP_INVENTORYOPEN = "I1";
    public static final String INSERT_INTO_D_CLICK_ACTION_TP_INVENTORYCLOSE = "I2";
    /**
     * Uses the same R letter as REPLY and only a different digit, so R1 and R2 are the only values
     * that separate them.
     */
    public static final String INSERT_INTO_D_CLICK_ACTION_TP_RECV = "R2";
    public static final String INSERT_INTO_D_CLICK_ACTION_TP_GIFTRECV = "G1";
    public static final String INSERT_INTO_D_CLICK_ACTION_TP_MUSICDNASEARCHSTART = "M1";
    public static final String INSERT_INTO_D_CLICK_ACTION_TP_MUSICDNASEARCHSTOP = "M2";
    public static final String INSERT_INTO_D_CLICK_ACTION_TP_INQUIRE = "I3";
    public static final String INSERT_INTO_D_CLICK_ACTION_TP_SEARCH = "S1";
    /**
     * The S codes are not declared in digit order: S1 and S4 come first, then S2 here, and S3
     * appears later under SHOWOFF.
     */
    public static final String INSERT_INTO_D_CLICK_ACTION_TP_SWIPE = "S4";
    public static final String INSERT_INTO_D_CLICK_ACTION_TP_SHIFT = "S2";
    public static final String INSERT_INTO_D_CLICK_ACTION_TP_OUTPOSTING = "O1";
    public static final String INSERT_INTO_D_CLICK_ACTION_TP_SHOWOFF = "S3";
    public static final String INSERT_INTO_D_CLICK_ACTION_TP_FANON = "F1";
    public static final String INSERT_INTO_D_CLICK_ACTION_TP_FANOFF = "F2";
    public static final String INSERT_INTO_D_CLICK_ACTION_TP_FRIENDON = "F3";
    public static final String INSERT_INTO_D_CLICK_ACTION_TP_FRIENDOFF = "F4";
    public static final String INSERT_INTO_D_CLICK_ACTION_TP_ARTISTMNEWSON = "A1";
    public static final String INSERT_INTO_D_CLICK_ACTION_TP_ARTISTMNEWSOFF = "A2";
    /**
     * Shares the F letter with the FANON, FANOFF, FRIENDON and FRIENDOFF codes above it and
     * continues their numbering with F5.
     */
    public static final String INSERT_INTO_D_CLICK_ACTION_TP_CHANNEL_CHAT = "F5";

    // D_CLICK_AREA_PRT
    public static final String INSERT_INTO_D_CLICK_AREA_PRT_LAYEREDMENU = "M02";
    /**
     * Click-area codes are three characters, a letter and two digits, and the letters do not
     * follow the order in which the constants are declared.
     */
    public static final String INSERT_INTO_D_CLICK_AREA_PRT_LAYEREDBANER = "Z50";
    public static final String INSERT_INTO_D_CLICK_AREA_PRT_UPPERBANER = "Z11";
    /**
     * The same "X10" value is also declared further down as
     * INSERT_INTO_D_CLICK_AREA_PRT_MAIN_LIVE_BANNER_OFFERING, so records using either name carry
     * the same area code.
     */
    public static final String INSERT_INTO_D_CLICK_AREA_PRT_UPPEROFFER = "X10";
    public static final String INSERT_INTO_D_CLICK_AREA_PRT_MOMENTS = "I03";
    public static final String INSERT_INTO_D_CLICK_AREA_PRT_SEARCH = "S03";
    public static final String INSERT_INTO_D_CLICK_AREA_PRT_POPULARTOPIC = "O50";
    public static final String INSERT_INTO_D_CLICK_AREA_PRT_NEWCONTS = "O05";
    public static final String INSERT_INTO_D_CLICK_AREA_PRT_ACTIVATETOPICWRITE = "O51";
    public static final String INSERT_INTO_D_CLICK_AREA_PRT_GOTOCATE = "S13";
    public static final String INSERT_INTO_D_CLICK_AREA_PRT_OPENCHANNEL = "M51";
    public static final String INSERT_INTO_D_CLICK_AREA_PRT_POPULARCHANNEL = "R50";
    public static final String INSERT_INTO_D_CLICK_AREA_PRT_MY_ACT_CHANNEL = "M50";
    public static final String INSERT_INTO_D_CLICK_AREA_PRT_CHANNEL = "D50";
    public static final String INSERT_INTO_D_CLICK_AREA_PRT_TOPIC = "D51";

    /**
     * The only click-area code that starts with C.
     */
    public static final String INSERT_INTO_D_CLICK_AREA_PRT_CHANNEL_MAIN_POP_TOPIC = "C12";


    public static final String INSERT_INTO_D_CLICK_AREA_PRT_MYCONFIG = "P04";
    public static final String INSERT_INTO_D_CLICK_AREA_PRT_MANAGEACTCHANNEL = "P51";
    public static final String INSERT_INTO_D_CLICK_AREA_PRT_MYAZT = "P54";
    public static final String INSERT_INTO_D_CLICK_AREA_PRT_ALARMLIST = "P50";
    public static final String INSERT_INTO_D_CLICK_AREA_PRT_ALARMPOPUP = "P52";
    public static final String INSERT_INTO_D_CLICK_AREA_PRT_CHAZTALK = "M52";
    public static final String INSERT_INTO_D_CLICK_AREA_PRT_AZTMENU = "M53";
    public static final String INSERT_INTO_D_CLICK_AREA_PRT_CHANNEL_CHATTING = "P55";
    public static final String INSERT_INTO_D_CLICK_AREA_PRT_CHANNEL_CHATTING_MEMBER = "P56";
    public static final String INSERT_INTO_D_CLICK_AREA_PRT_MAIN_FEED = "S02";

    public static final String INSERT_INTO_D_CLICK_AREA_PRT_MAIN_LIVE = "S50";

    public static final String INSERT_INTO_D_CLICK_AREA_PRT_HOME = "M01";

    public static final String INSERT_INTO_D_CLICK_AREA_PRT_MAINOFFER = "O52";
    /**
     * Repeats UPPEROFFER's "X10", so this name does not create a separate area code.
     */
    public static final String INSERT_INTO_D_CLICK_AREA_PRT_MAIN_LIVE_BANNER_OFFERING = "X10";
    public static final String INSERT_INTO_D_CLICK_AREA_PRT_MAIN_HOME = "M54";

    // CLICK_CONTS_TYPE_CODE
    public static final String INSERT_INTO_D_CLICK_CONTS_TYPE_CODE_ARTIST = "N10006";
    /**
     * Content type codes are six characters long and share the "N1000" / "N1001" form, with the
     * last digits telling them apart.
     */
    public static final String INSERT_INTO_D_CLICK_CONTS_TYPE_CODE_TOPIC = "N10012";
    public static final String INSERT_INTO_D_CLICK_CONTS_TYPE_CODE_TALK = "N10013";

    // OUTPOSTING_TYPE_CODE
    public static final String INSERT_INTO_D_CLICK_OUTPOSTING_TYPE_KAKAOTALK = "5";
    /**
     * The three outposting codes are single digits, declared in descending order 5, 4, 3.
     */
    public static final String INSERT_INTO_D_CLICK_OUTPOSTING_TYPE_TWITTER = "4";
    public static final String INSERT_INTO_D_CLICK_OUTPOSTING_TYPE_FACEBOOK = "3";

    // MENU_ID
    public static final String INSERT_INTO_D_CLICK_MENU_ID_POP = "5000010101";
    /**
     * Menu ids are ten-digit strings; they are kept as String because the MENU_ID_LV1 to LV4
     * setters take String, and nothing here ties an id to one particular level.
     */
    public static final String INSERT_INTO_D_CLICK_MENU_ID_MY_CHANNEL = "5000020101";
    public static final String INSERT_INTO_D_CLICK_MENU_DALVETOR_MAIN = "5000030101";
    /**
     * Holds the same "5000020101" as INSERT_INTO_D_CLICK_MENU_ID_MY_CHANNEL, so these two names
     * produce identical menu ids.
     */
    public static final String INSERT_INTO_D_CLICK_MENU_DALVETOR_MAIN_FEED = "5000020101";
    public static final String INSERT_INTO_D_CLICK_MENU_DALVETOR_MAIN_LIVE = "5000040101";
    public static final String INSERT_INTO_D_CLICK_MENU_ID_MY_ACTIVE_CHANNEL = "5002010101";
    public static final String INSERT_INTO_D_CLICK_MENU_ID_ALARMLIST = "5001010101";
    public static final String INSERT_INTO_D_CLICK_MENU_ID_CHANNEL_CHATTING = "5003110101";
    /**
     * Differs from the CHANNEL_CHATTING id only in its last four digits, "0202" instead of "0101".
     */
    public static final String INSERT_INTO_D_CLICK_MENU_ID_CHANNEL_CHATTING_MEMBER = "5003110202";
    public static final String INSERT_INTO_D_CLICK_MENU_ID_ARTIST_CHANNEL = "5003010101";
    /**
     * The three ids from here on share the "50030101" prefix of ARTIST_CHANNEL and differ only in
     * their last two digits, which count up from 02 to 04.
     */
    public static final String INSERT_INTO_D_CLICK_MENU_ID_ORDER_BY_NEW = "5003010102";
    public static final String INSERT_INTO_D_CLICK_MENU_ID_ORDER_BY_POP = "5003010103";
    public static final String INSERT_INTO_D_CLICK_MENU_ID_VIEW_THUMBNAIL = "5003010104";
    public static final String INSERT_INTO_D_CLICK_MENU_ID_TOPIC = "5004010101";
    /**
     * The last menu id; like the others it is a plain literal.
     */
    public static final String INSERT_INTO_D_CLICK_MENU_ID_OPEN_CHANNEL = "5006010101";
}
