package com.pelbedex.android.ovenmediaplayer;

/**
 * Called when the video size of the given player changes.
 */
public interface OvenDisplayChange {
	void onDisplayChange( OvenMediaPlayer mp, int width, int height );
}
