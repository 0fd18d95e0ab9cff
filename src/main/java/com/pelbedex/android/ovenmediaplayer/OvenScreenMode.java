/*
 * Screen fit modes: normal, or full screen with or without aspect ratio.
 */
package com.pelbedex.android.ovenmediaplayer;

public class OvenScreenMode {
	public static final int AM_SCREEN_NORMAL =0; 
	public static final int AM_SCREEN_NOASPECTRATIO_FULL=1;
	public static final int AM_SCREEN_ASPECTRATIO_FULL=2;
}
