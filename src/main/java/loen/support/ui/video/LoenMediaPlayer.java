/*
 * Wraps an Android MediaPlayer and tracks its lifecycle in the inherited mState, so each public
 * method checks the state before touching the player. Calls that the state allows reach the
 * MediaPlayer; others are skipped without throwing. Private listeners registered on the player
 * move the state on prepare, completion and error, then forward the event to the caller's
 * listeners. Every state change is reported to OnMediaStateChangeListener, and so is the current
 * state at the moment that listener is set.
 */
package loen.support.ui.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;
import java.util.Map;

public class LoenMediaPlayer extends LoenMediaPlayerStatus {

    /**
     * Created in the constructor, so it is non-null from then on in this class.
     */
    protected MediaPlayer mMediaPlayer;
    private MediaPlayer.OnPreparedListener mOnPreparedListener;
    private MediaPlayer.OnCompletionListener mOnCompletionListener;
    private MediaPlayer.OnErrorListener mOnErrorListener;
    private MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;
    private MediaPlayer.OnInfoListener mOnInfoListener;
    private OnMediaStateChangeListener mOnMediaStateChangeListener;

    /**
     * These wrapper listeners are field initializers, so they exist before the constructor body
     * runs setMediaPlayer, which registers them.
     */
    private MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            changedStateAction(MediaPlayerState.Prepared);
            if (mOnPreparedListener != null)
                mOnPreparedListener.onPrepared(mp);
        }
    };

    private MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            changedStateAction(MediaPlayerState.Complete);
            if (mOnCompletionListener != null)
                mOnCompletionListener.onCompletion(mp);
        }
    };

    private MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Returning true keeps MediaPlayer from also calling the completion listener, so the
            // Error state is kept. The caller's return value is ignored.
            changedStateAction(MediaPlayerState.Error);
            if (mOnErrorListener != null)
                mOnErrorListener.onError(mp, what, extra);
            return true;
        }
    };

    private MediaPlayer.OnBufferingUpdateListener mBufferingListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            if (mOnBufferingUpdateListener != null)
                mOnBufferingUpdateListener.onBufferingUpdate(mp, percent);
        }
    };

    /**
     * Returns false so the info event is not marked as handled, whatever the caller's listener
     * does.
     */
    private MediaPlayer.OnInfoListener mInfoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            if (mOnInfoListener != null)
                mOnInfoListener.onInfo(mp, what, extra);
            return false;
        }
    };

    /**
     * The state goes to Ready, then to Idle once setMediaPlayer has created and wired the player.
     */
    public LoenMediaPlayer() {
        changedStateAction(MediaPlayerState.Ready);
        setMediaPlayer();
    }

    /**
     * On the first call it creates a player; on a later call it resets only from Started, Prepared
     * or Complete. In either case the listeners are registered again and the state is set to Idle.
     */
    private void setMediaPlayer() {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        } else if (isGoodVaildState()) {
            mMediaPlayer.reset();
        }
        mMediaPlayer.setOnPreparedListener(mPreparedListener);
        mMediaPlayer.setOnCompletionListener(mCompletionListener);
        mMediaPlayer.setOnErrorListener(mErrorListener);
        mMediaPlayer.setOnBufferingUpdateListener(mBufferingListener);
        mMediaPlayer.setOnInfoListener(mInfoListener);
        changedStateAction(MediaPlayerState.Idle);
    }

    public MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    @Override
    public boolean isBadInvaildState() {
        // A null player counts as a bad state whatever mState says.
        return mMediaPlayer == null ? true : super.isBadInvaildState();
    }

    @Override
    protected boolean isGoodVaildState() {
        // A null player never counts as a good state.
        return mMediaPlayer == null ? false : super.isGoodVaildState();
    }

    public int getCurrentPosition() {
        // Returns 0 instead of querying the player in Error or Released.
        return mMediaPlayer != null && mState != MediaPlayerState.Error && mState != MediaPlayerState.Released ? mMediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        // Duration is also 0 in Idle, Initalized and Preparing, before any source is prepared.
        return mMediaPlayer != null && mState != MediaPlayerState.Idle && mState != MediaPlayerState.Initalized && mState != MediaPlayerState.Preparing && mState != MediaPlayerState.Error && mState != MediaPlayerState.Released ? mMediaPlayer
                .getDuration() : 0;
    }

    public int getVideoHeight() {
        return mMediaPlayer != null && mState != MediaPlayerState.Error && mState != MediaPlayerState.Released ? mMediaPlayer.getVideoHeight() : 0;
    }

    public int getVideoWidth() {
        return mMediaPlayer != null && mState != MediaPlayerState.Error && mState != MediaPlayerState.Released ? mMediaPlayer.getVideoWidth() : 0;
    }

    public boolean isPlaying() {
        return mMediaPlayer != null && mState != MediaPlayerState.Error && mState != MediaPlayerState.Released ? mMediaPlayer.isPlaying() : false;
    }

    /**
     * The pause call runs only in Started, Paused or Complete, but the state becomes Paused in
     * every case once a player exists.
     */
    public void pause() {
        if (mMediaPlayer != null) {
            if (mState == MediaPlayerState.Started || mState == MediaPlayerState.Paused || mState == MediaPlayerState.Complete) {
                mMediaPlayer.pause();
            }
            changedStateAction(MediaPlayerState.Paused);
        }
    }

    /**
     * Prepares synchronously from Initalized or Stopped; this method itself does not change the
     * state.
     */
    public void prepare() throws IOException {
        if (mMediaPlayer != null) {
            if (mState == MediaPlayerState.Initalized || mState == MediaPlayerState.Stopped) {
                mMediaPlayer.prepare();
            }
        }
    }

    /**
     * The state becomes Preparing even when prepareAsync was skipped; it moves on to Prepared only
     * through mPreparedListener.
     */
    public void prepareAsync() {
        if (mMediaPlayer != null) {
            if (mState == MediaPlayerState.Initalized || mState == MediaPlayerState.Stopped) {
                mMediaPlayer.prepareAsync();
            }
            changedStateAction(MediaPlayerState.Preparing);
        }
    }

    /**
     * Checks for Released so the player is not released twice; after release, most methods return
     * defaults or do nothing.
     */
    public void release() {
        if (mMediaPlayer != null && mState != MediaPlayerState.Released) {
            mMediaPlayer.release();
            changedStateAction(MediaPlayerState.Released);
        }
    }

    /**
     * Returns the player to Idle so that setDataSource can be called again.
     */
    public void reset() {
        if (mMediaPlayer != null && mState != MediaPlayerState.Released) {
            mMediaPlayer.reset();
            changedStateAction(MediaPlayerState.Idle);
        }
    }

    /**
     * Seeks outside Prepared, Started, Paused or Complete are dropped.
     */
    public void seekTo(int msec) {
        if (mMediaPlayer != null) {
            if (mState == MediaPlayerState.Prepared  || mState == MediaPlayerState.Started
                    || mState == MediaPlayerState.Paused || mState == MediaPlayerState.Complete) {
                mMediaPlayer.seekTo(msec);
            }
        }
    }

    /**
     * Attaches at once if the texture already has a surface; otherwise it waits for
     * onSurfaceTextureAvailable.
     */
    public void setTextureView(TextureView textureView) {
        if (textureView.isAvailable()) {
            setSurface(new Surface(textureView.getSurfaceTexture()));
        } else {
            textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    setSurface(new Surface(surface));
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    // The texture is released here and playback is stopped; returning false tells
                    // TextureView that the listener, not the view, releases the texture.
                    surface.release();
                    LoenMediaPlayer.this.stop();
                    return false;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {

                }
            });
        }
    }

    public void setSurface(Surface surface) {
        if (mMediaPlayer != null && mState != MediaPlayerState.Released) {
            mMediaPlayer.setSurface(surface);
        }
    }

    public void setDataSource(Context context, Uri uri) throws IOException {
        // Accepted only in Idle; from any other state the call is ignored, so call reset first to
        // load new media.
        if (mMediaPlayer != null && mState == MediaPlayerState.Idle) {
            mMediaPlayer.setDataSource(context, uri);
            changedStateAction(MediaPlayerState.Initalized);
        }
    }

    public void setDataSource(Context context, Uri uri, Map headers) throws IOException {
        if (mMediaPlayer != null && mState == MediaPlayerState.Idle) {
            mMediaPlayer.setDataSource(context, uri, headers);
            changedStateAction(MediaPlayerState.Initalized);
        }
    }

    public void setVolume(float leftVolume, float rightVolume) {
        if (mMediaPlayer != null && mState != MediaPlayerState.Error && mState != MediaPlayerState.Released) {
            mMediaPlayer.setVolume(leftVolume, rightVolume);
        }
    }

    /**
     * start runs in Prepared, Complete, Started or Paused; the state becomes Started in every case
     * once a player exists.
     */
    public void start() {
        if (mMediaPlayer != null) {
            if (mState == MediaPlayerState.Prepared || mState == MediaPlayerState.Complete
                    || mState == MediaPlayerState.Started || mState == MediaPlayerState.Paused) {
                mMediaPlayer.start();
            }
            changedStateAction(MediaPlayerState.Started);
        }
    }

    /**
     * stop runs in Prepared, Complete, Stopped, Started or Paused. Afterwards, prepare or
     * prepareAsync must run before start, because start skips its call from Stopped.
     */
    public void stop() {
        if (mMediaPlayer != null) {
            if (mState == MediaPlayerState.Prepared || mState == MediaPlayerState.Complete || mState == MediaPlayerState.Stopped
                    || mState == MediaPlayerState.Started || mState == MediaPlayerState.Paused) {
                mMediaPlayer.stop();
            }
            changedStateAction(MediaPlayerState.Stopped);
        }
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }

    /**
     * Reports the current state at once, so a new listener does not have to wait for the next
     * change.
     */
    public void setOnMediaStateChangeListener(OnMediaStateChangeListener listener) {
        mOnMediaStateChangeListener = listener;
        if (mOnMediaStateChangeListener != null)
            mOnMediaStateChangeListener.onMediaStateChange(this, mState);
    }

    public interface OnMediaStateChangeListener {
        void onMediaStateChange(LoenMediaPlayer player, MediaPlayerState state);
    }

    /**
     * Notifies on every call, even when the state is unchanged; for example, two pause() calls
     * give two Paused reports.
     */
    @Override
    protected void changedStateAction(MediaPlayerState state) {
        super.changedStateAction(state);
        if (mOnMediaStateChangeListener != null) {
            mOnMediaStateChangeListener.onMediaStateChange(this, mState);
        }
    }
}
