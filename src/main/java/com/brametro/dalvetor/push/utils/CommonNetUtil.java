package com.brametro.dalvetor.push.utils;

import android.content.Context;

import com.brametro.dalvetor.v2.push.PushDeviceIdGenerator;

/**
 * Makes the device id the GCM push registration sends (PreferenceHelper stores it once): the same id the FCM
 * registration sends.
 */
public class CommonNetUtil {

	private static CommonNetUtil sInstance = null;

	private CommonNetUtil() {
	}

	public static synchronized CommonNetUtil getInstance() {
		if (sInstance == null)
			sInstance = new CommonNetUtil();
		return sInstance;
	}

	public String getDeviceID(Context context) {
		return PushDeviceIdGenerator.getInstance().getDeviceID(context);
	}
}
