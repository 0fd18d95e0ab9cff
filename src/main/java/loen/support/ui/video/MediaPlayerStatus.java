/*
 * Holds a coarse player state for subclasses: mState starts null, changedStateAction stores each
 * new state and ignores a repeat, and isErrorState reads it.
 */
package loen.support.ui.video;

public class MediaPlayerStatus {
    public enum MediaPlayerState{
        IDLE,
        PREPARED,
        STARTED,
        PAUSED,
        STOPPED,
        COMPLETE,
        RELEASED,
        ERROR
    }
    protected MediaPlayerState mState;

    protected void changedStateAction(MediaPlayerState state){
        if(mState==state) return;
        mState=state;
    }

    public boolean isErrorState(){
        return mState == MediaPlayerState.ERROR;
    }
}
