// Stand-in for the Kakao SDK (com.kakao.auth.KakaoSDK), which is not served here.
// Kakao sign-in is an outside service: init only keeps the adapter; no session is ever opened.
package com.kakao.auth;

public class KakaoSDK {
    private static KakaoAdapter adapter;

    public static void init(KakaoAdapter kakaoAdapter) {
        adapter = kakaoAdapter;
    }
}
