/*
 * Gathers the hosts, fixed URL strings and request headers used to talk to the service. The base
 * and member hosts are read from the saved phase settings when the class loads, and static URL
 * constants are concatenated from them at that moment. Per-request behavior comes from getUrl and
 * makeHeader, which a subclass inherits. The header is built by getDalvetorHeader, which reads the
 * application context, the login token and the stored cookies.
 */
package com.brametro.dalvetor;

import android.content.Context;
import android.os.Build;

import com.brametro.dalvetor.v2.common.data.AuthToken;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.brametro.dalvetor.v2.util.Installation;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.BaseInterface;
import loen.support.util.LoenNetworkUtil;

/**
 * Base for API requests. Subclasses supply getPath and makeParam, and the request URL is host +
 * "/dalvetor/" + getPath().
 */
public abstract class DalvetorApi extends BaseInterface {

    protected static final String API_VERSION = "1.0";
    public static final String DALVETOR_PORT = "4557";
    public static final String CP_KEY_PHONE = "13LOM1"; // POC
    public static final String CP_KEY_TABLET = "13LOT1"; // POC
    public static final String POC_ID_PHONE = "AS43"; // POC
    public static final String POC_ID_TABLET = "AT43"; // POC

    public static final String DALVETOR_URL_PREFIXPATH = "/dalvetor/";
    public static final String DALVETOR_MEMBER_PREFIXPATH = "/muid/family/";

    /**
     * Resolved once when the class initializes. Static fields initialize in textual order, so this
     * line must stay above the constants that concatenate it. Moved below them, they would read
     * null and start with "null".
     */
    public static String DALVETOR_URL_HOST = getHostUrl();
    public static String DALVETOR_LIVE_URL_HOST = "http://live.service.example";
    public static String DALVETOR_PLAY_URL_HOST = "http://play.service.example";

    /**
     * Must stay above the member URLs that use it, for the same reason as DALVETOR_URL_HOST.
     */
    public static String DALVETOR_MEMBER_HOST = getMemberHostUrl();
    /**
     * Instance fields, built from DALVETOR_MEMBER_HOST each time an instance is constructed.
     */
    public final String DALVETOR_MEMBER_MELON = DALVETOR_MEMBER_HOST + "/muid/family/dalvetor/mobile/login_login.json";
    /**
     * Like DALVETOR_MEMBER_MELON, this is copied from the static member host when each instance is
     * built.
     */
    public final String DALVETOR_MEMBER_TOKENVALID = DALVETOR_MEMBER_HOST + "/muid/family/dalvetor/mobile/tokenvalid_inform.json";
    public static String SP_KEY_COOKIE = "cookies";


    /**
     * Static finals built from a host are fixed at class init, so later changes to
     * DALVETOR_MEMBER_HOST or DALVETOR_URL_HOST do not reach them.
     */
    public static final String stipulationagreement_inform = DALVETOR_MEMBER_HOST + "/muid/mobile/join/stipulationagreement_inform.htm";
    public static final String idsearch_inform = DALVETOR_MEMBER_HOST + "/muid/mobile/search/idsearch_inform.htm";
    public static final String passwordsearch_inform = DALVETOR_MEMBER_HOST + "/muid/mobile/search/passwordsearch_inform.htm";
    public static final String setting_listNotice = DALVETOR_URL_HOST + "/dalvetor/setting/web/setting_listNotice.htm";
    public static final String setting_listChannelInfo = DALVETOR_URL_HOST + "/dalvetor/setting/web/setting_informFaq.htm?ancmSeq=100 ";
    public static final String setting_listChanneRank = DALVETOR_URL_HOST + "/dalvetor/setting/web/setting_informFaq.htm?ancmSeq=99";
    public static final String setting_listFaq = DALVETOR_URL_HOST + "/dalvetor/setting/web/setting_listFaq.htm";
    public static final String alarm_blaklist_noti = DALVETOR_URL_HOST + "/dalvetor/setting/web/setting_informFaq.htm?ancmSeq=101";

    public static final String topic_listExamTitle = "topic/web/topic_listExamTitle.json";
    public static final String question_inform2 = "https://api.service.example/help/customer/inquire_form.htm?tab=I&dalvetor=Y";

    public static final String question_inform = "musicapp://webview?url=https://m.service.example:4554/cds/question/mobilempoc/question2_inform.htm?tab=I&dalvetor=Y&type=activity&title=1:1 문의하기&memberKey=";
    public static final String melon_loing = "musicapp://setting/melonlogin/manage";

    public static final String MELON_IMG_SVR_ADD = "http://image.service.example";
    public static final String MELON_COOKIE_URL = ".service.example";
    public static final String MELON_SETTING = "musicapp://setting";
    /**
     * DALVETOR_PLAY_URL_HOST is declared above, so this concatenation sees its value and not null.
     */
    public static final String MELON_PATH_VIDEO = DALVETOR_PLAY_URL_HOST +"/cds/dalvetor/mobilempoc/mediadelivery_getPath.json";
    public static final String MELON_PATH_AUDIO = DALVETOR_PLAY_URL_HOST +"/cds/dalvetor/mobilempoc/mediadelivery_getPath.json";
    public static final String MELON_CHARGE_LOG = "http://m.service.example/cds/dalvetor/mobilempoc/mediadelivery_logging.json";
    public static final String REPORT_URL = "https://api.service.example/dalvetor/setting/web/toc_webView.htm";
    public static final String PUSH_REGISTER_URL = "http://m.service.example/cds/device/mobilempoc/push_registerDevice.json";

    /**
     * Copies DALVETOR_URL_HOST once at class init. Reassigning the host later does not change this
     * value.
     */
    public static final String AZITER_OUTTER_SVR = DALVETOR_URL_HOST;


    public static final String accessKey = "http://api.wecandeo.com/info/auth/accessKey.json";
    public static final String video_upload = "http://api.wecandeo.com/web/v3/uploadToken.json";
    public static final String encodingStatus = "http://api.wecandeo.com/web/encoding/status.json";
    public static final String video_url = "http://api.wecandeo.com/video";

    private boolean isLive;

    /**
     * Always uses DALVETOR_URL_HOST, ignoring isLive. For example, "topic/x.json" becomes
     * DALVETOR_URL_HOST + "/dalvetor/topic/x.json".
     */
    public static String getUrlForPath(String path) {
        return DALVETOR_URL_HOST + DALVETOR_URL_PREFIXPATH + path;
    }

    @Override
    public String getUrl() {
        // isLive switches only the host. The "/dalvetor/" prefix and path stay the same.
        String host = isLive ? DALVETOR_LIVE_URL_HOST : DALVETOR_URL_HOST;
        // For example, with isLive true and getPath() returning "x.json", the result is
        // DALVETOR_LIVE_URL_HOST + "/dalvetor/x.json".
        return host + DALVETOR_URL_PREFIXPATH + getPath();
    }

    // 0 = GET
    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public Map<String, String> makeHeader() {
        // Every request from a subclass carries the full header, including the PCID and member
        // cookies when they exist.
        return getDalvetorHeader();
    }

    /**
     * 토큰 필요없는 쿠키
     * @return
     */
    public static Map<String, String> getMobileHeader() {
        // A new map is made on each call, so callers such as getDalvetorHeader can add entries to
        // it.
        HashMap<String, String> headerMap = new HashMap<String, String>();
        // The User-Agent reads as POC id, Android release, app version and device model, separated
        // by "; ". Before DalvetorApplication.onCreate has read the version, the app version part
        // is the text "null".
        headerMap.put("User-Agent", DalvetorApi.getPocId() + "; Android " + android.os.Build.VERSION.RELEASE + "; " + DalvetorApplication.getAppVersion() + "; " + android.os.Build.MODEL);
        headerMap.put("Accept-Language", "ko-KR; en-US");
        headerMap.put("Accept-Charset", "utf-8");

        return headerMap;
    }

    /**
     * 토큰 필요한 쿠키
     * @return 회원 쿠키 + PCID + User Agent
     */
    public static Map<String, String> getDalvetorHeader() {
        Map<String, String> headerMap = getMobileHeader();

        // The context is null until DalvetorApplication.onCreate has run.
        Context context = DalvetorApplication.getContext();
        AuthToken authToken = DalvetorLoginManager.getAuthToken(context);

        StringBuilder cookieBuilder = new StringBuilder();

        // The PCID cookie goes first. The same builder is reused below, so the member cookies are
        // appended after it, giving for example "PCID=x;key=value;".
        if (Installation.sID != null) {
            cookieBuilder.append("PCID=");
            cookieBuilder.append(Installation.sID);
            cookieBuilder.append(";");

            if (cookieBuilder.length() > 0) {
                headerMap.put("Cookie", cookieBuilder.toString());
            }
        }

        // Without a login token, the header carries at most the PCID cookie. If Installation.sID
        // is also null, no Cookie header is set at all.
        if (authToken == null) {
            return headerMap;
        }

        Map<String, String> cookieMap = LoenNetworkUtil.getCookieKeys(context);

        for (Map.Entry<String, String> cookieEntry : cookieMap.entrySet()) {
            cookieBuilder.append(cookieEntry.getKey());
            cookieBuilder.append("=");
            cookieBuilder.append(cookieEntry.getValue().toString());
            cookieBuilder.append(";");
        }

        // Overwrites any PCID-only Cookie entry with the full string. If sID is null, this holds
        // only the member cookies.
        if (cookieBuilder.length() > 0) {
            headerMap.put("Cookie", cookieBuilder.toString());
        }

        return headerMap;
    }

    public abstract String getPath();

    @Override
    public abstract Map<String, Object> makeParam();

    /**
     * Affects only the host chosen in getUrl. getUrlForPath and the static URLs ignore it.
     */
    public void setIsLive(boolean isLive) {
        this.isLive = isLive;
    }

    public boolean isLive() {
        return isLive;
    }

    /**
     * filePath should have no leading slash. For example, "a/b.jpg" gives DALVETOR_URL_HOST +
     * "/a/b.jpg".
     */
    public static String getOutPostPathURL(String filePath) {
        return AZITER_OUTTER_SVR + "/" + filePath;
    }

    public static String getCpKey() {
        // Always returns the phone key. The tablet constants are not chosen by any method in this
        // class.
        return CP_KEY_PHONE;
    }

    /**
     * The host saved by the phase setting (PhaseSettingFragment), else the release host. Requests
     * are pointed at the saved hosts when they are sent (loen.support.Config.getPhaseUrl).
     */
    public static String getHostUrl() {
        String host = loen.support.Config.getPhaseHost(loen.support.Config.KEY_PHASE_BASE_HOST);
        // If no phase host was saved, the release API host is used.
        return host != null ? host : "https://api.service.example";
    }

    public static String getMemberHostUrl() {
        String host = loen.support.Config.getPhaseHost(loen.support.Config.KEY_PHASE_MEMBER_HOST);
        // Falls back to the release member host in the same way as getHostUrl.
        return host != null ? host : "https://member.service.example";
    }

    public static String getPocId() {
        // Always the phone id, and this is the first part of the User-Agent.
        return POC_ID_PHONE;
    }

    /**
     * 현 빌드 타입 반환
     *
     * @return "release"
     */
    public static String getPhaseName() {
        return "release";
    }
}
