// Stand-in for the Kakao SDK's MeV2ResponseCallback (com.kakao.usermgmt.callback), not served here.
package com.kakao.usermgmt.callback;

import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.response.MeV2Response;

public abstract class MeV2ResponseCallback {
    public abstract void onSessionClosed(ErrorResult errorResult);

    public abstract void onSuccess(MeV2Response result);
}
