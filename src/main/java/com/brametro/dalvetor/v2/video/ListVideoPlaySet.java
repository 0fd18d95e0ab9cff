/*
 * Bundles a topic, a SurfaceView, a player index, a timer, a result Intent and a playing flag as
 * public fields with no methods.
 */
package com.brametro.dalvetor.v2.video;

import android.content.Intent;
import android.view.SurfaceView;

import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.util.ChargeLogTimer;

public class ListVideoPlaySet {
    public Topic topic;
    public SurfaceView surfaceView;
    public int playerIndex;
    public ChargeLogTimer chargeLogTimer;
    public Intent resultIntent;
    /**
     * Starts false, since Java defaults boolean fields to false.
     */
    public boolean isPlaying;
}
