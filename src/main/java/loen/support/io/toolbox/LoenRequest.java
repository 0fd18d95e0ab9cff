/*
 * Builds a fresh VolleyRequest for each send, passing this request's URL, answer class, params,
 * headers, method and param type. It overrides that request's answer step to look at the server's
 * resultCode before the callback hears of it.
 */
package loen.support.io.toolbox;

import android.content.Context;

import com.android.volley.Request;

import java.util.Map;

import loen.support.io.BaseRequest;
import loen.support.io.NetworkError;
import loen.support.io.model.BaseInterface;
import loen.support.io.model.Response;
import loen.support.io.model.ResponseBody;

/**
 * Sends an API request and checks the server's answer: resultCode 0 reaches onResult, with the
 * Response's status and message set to resultCode and resultMessage; any other resultCode reaches
 * onError as error type 1 with that code as status code, resultMessage as message and the raw
 * body. Failures of the request itself come as VolleyRequest reports them (type 0 or 2).
 */
public class LoenRequest extends BaseRequest {

    private VolleyRequest<Object> mVolleyRequest;

    public LoenRequest(BaseInterface api) {
        super(api);
    }

    public LoenRequest(Class<? extends BaseInterface> apiClass) {
        this(newApi(apiClass));
    }

    public LoenRequest(String url, Class<?> responseBodyClass, Map<String, ?> params, Map<String, String> headers) {
        super(Request.Method.GET, url, responseBodyClass, params, headers);
    }

    /**
     * The API class needs a no-argument constructor it can reach; any failure to make one turns
     * into an IllegalArgumentException carrying the class name.
     */
    private static BaseInterface newApi(Class<? extends BaseInterface> apiClass) {
        try {
            return apiClass.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException(apiClass.getName(), e);
        }
    }

    public <T> void request(Context context, OnRequestCallback<T> callback) {
        request(context, callback, getRequestMethod(), getRequestUrl(), getRequestParams(), getRequestHeader());
    }

    @Override
    protected void request(Context context, OnRequestCallback callback, int requestMethod, String url, Map<String, Object> paramMap, Map<String, String> headMap) {
        VolleyRequest<Object> volleyRequest = new VolleyRequest<Object>(url, mResponseBodyClass, paramMap, headMap) {
            @Override
            protected void onResponse(Context context, OnRequestCallback callback, Response response, Object body) {
                // Only answers read into a ResponseBody are checked. A null body (empty answer or
                // no answer class) or a body of another class passes through with the HTTP status.
                if (body instanceof ResponseBody) {
                    ResponseBody responseBody = (ResponseBody) body;
                    if (responseBody.resultCode != 0) {
                        NetworkError error = new NetworkError(NetworkError.TYPE_REQUEST, responseBody.resultCode, responseBody.resultMessage, response.getBody(), null);
                        error.setRequestContext(context);
                        callback.onError(error);
                        return;
                    }
                    // The Response is rebuilt so its status and message carry resultCode 0 and
                    // resultMessage, while the URL, raw body and cookies stay from the HTTP
                    // answer.
                    response = new Response(responseBody.resultCode, responseBody.resultMessage, response.getUrl(), response.getBody(), response.getCookies());
                }
                callback.onResult(response, body);
            }
        };
        // The VolleyRequest starts as GET from its constructor, so the method and param type must
        // be set before it is sent.
        volleyRequest.setMethod(requestMethod);
        volleyRequest.setRequestParamType(mRequestParamType);
        // Only the latest send is kept, so cancel stops that one; earlier sends of this object run
        // on.
        mVolleyRequest = volleyRequest;
        volleyRequest.request(context, callback);
    }

    @Override
    public void cancel(Context context) {
        if (mVolleyRequest != null) {
            mVolleyRequest.cancel(context);
        }
    }
}
