/*
 * Lazily created singleton that forwards login work to the Kakao SDK's current Session. Callbacks
 * are attached and detached, a login is opened from an activity, and clear closes the session.
 */
package com.brametro.dalvetor.v2.common;

import android.app.Activity;

import com.kakao.auth.ISessionCallback;
import com.kakao.auth.Session;

/**
 * 카카오 로그인 세션 관리 (Session 에 콜백을 붙이고 떼고, 로그인 버튼에서 세션을 연다)
 */
public class KakaoLoginManager {

    private static KakaoLoginManager mInstance;

    public static synchronized KakaoLoginManager getInstance() {
        if (mInstance == null) {
            mInstance = new KakaoLoginManager();
        }
        return mInstance;
    }

    /**
     * Pair this with release, passing the same callback instance, so the callback is detached from
     * the session again.
     */
    public void initialize(ISessionCallback callback) {
        Session.getCurrentSession().addCallback(callback);
    }

    public void release(ISessionCallback callback) {
        Session.getCurrentSession().removeCallback(callback);
    }

    public void onClickLoginButton(Activity activity) {
        Session.getCurrentSession().open(activity);
    }

    /**
     * 로그아웃 : 열린 세션을 닫는다.
     */
    public void clear() {
        Session.getCurrentSession().close();
    }
}
