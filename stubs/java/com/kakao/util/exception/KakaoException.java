// Stand-in for the Kakao SDK's KakaoException (com.kakao.util.exception), not served here.
package com.kakao.util.exception;

public class KakaoException extends RuntimeException {
    private final boolean cancelled;

    public KakaoException(boolean cancelled, String message) {
        super(message);
        this.cancelled = cancelled;
    }

    public boolean isCancledOperation() {
        return cancelled;
    }
}
