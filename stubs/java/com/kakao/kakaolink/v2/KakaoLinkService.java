// Stand-in for the Kakao SDK's KakaoLink v2 share service (com.kakao.kakaolink.v2.KakaoLinkService),
// not served here. A plain share stand-in: KakaoTalk can't be reached, so every request answers
// with a failure.
package com.kakao.kakaolink.v2;

import android.content.Context;

import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;
import com.kakao.network.storage.ImageUploadResponse;

import java.io.File;
import java.util.Map;

public class KakaoLinkService {
    private static final KakaoLinkService instance = new KakaoLinkService();
    private static final String UNAVAILABLE = "카카오톡 공유를 사용할 수 없습니다.";

    public static KakaoLinkService getInstance() {
        return instance;
    }

    public void uploadImage(Context context, boolean secureResource, File imageFile, ResponseCallback<ImageUploadResponse> callback) {
        callback.onFailure(new ErrorResult(UNAVAILABLE));
    }

    public void sendCustom(Context context, String templateId, Map<String, String> templateArgs, ResponseCallback<KakaoLinkResponse> callback) {
        callback.onFailure(new ErrorResult(UNAVAILABLE));
    }
}
