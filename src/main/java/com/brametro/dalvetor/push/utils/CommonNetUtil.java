package com.brametro.dalvetor.push.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Makes the device id the GCM push registration sends (PreferenceHelper stores it once).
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

	/**
	 * The device's ANDROID_ID, or a random UUID when the device has none.
	 */
	public String getDeviceID(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (TextUtils.isEmpty(androidId)) {
			return UUID.randomUUID().toString();
		}
		return androidId;
	}
}
