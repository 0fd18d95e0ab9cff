/*
 * Holds at most one ExoPlayer at a time and attaches it to an optional PlayerView. The constructor
 * builds the player; prepare gives it a media item, first building a new player if the old one was
 * released. Control and query methods check for a cleared player and then do nothing or return 0
 * or false. setPlayer swaps in an outside player and releases the one it replaces.
 */
package com.brametro.dalvetor.v2.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;

/**
 * ExoPlayer 한 개와 그것을 보여주는 PlayerView 를 묶어 재생을 다룬다.
 */
public class VideoPlayerHelper {

    private final Context mContext;
    private final PlayerView mPlayerView;
    private SimpleExoPlayer mPlayer;
    private Uri mUri;

    public VideoPlayerHelper(Context context, PlayerView playerView) {
        mContext = context;
        mPlayerView = playerView;
        initializePlayer();
    }

    /**
     * 새 플레이어를 만들어 뷰에 붙인다.
     */
    public void initializePlayer() {
        // Builds only when no player exists, so a repeated call has no effect, while a call after
        // releasePlayer makes a fresh player.
        if (mPlayer == null) {
            mPlayer = new SimpleExoPlayer.Builder(mContext).build();
            if (mPlayerView != null) {
                mPlayerView.setPlayer(mPlayer);
            }
        }
    }

    /**
     * 플레이어를 준비하고 uri 를 재생 준비한다. 확장자로 HLS 여부를 정한다.
     */
    public void initializePlayer(Uri uri) {
        initializePlayer();
        // Util.inferContentType picks the type from the URI, so a path ending in .m3u8 is prepared
        // as HLS.
        prepare(uri, Util.inferContentType(uri));
    }

    /**
     * type 은 C.TYPE_* (2 = HLS).
     */
    public void prepare(Uri uri, int type) {
        initializePlayer();
        mUri = uri;
        MediaItem.Builder builder = new MediaItem.Builder().setUri(uri);
        // Only HLS gets an explicit MIME type; other types carry the URI alone.
        if (type == C.TYPE_HLS) {
            builder.setMimeType(MimeTypes.APPLICATION_M3U8);
        }
        mPlayer.setMediaItem(builder.build());
        mPlayer.prepare();
    }

    public SimpleExoPlayer getPlayer() {
        return mPlayer;
    }

    public void setPlayer(SimpleExoPlayer player) {
        // Releasing only when the player differs keeps a player passed back to itself alive;
        // passing null releases the old one and detaches the view.
        if (mPlayer != null && mPlayer != player) {
            mPlayer.release();
        }
        mPlayer = player;
        if (mPlayerView != null) {
            mPlayerView.setPlayer(player);
        }
    }

    public Uri getUri() {
        return mUri;
    }

    public void play() {
        if (mPlayer != null) {
            mPlayer.setPlayWhenReady(true);
        }
    }

    public void pausePlayer() {
        if (mPlayer != null) {
            mPlayer.setPlayWhenReady(false);
        }
    }

    public void stopPlayer() {
        if (mPlayer != null) {
            mPlayer.stop();
        }
    }

    public void releasePlayer() {
        if (mPlayer != null) {
            mPlayer.release();
            // Clearing the field is what the guarded methods test, and it lets initializePlayer or
            // prepare build a new player.
            mPlayer = null;
        }
    }

    public void seekTo(long position) {
        if (mPlayer != null) {
            mPlayer.seekTo(position);
        }
    }

    public long getCurrentPosition() {
        return mPlayer != null ? mPlayer.getCurrentPosition() : 0;
    }

    public long getDuration() {
        if (mPlayer == null) {
            return 0;
        }
        long duration = mPlayer.getDuration();
        // The player reports an unknown duration as C.TIME_UNSET; callers get 0 instead.
        return duration == C.TIME_UNSET ? 0 : duration;
    }

    public boolean isPlaying() {
        // Playing means both asked to play and ready, so a buffering player that wants to play
        // reports false.
        return mPlayer != null && mPlayer.getPlayWhenReady() && mPlayer.getPlaybackState() == Player.STATE_READY;
    }

    public boolean isLiveStreaming() {
        return mPlayer != null && mPlayer.isCurrentWindowLive();
    }

    public int getWidth() {
        // Video size is 0 until the player has a video format.
        Format format = mPlayer != null ? mPlayer.getVideoFormat() : null;
        return format != null ? format.width : 0;
    }

    public int getHeight() {
        Format format = mPlayer != null ? mPlayer.getVideoFormat() : null;
        return format != null ? format.height : 0;
    }

    public void setArtwork(Bitmap artwork) {
        if (mPlayerView != null) {
            mPlayerView.setDefaultArtwork(artwork != null ? new BitmapDrawable(mContext.getResources(), artwork) : null);
        }
    }

    public void showController() {
        if (mPlayerView != null) {
            mPlayerView.showController();
        }
    }
}
