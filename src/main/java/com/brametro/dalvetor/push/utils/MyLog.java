package com.brametro.dalvetor.push.utils;

import android.util.Log;

/**
 * Log wrapper of the GCM push classes. Writes to logcat only while mBLogEnable is set
 * (CommonConsts.checkDebugMode sets it from the app's debuggable flag).
 */
public class MyLog {

	public static boolean mBLogEnable = false;

	public static void i(String tag, String msg) {
		if (mBLogEnable) Log.i(tag, msg);
	}

	public static void w(String tag, String msg) {
		if (mBLogEnable) Log.w(tag, msg);
	}

	public static void e(String tag, String msg) {
		if (mBLogEnable) Log.e(tag, msg);
	}
}
