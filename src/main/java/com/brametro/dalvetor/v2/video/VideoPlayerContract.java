/*
 * Groups two nested interfaces for a video player screen. View covers the play-button state,
 * full-screen and screen-mode changes, controller visibility and a mobile-data alert for a Topic.
 * Presenter covers loading, playback control on an ExoPlayer PlayerView, and checks for Wi-Fi and
 * mobile-data permission. It holds no state or logic.
 */
package com.brametro.dalvetor.v2.video;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.android.exoplayer2.ui.PlayerView;
import com.brametro.dalvetor.common.BasePresenter;
import com.brametro.dalvetor.common.BaseView;
import com.brametro.dalvetor.v2.topic.data.Topic;

import loen.support.app.LoenRecyclerViewFetcher;

/**
 * This specifies the contract between the view and the presenter.
 */ 
public class VideoPlayerContract {

    public interface View extends BaseView {
        void setPlayButtonState(boolean isPlaying);
        /**
         * Takes the list row's view holder and the current screen mode along with the target
         * full-screen flag.
         */
        void setVideoFullScreen(Context context, boolean fullscreen, LoenRecyclerViewFetcher.LoenViewHolder holder, int curScreenMode);
        void changeScreenMode(int mode);
        void alertUsingMobileData(final Context context, final Topic topic);
        void showController();
        void hideController();
        void showFullScrennButton(boolean aShow);
    }

    public interface  Presenter extends BasePresenter {
        void loadVideoContents(Context context);
        /**
         * The presenter receives the ExoPlayer view it plays into and does not create one itself.
         */
        void setVideoPlayerView(Context context,  PlayerView exoPlayerView);
        void play();
        void pause();
        void stop();
        void release();
        void prepare(Context context);
        boolean isLandscapeMode();
        void showController();
        void playClickedLogging();
        /**
         * Sets the Topic that the presenter's loading and playback calls act on.
         */
        void setData(Topic _topic);
        boolean isConnectedWiFi(Context context);
        boolean isAllowUsingMobileData(Context context);

        public void setArtwork(Bitmap artWorkBitmap);
    }
}
