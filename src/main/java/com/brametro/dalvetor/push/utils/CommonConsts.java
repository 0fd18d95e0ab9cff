/*
 * Holds shared push-client constants and a debug switch that follows the app's debuggable flag and
 * turns MyLog output on or off to match.
 */
package com.brametro.dalvetor.push.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class CommonConsts {

	public CommonConsts()
	{
		
	}
	/** Flag to display debug message */
	public static boolean isDebuggable = false;
	public static boolean checkDebugMode(Context context)
	{
		try {
			// The mask gives a nonzero result only when the app is built debuggable.
			isDebuggable = (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
			MyLog.mBLogEnable = isDebuggable;
		} catch (Exception ex)   {
			ex.printStackTrace();
		} catch (Error ex)   {
			ex.printStackTrace();
		}		    

		
		// If reading the flags failed, the previous value of isDebuggable is returned unchanged.
		return isDebuggable;
	}

	public final static String GCM_SENDER_ID  = "YOUR_GCM_SENDER_ID";
	
	public final static String PUSH_CHANNEL_GCM = "P20002";
	public final static String PUSH_CLIENT_VER = "6";
	public final static String ACTION_REQ_REG_DVC="REQ_REG_DVC";
}
