/*
 * Builds click-event log URLs and sends them off the main thread. sendV2 fills a
 * DalvetorClickEventInfo builder, starting from createCommonBuilder(context) and adding the
 * caller's fields. makeURLV2 flattens the built event into one query string, and send hands that
 * string to a new SendLogTask, which performs the HTTP GET. Callers use the lazily created
 * singleton from getInstance, and the public constants supply code values for callers to pass in.
 */
package com.brametro.commonlib.utils;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import loen.support.util.LocalLog;

public class ClickLog {

	private static final String TAG = LocalLog.makeLogTag(ClickLog.class);
	
	private static final String HTTP_LOG_MELON_COM = "http://log.example/";
	
    public static final int LOG_PRT_CODE_MELON        = 1;
    public static final int LOG_PRT_CODE_DALVETOR       = 2;
    public static final int LOG_PRT_CODE_PARTNERCENTER= 3;
    public static final int LOG_PRT_CODE_NEWS         = 4;
    public static final int LOG_PRT_CODE_PUSH         = 5;

    public static final String CONTENT_TYPE_SONG        = "N10001";//곡
    public static final String CONTENT_TYPE_ALBUM       = "N10002";//앨범
    public static final String CONTENT_TYPE_VIDEO       = "N10003";//비디오
    public static final String CONTENT_TYPE_IMAGE       = "N10004";//이미지
    public static final String CONTENT_TYPE_PLAYLIST    = "N10005";//플레이리스트
    public static final String CONTENT_TYPE_ARTIST      = "N10006";//아티스트
    public static final String CONTENT_TYPE_MUSICSTORY  = "N10007";//뮤직스토리
    public static final String CONTENT_TYPE_COMMINGSOON = "N10008";//커밍순
    public static final String CONTENT_TYPE_DJCOLLECTION= "N10009";//dj콜렉션
    public static final String CONTENT_TYPE_DJMAGAZINE  = "N10010";//dj매거진
    public static final String CONTENT_TYPE_PERFORMANCE = "N10011";//퍼포먼스
    public static final String CONTENT_TYPE_TOPIC       = "N10012";//토픽
    public static final String CONTENT_TYPE_TALK        = "N10013";//얘기방
    public static final String CONTENT_TYPE_PRODUCT     = "N10014";//상품
    public static final String CONTENT_TYPE_NEWS        = "N10015";//NEWS
    public static final String CONTENT_TYPE_PLAYLIST_PARTNERCENTER = "N10016";//파트너센터 플레이리스트
    public static final String CONTENT_TYPE_MELONTV     = "N10017";//멜론 tv
    public static final String CONTENT_TYPE_USER        = "N10018";//유저
    public static final String CONTENT_TYPE_COMMENT        = "N10019";//코멘트
    
    public static final String ACTION_TYPE_PLAY_CONTENTS = "P1";// 컨텐츠 재생(단곡)
    public static final String ACTION_TYPE_PLAY_ALL_CONTENTS = "P2";// 컨텐츠 전체 재생
    public static final String ACTION_TYPE_SHOW_ALL_CONTENTS = "V1";// 컨텐츠 전체 보기
    public static final String ACTION_TYPE_SHOW_CONTENTS = "V2";// 컨텐츠 보기
    public static final String ACTION_TYPE_BOAST = "P1";// 자랑하기
    public static final String ACTION_TYPE_LAUNCH_APP = "E1";// APP 실행
    public static final String ACTION_TYPE_ADD_FRIEND = "F3";// 친구 등록
    public static final String ACTION_TYPE_REMOVE_FRIEND = "F4";// 친구 삭제
    public static final String ACTION_TYPE_ADD_LIKE = "L1";// 좋아요 등록
    public static final String ACTION_TYPE_REMOVE_LIKE = "L2";// 좋아요 삭제
    public static final String ACTION_TYPE_OUTPOSTING = "O1";// 외부 공유
    public static final String ACTION_TYPE_REPLY_MESSAGE = "R1";// 전당 메시지 전송
    public static final String ACTION_TYPE_ADD_FAN = "F1";// 팬 등록
    public static final String ACTION_TYPE_REMOVE_FAN = "F2";// 팬 취소
    public static final String ACTION_TYPE_RECEIVE_PRESENT = "G1";// 선물받기

    public static final int OUTPOSTING_TYPE_FRIEND = 0;//친구에게 보내기
    public static final int OUTPOSTING_TYPE_CYWORLD = 1;//싸이월드
    public static final int OUTPOSTING_TYPE_NATEON = 2;//네이트온
    public static final int OUTPOSTING_TYPE_FACEBOOK = 3;//페이스북
    public static final int OUTPOSTING_TYPE_TWITTER = 4;//트위터
    public static final int OUTPOSTING_TYPE_KAKAOTALK = 5;//카카오톡
    public static final int OUTPOSTING_TYPE_KAKAOSTORY = 6;//카카오스토리
    
    public static final int EXCEPTION_TYPE_NO_NEWS = 0; //예외처리 - 뉴스 없음.
    public static final int EXCEPTION_TYPE_ERROR_BIGDATA = 1; //예외처리 - 빅데이터 에러.
    public static final int EXCEPTION_TYPE_ETC_NEWS = 2; //예외처리 - 기타. 
    
    /**
     * Static, so a value stored through setUserAgent on any instance is seen by all code reading
     * ClickLog.mUserAgent.
     */
    public static String mUserAgent;
    
    private static ClickLog clickLog = null;
    
    private ClickLog(){
    	
    }
    
    /**
     * Double-checked creation: the outer test skips the lock once the instance exists, and the
     * inner test under the class lock stops two threads that both saw null from each creating an
     * instance.
     */
    public static ClickLog getInstance(){
    	if(clickLog == null){
    		synchronized(ClickLog.class){
    			if(clickLog == null){
    				clickLog = new ClickLog();
    			}
    		}
    	}
    	return clickLog;
    }
    
	/**
	 * Returns at once and gives the caller no result or error, because the request runs on a
	 * background thread. A new task is built per call because an AsyncTask can be executed only
	 * once.
	 */
	public void send(String url) {
		new SendLogTask().execute(url);
	}
	
	/**
	 * Sets the eleven click-specific fields from the arguments on top of the common builder, then
	 * builds, formats and sends in one chain. Menu levels 2 to 4 are not set here, so they keep
	 * whatever createCommonBuilder gives them.
	 */
	public void sendV2(Context context, String MENU_PRT_CODE, String MENU_ID_LV1,String CLICK_AREA_PRT_CODE,String CATEGORY_ID,String ARRAY_LOC,String TEMPLEATE_TYPE,String ACTION_AF_CLICK,String CLICK_CONTS_TYPE_CODE,String CLICK_CONTS_ID,String OFFERING_SEQ,String OFFERING_DTLSEQ) {
		send(makeURLV2(DalvetorClickEventInfo.createCommonBuilder(context).setMENU_PRT_CODE(MENU_PRT_CODE).setMENU_ID_LV1(MENU_ID_LV1).setCLICK_AREA_PRT_CODE(CLICK_AREA_PRT_CODE).setCATEGORY_ID(CATEGORY_ID).setARRAY_LOC(ARRAY_LOC).setTEMPLEATE_TYPE(TEMPLEATE_TYPE).setACTION_AF_CLICK(ACTION_AF_CLICK).setCLICK_CONTS_TYPE_CODE(CLICK_CONTS_TYPE_CODE).setCLICK_CONTS_ID(CLICK_CONTS_ID).setOFFERING_SEQ(OFFERING_SEQ).setOFFERING_DTLSEQ(OFFERING_DTLSEQ).build()));
	}
	
	/**
	 * Appends 19 values after the base and a question mark, joined by & with no key names, so each
	 * value is identified by position alone, and reordering the getters moves values into other
	 * slots. Values go in as returned, and a getter returning null yields the text null. Example:
	 * if the first two values are 1 and u, the URL begins base?1&u&.
	 */
	public String makeURLV2(DalvetorClickEventInfo cli) {
    		return 
            HTTP_LOG_MELON_COM + "?" 
            + cli.getLOG_PRT_CODE() + "&" 
            + cli.getUSER_MKEY() + "&" 
            + cli.getPOC_ID() + "&" 
            + cli.getAPP_VERSION()
            + "&" 
            + cli.getPCID()
			+ "&" 
			+ cli.getMENU_PRT_CODE() 
			+ "&" + cli.getMENU_ID_LV1() 
			+ "&" + cli.getMENU_ID_LV2() 
			+ "&" + cli.getMENU_ID_LV3() 
			+ "&" + cli.getMENU_ID_LV4()
            + "&" 
            + cli.getCLICK_AREA_PRT_CODE() 			
			+ "&" + cli.getCATEGORY_ID() 
			+ "&" + cli.getARRAY_LOC() 
			+ "&" + cli.getTEMPLEATE_TYPE()
            + "&" 
            + cli.getACTION_AF_CLICK() 
            + "&" + cli.getCLICK_CONTS_TYPE_CODE()
        	+ "&" + cli.getCLICK_CONTS_ID() 
        	+ "&" + cli.getOFFERING_SEQ() 
        	+ "&" + cli.getOFFERING_DTLSEQ();

    }
	
	
	/**
	 * UTF-8 is a charset every Java platform must support, so the catch is not expected to run.
	 * The AssertionError turns that case into an unchecked error instead of a checked exception.
	 * Example: a b&c becomes a+b%26c.
	 */
	static String encode(String text) {
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new AssertionError("URL encoding failed for: " + text);
		}
	}
	
	/**
	 * Writes the static field through the instance reference, so the last call from any caller
	 * wins.
	 */
	public void setUserAgent(String userAgent){
		this.mUserAgent = userAgent;
	}	
	
}
