package com.brametro.dalvetor.v2;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import loen.support.util.LocalLog;

/**
 * Turns FCM on and off for push registration (PushHelper). Enabling lets FCM make a token, which
 * arrives in MyFirebaseMessagingService.onNewToken and is registered there. Disabling stops FCM
 * and deletes the instance id, so no token stays registered with FCM.
 */
public class FCMHandler {
	private static final String TAG = "FCMHandler";

	public static void enableFCM() {
		FirebaseMessaging messaging = getMessaging();
		if (messaging == null) {
			return;
		}
		messaging.setAutoInitEnabled(true);
		// Asks for the token; a new one is handed to onNewToken.
		FirebaseInstanceId.getInstance().getInstanceId();
	}

	public static void disableFCM() {
		FirebaseMessaging messaging = getMessaging();
		if (messaging == null) {
			return;
		}
		messaging.setAutoInitEnabled(false);
		// deleteInstanceId blocks on the network, so it runs off the caller's thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					FirebaseInstanceId.getInstance().deleteInstanceId();
				} catch (Exception e) {
					LocalLog.e(TAG, "disableFCM : " + e.getMessage());
				}
			}
		}).start();
	}

	/**
	 * FCM of the default FirebaseApp, or null when FirebaseApp is not set up or has no FCM
	 * component on this device.
	 */
	private static FirebaseMessaging getMessaging() {
		try {
			return FirebaseMessaging.getInstance();
		} catch (IllegalStateException e) {
			LocalLog.e(TAG, "FirebaseApp : " + e.getMessage());
			return null;
		}
	}
}
