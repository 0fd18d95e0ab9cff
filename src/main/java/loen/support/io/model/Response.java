package loen.support.io.model;

import java.net.HttpCookie;
import java.util.List;

/**
 * What came back for a request, handed to onResult with the parsed body. For a LoenRequest the
 * status is the server's resultCode and the message its resultMessage; for a plain VolleyRequest
 * the status is the HTTP status code. The body is the raw text, the cookies those the server set.
 */
public class Response<T> {

    private int mStatus;
    private String mMessage;
    private String mUrl;
    private String mBody;
    private List<HttpCookie> mCookies;

    public Response(int status, String message, String url, String body, List<HttpCookie> cookies) {
        mStatus = status;
        mMessage = message;
        mUrl = url;
        mBody = body;
        mCookies = cookies;
    }

    public int getStatus() {
        return mStatus;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getBody() {
        return mBody;
    }

    public List<HttpCookie> getCookies() {
        return mCookies;
    }
}
