/*
 * Keeps push registration state in the private SharedPreferences file "pushinfo". It stores a
 * server-registered flag, the member id, device token and id, OS and app versions, and notify and
 * manner-mode settings. Every getter and setter opens the file through the given Context on each
 * call. Setters write with commit, which writes to disk before it returns. setRegInfo copies the
 * stored values into a DvcTokenDTO and creates and saves a device id on first use. The single
 * shared instance keeps no data of its own, so every caller sees the same stored values.
 */
package com.brametro.dalvetor.push.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.brametro.dalvetor.push.dto.DvcTokenDTO;

public class PreferenceHelper {

	/**
	 * Created lazily by getInstance; the synchronized method ensures that concurrent first calls
	 * create only one instance.
	 */
	private static PreferenceHelper helper = null;		
	private PreferenceHelper()
	{
		
	}
	/**
	 * PreferenceHelper 를 singleton 객체로 생성한다.
	 */
	public static synchronized PreferenceHelper getInstance() {
		if (null == helper) {
			helper = new PreferenceHelper();
		}
		return helper;
	}
    
	/**
	 * Keys inside "pushinfo"; renaming one leaves values saved under the old key unreachable.
	 */
	private final String TAG_REG_YN 	 		= "REG_YN";
	private final String TAG_MEMBER_ID 	 		= "MEMBER_ID";
	private final String TAG_DEVICE_TOKEN       = "DEVICE_TOKEN";
	private final String TAG_DEVICE_ID       	= "DEVICE_ID";
	private final String TAG_DEVICE_OS_VER      = "DEVICE_OS_VER";
	private final String TAG_APP_VER        	= "APP_VER";
	private final String TAG_NOTIFY_YN			= "NOTIFY_YN";
	private final String TAG_MANNER_YN			= "MANNER_YN";
	private final String TAG_MANNER_START		= "MANNER_START";
	private final String TAG_MANNER_END			= "MANNER_END";
	
	/** member Id 를 반환한다. 장비 인증 시 사용된 memebrId 이다. 현재 memberId 와 동일하지 않은 경우
	 * 새로 장비 등록을 요청해서 push notify 가 안오는 경우가 없도록 한다.
	 */
	public String getMemberId(Context context) {

		// Defaults to null, unlike the string getters below, which default to ""; so in
		// GCMHelper.reqRegister the first comparison with a member key fails and forces
		// registration again.
		SharedPreferences pref = context.getSharedPreferences("pushinfo", Context.MODE_PRIVATE);
        return pref.getString(TAG_MEMBER_ID, null);
	}
	
	/** Member ID를 설정한다.*/
	public void setMemberId(Context context, String memberId) {
		
		SharedPreferences pref = context.getSharedPreferences("pushinfo", Context.MODE_PRIVATE);
        Editor editor = pref.edit();
        // A null memberId removes the key, so getMemberId returns null again.
        editor.putString(TAG_MEMBER_ID, memberId);
        editor.commit();        
	}
	
	/** 서버 등록 여부를 반환한다. */
	public boolean getRegYN(Context context) {

		SharedPreferences pref = context.getSharedPreferences("pushinfo", Context.MODE_PRIVATE);
		// Defaults to false, so a fresh install counts as not registered on the server.
		return pref.getBoolean(TAG_REG_YN, false);
	}
	
	
	/** 서버 등록 여부를 설정한다.*/
	public void setRegYN(Context context, boolean regYN) {
		
		SharedPreferences pref = context.getSharedPreferences("pushinfo", Context.MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.putBoolean(TAG_REG_YN, regYN);
        editor.commit();        
	}
	
	/** Deiviece Token 을 반환한다.*/
	public String getDeviceToken(Context context) {

		SharedPreferences pref = context.getSharedPreferences("pushinfo", Context.MODE_PRIVATE);
        return pref.getString(TAG_DEVICE_TOKEN, "");
	}
	
	/** Device Token 을 설정한다.*/
	public void setDeviceToken(Context context, String deviceToken) {
		
		SharedPreferences pref = context.getSharedPreferences("pushinfo", Context.MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.putString(TAG_DEVICE_TOKEN, deviceToken);
        editor.commit();		
	}
	
    /** Device_OS_Ver 을 반환한다.*/
	public String getDeviceOSVer(Context context) {

		SharedPreferences pref = context.getSharedPreferences("pushinfo", Context.MODE_PRIVATE);
        return pref.getString(TAG_DEVICE_OS_VER,"");
	}
	
	/** Device_OS_Ver 을 설정한다.*/
	public void setDeviceOSVer(Context context, String deviceOSVer) {
			
		SharedPreferences pref = context.getSharedPreferences("pushinfo", Context.MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.putString(TAG_DEVICE_OS_VER, deviceOSVer);
        editor.commit();				
	}
	
	/** AppVer 을 반환한다.*/
	public String getAppVer(Context context) {

		SharedPreferences pref = context.getSharedPreferences("pushinfo", Context.MODE_PRIVATE);
        return pref.getString(TAG_APP_VER, "");
	}
	
	/** AppVer 을 설정한다.*/
	public void setAppVer(Context context, String deviceToken) {

		SharedPreferences pref = context.getSharedPreferences("pushinfo", Context.MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.putString(TAG_APP_VER, deviceToken);
        editor.commit();		
	}
	
	/** NotifyYN 을 반환한다.*/
	public String getNotifyYN(Context context) {

		SharedPreferences pref = context.getSharedPreferences("pushinfo", Context.MODE_PRIVATE);
        return pref.getString(TAG_NOTIFY_YN, "");
	}
	
	/** NotifyYN 을 설정한다.*/
	public void setNotifyYN(Context context, String notifyYn) {

		SharedPreferences pref = context.getSharedPreferences("pushinfo", Context.MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.putString(TAG_NOTIFY_YN, notifyYn);
        editor.commit();		
	}
	
	/** MannerYN 을 반환한다.*/
	public String getMannerYN(Context context) {

		SharedPreferences pref = context.getSharedPreferences("pushinfo", Context.MODE_PRIVATE);
        return pref.getString(TAG_MANNER_YN, "");
	}
	
	/** MannerYN 을 설정한다.*/
	public void setMannerYN(Context context, String mannerYn) {

		SharedPreferences pref = context.getSharedPreferences("pushinfo", Context.MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.putString(TAG_MANNER_YN, mannerYn);
        editor.commit();		
	}
	
	/** MannerStart 을 반환한다.*/
	public String getMannerStart(Context context) {

		SharedPreferences pref = context.getSharedPreferences("pushinfo", Context.MODE_PRIVATE);
        return pref.getString(TAG_MANNER_START, "");
	}
	
	/** MannerStart 을 설정한다.*/
	public void setMannerStart(Context context, String mannerStart) {

		SharedPreferences pref = context.getSharedPreferences("pushinfo", Context.MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.putString(TAG_MANNER_START, mannerStart);
        editor.commit();		
	}
	
	/** MannerEnd 을 반환한다.*/
	public String getMannerEnd(Context context) {

		SharedPreferences pref = context.getSharedPreferences("pushinfo", Context.MODE_PRIVATE);
        return pref.getString(TAG_MANNER_END, "");
	}
	
	/** MannerEnd 을 설정한다.*/
	public void setMannerEnd(Context context, String mannerEnd) {

		SharedPreferences pref = context.getSharedPreferences("pushinfo", Context.MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.putString(TAG_MANNER_END, mannerEnd);
        editor.commit();		
	}
	
	/** 저장된 등록 정보를 bean 에 채운다. 저장된 deviceId 가 없으면 새로 생성해서 저장한다. */
	public void setRegInfo(Context context, DvcTokenDTO bean) {
		
		SharedPreferences pref = context.getSharedPreferences("pushinfo", Context.MODE_PRIVATE);				
		bean.setDeviceToken(pref.getString(TAG_DEVICE_TOKEN, ""));
		// Member id defaults to "" here, while getMemberId returns null for the same missing key.
		bean.setMemberId(pref.getString(TAG_MEMBER_ID, ""));
		
		
		// Only when no device id is stored, or it is empty, is one fetched from CommonNetUtil and
		// committed; later calls reuse that stored id.
		if(!"".equals(pref.getString(TAG_DEVICE_ID, "")))
			bean.setDeviceId(pref.getString(TAG_DEVICE_ID, ""));
		else            
		{
			Editor editor = pref.edit();
			editor.putString(TAG_DEVICE_ID, CommonNetUtil.getInstance().getDeviceID(context));
            editor.commit();
            
			// Read back from the preferences after the commit, so the bean holds exactly what was
			// stored.
			bean.setDeviceId(pref.getString(TAG_DEVICE_ID, ""));
		}
		
		
		
		// Fields never saved, for example before GCMHelper.reqRegister has stored them, come back
		// as "".
		bean.setAppVer(pref.getString(TAG_APP_VER,""));	
		bean.setDeviceOsVer(pref.getString(TAG_DEVICE_OS_VER,""));	
		bean.setNotifyYN(pref.getString(TAG_NOTIFY_YN, ""));
		bean.setMannerYN(pref.getString(TAG_MANNER_YN, ""));
		bean.setMannerStart(pref.getString(TAG_MANNER_START, ""));
		bean.setMannerEnd(pref.getString(TAG_MANNER_END, ""));
	}	
	
}
