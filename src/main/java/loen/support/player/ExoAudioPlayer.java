/*
 * Wraps one ExoPlayer instance for audio playback. initializePlayer builds it paused, setData or
 * prepare loads a source, play and pause flip play-when-ready, and releasePlayer frees it and
 * clears the field so initializePlayer can build a fresh one. Every method except the constructor
 * and initializePlayer first checks that shared field for null, so calls made before
 * initialization or after release do nothing or return 0 or false.
 */
package loen.support.player;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

public class ExoAudioPlayer {
    private static final String TAG = "ExoAudioPlayer";

    private SimpleExoPlayer exoPlayer;
    private Context context;

    public ExoAudioPlayer(Context context) {
        this.context = context;
    }

    public void initializePlayer() {
        if (exoPlayer == null) {
            exoPlayer = new SimpleExoPlayer.Builder(context).build();
            // Starting paused means preparing a source buffers it without playing until play() is
            // called.
            exoPlayer.setPlayWhenReady(false);
        }
    }

    /**
     * Listeners passed before initializePlayer are dropped because there is no player yet, so
     * register them afterwards.
     */
    public void setEventListener(Player.EventListener listener){
        if(exoPlayer != null){
            exoPlayer.addListener(listener);
        }
    }

    /**
     * Picks the source type from the URI's inferred content type: for example a .m3u8 URL becomes
     * an HLS source and a plain .mp3 URL a progressive one, while DASH or SmoothStreaming types
     * throw.
     */
    private MediaSource buildMediaSource(Uri uri){
        if(uri == null) {
            Log.d(TAG, "buildMediaSource invalid uri");
            return null;
        }

        Log.d(TAG, "buildMediaSource uri type - " + Util.inferContentType(uri));

        int type = Util.inferContentType(uri);
        switch (type) {
            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(getDefaultDataSource(context)).
                        createMediaSource(uri);
            case C.TYPE_OTHER:
                return new ProgressiveMediaSource.Factory(getDefaultDataSource(context)).
                        createMediaSource(uri);
            default: throw new IllegalStateException("Unsupported type: " + type);
        }
    }

    public void prepare(MediaSource mediaSource){
        Log.d(TAG, "ExoPlayer prepare");
        if(exoPlayer != null) {
            exoPlayer.prepare(mediaSource);
        }
    }

    public void play(){
        if(exoPlayer != null) {
            exoPlayer.setPlayWhenReady(true);
        }
    }

    public void pause(){
        Log.d(TAG, "ExoPlayer pause");
        if(exoPlayer != null) {
            exoPlayer.setPlayWhenReady(false);
        }
    }

    public void reset(){
        Log.d(TAG, "ExoPlayer reset");
        if(exoPlayer != null) {
            // stop(true) also clears the loaded source and position but keeps the player, so
            // setData or prepare must run again before playing.
            exoPlayer.stop(true);
        }
    }

    public void releasePlayer(){
        Log.d(TAG, "ExoPlayer release");
        if(exoPlayer != null) {
            exoPlayer.stop(true);
            exoPlayer.release();
            // Clearing the field makes later calls no-ops and lets initializePlayer create a new
            // player.
            exoPlayer = null;
        }
    }

    /**
     * The int is widened to long milliseconds, which limits seeks to about 24 days.
     */
    public void seekTo(int time){
        if(exoPlayer != null) {
            exoPlayer.seekTo(time);
        }
    }

    public long getCurrentPosition(){
        return exoPlayer == null ? 0 : exoPlayer.getCurrentPosition();
    }

    public long getDuration(){
        // ExoPlayer reports C.TIME_UNSET rather than a length while the duration is still unknown.
        return exoPlayer == null ? 0 : exoPlayer.getDuration();
    }

    public boolean isPlaying(){
        if(exoPlayer != null) {
            return exoPlayer.isPlaying();
        }
        return false;
    }

    public void setData(Uri uri){
        if(exoPlayer != null) {
            exoPlayer.prepare(buildMediaSource(uri));
        }
    }

    public boolean getPlayWhenReady(){
        return exoPlayer == null ? false : exoPlayer.getPlayWhenReady();
    }

    /**
     * Builds a new factory on each call, with a user agent made from the context and the fixed
     * application name.
     */
    private DataSource.Factory getDefaultDataSource(Context context) {
        return
                new DefaultDataSourceFactory(context,
                        Util.getUserAgent(context, "Dalvetor"));
    }

}
