// Stand-in for the Kakao SDK's UserManagement (com.kakao.usermgmt), not served here.
// No Kakao session is ever open, so a profile request answers "session closed".
package com.kakao.usermgmt;

import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.callback.MeV2ResponseCallback;

public class UserManagement {
    private static final UserManagement instance = new UserManagement();

    public static UserManagement getInstance() {
        return instance;
    }

    public void me(MeV2ResponseCallback callback) {
        callback.onSessionClosed(new ErrorResult("카카오 로그인 상태가 아닙니다."));
    }
}
