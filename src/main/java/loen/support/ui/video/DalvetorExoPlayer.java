/*
 * Wraps one SimpleExoPlayer, built at construction with adaptive track selection and held paused,
 * behind a small MediaPlayer-like API. setDataSource turns a URI into an HLS or progressive media
 * source and prepares the player. start, pause, stop and release change the player and record a
 * coarse state in the inherited mState, and the getters answer 0 or false once that state is
 * RELEASED or ERROR. One listener forwards ExoPlayer state changes and errors to the single
 * Callback. Set the callback and surface before setDataSource so that early events and frames are
 * not lost.
 */
package loen.support.ui.video;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import loen.support.util.LocalLog;

public class DalvetorExoPlayer extends MediaPlayerStatus {
    private static final String TAG = "DalvetorExoPlayer";

    private Context mContext;
    private SimpleExoPlayer mExoPlayer;
    /**
     * Set by setDataSource and read by buildMediaSource; when true, the URI is built as HLS
     * whatever its path looks like.
     */
    private boolean isContentTypeVideo = false;

    public DalvetorExoPlayer(Context context){
        mContext = context;
        initExoPlayer();
    }

    /**
     * Fed only by mEventListener: onPlaybackStatusChanged gets Player.STATE_IDLE, STATE_BUFFERING
     * or STATE_READY, STATE_ENDED arrives as onCompletion instead, and onError's message can be
     * null when the underlying exception has none.
     */
    public interface Callback {
        void onCompletion();
        void onError(String message);
        void onPlaybackStatusChanged(int playbackState);
    }

    private Callback callback;
    /**
     * A single field, so a later call replaces the earlier callback and null stops delivery;
     * events raised before this is set are dropped.
     */
    public void setCallback( Callback cb ) {
        callback = cb;
    }

    /**
     * The null guard keeps this to one player per instance. The listener is attached before any
     * prepare so no state change is missed, and playWhenReady starts false so that preparing a
     * source loads it without playing.
     */
    private void initExoPlayer(){
        if(mExoPlayer == null) {
            mExoPlayer = new SimpleExoPlayer.Builder(mContext,
                  new DefaultRenderersFactory(mContext)).setTrackSelector(
                  new DefaultTrackSelector(new AdaptiveTrackSelection.Factory())).setLoadControl(new DefaultLoadControl()).build();
            mExoPlayer.addListener(mEventListener);
            mExoPlayer.setPlayWhenReady(false);
        }
    }

    public SimpleExoPlayer getExoPlayer(){
        return mExoPlayer;
    }

    /**
     * Passing null detaches the video output from the player.
     */
    public void setSurface(Surface surface){
        if (mExoPlayer == null) return;
        mExoPlayer.setVideoSurface(surface);
    }

    public long getCurrentPosition(){
        // A null mState, the value before any start, pause or stop, passes this guard and reads
        // the player directly.
        if (mExoPlayer == null || mState == MediaPlayerState.RELEASED || mState == MediaPlayerState.ERROR) return 0;
        return mExoPlayer.getCurrentPosition();
    }

    public long getDuration(){
        if (mExoPlayer == null || mState == MediaPlayerState.RELEASED || mState == MediaPlayerState.ERROR) return 0;
        // Before the duration is known, ExoPlayer returns C.TIME_UNSET here, not 0.
        return mExoPlayer.getDuration();
    }

    /**
     * The position is in milliseconds within the current media.
     */
    public void seekTo(long msec){
        if (mExoPlayer == null) return;
        mExoPlayer.seekTo(msec);
    }

    /**
     * ExoPlayer expects a gain between 0 and 1, where 0 mutes.
     */
    public void setVolume(float volume){
        if (mExoPlayer == null) return;
        mExoPlayer.setVolume(volume);
    }

    public int getVideoHeight(){
        // The video format stays null until a video track is selected, so audio-only or
        // not-yet-prepared media gives 0.
        if (mExoPlayer == null || mExoPlayer.getVideoFormat() == null || mState == MediaPlayerState.RELEASED || mState == MediaPlayerState.ERROR) return 0;
        return mExoPlayer.getVideoFormat().height;
    }

    public int getVideoWidth() {
        if (mExoPlayer == null || mExoPlayer.getVideoFormat() == null || mState == MediaPlayerState.RELEASED || mState == MediaPlayerState.ERROR) return 0;
        return mExoPlayer.getVideoFormat().width;
    }

    public boolean isPlaying(){
        if (mExoPlayer == null || mState == MediaPlayerState.RELEASED || mState == MediaPlayerState.ERROR) return false;
        // This reports the play request, not actual output, so it stays true while buffering or
        // after the media has ended, until pause or stop.
        return mExoPlayer.getPlayWhenReady();
    }

    /**
     * Playback only begins once a source has been prepared through setDataSource and enough data
     * is buffered.
     */
    public void start(){
        if (mExoPlayer == null) return;
        mExoPlayer.setPlayWhenReady(true);
        changedStateAction(MediaPlayerState.STARTED);
    }

    public void pause(){
        if (mExoPlayer == null) return;
        mExoPlayer.setPlayWhenReady(false);
        changedStateAction(MediaPlayerState.PAUSED);
    }

    /**
     * With true, ExoPlayer also resets position and media, so playing again needs a new
     * setDataSource.
     */
    public void stop(boolean resetPosition){
        if (mExoPlayer == null) return;
        mExoPlayer.stop(resetPosition);
        changedStateAction(MediaPlayerState.STOPPED);
    }

    /**
     * The RELEASED check makes a second call a no-op, since mExoPlayer itself is not cleared after
     * release.
     */
    public void release() {
        if (mExoPlayer == null || mState == MediaPlayerState.RELEASED) return;
        mExoPlayer.release();
        mExoPlayer.removeListener(mEventListener);

        changedStateAction(MediaPlayerState.RELEASED);
    }

    private final Player.EventListener mEventListener = new Player.EventListener() {

        // The empty overrides below ignore their events; only state changes and errors reach the
        // callback.
        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // playWhenReady is ignored, so pause and resume with an unchanged state produce no
            // callback.
            switch (playbackState) {
                case Player.STATE_BUFFERING:
                case Player.STATE_IDLE:
                case Player.STATE_READY:
                    if (callback != null) {
                        callback.onPlaybackStatusChanged(playbackState);
                    }
                    break;
                case Player.STATE_ENDED:
                    if (callback != null) {
                        callback.onCompletion();
                    }
                    break;
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException e) {
            if(e == null) return ;

            String errorMessage;
            // Each typed getter returns the cause that matches e.type; the switch calls only the
            // matching one. TYPE_REMOTE carries no cause and uses the exception's own message. Any
            // other type falls back to the exception's toString.
            switch (e.type) {
                case ExoPlaybackException.TYPE_SOURCE:
                    errorMessage = e.getSourceException().getMessage();
                    break;
                case ExoPlaybackException.TYPE_RENDERER:
                    errorMessage = e.getRendererException().getMessage();
                    break;
                case ExoPlaybackException.TYPE_UNEXPECTED:
                    errorMessage = e.getUnexpectedException().getMessage();
                    break;
                case ExoPlaybackException.TYPE_REMOTE:
                    errorMessage = e.getMessage();
                    break;
                default:
                    errorMessage = "Unknown: " + e;
            }

            LocalLog.e(TAG, "onPlayerError error msg : " + errorMessage);
            if(callback != null){
                callback.onError(errorMessage);
            }

        }

        @Override
        public void onPositionDiscontinuity(int reason) {

        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {

        }

        @Override
        public void onSeekProcessed() {

        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {

        }
    };

    /**
     * When buildMediaSource returns null (DASH, SmoothStreaming or unknown types), the call just
     * returns: nothing is prepared and no callback fires.
     */
    public void setDataSource(Context context, Uri uri, boolean isContentTypeVideo){
        if (mExoPlayer == null) return;
        this.isContentTypeVideo = isContentTypeVideo;
        // The URI string goes through Config.getPhaseUrl and is parsed again. The context passed
        // here is used for the data source, not mContext.
        final MediaSource mediaSource = buildMediaSource(context, Uri.parse(loen.support.Config.getPhaseUrl(uri.toString())));
        if (mediaSource == null) return;
        mExoPlayer.prepare(mediaSource);
    }

    public MediaSource buildMediaSource(Context context, Uri uri) {
        // The caller's flag wins: a path ending in ".mp4" is still built as HLS when
        // isContentTypeVideo is true.
        if(isContentTypeVideo){
            return new HlsMediaSource.Factory(buildDataSourceFactory(context)).createMediaSource(uri);
        }

        // inferContentType looks at the path extension. For example, ".../list.m3u8" gives
        // TYPE_HLS, ".../clip.mp4" gives TYPE_OTHER and so a progressive source, and ".mpd" gives
        // TYPE_DASH, which returns null.
        int type = Util.inferContentType(uri);
        switch (type) {
            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(buildDataSourceFactory(context)).createMediaSource(uri);
            case C.TYPE_OTHER:
                return new ProgressiveMediaSource.Factory(buildDataSourceFactory(context)).createMediaSource(uri);
            case C.TYPE_SS:
            case C.TYPE_DASH:
            default: {
                LocalLog.d(TAG, "Not supported type.");
                return null;
            }
        }
    }

    /**
     * The user agent starts with "Dalvetor" followed by the app version, as built by
     * Util.getUserAgent.
     */
    private DataSource.Factory buildDataSourceFactory(Context context){
        return new DefaultDataSourceFactory(context, Util.getUserAgent(context, "Dalvetor"));
    }

}
