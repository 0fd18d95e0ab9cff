// Stand-in for the YouTube Android Player API (com.google.android.youtube.player), not served here.
// A plain player fragment: it shows a dark panel with the loaded video id and its state
// ("재생 중"/"정지"), keeps the player state (video, position, playing, fullscreen, style) and
// calls the listeners as a player would; no video is fetched or decoded.
package com.google.android.youtube.player;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {
    private YouTubePlayer.OnInitializedListener pendingListener;
    private TextView screen;
    private StandInPlayer player;

    public static YouTubePlayerSupportFragment newInstance() {
        return new YouTubePlayerSupportFragment();
    }

    /**
     * The developer key is ignored and onInitializationFailure is never called, while the real
     * fragment connects to the YouTube service and can report a failure.
     */
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        pendingListener = listener;
        if (screen != null) {
            deliverPlayer();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        screen = new TextView(inflater.getContext());
        screen.setBackgroundColor(Color.BLACK);
        screen.setTextColor(Color.WHITE);
        screen.setGravity(Gravity.CENTER);
        return screen;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (pendingListener != null) {
            deliverPlayer();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        screen = null;
    }

    private void deliverPlayer() {
        YouTubePlayer.OnInitializedListener listener = pendingListener;
        pendingListener = null;
        boolean restored = player != null;
        if (player == null) {
            player = new StandInPlayer();
        }
        listener.onInitializationSuccess(this, player, restored);
    }

    private class StandInPlayer implements YouTubePlayer {
        private String videoId;
        private int positionMillis;
        private boolean playing;
        private boolean fullscreen;
        private PlayerStyle style = PlayerStyle.DEFAULT;
        private OnFullscreenListener fullscreenListener;
        private PlayerStateChangeListener stateListener;

        @Override
        public void setFullscreen(boolean fullscreen) {
            if (this.fullscreen == fullscreen) {
                return;
            }
            this.fullscreen = fullscreen;
            if (fullscreenListener != null) {
                fullscreenListener.onFullscreen(fullscreen);
            }
        }

        @Override
        public void setPlayerStyle(PlayerStyle style) {
            // The style is only stored and never changes the panel, unlike the real player, whose
            // controls follow the style.
            this.style = style;
        }

        @Override
        public void setOnFullscreenListener(OnFullscreenListener listener) {
            fullscreenListener = listener;
        }

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            stateListener = listener;
        }

        @Override
        public void loadVideo(String videoId, int timeMillis) {
            this.videoId = videoId;
            this.positionMillis = timeMillis;
            if (stateListener != null) {
                stateListener.onLoading();
            }
            if (videoId == null || videoId.length() == 0) {
                if (stateListener != null) {
                    stateListener.onError(ErrorReason.NOT_PLAYABLE);
                }
                show();
                return;
            }
            // A non-empty id is reported loaded and started at once, and onAdStarted and
            // onVideoEnded are never called here, though the real player calls them.
            if (stateListener != null) {
                stateListener.onLoaded(videoId);
            }
            playing = true;
            if (stateListener != null) {
                stateListener.onVideoStarted();
            }
            show();
        }

        @Override
        public void play() {
            if (videoId == null || playing) {
                return;
            }
            playing = true;
            if (stateListener != null) {
                stateListener.onVideoStarted();
            }
            show();
        }

        private void show() {
            if (screen != null) {
                screen.setText("YouTube " + (videoId == null ? "" : videoId) + "\n" + (playing ? "재생 중" : "정지"));
            }
        }
    }
}
