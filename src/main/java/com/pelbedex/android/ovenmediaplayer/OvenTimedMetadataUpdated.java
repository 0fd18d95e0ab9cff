/*
 * Callback that delivers timed metadata as a text message.
 */
package com.pelbedex.android.ovenmediaplayer;

interface OvenTimedMetadataUpdated {
	void onTimedMetadataUpdate(OvenMediaPlayer mp, String msg);
}
