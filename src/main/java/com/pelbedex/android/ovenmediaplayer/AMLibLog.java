package com.pelbedex.android.ovenmediaplayer;

/**
 * Called with each log message of the given player and its level.
 */
public interface AMLibLog {
	void onLog( OvenMediaPlayer mp, int level, String message );
}
