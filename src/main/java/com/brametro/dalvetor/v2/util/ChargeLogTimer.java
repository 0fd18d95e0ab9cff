/*
 * Counts down the playback time a media item must reach and, once it is reached, calls the
 * charge-log listener a single time for that item. Callers set the topic type, then call
 * setDuration(), then drive start, pause, resume and stop. Every public call except the setters
 * does nothing unless the topic type is one of three accepted types. The remaining time lives in
 * mCheckOutCount and is updated on each one-second tick, so pause keeps it and resume starts a
 * fresh timer from it.
 */
package com.brametro.dalvetor.v2.util;

import android.content.Context;
import android.os.CountDownTimer;

import com.brametro.dalvetor.v2.topic.data.Topic;

import loen.support.util.LocalLog;

public class ChargeLogTimer {

    public static final int STATE_NONE = -1;
    public static final int STATE_RESUME = 0;
    public static final int STATE_PAUSE = 1;
    public int mState = STATE_NONE;

    /**
     * Durations of at least 64000 ms are capped by setDuration() to a one-minute check-out time.
     */
    public static final int CUMULATIVE_CHECK_OUT_COUNT = 64 * 1000;

    public Context mContext;
    public int mTotDuration = 0;

    public static final String TAG = "ChargeLogTimer";

    public static final int CUMULATIVE_PLAYBACK_TIME = 60 * 1000;

    public long mCheckOutCount = 0;
    public long mMaxCheckOutCount = 0;
    public CountDownTimer mCountDown = null;

    public long mRemainTime = 0;
    public GettingCurPosCallback mGettingCurPosCallback;
    public boolean mIsFinishCountDown = false;

    public interface GettingCurPosCallback {
        long getCurPositionCB();
    }

    public void setGettingCurPosCallback(GettingCurPosCallback _callback) {
        mGettingCurPosCallback = _callback;
    }

    public int mMediaTopicType = 0;

    public ChargeLogTimer(Context context) {
        mContext = context;
    }

    public void setMediaTopicType(int topicType) {
        LocalLog.LOGD(TAG, "setTopic()");
        mMediaTopicType = topicType;
    }

    private boolean isAvailable() {
        LocalLog.LOGD(TAG, "isAvailable()");

        // A type of 0 means no topic type has been set yet.
        if (mMediaTopicType == 0) {
            return false;
        }

        // Only these media topic types are charge-logged
        return mMediaTopicType == Topic.TYPE_MUSIC || mMediaTopicType == Topic.TYPE_MELONTV || mMediaTopicType == Topic.TYPE_SRVY;
    }

    public void setDuration(int duration) {

        if (!isAvailable()) {
            return;
        }

        LocalLog.LOGD(TAG, "setDuration() " + duration);
        mTotDuration = duration;
        mIsFinishCountDown = false;
        mState = STATE_NONE;

        // 64초 이상의 미디어 시간은 1분으로 처리
        if (mTotDuration >= CUMULATIVE_CHECK_OUT_COUNT) {
            mCheckOutCount = CUMULATIVE_PLAYBACK_TIME;
        } else {
            if (mTotDuration > 0) {
                // Shorter media must play until 3 s before its end, but for at least 1 s: 30000 ms
                // gives 27000, while 2500 ms gives 1000.
                mCheckOutCount = Math.max(mTotDuration - 3000, 1000);
            } else {
                // A zero or negative duration leaves mTotDuration at 0, which makes start() return
                // without timing anything.
                mTotDuration = 0;
            }
        }
    }

    public void start() {

        if (!isAvailable()) {
            return;
        }

        if (mTotDuration == 0) {
            return;
        }

        // Once the listener has fired, no new timer starts until setDuration() clears this flag.
        if (mIsFinishCountDown) {
            return;
        }

        LocalLog.LOGD(TAG, "start()");
        mState = STATE_RESUME;

        // Each new timer starts from the time still left, with one-second ticks; since that value
        // changes only on a tick, up to about a second already played may be counted again after a
        // resume.
        mCountDown = new CountDownTimer(mCheckOutCount, 1000) {

            @Override
            public void onTick(final long millisUntilFinished) {
                mCheckOutCount = millisUntilFinished;
            }

            @Override
            public void onFinish() {

                if (mIsFinishCountDown) {
                    return;
                }

                LocalLog.LOGD(TAG, "onTick() onFinish()");

                if (null != mCallReqChargeLogListener) {
                    LocalLog.LOGD(TAG, "onTick() onFinish() onReqChargeLog()");
                    mCallReqChargeLogListener.onReqChargeLog();
                }

                mIsFinishCountDown = true;

                // stop() resets the counters and duration, so a later start() also returns until
                // setDuration() is called again.
                stop();
            }
        };

        mCountDown.start();
    }

    public void stop() {

        if (!isAvailable()) {
            return;
        }

        LocalLog.LOGD(TAG, "stop()");
        if (mCountDown != null) {
            mCountDown.cancel();
            mCountDown = null;
        }

        // The finished flag is kept here; only setDuration() clears it.
        mCheckOutCount = 0;
        mTotDuration = 0;
        mState = STATE_NONE;

    }

    public void resume() {

        if (!isAvailable()) {
            return;
        }

        LocalLog.LOGD(TAG, "resume()");

        mState = STATE_RESUME;
        start();
    }

    public void pause() {

        if (!isAvailable()) {
            return;
        }

        LocalLog.LOGD(TAG, "pause()");
        mState = STATE_PAUSE;

        // mCheckOutCount is left as it is so resume() continues from the last tick.
        if (mCountDown != null) {
            mCountDown.cancel();
            mCountDown = null;
        }

    }

    public void seekTo(int position) {

        if (!isAvailable()) {
            return;
        }

        LocalLog.LOGD(TAG, "seekTo()");
    }

    public CallReqChargeLogListener mCallReqChargeLogListener;

    public void setCallReqChargeLogListener(CallReqChargeLogListener _listener) {
        mCallReqChargeLogListener = _listener;
    }

    public interface CallReqChargeLogListener {
        public void onReqChargeLog();
    }

}
