// Stand-in for the Kakao SDK's KakaoLinkResponse (com.kakao.kakaolink.v2), not served here.
package com.kakao.kakaolink.v2;

public class KakaoLinkResponse {
    @Override
    public String toString() {
        return "KakaoLinkResponse{}";
    }
}
