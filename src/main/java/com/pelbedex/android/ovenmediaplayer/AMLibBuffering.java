/*
 * Callback that reports buffering progress as a percent value.
 */
package com.pelbedex.android.ovenmediaplayer;

public interface AMLibBuffering {
	void onBuffering( OvenMediaPlayer mp, int percent );
}
