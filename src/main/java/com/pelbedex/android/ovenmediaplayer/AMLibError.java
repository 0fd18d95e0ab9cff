/*
 * Callback that reports a player error as an integer code.
 */
package com.pelbedex.android.ovenmediaplayer;

interface AMLibError {
	void onError(OvenMediaPlayer mp, int errorCode);
}
