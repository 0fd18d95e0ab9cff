/*
 * Abstract FrameLayout base for live video views that gives every control method an empty default
 * body, so a subclass overrides only what it supports. Its constructors are package-private, so
 * only classes in this package can extend it. When not overridden, calls that return a value give
 * false, null or -1, and setters and listener registrations do nothing.
 */
package com.brametro.dalvetor.v2.topic.live.ui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.pelbedex.android.ovenmediaplayer.OvenMediaPlayer;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.brametro.dalvetor.v2.topic.data.Topic;

abstract class LiveVideoView extends FrameLayout {

    LiveVideoView(Context context) {
        super(context);
    }

    LiveVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    LiveVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    void setTopic(Topic topic) {
    }

    void setTopic(Topic topic, boolean directPlay) {
    }

    void loadVideo() {

    }

    /**
     * The Intent and path overloads of loadVideo return false unless a subclass overrides them.
     */
    boolean loadVideo(Intent intent) {
        return false;
    }

    boolean loadVideo(String path, int startPos) {
        return false;
    }

    void start() {

    }

    void pause() {

    }

    void stop() {

    }

    void destroy() {

    }

    void setOnPlayClickListener(View.OnClickListener onClickListener) {

    }

    void setOnVideoClickListener(IliveVideoView.OnDispatchVideoClickListener listener) {

    }

    void enableStateUpdate(boolean enable) {

    }

    void setFullScreen(boolean fullScreen) {

    }

    void setControllerHideEnable(boolean enable) {

    }

    void setOnScreenChangeListener(IliveVideoView.OnScreenChangeListener listener) {

    }

    void setOnControllerStateChangeListener(IliveVideoView.OnControllerStateChangeListener listener) {

    }

    void setOnVideoLoadingListener(IliveVideoView.OnVideoLoadingListener listener) {

    }

    void setControllerMode(IliveVideoView.ControllerMode controllerMode) {
    }

    void setCustomControllerView(View view) {

    }

    void updateTotalTime(int totalTime) {
    }

    void setDuration(int seekTime) {
    }

    /**
     * Reports not playing unless a subclass tracks playback.
     */
    boolean isPlaying() {
        return false;
    }

    /**
     * Both player getters return null by default, so a caller must check for null before using
     * either player.
     */
    OvenMediaPlayer getPlayer() {
        return null;
    }

    SimpleExoPlayer getExoPlayer() {
        return null;
    }

    /**
     * Both setPlayer overloads ignore the player they are given, so getPlayer and getExoPlayer
     * stay null until a subclass stores it.
     */
    void setPlayer(OvenMediaPlayer mPlayer) {
    }

    void setPlayer(SimpleExoPlayer player) {
    }

    void setPlayTimeControllerVisible(int visibility) {
    }

    void setSurfaceView(SurfaceView sv) {

    }

    void setCurrentPosition(int position) {
        
    }

    /**
     * -1 marks that no position is known; getDuration uses the same value.
     */
    int getCurrentPosition() {
        return -1;
    }

    void setSurfaceViewSize(Context context) {
    }

    void onClickPlay() {

    }

    void setPlayButtonVisible(int visibility) {
    }

    void setFullScreenButtonVisible(int visibility) {
    }

    int getDuration() {
        return -1;
    }
}
