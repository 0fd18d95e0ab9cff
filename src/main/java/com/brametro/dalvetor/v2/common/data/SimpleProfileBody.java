/*
 * Holds the member's simple profile reply and mirrors it in a private SharedPreferences file.
 * setSimpleProfile saves all twenty fields under keys equal to their field names, then hands this
 * object to DalvetorLoginManager. getSimpleProfile reads the same keys back into the fields, and
 * clear empties them in memory only. The key strings in the save and load methods must stay
 * identical, or a saved value comes back as null.
 */
package com.brametro.dalvetor.v2.common.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.brametro.dalvetor.v2.util.DalvetorLoginManager;

import loen.support.io.model.ResponseBody;

/**
 * 마이페이지 간단정보 얻기
 */

public class SimpleProfileBody extends ResponseBody {

    /**
     * Name of the preference file used by both setSimpleProfile and getSimpleProfile; renaming it
     * leaves earlier saved profiles unread.
     */
    public static final String PREFERENCE_KEY = "SiampleProfilePrefer";

    /**
     * Every field is a nullable String, and toString, setSimpleProfile, clear and getSimpleProfile
     * each list all of them, so a new field must be added to all four to be logged, saved, cleared
     * and restored.
     */
    public String RECNTMVOPENFLAG;
    public String STATUS;
    public String MYCOVERIMG; // 내 커버
    public String MYPAGEDESC; // 내 소개
    public String MANYLISTENSONGOPENFLAG; // 가장많이들는노래
    public String BGIMAGE; // 마이페이지_배경이미지
    public String COVERIMG;
    public String DJYN;// DJ 여부
    public String MEMBERKEY; // 회원키
    public String REALNICKNAME; // 실명

    public String ARTISTID; // 가수 정보
    public String GNRNAME; // 장르명
    public String MEMBERNICKNAME; // 닉네임
    public String MEMBERSTATUS; // 회원 상태
    public String MYPAGEIMG; // 마이커버
    public String MYPAGEIMGORG;

    public String RECNTSONGOPENFLAG; // 최근들은노래

    public String httpDomain; // 이미지 파일 서버
    public String httpsDomain; // 이미지 파일 서버 - https
    public String staticDomain;

    @Override
    public String toString() {
        // Builds one "name : value" line per field; a null field prints as the text null.
        String response = "";
        response += "RECNTMVOPENFLAG : " + RECNTMVOPENFLAG + "\n";
        response += "httpDomain : " + httpDomain + "\n";
        response += "MEMBERKEY : " + MEMBERKEY + "\n";
        response += "MANYLISTENSONGOPENFLAG : " + MANYLISTENSONGOPENFLAG + "\n";
        response += "DJYN : " + DJYN + "\n";
        response += "ARTISTID : " + ARTISTID + "\n";
        response += "MYPAGEIMGORG : " + MYPAGEIMGORG + "\n";
        response += "STATUS : " + STATUS + "\n";
        response += "MEMBERSTATUS : " + MEMBERSTATUS + "\n";
        response += "REALNICKNAME : " + REALNICKNAME + "\n";
        response += "httpsDomain : " + httpsDomain + "\n";
        response += "MYPAGEDESC : " + MYPAGEDESC + "\n";
        response += "GNRNAME : " + GNRNAME + "\n";
        response += "RECNTSONGOPENFLAG : " + RECNTSONGOPENFLAG + "\n";
        response += "MEMBERNICKNAME : " + MEMBERNICKNAME + "\n";
        response += "MYCOVERIMG : " + MYCOVERIMG + "\n";
        response += "COVERIMG : " + COVERIMG + "\n";
        response += "MYPAGEIMG : " + MYPAGEIMG + "\n";
        response += "staticDomain : " + staticDomain + "\n";
        response += "BGIMAGE : " + BGIMAGE + "\n";
        return response;
    }

    public void setSimpleProfile(Context context) {
        // Unlike getSimpleProfile, context is not checked for null here, so a valid Context is
        // required.
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCE_KEY, Context.MODE_PRIVATE).edit();
        // A null value passed to putString removes that key, so a later load still yields null for
        // it.
        editor.putString("RECNTMVOPENFLAG", RECNTMVOPENFLAG);
        editor.putString("httpDomain", httpDomain);
        editor.putString("MEMBERKEY", MEMBERKEY);
        editor.putString("MANYLISTENSONGOPENFLAG", MANYLISTENSONGOPENFLAG);
        editor.putString("DJYN", DJYN);
        editor.putString("ARTISTID", ARTISTID);
        editor.putString("MYPAGEIMGORG", MYPAGEIMGORG);
        editor.putString("STATUS", STATUS);
        editor.putString("MEMBERSTATUS", MEMBERSTATUS);
        editor.putString("REALNICKNAME", REALNICKNAME);
        editor.putString("httpsDomain", httpsDomain);
        editor.putString("MYPAGEDESC", MYPAGEDESC);
        editor.putString("GNRNAME", GNRNAME);
        editor.putString("RECNTSONGOPENFLAG", RECNTSONGOPENFLAG);
        editor.putString("MEMBERNICKNAME", MEMBERNICKNAME);
        editor.putString("MYCOVERIMG", MYCOVERIMG);
        editor.putString("COVERIMG", COVERIMG);
        editor.putString("MYPAGEIMG", MYPAGEIMG);
        editor.putString("staticDomain", staticDomain);
        editor.putString("BGIMAGE", BGIMAGE);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following getSimpleProfile sees the new values but no write failure is reported.
        editor.apply();
        // Runs after the save is queued, so the login manager gets the same values that were just
        // stored.
        DalvetorLoginManager.setProfile(this);

    }

    public void clear() {
        // Only the fields are reset; the preference file is untouched, so a later getSimpleProfile
        // restores the saved values.
        RECNTMVOPENFLAG = null;
        httpDomain = null;
        MEMBERKEY = null;
        MANYLISTENSONGOPENFLAG = null;
        DJYN = null;
        ARTISTID = null;
        MYPAGEIMGORG = null;
        STATUS = null;
        MEMBERSTATUS = null;
        REALNICKNAME = null;
        httpsDomain = null;
        MYPAGEDESC = null;
        GNRNAME = null;
        RECNTSONGOPENFLAG = null;
        MEMBERNICKNAME = null;
        MYCOVERIMG = null;
        COVERIMG = null;
        MYPAGEIMG = null;
        staticDomain = null;
        BGIMAGE = null;
    }
    public boolean getSimpleProfile(Context context) {
        // A null context returns false and leaves every field unchanged.
        if (context == null) {
            return false;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_KEY, Context.MODE_PRIVATE);
        // Each key defaults to null, so a missing key or a never-written file sets that field to
        // null; true is still returned then, so it does not prove a profile was saved.
        RECNTMVOPENFLAG = prefs.getString("RECNTMVOPENFLAG", null);
        httpDomain = prefs.getString("httpDomain", null);
        MEMBERKEY = prefs.getString("MEMBERKEY",null);
        MANYLISTENSONGOPENFLAG = prefs.getString("MANYLISTENSONGOPENFLAG", null);
        DJYN = prefs.getString("DJYN",null);
        ARTISTID = prefs.getString("ARTISTID", null);
        MYPAGEIMGORG = prefs.getString("MYPAGEIMGORG", null);
        STATUS = prefs.getString("STATUS", null);
        MEMBERSTATUS = prefs.getString("MEMBERSTATUS", null);
        REALNICKNAME = prefs.getString("REALNICKNAME", null);
        httpsDomain = prefs.getString("httpsDomain", null);
        MYPAGEDESC = prefs.getString("MYPAGEDESC", null);
        GNRNAME = prefs.getString("GNRNAME", null);
        RECNTSONGOPENFLAG = prefs.getString("RECNTSONGOPENFLAG", null);
        MEMBERNICKNAME = prefs.getString("MEMBERNICKNAME", null);
        MYCOVERIMG = prefs.getString("MYCOVERIMG", null);
        COVERIMG = prefs.getString("COVERIMG", null);
        MYPAGEIMG = prefs.getString("MYPAGEIMG", null);
        staticDomain = prefs.getString("staticDomain", null);
        BGIMAGE = prefs.getString("BGIMAGE", null);
        return true;
    }

    public String getNickName(){
        // TextUtils.isEmpty treats null and "" alike: with REALNICKNAME "" and MEMBERNICKNAME
        // "abc" the result is "abc"; if both are empty, MEMBERNICKNAME is returned as it is,
        // possibly null.
        return !TextUtils.isEmpty(REALNICKNAME) ? REALNICKNAME : MEMBERNICKNAME;
    }
}
