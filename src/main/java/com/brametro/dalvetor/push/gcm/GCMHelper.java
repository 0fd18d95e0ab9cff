/*
 * Decides whether the device must register again for GCM push, then starts registration.
 * reqRegister first restores GCMRegistrar's on-server flag from the stored REG_YN value. It then
 * compares the RegDTO's member key, app version, notify and manner settings, and the running OS
 * release, with the values PreferenceHelper saved. Any difference clears the flag and saves the
 * new value, so a changed setting leads to a fresh server registration. setRegRslt keeps
 * GCMRegistrar and the stored flag in step.
 */
package com.brametro.dalvetor.push.gcm;

import android.content.Context;
import android.os.Build;

import com.google.android.gcm.GCMRegistrar;
import com.brametro.dalvetor.push.dto.RegDTO;
import com.brametro.dalvetor.push.utils.CommonConsts;
import com.brametro.dalvetor.push.utils.MyLog;
import com.brametro.dalvetor.push.utils.PreferenceHelper;

public class GCMHelper {
	
	/** Push 등록을 요청한다. */
	public static void reqRegister (Context context,RegDTO dto) {

		// Any Exception or Error below, such as a NullPointerException from a null dto field, is
		// only logged, so the caller gets no signal and GCMRegistrar.register is skipped.
		try {
			// Runs first so MyLog's enable flag matches the app's debuggable state before the
			// logging below.
			CommonConsts.checkDebugMode(context);
			
			MyLog.i("DalveTorPushIF", "PreferenceHelper.getInstance().getRegYN(context) : "+PreferenceHelper.getInstance().getRegYN(context));
			// Restore saved server registration state
            GCMRegistrar.setRegisteredOnServer(context, PreferenceHelper.getInstance().getRegYN(context));
            
            // Check Push server by saved memberId
            // memberID가 이전과 다르면 재등록 하기 위해 setRegisteredOnServer(false) 한다.
			if(!dto.memberKey.equals(PreferenceHelper.getInstance().getMemberId(context))){
				MyLog.w("DalveTorPushIF", "PreferenceHelper.getInstance().getMemberId(context) : "+PreferenceHelper.getInstance().getMemberId(context));
				// With no member id stored yet, getMemberId returns null and equals(null) is
				// false, so this branch runs; setRegRslt also writes REG_YN false so the reset
				// outlasts a restart.
				setRegRslt(context, false);
                PreferenceHelper.getInstance().setMemberId(context, dto.memberKey);
            }
			
			// Check Push server by saved phone appVersion
            // appVersion 이 이전과 다르면 재등록 하기 위해 setRegisteredOnServer(false) 한다.
			if(!dto.appVer.equals(PreferenceHelper.getInstance().getAppVer(context))){
				MyLog.w("DalveTorPushIF", "PreferenceHelper.getInstance().getAppVer(context) : "+PreferenceHelper.getInstance().getAppVer(context));
                setRegRslt(context, false);
				PreferenceHelper.getInstance().setAppVer(context, dto.appVer);
            }
			
			// Check Push server by saved phone OS version
			// OSVer가 이전과 다르면 재등록 하기 위해 setRegisteredOnServer(false) 한다.
			if(!Build.VERSION.RELEASE.equals(PreferenceHelper.getInstance().getDeviceOSVer(context))){
				MyLog.w("DalveTorPushIF", "PreferenceHelper.getInstance().getDeviceOSVer(context)) : "+PreferenceHelper.getInstance().getDeviceOSVer(context));
				// Unlike the member and app checks, this clears only GCMRegistrar's flag; the
				// stored REG_YN is left as it was.
				GCMRegistrar.setRegisteredOnServer(context, false);
				PreferenceHelper.getInstance().setDeviceOSVer(context, Build.VERSION.RELEASE);
            }
			
			// Check Push server by saved pushNotifyYN
			if(!dto.pushNotifyYn.equalsIgnoreCase(PreferenceHelper.getInstance().getNotifyYN(context))){
				// Case is ignored here, so a stored "y" and a new "Y" count as equal and cause no
				// reset.
				MyLog.w("DalveTorPushIF", "PreferenceHelper.getInstance().getNotifyYN(context) : "+PreferenceHelper.getInstance().getNotifyYN(context));
				GCMRegistrar.setRegisteredOnServer(context, false);
				PreferenceHelper.getInstance().setNotifyYN(context, dto.pushNotifyYn);
			}
			
			// Check Push server by saved MannerMode
			if(!dto.mannerModeYn.equals(PreferenceHelper.getInstance().getMannerYN(context)) 
					|| !dto.mannerStartTime.equals(PreferenceHelper.getInstance().getMannerStart(context))
					|| !dto.mannerEndTime.equals(PreferenceHelper.getInstance().getMannerEnd(context))){
				// A difference in any one of the three manner values resets the flag, and all
				// three are then saved together.
				MyLog.w("DalveTorPushIF", "PreferenceHelper.getInstance().getMannerYN(context) : "+PreferenceHelper.getInstance().getMannerYN(context));
				MyLog.w("DalveTorPushIF", "PreferenceHelper.getInstance().getMannerStart(context) : "+PreferenceHelper.getInstance().getMannerStart(context));
				MyLog.w("DalveTorPushIF", "PreferenceHelper.getInstance().getMannerEnd(context) : "+PreferenceHelper.getInstance().getMannerEnd(context));
				GCMRegistrar.setRegisteredOnServer(context, false);
				PreferenceHelper.getInstance().setMannerYN(context, dto.mannerModeYn);
				PreferenceHelper.getInstance().setMannerStart(context, dto.mannerStartTime);
				PreferenceHelper.getInstance().setMannerEnd(context, dto.mannerEndTime);
			}
            
			
			// Get GCM registration id
			GCMRegistrar.register(context, CommonConsts.GCM_SENDER_ID);

			
		} catch (Exception e) {
			 MyLog.e("DalveTorPushIF", "GCMHelper, reqRegister Exception");
		} catch (Error e) {
			 MyLog.e("DalveTorPushIF", "GCMHelper, reqRegister error");
		}
	}
	
	/** Push Manager가 Destroy 될 때 GCMRegistrar 를 정리한다. */
	public static void onDestory(Context context) {

		try {

			// A null context is skipped instead of throwing.
			if (null != context) {
				GCMRegistrar.onDestroy(context.getApplicationContext());
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}  catch (Error ex) {
			ex.printStackTrace();
		}
	}
	
	/** return push Client ver */
	public static String getPCVer() {
		return CommonConsts.PUSH_CLIENT_VER;
	}
	
	/**
	 * Writes the result to both places reqRegister reads: GCMRegistrar's flag and the REG_YN
	 * preference that reqRegister restores from on its next call; failures are ignored.
	 */
	public static void setRegRslt(Context context, boolean rslt){
		try {
			GCMRegistrar.setRegisteredOnServer(context, rslt);
			PreferenceHelper.getInstance().setRegYN(context, rslt);
		} catch (Exception e) { /* NOOP*/
		} catch (Error e) { /* NOOP*/
		}
	}
}
