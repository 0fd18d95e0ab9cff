/*
 * Empty default implementation of the timed metadata callback.
 */
package com.pelbedex.android.ovenmediaplayer;

public class OvenTimedMetadataUpdatedListener implements OvenTimedMetadataUpdated {
    public void onTimedMetadataUpdate(OvenMediaPlayer mp, String msg) {}
}
