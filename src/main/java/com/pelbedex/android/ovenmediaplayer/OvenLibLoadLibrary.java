/*
 * Loads the player's native library by its fixed name, logging failures.
 */
package com.pelbedex.android.ovenmediaplayer;

import android.util.Log;

class OvenLibLoadLibrary {

	private static final String TAG = "OvenPlayerLib";

	public static String libName = "OvenPlayerCore";

	public OvenLibLoadLibrary() {}

	public void loadLib() {
		try {
			Log.i(TAG, "find library." + libName);

			// System.loadLibrary maps this name to the platform file, here libOvenPlayerCore.so on
			// Android.
			System.loadLibrary(libName);
		} catch (UnsatisfiedLinkError e) {
			Log.e(TAG, "Unknown type or can't find library. use default library");
			e.printStackTrace();
			System.loadLibrary(libName);
		}
	}



}
