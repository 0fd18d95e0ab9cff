/*
 * Gathers the app's server roots, endpoint paths and status codes, plus static helpers that build
 * request URLs, prepare AQuery callbacks, judge responses, check connectivity and measure or clear
 * the on-disk cache. A relative endpoint path is joined to a root by getFullPathURL or one of its
 * GET variants. The resulting URL is passed to ajax, and setHeader adds the user agent, fixed
 * Accept headers and cookies to the callback. After a response is parsed, checkNetwork judges the
 * HTTP status, and checkDataResult or checkDataResultForMain judges the server's resultCode;
 * checkDataResultForMain also shows an alert on failure. Every field is static final, so the class
 * holds no mutable state of its own; the shared state it reads lives in DalvetorApplication,
 * Installation and the stored cookies.
 */
package com.brametro.dalvetor.v1.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.AQUtility;
import com.brametro.dalvetor.DalvetorApplication;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.common.data.AuthToken;
import com.brametro.dalvetor.v2.common.data.CommonData;
import com.brametro.dalvetor.v2.home.MainActivity;
import com.brametro.dalvetor.v2.util.Builder;
import com.brametro.dalvetor.v2.util.Installation;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

import loen.support.util.LoenNetworkUtil;

public class NetworkUtil
{
    /**
     * Root for getOutPostPathURL, which always uses it whatever the build type. The next two roots
     * are chosen by getFullPathURL and its GET variants according to
     * DalvetorApplication.isDebuggable().
     */
    public static final String AZITER_OUTTER_SVR = "https://dalvetor.melon.com/";
    /**
     * All three roots hold the same value, so debug and release builds resolve to the same host.
     * Each root ends in a slash, so paths appended to it must not start with one.
     */
    public static final String AZITER_TEST_SVR_ADD = "https://dalvetor.melon.com/";
    public static final String AZITER_SVR_ADD = "https://dalvetor.melon.com/";
    /**
     * Root for getImagePathURLByGet in both build types; unlike the roots above, it uses plain
     * http.
     */
    public static final String AZITER_SVR_IMAGE = "http://aztimgup.melon.com/";
    public static final String MELON_PATH_AUDIO = "http://m.melon.com/cds/dalvetor/mobilempoc/mediadelivery_getPath.json";
    public static final String MELON_PATH_VIDEO = "http://mvod.melon.com/cds/dalvetor/mobilempoc/mediadelivery_getPath.json";
    public static final String MELON_CHARGE_LOG = "http://m.melon.com/cds/dalvetor/mobilempoc/mediadelivery_logging.json";
    public static final String MELON_AUTH       = "http://m.melon.com/cds/dalvetor/mobilempoc/mediadelivery_auth.json";
    public static final String MELON_COOKIE_URL = ".melon.com";
    
    /**
     * Return values of checkNetworkStatus. That method produces only NONE, CONNECTED,
     * AIR_PLAIN_MODE and BLOCK_NETWORK, and checkNetworkBlocked treats every value except
     * CONNECTED as blocked.
     */
    public static final int NETWORK_STATUS_NONE  = 0;
    public static final int NETWORK_STATUS_CONNECTED = 1;
    public static final int NETWORK_STATUS_NOT_CONNECTED = 2;
    public static final int NETWORK_STATUS_AIR_PLAIN_MODE = 3;
    public static final int NETWORK_STATUS_BLOCK_NETWORK = 4;
    /**
     * 네트워크 단절
     */
    public static final int NETWORK_STATUS_NETWORK_ERROR = 5;
    /**
     * 서비스 점검 일땨
     */
    public static final int  NETWORK_STATUS_SERVICE_CHECK = 6;
    /**
     * 404 오류
     */
    public static final int NETWORK_STATUS_PAGE_NOT_FOUND = 7;
    /**
     * 서버는 살아 있는데, 알수없는 에러
     */
    public static final int NETWORK_STATUS_UNKNOWN_ERROR = 8;
    
    /**
     * Compared against CommonData.resultCode; zero counts as success in both checkDataResult and
     * checkDataResultForMain.
     */
    public static final int SERVER_REQUEST_CODE_SECCESE = 0;
    public static final int SERVER_REQUEST_CODE_FAIL = 1;
    /**
     * checkDataResultForMain tests 409 and 411 as literals rather than through these constants, so
     * editing a value here does not change that method.
     */
    public static final int SERVER_REQUEST_CODE_DELETE_CONTENTS = 409;
    public static final int SERVER_REQUEST_CODE_CONTENTS_NOT_FOUND = 411;
    /**
     * contents 용량 오류
     */
    public static final int SERVER_REQUEST_CODE_BIG_DATA_ERROR = 413;
    
    /**
     * 세션 만료
     */
    public static final int SERVER_REQUEST_CODE_EXPIRE_TOKEN = 414;
    public static final int SERVER_REQUEST_CODE_HASHTAG_ERROR = 415;
    
    
    public static final int SERVER_RESPONSE_CODE_NOT_CHANNEL = 405; // 아지토크 채널이 존재하지 않는 사용자
    
    public static final String EMBLEM_TYPE_STAR = "STAR";
    public static final String EMBLEM_TYPE_BRAVO = "BRAVO";
    public static final String EMBLEM_TYPE_MOMO = "MOMO";
    public static final String EMBLEM_TYPE_THEME = "THEME";
    public static final String EMBLEM_TYPE_HOT = "HOT";

    
    /**
     * First field of the user agent built by getUserAgent, returned through getPocId.
     */
    public static final String pocID =  "AS43";
    public static final String cpKey =  "13LOM1";
    public static final String version = "dalvetor/version/web/android.json";
    public static final String authhs = "auth/authhs.php";
    public static final String hs_upload = "hs_upload.html";
    public static final String authhs_json = "auth/authhs_json.php";
    
    public static final String hs_upload_json = "hs_upload_json.html";
    
    /** for log*/
    public static final String emptyForLog = "dalvetor/common/web/emptyForLog.jsonx";
    
    /** 개인정보처리방침 페이지 */
      public static final String privacyPolicyUrl = "https://info.melon.com/terms/mobile/terms3_0.html";
    
      /** 서비스이용약관 페이지 */
      public static final String serviceTermUrl = "https://info.melon.com/terms/mobile/terms1_1_0.html";
      public static final String locationBaseServiceTermUrl = "https://info.melon.com/terms/mobile/terms1_3.html";
      public static final String preventChild = "https://info.melon.com/terms/mobile/terms5_1.html";
      public static final String copyrightUrl = "https://dalvetor.melon.com/copyrigtAndroid.html";
    
    /**
     * Endpoint paths without a leading slash, meant to be appended to a server root by
     * getFullPathURL or a GET variant. Entries below that start with a scheme are complete URLs
     * and are used without a root.
     */
    public static final String main_listMainBottom = "dalvetor/main/web/main_listMainBottom.json";
    public static final String main_offeringList = "dalvetor/main/web/main_offeringList.json";
    public static final String main_offeringListPaging = "dalvetor/main/web/main_offeringListPaging.json";
    
    public static final String topic_listTodayTopicInfo = "dalvetor/topic/web/topic_listTodayTopicInfo.json";
    public static final String topic_listExamTitle = "dalvetor/topic/web/topic_listExamTitle.json";
    public static final String topic_insertSrvyResultInfo = "dalvetor/topic/web/topic_insertSrvyResultInfo.json";
    public static final String topic_informTopic = "dalvetor/topic/web/topic_informTopic.json";
    public static final String topic_insertTopicTocFavorInfo = "dalvetor/topic/web/topic_insertTopicTocFavorInfo.json";
    public static final String topic_deleteTopicTocFavorInfo = "dalvetor/topic/web/topic_deleteTopicTocFavorInfo.json";
    public static final String topic_deleteTopicInfo = "dalvetor/topic/web/topic_deleteTopicInfo.json";
    public static final String topic_insertTopicInfo = "dalvetor/topic/web/topic_insertTopicInfo.json";
    public static final String topic_updateTopicInfo = "dalvetor/topic/web/topic_updateTopicInfo.json";
    public static final String topic_informTopicReprt = "dalvetor/topic/web/topic_informTopicReprt.json";
    public static final String topic_insertTopicTocReprtInfo = "dalvetor/topic/web/topic_insertTopicTocReprtInfo.json";
    public static final String topic_insertTopicViewHistInfo = "dalvetor/topic/web/topic_insertTopicViewHistInfo.json";
    public static final String topic_listChnlAncmTopic = "dalvetor/topic/web/topic_listChnlAncmTopic.json";
    public static final String topic_listRelationTopic = "dalvetor/topic/web/topic_listRelationTopic.json";
    public static final String topic_informTopicEvent = "dalvetor/topic/web/topic_informTopicEvent.json";
    public static final String topic_insertTopicEvent = "dalvetor/topic/web/topic_insertTopicEvent.json";
    public static final String topic_informEventTopicInfo = "dalvetor/topic/web/topic_informEventTopicInfo.json";
    public static final String topic_informMessage = "dalvetor/topic/web/topic_informMessage.json";
    public static final String search_listDalvetorCont = "dalvetor/topic/web/search_listDalvetorCont.json";
    public static final String topic_listMelonCont = "dalvetor/topic/web/topic_listMelonCont.json";
    
    public static final String toc_informToc = "dalvetor/toc/web/toc_informToc.json";
    public static final String toc_insertTocInfo = "dalvetor/toc/web/toc_insertTocInfo.json";
    public static final String toc_listTocIdPaging = "dalvetor/toc/web/toc_listTocIdPaging.json";
    public static final String toc_listTocIdFliking = "dalvetor/toc/web/toc_listTocFlocking.json";
    public static final String toc_modifyTocInfo = "dalvetor/toc/web/toc_updateTocInfo.json";
    public static final String toc_informTocReprt = "dalvetor/toc/web/toc_informTocReprt.json";
    public static final String toc_insertTopicTocReprtInfo = "dalvetor/toc/web/toc_insertTopicTocReprtInfo.json";
    public static final String toc_insertTocViewHistInfo = "dalvetor/toc/web/toc_insertTocViewHistInfo.json";
    public static final String toc_insertTopicTocFavorInfo = "dalvetor/toc/web/toc_insertTopicTocFavorInfo.json";
    public static final String toc_deleteTopicTocFavorInfo = "dalvetor/toc/web/toc_deleteTopicTocFavorInfo.json";
    public static final String toc_deleteTocInfo = "dalvetor/toc/web/toc_deleteTocInfo.json";
    
    public static final String reprt_informBlackList = "dalvetor/reprt/web/reprt_informBlackList.json";
    
    public static final String chnl_cntMyActChnl = "dalvetor/chnl/web/chnl_cntMyActChnl.json";
    public static final String chnl_listMyActChnl = "dalvetor/chnl/web/chnl_listMyActChnl.json";
    public static final String chnl_listMyStarChnl = "dalvetor/chnl/web/chnl_listMyStarChnl.json";
    public static final String chnl_listAtistChnl = "dalvetor/chnl/web/chnl_listAtistChnl.json";
    public static final String chnl_chnlIdPagingNew = "dalvetor/chnl/web/chnl_chnlIdPagingNew.json";
    public static final String chnl_updateFanStatus = "dalvetor/chnl/web/chnl_updateFanStatus.json";
    public static final String chnl_informBaseChnl = "dalvetor/chnl/web/chnl_informBaseChnl.json";
    public static final String chnl_informChnlAtistId = "dalvetor/chnl/web/chnl_informChnlAtistId.json";
    public static final String chnl_listChnlRank = "dalvetor/chnl/web/chnl_listChnlRank.json";
    public static final String chnl_informChnl = "dalvetor/chnl/web/chnl_informChnl.json";
    public static final String sticker_listStickerCate = "dalvetor/sticker/web/sticker_listStickerCate.json";
    public static final String sticker_listSticker = "dalvetor/sticker/web/sticker_listSticker.json";
    public static final String chnl_listChnlViewHist = "dalvetor/chnl/web/chnl_listChnlViewHist.json";
    public static final String chnl_insertChnlViewHistInfo = "dalvetor/chnl/web/chnl_insertChnlViewHistInfo.json";
    public static final String chnl_informDetailChnl = "dalvetor/chnl/web/chnl_informDetailChnl.json";
    public static final String chnl_informFirstChnl = "dalvetor/chnl/web/chnl_informFirstChnl.json";
    public static final String artistuserhistory_list = "dalvetor/chnl/web/artistuserhistory_list.json";
    public static final String artistuserhistory_view = "dalvetor/chnl/web/artistuserhistory_view.json";
    
    public static final String noti_countNotiNew    = "dalvetor/noti/web/noti_countNotiNew.json";
    public static final String noti_listNotiNew = "dalvetor/noti/web/noti_listNotiNew.json";
    
    public static final String ancm_listMainPopup = "dalvetor/ancm/web/ancm_listMainPopup.json";  //공지사항 호출
    
    public static final String hash_poplist = "dalvetor/hash/web/hash_poplist.json";
    public static final String hash_autolist = "dalvetor/hash/web/hash_autolist.json";
    public static final String hash_rellist = "dalvetor/hash/web/hash_rellist.json";
    public static final String hash_banlist = "dalvetor/hash/web/hash_banlist.json";
    public static final String hash_topic_listChnlTopic = "dalvetor/hash/web/topic_listChnlTopic.json";
    
    //기록통계
    public static final String history_listMonthlyHistory = "dalvetor/history/web/history_listMonthlyHistory.json";
    
    /* Widget*/
    public static final String widget_topicList = "dalvetor/topic/web/widget_topicList.json";
    public static final String main_listMyActChnl = "dalvetor/main/web/main_listMyActChnl.json";
    public static final String main_informMarketingChnl = "dalvetor/main/web/main_informMarketingChnl.json";
    public static final String main_informAtistMainTop = "dalvetor/main/web/main_informAtistMainTop.json";
    public static final String main_fisrtVisitMain = "dalvetor/main/web/main_fisrtVisitMain.json";
    
    /**
     * 최근 활동 채널
     */
    public static final String activechnl_insertActiveChnl = "dalvetor/activechnl/web/activechnl_insertActiveChnl.json";
    public static final String activechnl_listRecmdChnl = "dalvetor/activechnl/web/activechnl_listRecmdChnl.json";
    public static final String activechnl_deleteActiveChnl = "dalvetor/activechnl/web/activechnl_deleteActiveChnl.json";
    
    /**
     * 아지토크 추천어 관련 STS
     */
    public static final String recmSerch_informRecmSerch = "dalvetor/recmserch/web/recmSerch_informRecmSerch.json";
    public static final String recmChnl_listRecmChnlTopic = "dalvetor/recmchnl/web/recmChnl_listRecmChnlTopic.json";
    
    public static final String setting_listNotice   = "dalvetor/setting/web/setting_listNotice.htm";
    public static final String setting_listFaq  = "dalvetor/setting/web/setting_listFaq.htm";
    
    public static final String easyLoginInform = "dalvetor/login/web/easyLoginInform.json";    //비회원 로그인 STS
    
    public static final String stipulationagreement_inform = "https://m.melon.com:4554/muid/join/android2/stipulationagreement_inform.htm"; // 약관동의 확인
    
    public static final String melon_loing = "melonapp://setting/melonlogin/manage";    // 멜론 로그인.
    
    /**
     * 1on1 채팅
     */
    public static final String message_informIntimacy = "dalvetor/message/web/message_informIntimacy.json"; // one on one message 호출 STS
    
    public static final String informNewIconYn = "dalvetor/setting/web/setting_informNewIconYn.json"; // new icon 정보 조회
    
    /**
     * Holds the same path as noti_countNotiNew, so both names build the same URL.
     */
    public static final String countNotiNew = "dalvetor/noti/web/noti_countNotiNew.json";    // noti count
    
    
    /** serverInfo */
    public static final String video_upload = "http://api.wecandeo.com/web/v3/uploadToken.json";
    public static final String video_url = "http://api.wecandeo.com/video";
    public static final String accessKey = "http://api.wecandeo.com/info/auth/accessKey.json";
    public static final String encodingStatus = "http://api.wecandeo.com/web/encoding/status.json";
    /**
     * Ends with an open query parameter, so callers append the value for k directly to this
     * string.
     */
    public static final String VIDEO_THUMBNAIL = "https://aztvimg.melon.co.kr/video/thumbnail?k=";
    
    public static final String idsearch_inform = "https://m.melon.com:4554/muid/search/android2/idsearch_inform.htm";
    public static final String passwordsearch_inform = "https://m.melon.com:4554/muid/search/android2/passwordsearch_inform.htm";
    public static final String chnlOfChallengesUrl = "https://dalvetor.melon.com/dalvetor/promotion/web/promotion_listStandByChnl.htm";
    
    public static final String logout = "dalvetor/mem/logout.json";

    public static final String outPostingLog = "dalvetor/common/web/outPostingLog.json";
    
    /**
     * Joins the build-type root and the path with no separator or encoding, so path a.json becomes
     * the root followed by a.json. A null path is appended as the text null by StringBuilder.
     */
    public static String getFullPathURL(String path) {
        StringBuilder builder = new StringBuilder();
        if(DalvetorApplication.isDebuggable()){
            builder.append(AZITER_TEST_SVR_ADD);
        }else{
            builder.append(AZITER_SVR_ADD);
        } 
         
        
        builder.append(path);
        
        return builder.toString();
    }
    
    /**
     * Joins the path the same way as getFullPathURL, but always onto the outer root, independent
     * of isDebuggable.
     */
    public static String getOutPostPathURL(String path){
        StringBuilder builder = new StringBuilder();
        builder.append(AZITER_OUTTER_SVR);
        builder.append(path);
        return builder.toString();
    }
    /*get 방식*/
    public static String getFullPathURLByGet(String path ,AuthToken authToken , Map<String, Object> params) { 
        // Builds a GET URL from the root and the path, then memberKey as the first query parameter
        // when a token is given, followed by each map entry as key=value. Example: path a.json,
        // memberKey 7 and params {x=1, y=2} give root + a.json?memberKey=7&x=1&y=2. Without a
        // token the same call gives root + a.json?x=1&y=2.
        StringBuilder builder = new StringBuilder();
        if(DalvetorApplication.isDebuggable()){
            builder.append(AZITER_TEST_SVR_ADD);
        }else{
            builder.append(AZITER_SVR_ADD);
        } 
         
        
        builder.append(path);
        if(authToken != null)
        {
            builder.append("?memberKey="+authToken.memberKey);
        }
        
        
        if(params != null) {
            int i = 0;
            // Parameter order follows the map's iteration order, so a HashMap may emit them in any
            // order. Values are inserted through their toString text, unencoded.
            for (String key : params.keySet()) {             
                // i advances only while authToken is null, because && stops before i++ otherwise.
                // With a token, every parameter is joined with & since memberKey already opened
                // the query string.
                if(authToken == null && i++ == 0) {
                    builder.append("?");
                }else{
                    builder.append("&");
                }
                builder.append(String.format("%s=%s", key, params.get(key)));
            }
        }
       
        
        return builder.toString();
    }
    
    /*get 방식*/
    public static String getFullPathURLByGetToken(String path , Map<String, Object> params) { 
        // Works like getFullPathURLByGet without a token: the first entry opens the query with ?
        // and later ones use &. params must be non-null here, and an empty map yields the bare
        // root plus path.
        StringBuilder builder = new StringBuilder();
        if(DalvetorApplication.isDebuggable()){
            builder.append(AZITER_TEST_SVR_ADD);
        }else{
            builder.append(AZITER_SVR_ADD);
        } 
         
        
        builder.append(path);        
       
        
        int i = 0;
        for (String key : params.keySet()) {             
            if(i++ == 0) {
                builder.append("?");
            }else{
                builder.append("&");
            }
            builder.append(String.format("%s=%s", key, params.get(key)));
        }
       
        
        return builder.toString();
    }
    
  
    
    /*get 방식*/
    public static String getImagePathURLByGet(String path ,AuthToken authToken , Map<String, Object> params) { 
        // Builds a GET URL on the image root in either build type. A null map returns root plus
        // path with no query string; otherwise entries are joined as in getFullPathURLByGetToken.
        StringBuilder builder = new StringBuilder();
        if(DalvetorApplication.isDebuggable()){
            builder.append(AZITER_SVR_IMAGE);
        }else{
            builder.append(AZITER_SVR_IMAGE);
        } 
         
        
        builder.append(path);        
        
        if(params == null) {
            return builder.toString();
        }
        
        int i = 0;
        for (String key : params.keySet()) {             
            if(i++ == 0) {
                builder.append("?");
            }else{
                builder.append("&");
            }
            builder.append(String.format("%s=%s", key, params.get(key)));
        }
       
        
        return builder.toString();
    }
    
    /**
     * Adds the token's memberKey to params in place, overwriting any earlier memberKey entry. A
     * null token leaves the map untouched, so in that case params may be null too.
     */
    public static void setMemberKeyParam(Map<String, Object> params, AuthToken authToken)
    {
        if(authToken == null)
        {
            return;
        }
        params.put("memberKey", authToken.memberKey);
    }
    
    /**
     * Creates a String callback whose URL is first mapped through loen.support.Config.getPhaseUrl.
     * AQuery holds ajaxHandler only weakly and calls its method named selectHandler when the
     * response arrives.
     */
    public static AjaxCallback<String> ajax(String url, Class<String> stringClass, Object ajaxHandler, String selectHandler)
    {
        AjaxCallback<String> ajaxCallback = new AjaxCallback<String>();
        ajaxCallback.url(loen.support.Config.getPhaseUrl(url)).type(stringClass);
        ajaxCallback.weakHandler(ajaxHandler, selectHandler);
        return ajaxCallback;
    }
    
    /**
     * Prepares a callback for sending: it remaps the URL, sets the agent, and adds fixed Accept
     * headers and cookies. With a null token it stops after the PCID cookie, so such requests
     * carry none of the stored login cookies.
     */
    public static void setHeader(AjaxCallback<?> ajaxCallback, AuthToken authToken)
    {
        // 단계 설정(phase)의 호스트로 보냄 (경로는 그대로)
        ajaxCallback.url(loen.support.Config.getPhaseUrl(ajaxCallback.getUrl()));
        // setAgent is static on AjaxCallback, so this sets the agent for every later AQuery
        // request, not just this callback.
        AjaxCallback.setAgent(getUserAgent());
        ajaxCallback.header("Accept-Encoding", "gzip, deflate");
        ajaxCallback.header("Accept-Language", "ko-KR; en-US");
        ajaxCallback.header("Accept-Charset", "utf-8");
        
        // The PCID cookie is skipped while Installation.sID is still null, so requests made before
        // it is set carry no PCID cookie.
        if (Installation.sID != null)
        {
            ajaxCallback.cookie("PCID", Installation.sID);
        }
        
        if(authToken == null)
        {
            return;
        }
        
        // Copies every stored cookie pair from LoenNetworkUtil onto the request, using each
        // value's toString; the returned map must be non-null.
        Map<String, ?> keys = LoenNetworkUtil.getCookieKeys(DalvetorApplication.getContext());

        Iterator<String> keyIterator = keys.keySet().iterator();
        while (keyIterator.hasNext()) {
            String key = keyIterator.next();
            ajaxCallback.cookie(key, keys.get(key).toString());
        }
    }
    
    /*get useragent*/
    public static String getUserAgent()
    {
        // Produces text of the form <pocID>; Android <release>; <app version>; <model>, so with
        // pocID AS43 it begins "AS43; Android ".
        return getPocId()+"; Android "+Build.VERSION.RELEASE+"; "+DalvetorApplication.getAppVersion()+"; "+Build.MODEL;
    }
    
    /*get pocID*/
    public static String getPocId()
    {
        return pocID;
    }
    
    /*check network connection: "200" 또는 "401 Unauthorized" -> true, 그 외 -> false*/
    public static boolean checkNetwork(Context _context, AjaxStatus _status) 
    {
        // A 401 counts only if its message matches Unauthorized exactly, case included; any other
        // message, or codes such as 404 or 500, return false.
        if(_status.getCode()!=200)
        {
            return _status.getCode() == 401 && _status.getMessage().equals("Unauthorized");
        }
        return true;
    }
    
    /**
     * cache size 반환 
     */
    public static long getCacheSize(Context _context)
    {         
        // Adds file lengths directly and hands subdirectories to getFileSize. For example, a
        // 10-byte file plus a folder holding 5- and 7-byte files totals 22 bytes. The sum counts
        // only file contents.
        long dataSize = 0;
        
        File[] files = AQUtility.getCacheDir(_context).listFiles();
        
        for(File file : files)
        {
            dataSize += file.isFile() ? file.length() : getFileSize(file);
        }
        
        return dataSize;
    }
    
    /**
     * 1. 디렉토리 용량 계산용 메소드
     * 2. 폴더 안의 sub 용량게산
     * @param _dir
     * @return
     */
    public static long getFileSize(File _dir)
    {
        long size = 0;
        // Recurses once per nesting level, so the call depth equals the directory depth. Any entry
        // that is not a regular file is treated as a directory and descended into.
        for (File file : _dir.listFiles())
        {
          if (file.isFile())
          {
            size += file.length();
          }
          else
            size += getFileSize(file);
        }
        
        return size;
    }
    
    /**
     * file delete
     * @param _dir
     * @return
     */
    public static boolean deleteFile(File _dir)
    {
        // A missing path returns false before any listing is attempted.
        if (!_dir.exists()) {
            return false;
        }

        File files[] = _dir.listFiles();
        // Children are removed first because File.delete cannot remove a non-empty directory.
        // Results for children are not checked, but any child left behind makes the final delete
        // return false.
        for (File file : files) { 
            if(file.isDirectory())
            {
                deleteFile(file);
            }
            else
            {
                file.delete();
            }
        }
     
        return _dir.delete();         
    }
    
    /**
     * 결과 코드 확인
     * @param _context
     * @param _data
     * @return true -> 데이터 처리 (성공 또는 413) , false -> 실패
     */
    public static boolean checkDataResult(Context _context, CommonData<?> _data)
    {
        // Checks only the server's resultCode and shows nothing to the user. For example, 0 or 413
        // returns true, while 409, 414 or 1 returns false.
        if(_data == null) {
            return false;
        }
        
        if(_data.resultCode != 0)
        {
			// Because 413 is accepted, callers that get true must still read resultCode if they
			// need to tell success from an over-length result.
			if(_data.resultCode == 413)		// 토픽 or 톡 글자수 초과
			{
				return true;
			}			
            return false;
        }
        
        return true;
    }
    
    /**
     * 결과 코드 확인, 실패 시 메시지 팝업 표시
     * 409, 411 이면 확인 시 메인으로 이동
     * @param _context
     * @param _data
     * @return true -> 데이터 처리 , false -> 실패
     */
    public static boolean checkDataResultForMain(final Context _context, CommonData<?> _data)
    {    
        // _data must be non-null here, unlike in checkDataResult. In this method 413 counts as a
        // failure and gets an alert like any other nonzero code.
        if(_data.resultCode != 0)
        {
            
        	// The method returns false as soon as the dialog is shown; the move to MainActivity
        	// happens later, only when the user presses OK.
        	if(_data.resultCode == 409 || _data.resultCode == 411)
        	{
                android.content.DialogInterface.OnClickListener okListener = new android.content.DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs only from the OK button. _context must be an Activity, since it is
                        // cast and finished right after MainActivity starts.
                        Intent intent = new Intent(_context, MainActivity.class);
                        // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity instance in
                        // the task and removes the activities above it, instead of stacking a new
                        // copy.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        _context.startActivity(intent);
                        ((Activity)_context).finish();
                    }
                };
                
                Builder dialogBuilder = new Builder(_context);
                dialogBuilder.setIcon(R.drawable.icon_popup_alert);
                // The alert shows the server's resultMessage text exactly as it was received.
                dialogBuilder.setMessage(_data.resultMessage);
                dialogBuilder.setPositiveButton(_context.getString(R.string.OK), okListener);
                dialogBuilder.show();
                
                return false;
        	}
            else
            {
                Builder dialogBuilder = new Builder(_context);
                dialogBuilder.setIcon(R.drawable.icon_popup_alert);
                dialogBuilder.setMessage(_data.resultMessage);
                // A null listener attaches no action to OK, so pressing it leaves the user on the
                // current screen.
                dialogBuilder.setPositiveButton(_context.getString(R.string.OK), null);
                dialogBuilder.show();
                return false;
            }
        }
        
        return true;
    }
    
    /**
     * Validation 체크
     * 1.null check
     * 2.빈값 체크
     * 3.'null' check
     * @param _message
     * @return true or false
     */
    public static boolean isEmpty(String _message)
    {
        boolean result = true;      
        
        // Only null, the empty string and the exact lowercase text null count as empty. Strings
        // such as " " and "NULL" are not empty.
        if(_message != null 
                && !_message.equals("")
                && !_message.equals("null"))
        {
            result = false;
        }
        
        return result;        
    }
    
    /**
     * Validation 체크
     * 1.null check
     * 2.빈값 체크
     * 3.'null' check
     * isEmpty 함수의 반대 기능
     * @param _message
     * @return true or false
     */
    public static boolean isNotEmpty(String _message) {
    	boolean result = false;
    	// Plain negation of isEmpty, so "null" gives false and " " gives true.
    	if(NetworkUtil.isEmpty(_message) == false){
    		result = true;
    	}
    	return result;
    }
    
    /**
     * 네트워크 체크하는 함수
     * false= 인터넷이 커넥션 이다.
     * @param _context
     * @return
     */
    public static boolean checkNetworkBlocked(Context _context)
    {
        // Returns true for every status other than CONNECTED, including a null context (NONE) and
        // airplane mode. Airplane mode therefore counts as blocked even while Wi-Fi is connected.
        boolean flag = true;
        
        if(checkNetworkStatus(_context) == NETWORK_STATUS_CONNECTED)
        {
            flag =  false;
        }
        
        return flag;
    }
    
    
    /**
     * 0 : context 없음 1 : 네트워크 연결 3 : 비행기 모드 4 : 네트워크차단됨
     *
     * @param _context
     * @return
     */    
    public static int checkNetworkStatus(Context _context)
    {
        // A null context returns NONE before any system service is touched.
        if (_context == null)
        {
            return NETWORK_STATUS_NONE;
        }
        
        // 비행기 모드 체크
        try
        {
            // Airplane mode is tested first, so it wins over a live connection. If reading the
            // setting throws, the exception is dropped and control falls through to the
            // connectivity check.
            if (Settings.System.getInt(_context.getContentResolver(),Settings.System.AIRPLANE_MODE_ON) == 1)
            {

                return NETWORK_STATUS_AIR_PLAIN_MODE;
            }		
            
        }
        catch (Exception _e)
        {
        }
        
        ConnectivityManager cm = (ConnectivityManager)_context.getSystemService(Context.CONNECTIVITY_SERVICE);       
        // getActiveNetworkInfo returns null when there is no default network, which ends at
        // BLOCK_NETWORK below. A network that exists but is not connected gives the same result.
        NetworkInfo info = cm.getActiveNetworkInfo();

        if (info != null && info.isConnected())
        {
            // Wi-Fi, mobile and every other connected type all return CONNECTED, so callers cannot
            // tell the connection type from this value.
            if (info.getType() == ConnectivityManager.TYPE_WIFI)
            {
                return NETWORK_STATUS_CONNECTED;
            }
            else if (info.getType() == ConnectivityManager.TYPE_MOBILE)
            {
                return NETWORK_STATUS_CONNECTED;
            }
            else
            {
                return NETWORK_STATUS_CONNECTED;
            }
        }

        return NETWORK_STATUS_BLOCK_NETWORK;
    }
    
    /**
     * 항상 빈 문자열 반환
     * @param _context
     * @return
     */
    public static String getWifiMacAddress(Context _context)
    {
        return "";
    }
    
}
