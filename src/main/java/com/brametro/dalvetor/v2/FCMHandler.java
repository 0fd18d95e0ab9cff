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
		try {
			FirebaseMessaging.getInstance().setAutoInitEnabled(true);
			// Asks for the token; a new one is handed to onNewToken.
			FirebaseInstanceId.getInstance().getInstanceId();
		} catch (IllegalStateException e) {
			// FirebaseApp is not set up on this device
			LocalLog.e(TAG, "enableFCM : " + e.getMessage());
		}
	}

	public static void disableFCM() {
		try {
			FirebaseMessaging.getInstance().setAutoInitEnabled(false);
		} catch (IllegalStateException e) {
			LocalLog.e(TAG, "disableFCM : " + e.getMessage());
			return;
		}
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
}
