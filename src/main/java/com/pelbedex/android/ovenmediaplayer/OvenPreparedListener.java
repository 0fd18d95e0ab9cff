/*
 * Empty default implementation of the prepared callback.
 */
package com.pelbedex.android.ovenmediaplayer;

public class OvenPreparedListener implements AMLibPrepared {
	public void onPrepared(OvenMediaPlayer mp ,boolean success) {}
}
