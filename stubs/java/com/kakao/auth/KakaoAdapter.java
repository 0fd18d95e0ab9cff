// Stand-in for the Kakao SDK's KakaoAdapter (com.kakao.auth), the type KakaoSDK.init takes
// (the app's v2.common.KakaoSDKAdapter extends it). Not served here; it has no members.
package com.kakao.auth;

public abstract class KakaoAdapter {
}
