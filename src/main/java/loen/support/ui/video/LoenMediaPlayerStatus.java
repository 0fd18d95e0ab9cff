/*
 * Holds a media player's lifecycle state and answers simple questions about it; subclasses change
 * the state only through changedStateAction.
 */
package loen.support.ui.video;

import loen.support.util.LocalLog;

public class LoenMediaPlayerStatus {
    /**
     * Null until the first changedStateAction call, so every is…State check returns false before
     * then.
     */
    protected MediaPlayerState mState;
    protected MediaPlayerRequestState mRequestState;

    public enum MediaPlayerRequestState {
        RequestReady, Play, Pause, Stop, Release
    }

    public enum MediaPlayerState {
        Ready, Idle, Initalized, Preparing, Prepared, Started, Stopped, Paused, Error, Complete, Released;
    }

    public LoenMediaPlayerStatus() {
    }

    public MediaPlayerState getMediaPlayerState() {
        return mState;
    }

    /**
     * Logs every requested state, repeats included; the field is written only when the value
     * differs.
     */
    protected void changedStateAction(MediaPlayerState state) {
        LocalLog.d("cvrt", "MediaPlayerState changedStateAction : " + state);
        if (mState != state) {
            mState = state;
        }
    }

    public boolean isBadInvaildState() {
        return mState == MediaPlayerState.Released || mState == MediaPlayerState.Error;
    }

    /**
     * True only in Started, Prepared or Complete; setMediaPlayer uses it to decide whether the
     * player needs a reset.
     */
    protected boolean isGoodVaildState() {
        return mState == MediaPlayerState.Started || mState == MediaPlayerState.Prepared
                || mState == MediaPlayerState.Complete;
    }

    public boolean isStartedState() {
        return mState == MediaPlayerState.Started;
    }

    public boolean isPausedState() {
        return mState == MediaPlayerState.Paused;
    }

    public boolean isCompleteState() {
        return mState == MediaPlayerState.Complete;
    }

    public boolean isErrorState() {
        return mState == MediaPlayerState.Error;
    }

}
