/*
 * Constants and callbacks for list video playback: screen-mode codes 6 to 8 and playback-state
 * codes 0 to 5, reported through two callbacks that identify the video either by its play set or
 * by its topic.
 */
package com.brametro.dalvetor.v2.video;

import com.brametro.dalvetor.v2.topic.data.Topic;

public interface ListVideoPlayerListener {
    public static final int SCREEN_MODE_NORMAL = 6;
    public static final int SCREEN_MODE_PORTRAIT_FULL = 7;
    public static final int SCREEN_MODE_LANDSCAPE_FULL = 8;

    public static final int STATE_PREPARED = 0;
    public static final int STATE_REQUEST_PLAY = 1;
    public static final int STATE_PLAY = 2;
    public static final int STATE_PAUSE = 3;
    public static final int STATE_COMPLETE = 4;
    public static final int STATE_BUFFERING = 5;

    void onPlayStateCallback(ListVideoPlaySet playSet, int state);
    void onPlayStateCallback(Topic data, int state);

}
