/*
 * Stream type codes: none, on-demand, or live.
 */
package com.pelbedex.android.ovenmediaplayer;

class OvenStreamType{
    public static final int	AM_STREAM_NONE = 0;
    public static final int	AM_STREAM_VOD = 1;
    public static final int	AM_STREAM_LIVE = 2;
}
