/*
 * Callback reporting whether preparation succeeded, through its boolean argument.
 */
package com.pelbedex.android.ovenmediaplayer;

public interface AMLibPrepared {
	void onPrepared(OvenMediaPlayer mp, boolean result);
}
