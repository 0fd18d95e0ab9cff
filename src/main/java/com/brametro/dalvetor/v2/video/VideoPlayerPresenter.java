/*
 * Drives a video screen. It fetches a stream URL for the current topic, plays it through
 * VideoPlayerHelper and reflects player events back onto the view contract. setData must come
 * before loadVideoContents or prepare. setVideoPlayerView stores the context that play uses when
 * no URL has been fetched yet. initialize builds a fresh helper and VideoPlayerLogger, and both
 * this presenter and the logger listen to the same player. Playback starts as HLS. On the first
 * player error, an MP4 URL from the same response, if any, is tried once before the view returns
 * to a stopped state.
 */
package com.brametro.dalvetor.v2.video;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.brametro.dalvetor.v1.utils.Utillities;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.commonlib.utils.MelonSettingInfo;

import loen.support.util.LocalLog;

public class VideoPlayerPresenter implements VideoPlayerContract.Presenter, ExoPlayer.EventListener,
        PlayerControlView.VisibilityListener, View.OnClickListener {

    private final String TAG = "VideoPlayerPresenter";
    private final VideoPlayerContract.View mView;
    private Topic mData = null;

    private Context mContext = null;
    private VideoPlayerHelper mVideoPlayerHelper;
    private VideoPlayerLogger mVideoPlayerLogger;

    /**
     * Stream URL from the last successful request. While it is empty, play fetches one through
     * prepare instead of resuming.
     */
    private String mUrl; //일반 url
    /**
     * Fallback address used by onPlayerError. It is overwritten by every non-null request
     * response, even when empty.
     */
    private String mMp4Url;
    /**
     * Count of fallback attempts. It is only incremented, so each presenter retries with the MP4
     * URL at most once.
     */
    private int mRetryVidoePlay = 0;

    public VideoPlayerPresenter(VideoPlayerContract.View view) {
        mView = view;
    }

    /**
     * Each call builds a new helper and logger; any earlier ones are released first.
     */
    private void initialize(Context context, PlayerView exoPlayerView) {
        // Releasing first means a second call does not leave the previous player and its charge
        // timer running.
        release();
        exoPlayerView.setControllerVisibilityListener(this);
        exoPlayerView.setOnClickListener(this);
        mVideoPlayerHelper = new VideoPlayerHelper(context, exoPlayerView);
        mVideoPlayerHelper.getPlayer().addListener(this);
        // The logger is built on the same player instance, so its charge timer follows exactly the
        // states this presenter reacts to.
        mVideoPlayerLogger = new VideoPlayerLogger(context, mVideoPlayerHelper.getPlayer());

    }

    @Override
    public void start() {
    }

    @Override
    public void setData(Topic data) {
        mData = data;
    }

    @Override
    public void loadVideoContents(Context context) {

        // Reads mData directly, so setData must have been called first. Only the thumbnail is
        // loaded here; the video stream itself waits for prepare.
        String szThumbUrl = Utillities.URLEncoder(mData.thumbUrl);
        RequestBuilder<Bitmap> glideRequest = Glide.with(context)
                .asBitmap().load(szThumbUrl);
        glideRequest.listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                Log.d(TAG, "onLoadFailed");
                // Returning false lets Glide continue and deliver the bitmap to the target below
                // as well.
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                Log.d(TAG, "onResourceReady");
                // The artwork is set from the listener, so the empty target callbacks need no
                // code.
                setArtwork(resource);
                return false;
            }
        }).into(new CustomTarget<Bitmap>() {
            // The target keeps the bitmap for the artwork and has the listener called on the main
            // thread.
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    @Override
    public void setVideoPlayerView(Context context, PlayerView view) {
        mContext = context;
        Log.d(TAG, "getPlaybackState : "
                + (view.getPlayer() != null ? view.getPlayer().getPlaybackState() + " : " + view.getPlayer().getPlayWhenReady() : "player is a null."));

        // A view with no player or an idle player is set up from scratch, and only the thumbnail
        // is loaded.
        if ((view.getPlayer() == null || view.getPlayer().getPlaybackState() == ExoPlayer.STATE_IDLE)) {
            initialize(context, view);
            loadVideoContents(context);
        } else {
            if (view.getPlayer() != null && view.getPlayer().getPlaybackState() != ExoPlayer.STATE_IDLE) {
                // An active player is reused as is, with the progress indicator hidden and the
                // button shown as playing.
                mView.hideProgress();
                mView.setPlayButtonState(true);
                // If that active player is paused, it is rebuilt instead. initialize releases the
                // old helper, and the button is set back to stopped.
                if (!view.getPlayer().getPlayWhenReady()) {
                    initialize(context, view);
                    loadVideoContents(context);
                    mView.setPlayButtonState(false);
                }
            }
        }
    }

    @Override
    public void prepare(Context context) {
        Log.d(TAG, "prepare : " + (mData != null ? mData.toString() : "Data is a null."));
        if (mData != null) {
            RequestVideoManager.OnVideoRequestCallback callback = new RequestVideoManager.OnVideoRequestCallback() {
                @Override
                public void onResult(Topic topic, Intent intent) {
                    // The request is asynchronous. The player is prepared only inside this
                    // callback, so the progress shown by play stays up until a state change or an
                    // empty result hides it.
                    LocalLog.d("cvrt", "OnVideoRequestCallback : " + intent);
                    if (intent != null) {
                        String url = intent.getExtras().getString("MEDIA_URI");
                        mMp4Url = intent.getExtras().getString("MEDIA_URI_MP4");
                        Log.d(TAG, "url : " + url);

                        // An empty URL ends the attempt without touching the player. A null
                        // intent, below, also stops it.
                        if (TextUtils.isEmpty(url)) {
                            mView.hideProgress();
                            mView.setPlayButtonState(false);
                        } else {
                            mUrl = url;
                            // Charge-log parameters come from the same intent as the URL, so they
                            // are set before playback can reach the ready state that starts the
                            // timer.
                            mVideoPlayerLogger.setParamsForChargesLog(intent);
                            mVideoPlayerHelper.prepare(Uri.parse(mUrl), com.google.android.exoplayer2.C.TYPE_HLS);
                            mVideoPlayerHelper.play();
                        }
                    } else {
                        mView.hideProgress();
                        mVideoPlayerHelper.stopPlayer();
                    }
                }
            };
            final RequestVideoManager requstMgr = new RequestVideoManager(context, callback);
            requstMgr.reqeust(mData, callback);
        }
    }

    @Override
    public void play() {
        mView.showProgress();
        // The first play goes through prepare and uses the context saved by setVideoPlayerView.
        // Later plays resume the already prepared stream.
        if (TextUtils.isEmpty(mUrl)) {
            prepare(mContext);
        } else {
            mVideoPlayerHelper.play();
        }
    }

    @Override
    public void pause() {
        // Both pause and stop are skipped quietly when no helper has been built yet.
        if (mVideoPlayerHelper != null) {
            mVideoPlayerHelper.pausePlayer();
            mView.setPlayButtonState(false);
        }
    }

    @Override
    public void stop() {
        if (mVideoPlayerHelper != null) {
            mVideoPlayerHelper.stopPlayer();
            mView.setPlayButtonState(false);
        }
    }

    @Override
    public void release() {
        // Fields are not cleared here. initialize replaces them on the next setup.
        if (mVideoPlayerHelper != null) {
            mVideoPlayerHelper.releasePlayer();
        }
        if (mVideoPlayerLogger != null) {
            mVideoPlayerLogger.release();
        }
    }

    @Override
    public void playClickedLogging() {

    }

    @Override
    public boolean isAllowUsingMobileData(Context context) {
        // 3g, lte 설정에석 "사용함" 유무
        return MelonSettingInfo.getSetting3gLteCheck(context);
    }

    @Override
    public boolean isConnectedWiFi(Context context) {
        // Reports only whether the Wi-Fi network is connected. Mobile data is judged separately by
        // isAllowUsingMobileData.
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
    }

    @Override
    public void showController() {
        mVideoPlayerHelper.showController();
    }

    @Override
    public void setArtwork(Bitmap artwork) {
        mVideoPlayerHelper.setArtwork(artwork);
    }

    @Override
    public boolean isLandscapeMode() {
        // False when no helper exists yet. A square view, such as 500 by 500, also counts as not
        // landscape.
        return mVideoPlayerHelper != null
                && mVideoPlayerHelper.getWidth() > mVideoPlayerHelper.getHeight();
    }

    @Override
    public void onClick(View v) {
        Log.d(TAG, "onClick");
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
        Log.d(TAG, "onTimelineChanged");
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        Log.d(TAG, "onTracksChanged");
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        Log.d(TAG, "onLoadingChanged : " + isLoading);
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        Log.d(TAG, "onPlayerStateChanged : " + playWhenReady + " , " + playbackState);
        switch (playbackState) {
            case ExoPlayer.STATE_ENDED:
                mView.hideProgress();
                // Seeking to the default position before pausing makes the next play start over
                // instead of sitting at the end.
                mVideoPlayerHelper.getPlayer().seekToDefaultPosition();
                pause();
                break;
            case ExoPlayer.STATE_IDLE:
                // Idle after a stop or failure with playWhenReady cleared shows the play button as
                // stopped.
                if (!playWhenReady) {
                    mView.setPlayButtonState(false);
                }
                break;
            case ExoPlayer.STATE_READY:
                // Progress and the full-screen button change only once playback has actually
                // begun, not when a paused stream becomes ready.
                if (playWhenReady) {
                    mView.hideProgress();
                    mView.showFullScrennButton(true);

                }
                break;
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        Log.d(TAG, "onPlayerError : " + error.toString());

        // For example, an HLS failure with an MP4 URL available rebuilds the player and plays the
        // MP4 with the count at 1. A second error, or a first error without an MP4 URL, just hides
        // progress and resets the button.
        if (mRetryVidoePlay == 0 && !TextUtils.isEmpty(mMp4Url)) {
            ++mRetryVidoePlay;

            mVideoPlayerHelper.stopPlayer();
            mVideoPlayerHelper.releasePlayer();
            mVideoPlayerHelper.initializePlayer();
            // TYPE_OTHER asks the helper for a progressive source instead of the HLS type used in
            // prepare.
            mVideoPlayerHelper.prepare(Uri.parse(mMp4Url), com.google.android.exoplayer2.C.TYPE_OTHER);
            mVideoPlayerHelper.play();

        } else {
            mView.hideProgress();
            mView.setPlayButtonState(false);
        }
    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onVisibilityChange(int visibility) {
        Log.d(TAG, "onVisibilityChange : " + visibility);
        // Controller visibility from the player view is mirrored to the view contract, so the
        // screen's own controls appear and hide with it.
        if (visibility == View.VISIBLE) {
            mView.showController();
        } else {
            mView.hideController();
        }
    }
}
