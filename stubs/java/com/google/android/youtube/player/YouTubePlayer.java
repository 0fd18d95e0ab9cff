// Stand-in for the YouTube Android Player API (com.google.android.youtube.player.YouTubePlayer),
// not served here. The player interface and its listener types.
package com.google.android.youtube.player;

/**
 * Holds only part of the real player interface: pause, seekToMillis, cueVideo and release, found
 * in the YouTube Android Player API, are absent here.
 */
public interface YouTubePlayer {
    void setFullscreen(boolean fullscreen);

    void setPlayerStyle(PlayerStyle style);

    void setOnFullscreenListener(OnFullscreenListener listener);

    void setPlayerStateChangeListener(PlayerStateChangeListener listener);

    void loadVideo(String videoId, int timeMillis);

    void play();

    enum PlayerStyle {
        DEFAULT, MINIMAL, CHROMELESS
    }

    enum ErrorReason {
        AUTOPLAY_DISABLED,
        EMPTY_PLAYLIST,
        INTERNAL_ERROR,
        NETWORK_ERROR,
        NOT_PLAYABLE,
        PLAYER_VIEW_TOO_SMALL,
        UNAUTHORIZED_OVERLAY,
        UNEXPECTED_SERVICE_DISCONNECTION,
        USER_DECLINED_HIGH_BANDWIDTH,
        USER_DECLINED_RESTRICTED_CONTENT,
        UNKNOWN
    }

    interface Provider {
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    interface OnFullscreenListener {
        void onFullscreen(boolean fullscreen);
    }

    interface PlayerStateChangeListener {
        void onLoading();

        void onLoaded(String videoId);

        void onAdStarted();

        void onVideoStarted();

        void onVideoEnded();

        void onError(ErrorReason reason);
    }
}
