/*
 * Empty default implementation of the display change callback.
 */
package com.pelbedex.android.ovenmediaplayer;

public class OvenDisplayChangeListener implements OvenDisplayChange {
	@Override
	public void onDisplayChange( OvenMediaPlayer mp, int width, int height ) {}
}
