// Stand-in for the Kakao SDK's OptionalBoolean (com.kakao.util), not served here.
package com.kakao.util;

public enum OptionalBoolean {
    TRUE, FALSE, NONE
}
