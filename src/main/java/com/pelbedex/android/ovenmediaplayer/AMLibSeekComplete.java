/*
 * Callback invoked once a seek operation has finished.
 */
package com.pelbedex.android.ovenmediaplayer;

interface AMLibSeekComplete {
	void onSeekComplete(OvenMediaPlayer mp);
}
