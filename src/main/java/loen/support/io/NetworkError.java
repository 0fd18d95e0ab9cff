package loen.support.io;

import android.content.Context;

/**
 * Failure of a request, handed to {@link BaseRequest.OnRequestCallback#onError(NetworkError)}.
 *
 * Error types: 0 network (no answer came back: no connection, timeout), 1 request (the server
 * answered with a resultCode other than 0; the status code is that resultCode and the message its
 * resultMessage), 2 response (the server answered with an HTTP error status, which is the status
 * code, or with a body that could not be read).
 */
public class NetworkError extends Exception {

    public static final int TYPE_NETWORK  = 0;
    public static final int TYPE_REQUEST  = 1;
    public static final int TYPE_RESPONSE = 2;

    private int mErrorType;
    private int mStatusCode;
    private String mResponseBody;
    private Context mRequestContext;

    public NetworkError(int errorType, int statusCode, String message) {
        this(errorType, statusCode, message, null, null);
    }

    public NetworkError(int errorType, int statusCode, String message, String responseBody, Throwable cause) {
        super(message, cause);
        mErrorType = errorType;
        mStatusCode = statusCode;
        mResponseBody = responseBody;
    }

    public int getErrorType() {
        return mErrorType;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    /**
     * The raw body the server sent with the error, or null when none came back.
     */
    public String getResponseBody() {
        return mResponseBody;
    }

    public Context getRequestContext() {
        return mRequestContext;
    }

    public void setRequestContext(Context context) {
        mRequestContext = context;
    }

    @Override
    public String toString() {
        return "NetworkError{type=" + mErrorType + ", status=" + mStatusCode + ", message=" + getMessage() + "}";
    }
}
