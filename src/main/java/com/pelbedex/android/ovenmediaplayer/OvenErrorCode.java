/*
 * Error codes passed to error callbacks, numbered from 1000.
 */
package com.pelbedex.android.ovenmediaplayer;

public class OvenErrorCode {
	public static final int AM_ERROR_OPEN_FAILED = 1000;
	public static final int AM_ERROR_PREPARE_FAILED = 1001;
	public static final int AM_ERROR_PLAYBACK_FAILED = 1002;
	public static final int AM_ERROR_CODEC_FAILED = 1003;
}
