// Stand-in for the Kakao SDK's MeV2Response (com.kakao.usermgmt.response), the Kakao profile;
// not served here.
package com.kakao.usermgmt.response;

import com.kakao.util.OptionalBoolean;

public class MeV2Response {
    private final long id;
    private final OptionalBoolean hasSignedUp;

    public MeV2Response(long id, OptionalBoolean hasSignedUp) {
        this.id = id;
        this.hasSignedUp = hasSignedUp;
    }

    public long getId() {
        return id;
    }

    public OptionalBoolean hasSignedUp() {
        return hasSignedUp;
    }

    @Override
    public String toString() {
        return "MeV2Response{id=" + id + ", hasSignedUp=" + hasSignedUp + "}";
    }
}
