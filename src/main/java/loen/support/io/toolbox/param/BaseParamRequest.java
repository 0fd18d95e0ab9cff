/*
 * Volley request that returns the response body as a String and records the status code and the
 * cookies the answer sets. Volley calls parseNetworkResponse first, on a worker thread, which
 * fills mStatusCode and mSetCookie. deliverResponse then passes the body to the listener given
 * through setListener.
 */
package loen.support.io.toolbox.param;

import com.android.volley.Header;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import loen.support.io.BaseRequest;

public class BaseParamRequest extends Request<String>  {


    BaseRequest request;

    /**
     * Each request owns its own manager, so cookies parsed here never mix with those of other
     * requests.
     */
    private CookieManager mCookieManager = new CookieManager();
    protected List<HttpCookie> mSetCookie;
    protected int mStatusCode;
    private Response.Listener<String> mListener;

    public BaseParamRequest(BaseRequest request, Response.ErrorListener listener) {
        super(request.getRequestMethod(), request.getRequestUrl(), listener);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        mStatusCode = response.statusCode;
        // The Set-Cookie headers of the answer go through the cookie manager, which reads their
        // attributes for this request's URL.
        Map<String, List<String>> headers = new HashMap<String, List<String>>();
        // Values are grouped by header name, so two Set-Cookie headers become one list holding two
        // values.
        if (response.allHeaders != null) {
            for (Header header : response.allHeaders) {
                if (!headers.containsKey(header.getName())) {
                    headers.put(header.getName(), new ArrayList<String>());
                }
                headers.get(header.getName()).add(header.getValue());
            }
        }
        try {
            mCookieManager.put(URI.create(getUrl()), headers);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A copy: the store's list may be a view that removeAll() empties.
        mSetCookie = new ArrayList<HttpCookie>(mCookieManager.getCookieStore().getCookies());
        // Emptying the store means a later parse on this request reports only the cookies from its
        // own response.
        mCookieManager.getCookieStore().removeAll();

        String body;
        try {
            // The charset comes from the Content-Type header and defaults to UTF-8; an unsupported
            // charset falls back to the platform default.
            body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            body = new String(response.data);
        }
        // A null cache entry means Volley does not cache this response.
        return Response.success(body, null);
    }

    public void setListener(Response.Listener<String> listener) {
        mListener = listener;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public List<HttpCookie> getSetCookie() {
        return mSetCookie;
    }

    @Override
    protected void deliverResponse(String response) {
        // Without setListener the body is dropped. Errors go to the ErrorListener passed to the
        // constructor instead.
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }
}
