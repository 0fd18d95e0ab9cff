/*
 * Callback contract for receiving played PCM audio: setup, each written buffer, pause, resume and
 * teardown.
 */
package com.pelbedex.android.ovenmediaplayer;

interface AMLibAudioCapture {
	void onInit( OvenMediaPlayer mp, int rate, int ch, int encoding, int virtualbufsize );	
	void onDeinit( OvenMediaPlayer mp );
	void onWrite( OvenMediaPlayer mp, byte[] data, int bufsize );
	void onPause( OvenMediaPlayer mp );
	void onResume( OvenMediaPlayer mp );
}
