package com.brametro.dalvetor.v2.push;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Makes the device id the push registration sends (PushPreferenceHelper stores it once).
 */
public class PushDeviceIdGenerator {

	private static PushDeviceIdGenerator sInstance = null;

	private PushDeviceIdGenerator() {
	}

	public static synchronized PushDeviceIdGenerator getInstance() {
		if (sInstance == null)
			sInstance = new PushDeviceIdGenerator();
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
