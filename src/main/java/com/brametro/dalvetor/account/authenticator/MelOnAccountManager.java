/*
 * Wraps the Android AccountManager for accounts of one fixed type: it looks accounts up by name
 * ignoring case, adds them with an auth token, reads and sets tokens, and removes them. One shared
 * instance is created lazily from the application context and kept in a static field.
 * getAccountManager replaces the wrapped manager for every later call on that instance. Name-based
 * methods first resolve the Account through getMelOnAccount and then delegate. Token reads and
 * removeMelOnAccount wait on the manager's result and block the caller, while deleteMelOnAccount
 * removes the account on a new thread.
 */
package com.brametro.dalvetor.account.authenticator;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Context;
import android.os.Bundle;

import java.io.IOException;

import loen.support.util.LocalLog;

public class MelOnAccountManager {
	/**
	 * Set on the first getInstance call; the context passed to later calls is not used.
	 */
	private static MelOnAccountManager instance = null;

	/**
	 * Account type and token type hold the same string, so getAuthToken(Account, ...) passes
	 * account.type as the token type and reads the token that addMelOnAccount stores.
	 */
	private static final String ACCOUNT_TYPE = "com.brametro.auth.login";
	private AccountManager mAccountManager;
	private static final String AUTHTOKEN_TYPE = "com.brametro.auth.login";

	private MelOnAccountManager() {
	}

	private MelOnAccountManager(Context context) {
		if (context == null) {
			throw new IllegalArgumentException("context is null");
		}

		mAccountManager = AccountManager.get(context);
	}

	public static MelOnAccountManager getInstance(Context context) {
		if (instance == null) {
			instance = new MelOnAccountManager(context.getApplicationContext());
		}
		return instance;
	}

	public AccountManager getAccountManager(Context thisContext) {
		// Overwrites the field, so all later calls on the shared instance use the manager from
		// this context.
		mAccountManager = AccountManager.get(thisContext);
		return mAccountManager;
	}

	public Account[] getMelOnAccounts() {
		return mAccountManager.getAccountsByType(ACCOUNT_TYPE);
	}

	/**
	 * Returns the first account whose name matches ignoring case, or null when none matches; for
	 * example, "User" matches an account named "user".
	 */
	public Account getMelOnAccount(String accountName) {
		Account account = null;
		Account[] accounts = getMelOnAccounts();
		for (Account currentAccount : accounts) {
			if (currentAccount.name.equalsIgnoreCase(accountName)) {
				account = currentAccount;
				break;
			}
		}
		return account;
	}

	/**
	 * Returns whether a new account was created; the token is set whether or not the add succeeds,
	 * so an existing account's token is replaced.
	 */
	public boolean addMelOnAccount(String accountName, String authToken) {
		Account account = new Account(accountName, ACCOUNT_TYPE);
		Bundle userdata = new Bundle();
		// The name, type and token are also kept as user data on the account.
		userdata.putString(AccountManager.KEY_ACCOUNT_NAME, accountName);
		userdata.putString(AccountManager.KEY_ACCOUNT_TYPE, AUTHTOKEN_TYPE);
		userdata.putString(AccountManager.KEY_AUTHTOKEN, authToken);
		LocalLog.d("cvrt1", "addMelOnAccount : " + account + " , " + userdata);
		boolean isAdded = mAccountManager.addAccountExplicitly(account, "", userdata);
		LocalLog.d("cvrt1", "addMelOnAccount isAdded : " + isAdded);

		mAccountManager.setAuthToken(account, AUTHTOKEN_TYPE, authToken);
		LocalLog.d("cvrt1", "addMelOnAccount setAuthToken : " + account);

		return isAdded;
	}

	public boolean removeMelOnAccount(String accountName) throws OperationCanceledException, AuthenticatorException,
			IOException {
		Account melOnAccount = getMelOnAccount(accountName);
		// getResult blocks until the removal finishes and returns its outcome.
		return mAccountManager.removeAccount(melOnAccount, null, null).getResult();
	}

	public boolean removeAccount(Account account) throws OperationCanceledException, AuthenticatorException,
			IOException {
		return mAccountManager.removeAccount(account, null, null).getResult();
	}

	public String getMelOnAuthToken(String accountName, boolean notifyAuthFailure) throws OperationCanceledException,
			AuthenticatorException, IOException {
		Account melOnAccount = getMelOnAccount(accountName);
		return getAuthToken(melOnAccount, notifyAuthFailure);
	}

	public String getAuthToken(Account account, boolean notifyAuthFailure) throws OperationCanceledException,
			AuthenticatorException, IOException {
		// The account's own type doubles as the token type.
		return mAccountManager.blockingGetAuthToken(account, account.type, notifyAuthFailure);
	}

	/**
	 * Searches accounts of any given type; returns null when no name matches ignoring case.
	 */
	public String getAuthToken(String accountName, String accountType, boolean notifyAuthFailure)
			throws OperationCanceledException, AuthenticatorException, IOException {
		String authToken = null;
		Account[] allAccounts = mAccountManager.getAccountsByType(accountType);
		for (Account account : allAccounts) {
			if (account.name.equalsIgnoreCase(accountName)) {
				authToken = getAuthToken(account, notifyAuthFailure);
				break;
			}
		}
		return authToken;
	}

	public void setMelOnAuthToken(String accountName, String authToken) {
		Account melOnAccount = getMelOnAccount(accountName);
		mAccountManager.setAuthToken(melOnAccount, AUTHTOKEN_TYPE, authToken);

	}

	public void setAuthToken(Account account, String authTokenType, String authToken) {
		mAccountManager.setAuthToken(account, authTokenType, authToken);
	}

	public Account[] getAvailableAccounts() {
		return mAccountManager.getAccounts();
	}

	public void invalidateAuthToken(String accountType, String authToken) {
		mAccountManager.invalidateAuthToken(accountType, authToken);
	}

	/**
	 * Removal runs on a new thread so the caller does not block; the boolean result is discarded,
	 * and failures are only printed, not passed back.
	 */
	public void deleteMelOnAccount(final Account account) {
		new Thread(new Runnable() {
			public void run() {
				try {
					removeAccount(account);
				} catch (OperationCanceledException e) {
					e.printStackTrace();
				} catch (AuthenticatorException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * Does nothing when no account name matches.
	 */
	public void deleteMelOnAccount(String accountName) {
		Account account = getMelOnAccount(accountName);
		if (account != null) {
			deleteMelOnAccount(account);
		}
	}
}
