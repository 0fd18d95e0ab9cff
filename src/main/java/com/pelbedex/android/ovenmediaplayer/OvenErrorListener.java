/*
 * Empty default implementation of the error callback.
 */
package com.pelbedex.android.ovenmediaplayer;

public class OvenErrorListener implements AMLibError {
	@Override
	public void onError(OvenMediaPlayer mp, int errorCode) {}
}
