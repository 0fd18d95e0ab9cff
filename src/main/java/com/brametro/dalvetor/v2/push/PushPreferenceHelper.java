/*
 * Reads and writes push registration settings in the private SharedPreferences file "pushinfo",
 * through a lazily created singleton that holds no state of its own. Each getter and setter pair
 * works on one key, reopens the preferences from the given Context on every call, and writes
 * synchronously with commit. setRegInfo gathers the stored values into a PushModelDto and creates
 * and saves a device id the first time one is missing. It takes the notify flag from PushHelper
 * rather than from a key read here.
 */
package com.brametro.dalvetor.v2.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.brametro.dalvetor.PushHelper;

public class PushPreferenceHelper {
	/**
	 * The private constructor makes getInstance the way to obtain the helper; all data lives in
	 * the preferences, not in the instance.
	 */
	private PushPreferenceHelper(){};
	private static PushPreferenceHelper sInstance = null;
	
	/**
	 * synchronized stops two threads from each creating an instance on the first call.
	 */
	public static synchronized PushPreferenceHelper getInstance(){
		if(sInstance == null)
			sInstance = new PushPreferenceHelper();
		return sInstance;
	}
	
	public String getMemberId(Context context) {
		SharedPreferences prf = context.getSharedPreferences("pushinfo", Context.MODE_PRIVATE);
		// Returns null when no member id is stored, unlike setRegInfo, which uses "" in that case.
		return prf.getString("MEMBER_ID", null);
	}	
	public void setMemberId(Context context, String memberId) {
		SharedPreferences prf = context.getSharedPreferences("pushinfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prf.edit();
		editor.putString("MEMBER_ID", memberId);
		// commit blocks until the change is written and returns a success flag that is not checked
		// here; every setter below works the same way.
		editor.commit();
	}
	
	public boolean getRegYN(Context context) {
		SharedPreferences prf = context.getSharedPreferences("pushinfo", Context.MODE_PRIVATE);
		// Returns false until setRegYN(true) has been stored.
		return prf.getBoolean("REG_YN", false);
	}	
	public void setRegYN(Context context, boolean regYN) {
		SharedPreferences prf = context.getSharedPreferences("pushinfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prf.edit();
		editor.putBoolean("REG_YN", regYN);
		editor.commit();
	}
	
	public String getDeviceToken(Context context) {
		SharedPreferences prf = context.getSharedPreferences("pushinfo", Context.MODE_PRIVATE);
		// Returns "" rather than null when nothing is stored, and so do the remaining string
		// getters.
		return prf.getString("DEVICE_TOKEN", "");
	}	
	public void setDeviceToken(Context context, String token) {
		SharedPreferences prf = context.getSharedPreferences("pushinfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prf.edit();
		editor.putString("DEVICE_TOKEN", token);
		editor.commit();
	}
	
	public String getDeviceOSVer(Context context) {
		SharedPreferences prf = context.getSharedPreferences("pushinfo", Context.MODE_PRIVATE);
		return prf.getString("DEVICE_OS_VER", "");
	}	
	public void setDeviceOSVer(Context context, String os) {
		SharedPreferences prf = context.getSharedPreferences("pushinfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prf.edit();
		editor.putString("DEVICE_OS_VER", os);
		editor.commit();
	}
	
	public String getAppVer(Context context) {
		SharedPreferences prf = context.getSharedPreferences("pushinfo", Context.MODE_PRIVATE);
		return prf.getString("APP_VER", "");
	}	
	public void setAppVer(Context context, String ver) {
		SharedPreferences prf = context.getSharedPreferences("pushinfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prf.edit();
		editor.putString("APP_VER", ver);
		editor.commit();
	}
	
	public String getMannerYN(Context context) {
		SharedPreferences prf = context.getSharedPreferences("pushinfo", Context.MODE_PRIVATE);
		return prf.getString("MANNER_YN", "");
	}	
	public void setMannerYN(Context context, String YN) {
		SharedPreferences prf = context.getSharedPreferences("pushinfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prf.edit();
		editor.putString("MANNER_YN", YN);
		editor.commit();
	}
	public String getMannerStart(Context context) {
		SharedPreferences prf = context.getSharedPreferences("pushinfo", Context.MODE_PRIVATE);
		return prf.getString("MANNER_START", "");
	}	
	public void setMannerStart(Context context, String mannerStart) {
		SharedPreferences prf = context.getSharedPreferences("pushinfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prf.edit();
		editor.putString("MANNER_START", mannerStart);
		editor.commit();
	}
	public String getMannerEnd(Context context) {
		SharedPreferences prf = context.getSharedPreferences("pushinfo", Context.MODE_PRIVATE);
		return prf.getString("MANNER_END", "");
	}	
	public void setMannerEnd(Context context, String mannerEnd) {
		SharedPreferences prf = context.getSharedPreferences("pushinfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prf.edit();
		editor.putString("MANNER_END", mannerEnd);
		editor.commit();
	}
	
	/**
	 * Overwrites dto's fields with the stored values, using "" for any key that is missing.
	 */
	public void setRegInfo(Context context, PushModelDto dto) {
		SharedPreferences prf = context.getSharedPreferences("pushinfo", Context.MODE_PRIVATE);
		dto.setDeviceToken(prf.getString("DEVICE_TOKEN", ""));
		dto.setMemberId(prf.getString("MEMBER_ID", ""));
		// A device id is generated only when none is stored, then saved, so later calls reuse the
		// same id; within this class no other method writes DEVICE_ID.
		if("".equals(prf.getString("DEVICE_ID", ""))) {
			//DeviceID생성 및 저장
			SharedPreferences.Editor editor = prf.edit();
			String did = PushDeviceIdGenerator.getInstance().getDeviceID(context);
			editor.putString("DEVICE_ID", did);
			editor.commit();
		}
		// Reads the id back after the possible commit, so a freshly generated id is included.
		dto.setDeviceId(prf.getString("DEVICE_ID", ""));
		dto.setAppVer(prf.getString("APP_VER", ""));
		dto.setDeviceOsVer(prf.getString("DEVICE_OS_VER", ""));
	
		// The notify flag comes from PushHelper instead of a key in this preferences file.
		dto.setNotifyYN(  PushHelper.getPushNotifyYN( context )  );
		dto.setMannerYN(prf.getString("MANNER_YN", ""));
		dto.setMannerStart(prf.getString("MANNER_START", ""));
		dto.setMannerEnd(prf.getString("MANNER_END", ""));
	}
}
