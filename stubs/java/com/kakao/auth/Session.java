// Stand-in for the Kakao SDK's login session (com.kakao.auth.Session), not served here.
// A plain sign-in stand-in: the session is never opened, so it holds no tokens, and an open
// request ends at once as a cancelled login ("not signed in").
package com.kakao.auth;

import android.app.Activity;
import android.content.Intent;

import com.kakao.util.exception.KakaoException;

import java.util.ArrayList;
import java.util.List;

public class Session {
    private static final Session currentSession = new Session();

    private final List<ISessionCallback> callbacks = new ArrayList<ISessionCallback>();
    private final TokenInfo tokenInfo = new TokenInfo();

    public static Session getCurrentSession() {
        return currentSession;
    }

    public TokenInfo getTokenInfo() {
        return tokenInfo;
    }

    /** No Kakao login screen is started here, so no result is ever Kakao's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void addCallback(ISessionCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(ISessionCallback callback) {
        callbacks.remove(callback);
    }

    /** Kakao sign-in can't be had here: every callback hears a cancelled, failed open. */
    public void open(Activity activity) {
        for (ISessionCallback callback : new ArrayList<ISessionCallback>(callbacks)) {
            callback.onSessionOpenFailed(new KakaoException(true, "카카오 로그인을 사용할 수 없습니다."));
        }
    }

    public void close() {
    }

    /** Tokens of the (never opened) session: both stay null. */
    public static class TokenInfo {
        public String getAccessToken() {
            return null;
        }

        public String getRefreshToken() {
            return null;
        }
    }
}
