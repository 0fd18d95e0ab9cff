/*
 * Declares the callback interfaces and mode enums through which a live video view reports video
 * clicks, screen-mode changes, controller visibility and loading progress to its host. It holds no
 * state and no logic beyond the full-screen check.
 */
package com.brametro.dalvetor.v2.topic.live.ui;

import android.view.View;

public interface IliveVideoView {

    public interface OnDispatchVideoClickListener {
        public boolean dispatchOnVideoClick(View controllerView);
    }

    public interface OnScreenChangeListener {
        public void onScreenChange(ScreenMode screenMode);
    }

    public interface OnControllerStateChangeListener {
        public void onChangeControllerState(boolean showController);
    }

    public enum ControllerMode {
        NONE, NORMAL, CUSTOM
    }

    public enum ScreenMode {
        SCREEN_NORMAL, FULLSCREEN_LANDSCAPE, FULLSCREEN_PORTRAIT;

        /**
         * True for both full-screen modes, portrait and landscape, so only SCREEN_NORMAL gives
         * false.
         */
        public boolean isFullScreen() {
            return this == FULLSCREEN_PORTRAIT || this == FULLSCREEN_LANDSCAPE;
        }
    }

    public interface OnVideoLoadingListener {
        public void onLoadingComplete(boolean success);

        public void onLoadingStart();
    }

}
