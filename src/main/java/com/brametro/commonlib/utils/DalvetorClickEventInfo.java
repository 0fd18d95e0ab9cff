/*
 * Holds one click-log record as a set of final string fields, which can only be assembled through
 * the nested Builder. A caller usually starts from createCommonBuilder. That method fixes the log
 * code and member key and fills in the POC id, app version and installation id. The caller then
 * chains setters for menu, click, promotion and offering details and calls build(). build() copies
 * every builder field into a new instance, so the builder can keep being changed and built again
 * without touching records already made. Fields that are never set keep the builder's defaults: an
 * empty string for most, null for the last five.
 */
package com.brametro.commonlib.utils;

import android.content.Context;

import com.brametro.dalvetor.DalvetorApi;
import com.brametro.dalvetor.DalvetorApplication;
import com.brametro.dalvetor.v2.common.data.AuthToken;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.brametro.dalvetor.v2.util.Installation;

/**
 * Instances have no setters and only a private constructor, so Builder.build() is the only way to
 * create one, and the values cannot change afterwards.
 */
public class DalvetorClickEventInfo {

    /**
     * Integer log code taken from the Builder constructor; createCommonBuilder always passes 2
     * here.
     */
    private final int LOG_PRT_CODE;
    /**
     * Member key as decimal text, e.g. 1234 becomes "1234"; createCommonBuilder stores "0" when
     * there is no login token.
     */
    private final String USER_MKEY;

    private final String POC_ID;
    private final String APP_VERSION;
    /**
     * Taken from Installation.sID at the moment createCommonBuilder runs, so it holds whatever
     * value that static field has at that time.
     */
    private final String PCID;

    // 메뉴 정보
    private final String MENU_PRT_CODE;
    private final String MENU_ID_LV1;
    private final String MENU_ID_LV2;
    private final String MENU_ID_LV3;
    private final String MENU_ID_LV4;

    // 클릭 정보
    private final String CLICK_AREA_PRT_CODE;   // 클릭영역부위코드
    private final String ACTION_AF_CLICK;
    private final String CLICK_CONTS_TYPE_CODE; // 클릭콘텐츠유형코드
    private final String CLICK_CONTS_ID;        // 클릭콘텐츠아이디
    private final String ADD_VAL1;              // 추가값1
    private final String ADD_VAL2;              // 추가값2

    // 프로모션
    private final String PROMO_CONTS_TYPE_CODE;
    private final String PROMO_CONTS_ID;
    private final String PROMO_SEQ;             // 편성SEQ
    private final String PROMO_DTL_SEQ;         // 편성상세SEQ

    private final String OUTPOSTING_TYPE_CODE;
    private final String OUTPOSTING_TARGET;
    private final String EXCEPTION_TYPE_CODE;
    private final String MNEWS_SEQ;
    private final String REQ_HIST_SEQ;


    /**
     * These five offering fields default to null rather than an empty string when their setters
     * are never called, so readers of a record must handle null here.
     */
    private final String CATEGORY_ID;
    private final String ARRAY_LOC;
    private final String TEMPLEATE_TYPE;
    private final String OFFERING_SEQ;
    private final String OFFERING_DTLSEQ;


    // Getters

    public String getAPP_VERSION() {
        return APP_VERSION;
    }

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
     * Starts a new builder pre-filled with the values shared by every click record. The member key
     * comes from the stored login token. With no token it stays 0, so a logged-out user is
     * recorded as "0" instead of causing a null dereference. Example: a token with memberKey 987
     * yields USER_MKEY "987". Each call returns a fresh builder, so callers can add their own
     * fields without affecting other callers.
     */
    public static Builder createCommonBuilder(Context context) {
        long memberKey = 0L;
        AuthToken authToken = DalvetorLoginManager.getAuthToken(context);
        if (authToken != null) {
            memberKey = authToken.memberKey;
        }

        // memberKey + "" converts the long to its decimal string, and the log code is hard-wired
        // to 2 for every record built this way.
        return new Builder(2, memberKey + "")
                .setPOC_ID(DalvetorApi.getPocId())
                .setAPP_VERSION(DalvetorApplication.getAppVersion())
                .setPCID(Installation.sID)
                ;
    }


    /**
     * Copies each builder field one by one. A new final field in this class must be assigned here
     * or compilation fails. A new Builder field has no effect on records unless it is copied here.
     */
    private DalvetorClickEventInfo(Builder builder) {
        LOG_PRT_CODE = builder.LOG_PRT_CODE;
        USER_MKEY = builder.USER_MKEY;
        POC_ID = builder.POC_ID;
        APP_VERSION = builder.APP_VERSION;
        PCID = builder.PCID;
        MENU_PRT_CODE = builder.MENU_PRT_CODE;
        MENU_ID_LV1 = builder.MENU_ID_LV1;
        MENU_ID_LV2 = builder.MENU_ID_LV2;
        MENU_ID_LV3 = builder.MENU_ID_LV3;
        MENU_ID_LV4 = builder.MENU_ID_LV4;
        CLICK_AREA_PRT_CODE = builder.CLICK_AREA_PRT_CODE;
        ACTION_AF_CLICK = builder.ACTION_AF_CLICK;
        CLICK_CONTS_TYPE_CODE = builder.CLICK_CONTS_TYPE_CODE;
        CLICK_CONTS_ID = builder.CLICK_CONTS_ID;
        ADD_VAL1 = builder.ADD_VAL1;
        ADD_VAL2 = builder.ADD_VAL2;
        PROMO_CONTS_TYPE_CODE = builder.PROMO_CONTS_TYPE_CODE;
        PROMO_CONTS_ID = builder.PROMO_CONTS_ID;
        PROMO_SEQ = builder.PROMO_SEQ;
        PROMO_DTL_SEQ = builder.PROMO_DTL_SEQ;
        OUTPOSTING_TYPE_CODE = builder.OUTPOSTING_TYPE_CODE;
        OUTPOSTING_TARGET = builder.OUTPOSTING_TARGET;
        EXCEPTION_TYPE_CODE = builder.EXCEPTION_TYPE_CODE;
        MNEWS_SEQ = builder.MNEWS_SEQ;
        REQ_HIST_SEQ = builder.REQ_HIST_SEQ;


        CATEGORY_ID = builder.CATEGORY_ID;
        ARRAY_LOC = builder.ARRAY_LOC;
        TEMPLEATE_TYPE = builder.TEMPLEATE_TYPE;
        OFFERING_SEQ = builder.OFFERING_SEQ;
        OFFERING_DTLSEQ = builder.OFFERING_DTLSEQ;
    }


    /**
     * Returns the String field typed as Object, so callers need a cast or toString(); the value is
     * null unless setCATEGORY_ID was called, and the four getters below behave the same way.
     */
    public Object getCATEGORY_ID() {
        return CATEGORY_ID;
    }

    public Object getARRAY_LOC() {
        return ARRAY_LOC;
    }

    public Object getTEMPLEATE_TYPE() {
        return TEMPLEATE_TYPE;
    }

    public Object getOFFERING_SEQ() {
        return OFFERING_SEQ;
    }

    public Object getOFFERING_DTLSEQ() {
        return OFFERING_DTLSEQ;
    }


    /**
     * Mutable, chainable accumulator for one record. Only the log code and member key are
     * required, as constructor arguments. Every other value has a default, and each setter returns
     * this, so calls can be chained in any order.
     */
    public static class Builder {

        private final int LOG_PRT_CODE;
        private final String USER_MKEY;

        /**
         * With empty-string defaults, an unset field reaches the record as "" rather than null.
         * Passing null to a setter replaces this default with null, since no setter checks its
         * argument.
         */
        private String POC_ID = "";
        private String APP_VERSION = "";
        private String PCID = "";

        // 메뉴 정보
        private String MENU_PRT_CODE = "";
        private String MENU_ID_LV1 = "";
        private String MENU_ID_LV2 = "";
        private String MENU_ID_LV3 = "";
        private String MENU_ID_LV4 = "";

        // 클릭 정보
        private String CLICK_AREA_PRT_CODE = "";   // 클릭영역부위코드
        private String ACTION_AF_CLICK = "";
        private String CLICK_CONTS_TYPE_CODE = ""; // 클릭콘텐츠유형코드
        private String CLICK_CONTS_ID = "";        // 클릭콘텐츠아이디
        private String ADD_VAL1 = "";              // 추가값1
        private String ADD_VAL2 = "";              // 추가값2

        // 프로모션
        private String PROMO_CONTS_TYPE_CODE = "";
        private String PROMO_CONTS_ID = "";
        private String PROMO_SEQ = "";             // 편성SEQ
        private String PROMO_DTL_SEQ = "";         // 편성상세SEQ

        private String OUTPOSTING_TYPE_CODE = "";
        private String OUTPOSTING_TARGET = "";
        private String EXCEPTION_TYPE_CODE = "";
        private String MNEWS_SEQ = "";
        private String REQ_HIST_SEQ = "";


        private String CATEGORY_ID;
        private String ARRAY_LOC;
        private String TEMPLEATE_TYPE;
        private String OFFERING_SEQ;
        private String OFFERING_DTLSEQ;


        /**
         * LOG_PRT_CODE and USER_MKEY are final and have no setters, so they are fixed for the life
         * of the builder.
         */
        public Builder(int LOG_PRT_CODE, String USER_MKEY) {
            this.LOG_PRT_CODE = LOG_PRT_CODE;
            this.USER_MKEY = USER_MKEY;
        }

        /**
         * Each setter overwrites the previous value, so the last call for a field wins; e.g.
         * calling setPOC_ID after createCommonBuilder replaces the id it filled in.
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


        public Builder setCATEGORY_ID(String CATEGORY_ID) {
            this.CATEGORY_ID = CATEGORY_ID;
            return this;
        }

        public Builder setARRAY_LOC(String ARRAY_LOC) {
            this.ARRAY_LOC = ARRAY_LOC;
            return this;
        }

        public Builder setTEMPLEATE_TYPE(String TEMPLEATE_TYPE) {
            this.TEMPLEATE_TYPE = TEMPLEATE_TYPE;
            return this;
        }


        public Builder setOFFERING_SEQ(String OFFERING_SEQ) {
            this.OFFERING_SEQ = OFFERING_SEQ;
            return this;
        }

        public Builder setOFFERING_DTLSEQ(String OFFERING_DTLSEQ) {
            this.OFFERING_DTLSEQ = OFFERING_DTLSEQ;
            return this;
        }


        /**
         * Each call creates a separate record from the builder's current values, so one builder
         * can produce several records that differ only in the fields changed between build()
         * calls.
         */
        public DalvetorClickEventInfo build() {
            return new DalvetorClickEventInfo(this);
        }
    }


}
