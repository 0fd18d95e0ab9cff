/*
 * Callback invoked when playback of the media finishes.
 */
package com.pelbedex.android.ovenmediaplayer;

public interface AMLibCompletion {
	void onCompletion( OvenMediaPlayer mp );
}
