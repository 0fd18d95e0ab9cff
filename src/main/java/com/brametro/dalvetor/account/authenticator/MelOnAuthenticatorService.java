/*
 * Bound service that creates one MelOnAuthenticator in onCreate and returns that authenticator's
 * binder to each client that binds, which is how AccountManager reaches it.
 */
package com.brametro.dalvetor.account.authenticator;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service that hands Android's AccountManager the MelOnAuthenticator (see res/xml/authenticator.xml).
 */
public class MelOnAuthenticatorService extends Service {

	private MelOnAuthenticator mAuthenticator;

	@Override
	public void onCreate() {
		super.onCreate();
		mAuthenticator = new MelOnAuthenticator(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mAuthenticator.getIBinder();
	}
}
