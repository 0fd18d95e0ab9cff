/*
 * Empty default implementation of the seek-complete callback.
 */
package com.pelbedex.android.ovenmediaplayer;

public class OvenSeekCompleteListener implements AMLibSeekComplete {
    public void onSeekComplete(OvenMediaPlayer mp) {}
}
