/*
 * Empty default implementation of the buffering callback.
 */
package com.pelbedex.android.ovenmediaplayer;

public class OvenBufferingListener implements AMLibBuffering {
    public void onBuffering(OvenMediaPlayer mp, int percent) {}
}
