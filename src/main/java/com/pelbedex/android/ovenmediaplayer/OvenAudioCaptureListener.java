/*
 * Empty default implementation of the audio capture callbacks; subclass it and override only the
 * stages needed.
 */
package com.pelbedex.android.ovenmediaplayer;

public class OvenAudioCaptureListener implements AMLibAudioCapture {
    public void onInit(OvenMediaPlayer mp, int rate, int ch, int encoding, int virtualbufsize) {}
    public void onDeinit(OvenMediaPlayer mp) {}
    public void onWrite(OvenMediaPlayer mp, byte[] data, int bufsize) {}
    public void onPause(OvenMediaPlayer mp) {}
    public void onResume(OvenMediaPlayer mp) {}
}
