/*
 * Links ExoPlayer playback state to a ChargeLogTimer and posts charge-log requests over HTTP with
 * AQuery. The constructor registers this object as a player listener and gives the timer two
 * callbacks: one reads the player's current position and one calls requestChargeLog.
 * setParamsForChargesLog fills the shared parameter map from the playback intent. requestChargeLog
 * sends that map only when both it and an auth token exist. onPlayerStateChanged starts, pauses or
 * stops the timer as the player moves between states, and release stops it.
 */
package com.brametro.dalvetor.v2.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.brametro.dalvetor.v1.utils.NetworkUtil;
import com.brametro.dalvetor.v2.common.data.AuthToken;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.brametro.dalvetor.v2.util.ChargeLogTimer;

import java.util.HashMap;

import loen.support.util.LocalLog;

public class VideoPlayerLogger implements ExoPlayer.EventListener {

    private final String TAG = "VideoPlayerLogger";
    private Context mContext;
    /**
     * Request parameters for the charge log. Null means requestChargeLog sends nothing. PERIOD and
     * MESSAGE stay in the map only until a send strips them out.
     */
    private HashMap<String, Object> mParamsForChargeLog = null;
    /**
     * Read from the intent in setParamsForChargesLog and handed to the timer just before its first
     * start.
     */
    private int mMediaTopicType;
    private ExoPlayer mExoPlayer;
    private ChargeLogTimer mChargeLogTimer;

    public VideoPlayerLogger(Context context, ExoPlayer exoPlayer) {
        mContext = context;
        mExoPlayer = exoPlayer;
        // Registering here lets onPlayerStateChanged drive the timer without the caller forwarding
        // player events.
        mExoPlayer.addListener(this);

        mChargeLogTimer = new ChargeLogTimer(context);
        // The timer asks for the position through this callback, so it always reads the live
        // player rather than a stored value.
        mChargeLogTimer.setGettingCurPosCallback(new ChargeLogTimer.GettingCurPosCallback() {
            @Override
            public long getCurPositionCB() {
                return mExoPlayer.getCurrentPosition();
            }
        });

        // The timer decides when a log is due; this callback turns that into an HTTP request.
        mChargeLogTimer.setCallReqChargeLogListener(new ChargeLogTimer.CallReqChargeLogListener() {
            @Override
            public void onReqChargeLog() {
                requestChargeLog();
            }
        });
    }

    /**
     * Does nothing when the user has no auth token or no parameters were set. A missing token, a
     * non-matching topic type or an empty logging token all leave the map null.
     */
    public void requestChargeLog() {

        LocalLog.LOGD(TAG, "requestChargeLog");

        AQuery oAQuery = new AQuery(mContext);

        AuthToken oAuthToken = DalvetorLoginManager.getAuthToken(mContext);

        if (oAuthToken != null && mParamsForChargeLog != null) {
            int nPeriod = (int) mParamsForChargeLog.get("PERIOD");
            String sOptionMessage = (String) mParamsForChargeLog.get("MESSAGE");
            // A one-minute period is only logged when no option message is set
            if (nPeriod != 60 || sOptionMessage == null || sOptionMessage.isEmpty()) {
                // These two keys only steer the decision above. They are removed so they are not
                // posted as request parameters, which also changes the shared map for later calls.
                mParamsForChargeLog.remove("PERIOD");
                mParamsForChargeLog.remove("MESSAGE");
                AjaxCallback<String> oAjaxCallback = new AjaxCallback<String>();

                oAjaxCallback.url("https://m.service.example/cds/dalvetor/mobilempoc/mediadelivery_logging.json");
                oAjaxCallback.type(String.class);

                NetworkUtil.setHeader(oAjaxCallback, oAuthToken);

                // AQuery looks up the callback by this method name on this object, so renaming
                // getPathResult breaks the response handling.
                oAjaxCallback.handler(this, "getPathResult");

                oAjaxCallback.params(mParamsForChargeLog);

                oAQuery.ajax(oAjaxCallback);
            }

        }
    }

    /**
     * Response handler reached through AQuery's named handler. It only logs the URL, status and
     * body, so a failed request has no further effect on playback or on the timer.
     */
    public void getPathResult(String url, String json, AjaxStatus status) {
        LocalLog.LOGD(TAG, "getPathResult : " + url);

        LocalLog.LOGD(TAG, status.toString());

        if (json != null) {
            LocalLog.LOGD(TAG, json);
        }
    }


    /**
     * A null intent leaves the previous map untouched. Any other intent replaces the map. It is
     * rebuilt only for the one topic type checked below and only when LOGGINGTOKEN is non-empty,
     * otherwise it becomes null.
     */
    public void setParamsForChargesLog(Intent intent) {
        if (intent != null) {
            Bundle oBundle = intent.getExtras();
            mMediaTopicType = oBundle.getInt("MEDIA_TYPE");
            if (mMediaTopicType == Topic.TYPE_MELONTV) {
                String sCpid = oBundle.getString("cpid");
                String sCpKey = oBundle.getString("cpKey");
                long nMemberKey = oBundle.getLong("memberKey");
                int nCType = oBundle.getInt("ctype");
                long nContentsId = oBundle.getLong("contentsID");
                String sMenuId = oBundle.getString("menuId");
                String sMetaType = oBundle.getString("metatype");
                String sBitrate = oBundle.getString("bitrate");
                String sHwKey = oBundle.getString("hwKey");
                String sLocPl = oBundle.getString("locPl");
                String sLoggingToken = oBundle.getString("LOGGINGTOKEN");
                // PERIOD and MESSAGE are stored with the other fields, but requestChargeLog
                // removes them before sending.
                int nPeriod = oBundle.getInt("PERIOD");
                String sOptionMessage = oBundle.getString("MESSAGE");

                if (sLoggingToken != null && !sLoggingToken.isEmpty()) {
                    mParamsForChargeLog = new HashMap<>();
                    mParamsForChargeLog.put("cpid", sCpid);
                    mParamsForChargeLog.put("cpKey", sCpKey);
                    mParamsForChargeLog.put("memberKey", nMemberKey);
                    mParamsForChargeLog.put("cType", nCType);
                    mParamsForChargeLog.put("contentsId", nContentsId);
                    mParamsForChargeLog.put("menuId", sMenuId);
                    mParamsForChargeLog.put("metaType", sMetaType);
                    mParamsForChargeLog.put("bitrate", sBitrate);
                    mParamsForChargeLog.put("hwKey", sHwKey);
                    mParamsForChargeLog.put("locPl", sLocPl);
                    mParamsForChargeLog.put("LOGGINGTOKEN", sLoggingToken);
                    mParamsForChargeLog.put("PERIOD", nPeriod);
                    mParamsForChargeLog.put("MESSAGE", sOptionMessage);
                } else {
                    mParamsForChargeLog = null;
                }
            } else {
                mParamsForChargeLog = null;
            }
        }
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            // Buffering during playback pauses a running timer, so time spent loading does not
            // count as watched time.
            case ExoPlayer.STATE_BUFFERING:
                if (playWhenReady) {
                    if (mChargeLogTimer != null && mChargeLogTimer.mState == ChargeLogTimer.STATE_RESUME) {
                        mChargeLogTimer.pause();
                    }
                }
                break;
            case ExoPlayer.STATE_ENDED:
                if (mChargeLogTimer != null) {
                    mChargeLogTimer.pause();
                }
                break;
            // Idle with playWhenReady set stops the timer rather than pausing it.
            case ExoPlayer.STATE_IDLE:

                if (playWhenReady) {
                    if (mChargeLogTimer != null) {
                        mChargeLogTimer.stop();
                    }
                }
                break;
            case ExoPlayer.STATE_READY:
                Log.d(TAG, "getDuration Long : " + mExoPlayer.getDuration());
                if (playWhenReady) {
                    if (mChargeLogTimer != null) {
                        Log.d(TAG, "mChargeLogTimer state : " + mChargeLogTimer.mState);
                        // Topic type and duration are given only to a timer that has never started
                        // and has not finished its countdown. A resume after a pause calls start
                        // without resetting them.
                        if (mChargeLogTimer.mState == ChargeLogTimer.STATE_NONE && !mChargeLogTimer.mIsFinishCountDown) {
                            mChargeLogTimer.setMediaTopicType(mMediaTopicType);
                            mChargeLogTimer.setDuration((int) mExoPlayer.getDuration());
                        }
                        mChargeLogTimer.start();
                    }
                } else {
                    // Ready but paused by the user pauses the timer only if it is currently
                    // running.
                    if (mChargeLogTimer != null && mChargeLogTimer.mState == ChargeLogTimer.STATE_RESUME) {
                        mChargeLogTimer.pause();
                    }
                }

                break;
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    /**
     * Stops the timer so it stops triggering charge-log requests once the player is discarded.
     */
    public void release() {
        if (mChargeLogTimer != null) {
            mChargeLogTimer.stop();
        }
    }
}
