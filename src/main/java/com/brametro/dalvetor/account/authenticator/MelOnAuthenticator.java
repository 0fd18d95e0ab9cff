/*
 * Authenticator that Android's AccountManager calls for this app's accounts. Adding an account
 * returns an intent for LoginActivity that carries the response object. getAuthToken answers only
 * from values AccountManager already holds, with no network call. hasFeatures reports no features,
 * editProperties throws, and the credential calls return null.
 */
package com.brametro.dalvetor.account.authenticator;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brametro.dalvetor.v2.common.LoginActivity;

/**
 * Authenticator for the easy-login accounts (type com.brametro.auth.login) that
 * MelOnAccountManager keeps. The token is the one stored with the account at login; adding an
 * account opens the login screen.
 */
public class MelOnAuthenticator extends AbstractAccountAuthenticator {

	/**
	 * Kept so the authenticator can reach AccountManager and build the login intent.
	 */
	private final Context mContext;

	public MelOnAuthenticator(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
			String[] requiredFeatures, Bundle options) {
		Intent intent = new Intent(mContext, LoginActivity.class);
		// The response travels in the intent to LoginActivity. Returning KEY_INTENT makes
		// AccountManager start that screen instead of completing the request here.
		intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
		Bundle bundle = new Bundle();
		bundle.putParcelable(AccountManager.KEY_INTENT, intent);
		return bundle;
	}

	@Override
	public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
			Bundle options) {
		AccountManager accountManager = AccountManager.get(mContext);
		// The cached token is tried first, then the user data stored under the KEY_AUTHTOKEN key.
		// For example, a token saved only with setUserData is still found.
		String authToken = accountManager.peekAuthToken(account, authTokenType);
		if (authToken == null) {
			authToken = accountManager.getUserData(account, AccountManager.KEY_AUTHTOKEN);
		}
		Bundle result = new Bundle();
		// When both lookups are empty, the caller gets an error bundle rather than a login intent.
		if (authToken == null) {
			result.putInt(AccountManager.KEY_ERROR_CODE, AccountManager.ERROR_CODE_BAD_AUTHENTICATION);
			result.putString(AccountManager.KEY_ERROR_MESSAGE, "no token");
			return result;
		}
		result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
		result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
		result.putString(AccountManager.KEY_AUTHTOKEN, authToken);
		return result;
	}

	@Override
	public String getAuthTokenLabel(String authTokenType) {
		// The label is simply the token type string.
		return authTokenType;
	}

	@Override
	public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
		return null;
	}

	@Override
	public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
			Bundle options) {
		return null;
	}

	@Override
	public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
		Bundle result = new Bundle();
		// Every feature query answers false.
		result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
		return result;
	}
}
