/*
 * Integer identifiers for player commands, grouped as setters and getters. The values are not
 * contiguous: 10 and 25 to 49 are unused, and 50, 99 and 100 stand apart from the main sequence.
 */
package com.pelbedex.android.ovenmediaplayer;

public class OvenCommandId {
    public static final int AM_SET_OPEN = 1;
    public static final int AM_SET_PLAY = 2;
    public static final int AM_SET_PAUSE = 3;
    public static final int AM_SET_STOP = 4;
    public static final int AM_SET_SEEK = 5;
    public static final int AM_GET_STREAMINFO = 6;
    public static final int AM_SET_FINISH = 7;

    public static final int AM_SET_SCREENMODE = 8;
    public static final int AM_SET_SPEED = 9;
    /**
     * Background and top-activity identifiers mark the app leaving and returning to the
     * foreground.
     */
    public static final int AM_SET_BGTASK = 11;		// background
    public static final int AM_SET_TOPTASK = 12;		// topactivity

    public static final int AM_GET_DURATION	= 13;
    public static final int AM_GET_CURRENTPOS	= 14;

    public static final int AM_GET_PLAYBACKSTATUS = 15;
    public static final int AM_GET_MEDIATYPE = 16;

    public static final int AM_GET_STREAMTYPE	= 17;
    public static final int AM_GET_BUFFERMAX	= 18;
    public static final int AM_GET_BUFFERSIZE	= 19;
    public static final int AM_GET_BUFFERPOS	= 20;
    public static final int AM_GET_SPEED = 21;
    public static final int AM_SET_STREAM_NO	= 22;
    public static final int AM_GET_VIDEO_WIDTH = 23;
    public static final int AM_GET_VIDEO_HEIGHT = 24;

    /**
     * Identifiers 50, 99 and 100 sit outside the main range, so range checks over 1 to 24 will not
     * cover them.
     */
    public static final int AM_GET_PERF_PREPARE = 50;

    public static final int AM_GET_STATUS = 100;

    public static final int AM_SET_SYSTEMLOG = 99;

}
