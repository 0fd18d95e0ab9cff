/*
 * Throttles sharing per network for one minute. After a share, a caller starts that network's
 * timer through startPostingControlTimer. Each tick of the running timer sets that network's flag
 * false, onFinish sets it true again, and isEnabledShare reports the flag. The three networks have
 * separate timers and flags, held in one lazily created shared instance, so the state lasts for
 * the process rather than for one screen.
 */
package com.brametro.dalvetor.v2.share;

import android.os.CountDownTimer;

public class SnsPostingControlManager {

    public static SnsPostingControlManager mSnsPostingControlManager = null;

    /**
     * The instance is created on the first call and reused afterwards.
     */
    public static SnsPostingControlManager getInstance() {
        if (mSnsPostingControlManager == null) {
            mSnsPostingControlManager = new SnsPostingControlManager();
        }
        return mSnsPostingControlManager;
    }

    /**
     * A 60-second window with a tick every 10 seconds; each tick writes the same false value
     * again.
     */
    private final int TIMER_TOTAL = 60 * 1000;
    private final int TIMER_INTERVAL = 10 * 1000;

    //타이머 생성
    private CountDownTimer mKakaoShareTimer;
    private CountDownTimer mTwitterShareTimer;
    private CountDownTimer mFacebookShareTimer;

    //공유 가능/불가능
    private boolean isEnableKakaoShare = true;
    private boolean isEnableTwitterShare = true;
    private boolean isEnableFacebookShare = true;


    public void startPostingControlTimer(int type) {
        // Type values other than the three ShareManagerActivity constants start no timer.
        switch ( type ) {
            case ShareManagerActivity.TYPE_FACEBOOK :
                startFacebookShareTimer();
            break;
            case ShareManagerActivity.TYPE_TWITTER :
                startTwitterShareTimer();
            break;
            case ShareManagerActivity.TYPE_KAKAO :
                startKakaoShareTimer();
            break;
        }
    }





    public boolean isEnabledShare(int type) {
        // Unknown types report true, so they are never throttled.
        boolean result = true;

        switch ( type ) {
            case ShareManagerActivity.TYPE_FACEBOOK :
                result = isEnableFacebookShare;
            break;
            case ShareManagerActivity.TYPE_TWITTER :
                result = isEnableTwitterShare;
            break;
            case ShareManagerActivity.TYPE_KAKAO :
                result = isEnableKakaoShare;
            break;
        }

        return result;
    }




    public void startKakaoShareTimer() {
        // Cancelling the running timer first means a repeat share restarts the full 60-second
        // window, instead of letting an older timer end it early.
        if (mKakaoShareTimer != null) {
            mKakaoShareTimer.cancel();
        }
        // CountDownTimer delivers its ticks through a handler, so start it on a thread with a
        // Looper, such as the main thread. The flag turns false on the first tick, which arrives
        // right after start.
        mKakaoShareTimer = new CountDownTimer(TIMER_TOTAL, TIMER_INTERVAL) {
            public void onTick(long millisUntilFinished) {
                isEnableKakaoShare = false;
            }
            public void onFinish() {
                isEnableKakaoShare = true;
            }
        }.start();
    }

    public void startTwitterShareTimer() {
        if (mTwitterShareTimer != null) {
            mTwitterShareTimer.cancel();
        }
        mTwitterShareTimer = new CountDownTimer(TIMER_TOTAL, TIMER_INTERVAL) {
            public void onTick(long millisUntilFinished) {
                isEnableTwitterShare = false;
            }
            public void onFinish() {
                isEnableTwitterShare = true;
            }
        }.start();
    }

    public void startFacebookShareTimer() {
        if (mFacebookShareTimer != null) {
            mFacebookShareTimer.cancel();
        }
        mFacebookShareTimer = new CountDownTimer(TIMER_TOTAL, TIMER_INTERVAL) {
            public void onTick(long millisUntilFinished) {
                isEnableFacebookShare = false;
                
            }
            public void onFinish() {
                isEnableFacebookShare = true;
            }
        }.start();
    }

}
