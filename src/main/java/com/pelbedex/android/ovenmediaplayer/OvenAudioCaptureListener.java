package com.pelbedex.android.ovenmediaplayer;

/**
 * No-op adapter; subclass it and override only the capture events needed.
 */
public class OvenAudioCaptureListener implements AMLibAudioCapture {
    public void onInit(OvenMediaPlayer t, int rate, int ch, int encoding, int virtualbufsize) {}
    public void onDeinit(OvenMediaPlayer t) {}
    public void onWrite(OvenMediaPlayer t, byte[] data, int bufsize) {}
    public void onPause(OvenMediaPlayer t) {}
    public void onResume(OvenMediaPlayer t) {}
}
