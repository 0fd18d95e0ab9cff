/*
 * Empty default implementation of the init-complete callback.
 */
package com.pelbedex.android.ovenmediaplayer;

public class OvenInitCompleteListener implements AMLibInitComplete {
	@Override
	public void onInitComplete( OvenMediaPlayer mp ) {}
}
