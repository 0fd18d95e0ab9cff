/*
 * Builds immutable click-log records, with each record's fields filled through the nested Builder
 * and copied once into the outer object when build() runs. createCommonBuilder is the shared entry
 * point: it reads the signed-in member key and some app-wide identifiers, puts them into a Builder
 * with log code 2, and hands the Builder back so the caller can add the click-specific fields
 * before calling build(). Every optional field starts as an empty string in the Builder, so a
 * record built without a given setter holds "" there rather than null.
 */
package com.brametro.commonlib.utils;

import android.content.Context;

import com.brametro.dalvetor.DalvetorApi;
import com.brametro.dalvetor.DalvetorApplication;
import com.brametro.dalvetor.v2.common.data.AuthToken;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.brametro.dalvetor.v2.util.Installation;

/**
 * Every field is final and set only by the private constructor, so an instance can only come from
 * Builder.build() and its values never change afterwards.
 */
public class ClickEventInfo {

    /**
     * The only int field; every other value is kept as a String.
     */
    private final int LOG_PRT_CODE;
    /**
     * When filled by createCommonBuilder this is the member key in decimal, or "0" when no auth
     * token is found.
     */
    private final String USER_MKEY;

    private final String POC_ID;
    private final String APP_VERSION;

    private final String PCID;

    private final String MENU_PRT_CODE;
    private final String MENU_ID_LV1;
    private final String MENU_ID_LV2;
    private final String MENU_ID_LV3;
    private final String MENU_ID_LV4;

    private final String CLICK_AREA_PRT_CODE;
    private final String ACTION_AF_CLICK;
    private final String CLICK_CONTS_TYPE_CODE;
    private final String CLICK_CONTS_ID;
    private final String ADD_VAL1;
    private final String ADD_VAL2;

    private final String PROMO_CONTS_TYPE_CODE;
    private final String PROMO_CONTS_ID;
    private final String PROMO_SEQ;
    private final String PROMO_DTL_SEQ;

    private final String OUTPOSTING_TYPE_CODE;
    private final String OUTPOSTING_TARGET;

    private final String EXCEPTION_TYPE_CODE;

    private final String MNEWS_SEQ;
    private final String REQ_HIST_SEQ;

    public String getAPP_VERSION() {
        return APP_VERSION;
    }

    /**
     * Copies each Builder field by reference. Strings are immutable and the Builder reassigns its
     * fields rather than changing them in place, so later setter calls on the same Builder do not
     * change this instance.
     */
    private ClickEventInfo(Builder builder) {
        this.LOG_PRT_CODE = builder.LOG_PRT_CODE;
        this.USER_MKEY = builder.USER_MKEY;

        this.POC_ID = builder.POC_ID;
        this.APP_VERSION = builder.APP_VERSION;

        this.PCID = builder.PCID;

        this.MENU_PRT_CODE = builder.MENU_PRT_CODE;
        this.MENU_ID_LV1 = builder.MENU_ID_LV1;
        this.MENU_ID_LV2 = builder.MENU_ID_LV2;
        this.MENU_ID_LV3 = builder.MENU_ID_LV3;
        this.MENU_ID_LV4 = builder.MENU_ID_LV4;

        this.CLICK_AREA_PRT_CODE = builder.CLICK_AREA_PRT_CODE;
        this.ACTION_AF_CLICK = builder.ACTION_AF_CLICK;
        this.CLICK_CONTS_TYPE_CODE = builder.CLICK_CONTS_TYPE_CODE;
        this.CLICK_CONTS_ID = builder.CLICK_CONTS_ID;
        this.ADD_VAL1 = builder.ADD_VAL1;
        this.ADD_VAL2 = builder.ADD_VAL2;

        this.PROMO_CONTS_TYPE_CODE = builder.PROMO_CONTS_TYPE_CODE;
        this.PROMO_CONTS_ID = builder.PROMO_CONTS_ID;
        this.PROMO_SEQ = builder.PROMO_SEQ;
        this.PROMO_DTL_SEQ = builder.PROMO_DTL_SEQ;

        this.OUTPOSTING_TYPE_CODE = builder.OUTPOSTING_TYPE_CODE;
        this.OUTPOSTING_TARGET = builder.OUTPOSTING_TARGET;

        this.EXCEPTION_TYPE_CODE = builder.EXCEPTION_TYPE_CODE;

        this.MNEWS_SEQ = builder.MNEWS_SEQ;
        this.REQ_HIST_SEQ = builder.REQ_HIST_SEQ;
    }

    /**
     * The getters return the stored values unchanged: "" for anything never set, and null only if
     * a setter was explicitly given null.
     */
    public int getLOG_PRT_CODE() {
        return LOG_PRT_CODE;
    }

    public String getUSER_MKEY() {
        return USER_MKEY;
    }

    public String getPOC_ID() {
        return POC_ID;
    }

    public String getPCID() {
        return PCID;
    }

    public String getMENU_PRT_CODE() {
        return MENU_PRT_CODE;
    }

    public String getMENU_ID_LV1() {
        return MENU_ID_LV1;
    }

    public String getMENU_ID_LV2() {
        return MENU_ID_LV2;
    }

    public String getMENU_ID_LV3() {
        return MENU_ID_LV3;
    }

    public String getMENU_ID_LV4() {
        return MENU_ID_LV4;
    }

    public String getCLICK_AREA_PRT_CODE() {
        return CLICK_AREA_PRT_CODE;
    }

    public String getACTION_AF_CLICK() {
        return ACTION_AF_CLICK;
    }

    public String getCLICK_CONTS_TYPE_CODE() {
        return CLICK_CONTS_TYPE_CODE;
    }

    public String getCLICK_CONTS_ID() {
        return CLICK_CONTS_ID;
    }

    public String getADD_VAL1() {
        return ADD_VAL1;
    }

    public String getADD_VAL2() {
        return ADD_VAL2;
    }

    public String getPROMO_CONTS_TYPE_CODE() {
        return PROMO_CONTS_TYPE_CODE;
    }

    public String getPROMO_CONTS_ID() {
        return PROMO_CONTS_ID;
    }

    public String getPROMO_SEQ() {
        return PROMO_SEQ;
    }

    public String getPROMO_DTL_SEQ() {
        return PROMO_DTL_SEQ;
    }

    public String getOUTPOSTING_TYPE_CODE() {
        return OUTPOSTING_TYPE_CODE;
    }

    public String getOUTPOSTING_TARGET() {
        return OUTPOSTING_TARGET;
    }

    public String getEXCEPTION_TYPE_CODE() {
        return EXCEPTION_TYPE_CODE;
    }

    public String getMNEWS_SEQ() {
        return MNEWS_SEQ;
    }

    public String getREQ_HIST_SEQ() {
        return REQ_HIST_SEQ;
    }

    /**
     * Returns a Builder, not a record, so the caller still sets menu, click-area and content
     * fields and then calls build(). The auth token and the other identifiers are read again on
     * every call, so a login or logout between two calls changes USER_MKEY.
     */
    public static Builder createCommonBuilder(Context context) {

        AuthToken authToken = DalvetorLoginManager.getAuthToken(context);
        // Stays 0 when the login manager returns no token, which makes the logged member key "0".
        long memberKey = 0L;
        if (authToken != null)
            memberKey = authToken.memberKey;

        // String concatenation turns the long into its decimal text, e.g. memberKey 12345 gives
        // "12345" and the logged-out default gives "0". The log code 2 is fixed here for every
        // record made through this method.
        return new ClickEventInfo.Builder(2, "" + memberKey)
                .setPOC_ID(DalvetorApi.getPocId())
                .setAPP_VERSION(DalvetorApplication.getAppVersion())
                .setPCID(Installation.sID);
    }

    /**
     * A mutable accumulator whose setters only assign fields; it does no checking and no
     * synchronisation.
     */
    public static class Builder {

        /**
         * The two required values are final and set only by the constructor, so neither has a
         * setter and they cannot change after the Builder is created.
         */
        private final int LOG_PRT_CODE;
        private final String USER_MKEY;

        /**
         * Every optional field defaults to the empty string, which is why build() can be called
         * after any subset of setters without leaving nulls behind.
         */
        private String POC_ID = "";
        private String APP_VERSION = "";

        private String PCID = "";

        private String MENU_PRT_CODE = "";

        private String MENU_ID_LV1 = "";
        private String MENU_ID_LV2 = "";
        private String MENU_ID_LV3 = "";
        private String MENU_ID_LV4 = "";

        private String CLICK_AREA_PRT_CODE = "";
        private String ACTION_AF_CLICK = "";
        private String CLICK_CONTS_TYPE_CODE = "";
        private String CLICK_CONTS_ID = "";
        private String ADD_VAL1 = "";
        private String ADD_VAL2 = "";

        private String PROMO_CONTS_TYPE_CODE = "";

        private String PROMO_CONTS_ID = "";
        private String PROMO_SEQ = "";
        private String PROMO_DTL_SEQ = "";

        private String OUTPOSTING_TYPE_CODE = "";
        private String OUTPOSTING_TARGET = "";

        private String EXCEPTION_TYPE_CODE = "";

        private String MNEWS_SEQ = "";
        private String REQ_HIST_SEQ = "";

        /**
         * Takes both required values as given without validation, so a null or empty USER_MKEY is
         * stored as is.
         */
        public Builder(final int LOG_PRT_CODE, final String USER_MKEY) {
            this.LOG_PRT_CODE = LOG_PRT_CODE;
            this.USER_MKEY = USER_MKEY;
        }

        /**
         * Each setter returns this so calls can be chained. Setting the same field twice keeps the
         * last value, and passing null replaces the "" default with null.
         */
        public Builder setPOC_ID(String POC_ID) {
            this.POC_ID = POC_ID;
            return this;
        }
        public Builder setAPP_VERSION(String APP_VERSION) {
            this.APP_VERSION = APP_VERSION;
            return this;
        }
        public Builder setPCID(String PCID) {
            this.PCID = PCID;
            return this;
        }
        public Builder setMENU_PRT_CODE(String MENU_PRT_CODE) {
            this.MENU_PRT_CODE = MENU_PRT_CODE;
            return this;
        }
        public Builder setMENU_ID_LV1(String MENU_ID_LV1) {
            this.MENU_ID_LV1 = MENU_ID_LV1;
            return this;
        }
        public Builder setMENU_ID_LV2(String MENU_ID_LV2) {
            this.MENU_ID_LV2 = MENU_ID_LV2;
            return this;
        }
        public Builder setMENU_ID_LV3(String MENU_ID_LV3) {
            this.MENU_ID_LV3 = MENU_ID_LV3;
            return this;
        }
        public Builder setMENU_ID_LV4(String MENU_ID_LV4) {
            this.MENU_ID_LV4 = MENU_ID_LV4;
            return this;
        }
        public Builder setCLICK_AREA_PRT_CODE(String CLICK_AREA_PRT_CODE) {
            this.CLICK_AREA_PRT_CODE = CLICK_AREA_PRT_CODE;
            return this;
        }
        public Builder setACTION_AF_CLICK(String ACTION_AF_CLICK) {
            this.ACTION_AF_CLICK = ACTION_AF_CLICK;
            return this;
        }
        public Builder setCLICK_CONTS_TYPE_CODE(String CLICK_CONTS_TYPE_CODE) {
            this.CLICK_CONTS_TYPE_CODE = CLICK_CONTS_TYPE_CODE;
            return this;
        }
        public Builder setCLICK_CONTS_ID(String CLICK_CONTS_ID) {
            this.CLICK_CONTS_ID = CLICK_CONTS_ID;
            return this;
        }
        public Builder setADD_VAL1(String ADD_VAL1) {
            this.ADD_VAL1 = ADD_VAL1;
            return this;
        }
        public Builder setADD_VAL2(String ADD_VAL2) {
            this.ADD_VAL2 = ADD_VAL2;
            return this;
        }
        public Builder setPROMO_CONTS_TYPE_CODE(String PROMO_CONTS_TYPE_CODE) {
            this.PROMO_CONTS_TYPE_CODE = PROMO_CONTS_TYPE_CODE;
            return this;
        }
        public Builder setPROMO_CONTS_ID(String PROMO_CONTS_ID) {
            this.PROMO_CONTS_ID = PROMO_CONTS_ID;
            return this;
        }
        public Builder setPROMO_SEQ(String PROMO_SEQ) {
            this.PROMO_SEQ = PROMO_SEQ;
            return this;
        }
        public Builder setPROMO_DTL_SEQ(String PROMO_DTL_SEQ) {
            this.PROMO_DTL_SEQ = PROMO_DTL_SEQ;
            return this;
        }
        public Builder setOUTPOSTING_TYPE_CODE(String OUTPOSTING_TYPE_CODE) {
            this.OUTPOSTING_TYPE_CODE = OUTPOSTING_TYPE_CODE;
            return this;
        }
        public Builder setOUTPOSTING_TARGET(String OUTPOSTING_TARGET) {
            this.OUTPOSTING_TARGET = OUTPOSTING_TARGET;
            return this;
        }
        public Builder setEXCEPTION_TYPE_CODE(String EXCEPTION_TYPE_CODE) {
            this.EXCEPTION_TYPE_CODE = EXCEPTION_TYPE_CODE;
            return this;
        }
        public Builder setMNEWS_SEQ(String MNEWS_SEQ) {
            this.MNEWS_SEQ = MNEWS_SEQ;
            return this;
        }
        public Builder setREQ_HIST_SEQ(String REQ_HIST_SEQ) {
            this.REQ_HIST_SEQ = REQ_HIST_SEQ;
            return this;
        }

        /**
         * May be called more than once. Each call makes a new, independent record that holds the
         * Builder's values at that moment, so one Builder can produce several records that differ
         * only in the fields changed between calls.
         */
        public ClickEventInfo build() {
            return new ClickEventInfo(this);
        }
    }
}
