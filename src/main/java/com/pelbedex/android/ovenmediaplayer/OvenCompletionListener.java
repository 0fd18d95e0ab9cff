/*
 * Empty default implementation of the completion callback.
 */
package com.pelbedex.android.ovenmediaplayer;

public class OvenCompletionListener implements AMLibCompletion {
    public void onCompletion(OvenMediaPlayer mp) {}
}
