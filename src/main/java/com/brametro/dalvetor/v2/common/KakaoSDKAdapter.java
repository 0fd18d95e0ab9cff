package com.brametro.dalvetor.v2.common;

import com.kakao.auth.KakaoAdapter;

/**
 * 카카오 SDK 초기화용 어댑터 (DalvetorApplication 에서 KakaoSDK.init 으로 넘긴다)
 */
public class KakaoSDKAdapter extends KakaoAdapter {
}
