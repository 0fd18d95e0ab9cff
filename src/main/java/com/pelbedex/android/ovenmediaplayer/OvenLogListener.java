/*
 * Empty default implementation of the log callback.
 */
package com.pelbedex.android.ovenmediaplayer;

public class OvenLogListener implements AMLibLog {
    public void onLog(OvenMediaPlayer mp, int level, String message){}
}
