/*
 * Receives callbacks from the GCM client library and passes them on to the app as broadcasts. On
 * registration it compares the new registration ID with the token kept by PreferenceHelper. When
 * the server flag is unset, it sends a REGISTRATION broadcast carrying the device details. On an
 * incoming message it unpacks the JSON "message" extra into a RECEIVE broadcast. Both broadcasts
 * reach only receivers holding the app's C2D_MESSAGE permission. The other callbacks only log.
 */
package com.brametro.dalvetor;

import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.brametro.dalvetor.push.dto.DvcTokenDTO;
import com.brametro.dalvetor.push.utils.CommonConsts;
import com.brametro.dalvetor.push.utils.MyLog;
import com.brametro.dalvetor.push.utils.PreferenceHelper;

import java.util.Iterator;

import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService {

	
	
	
    /**
     * Hands one sender ID to GCMBaseIntentService, which it uses when registering with GCM.
     */
    public GCMIntentService() {
        super("YOUR_GCM_SENDER_ID");
    }
    
    /*
     * GCM 등록시 호출 된다.
     */
    @Override
    protected void onRegistered(Context context, String regId) {
    	MyLog.i("DalveTorPushIF", "Device registered: regId = " + regId);

		// A changed ID clears the registered-on-server flag before the new token is stored, so the
		// check below re-sends registration for it.
		if (!regId.equals(PreferenceHelper.getInstance().getDeviceToken(context))) {
			
			MyLog.w("DalveTorPushIF", "PreferenceHelper.getInstance().getDeviceToken(context) : " + PreferenceHelper.getInstance().getDeviceToken(context));
			
			GCMRegistrar.setRegisteredOnServer(context, false);
			
			//새로 생성된 DeviceToken를 Preference에 저장한다.
			PreferenceHelper.getInstance().setDeviceToken(context, regId);
		}

		// Runs for a fresh token and also whenever the flag is still unset, so an unchanged ID can
		// be re-sent too.
		if (!GCMRegistrar.isRegisteredOnServer(context)) {
			
			MyLog.i("DalveTorPushIF", "GCMRegistrar.isRegisteredOnServer is false!");
			
			Intent i = new Intent();
			i.setAction("com.brametro.android.push.intent.REGISTRATION");
			i.addCategory("com.brametro.dalvetor");

			DvcTokenDTO regInfo = new DvcTokenDTO();
			// regInfo goes to PreferenceHelper.setRegInfo before any of its getters are read
			// below.
			PreferenceHelper.getInstance().setRegInfo(context, regInfo);

			regInfo.setDeviceModelName(android.os.Build.MODEL);
			// With an empty device ID nothing is broadcast and the flag stays unset.
			if("".equals(regInfo.getDeviceId())) {
				MyLog.e("DalveTorPushIF", "deveiceID is empty");
				return;
			}
			
			
			i.putExtra("deviceId", regInfo.getDeviceId());
			i.putExtra("sendTypeCode", "P20002");
			i.putExtra("appTypeCode", "P10001");
			i.putExtra("deviceToken", regInfo.getDeviceToken());
			i.putExtra("memberKey", regInfo.getMemberId());
			i.putExtra("appVer", regInfo.getAppVer());
			i.putExtra("deviceOsVer", regInfo.getDeviceOsVer());
			i.putExtra("deviceModelName", android.os.Build.MODEL);
			i.putExtra("pushNotifyYn", regInfo.getNotifyYN());
			i.putExtra("mannerModeYn", regInfo.getMannerYN());
			i.putExtra("mannerModeStartTime", regInfo.getMannerStart());
			i.putExtra("mannerModeEndTime", regInfo.getMannerEnd());


			// Only receivers that hold this permission receive the broadcast.
			context.sendBroadcast(i, Manifest.permission.C2D_MESSAGE);
			
		} else {
			
			// Skips registration.
			MyLog.i("DalveTorPushIF", "GCMRegistrar.isRegisteredOnServer is true!");
			return;
		}

    }
    
    /*
     * GCM 등록 해제시 호출 된다.
     */
    @Override
    protected void onUnregistered(Context context, String regId) {
    	MyLog.i("DalveTorPushIF", "Device unregistered");
    }
    
    
    /*
     * GCM 메시지 수신시 호출 된다.
     */
    @Override
    protected void onMessage(Context context, Intent intent) {
		try{
			CommonConsts.checkDebugMode(context);
	    	
	    	MyLog.i("DalveTorPushIF", "onMessage!!");
	    	Intent i = new Intent();
			i.setAction("com.brametro.android.push.intent.RECEIVE");
			i.addCategory("com.brametro.dalvetor");

			String msgBody = intent.getStringExtra("message");

			// A missing or empty "message" extra ends here, so no RECEIVE broadcast is sent.
			if(msgBody == null || msgBody.length() == 0)	{
				MyLog.w("DalveTorPushIF", "msgBody is null");
				return;
			}
			
			MyLog.i("DalveTorPushIF", "msgBody ==> " + msgBody);
			
			
			// Each top-level key becomes a string extra; {"seq":"7","title":"hi"} gives extras
			// seq="7" and title="hi".
			JSONObject entireObj = new JSONObject(msgBody);
			Iterator<?> entireKey = entireObj.keys();
			while (entireKey.hasNext()) {
				String getKey = (String)entireKey.next();
				String getValue = entireObj.getString(getKey);
				MyLog.i("DalveTorPushIF", "----- key : " + getKey + ", value : " + getValue);
				i.putExtra(getKey, getValue);
			}

			context.sendBroadcast(i, Manifest.permission.C2D_MESSAGE);
		} catch(Exception e){
			e.printStackTrace();
		} catch(Error e){
			e.printStackTrace();
		}
    }
    
    @Override
    protected void onDeletedMessages(Context context, int total) {
    	MyLog.i("DalveTorPushIF", "Received deleted messages notification");
    }
    
    
    @Override
    public void onError(Context context, String errorId) {
    	MyLog.i("DalveTorPushIF", "Received error: " + errorId);
    }
    
     @Override
     protected boolean onRecoverableError(Context context, String errorId) {
     	MyLog.i("DalveTorPushIF", "Received recoverable error: " + errorId);
     	// Logs the error, then leaves the retry decision to the base class by returning its
     	// result.
     	return super.onRecoverableError(context, errorId);
     }
    

}
