/*
 * Holds one request's method, URL, params, headers and answer class, filled either from a
 * BaseInterface or from explicit values. Subclasses send it through request(...), taking the
 * values from the getters, and stop it with cancel.
 */
package loen.support.io;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.BaseInterface;
import loen.support.io.model.Response;
import loen.support.io.model.ResponseBody;

/**
 * A request taken from an API (or given by URL): its method, URL, params and headers, and the
 * class the answer is read into. Subclasses send it.
 */
public abstract class BaseRequest {

    private int mRequestMethod;
    private String mRequestUrl;
    private Map<String, Object> mRequestParams;
    private Map<String, String> mRequestHeader;
    protected Class<?> mResponseBodyClass;
    protected int mRequestParamType;

    public BaseRequest(BaseInterface api) {
        this(api.getMethod(), api.getUrl(), api.getResponseBody(), api.getParam(), api.getHeader());
        // This is set after the delegated constructor runs, so only API-built requests carry the
        // API's param type; the explicit constructor leaves it 0.
        mRequestParamType = api.getRequestParamType();
    }

    public BaseRequest(int method, String url, Class<?> responseBodyClass, Map<String, ?> params, Map<String, String> headers) {
        mRequestMethod = method;
        mRequestUrl = url;
        mResponseBodyClass = responseBodyClass;
        // Params are copied into a new map (an empty one for null), so later changes to the
        // caller's map don't reach this request, while the getter hands out this copy itself.
        mRequestParams = params == null ? new HashMap<String, Object>() : new HashMap<String, Object>(params);
        // Headers are kept as given, null included.
        mRequestHeader = headers;
    }

    public int getRequestMethod() {
        return mRequestMethod;
    }

    public String getRequestUrl() {
        return mRequestUrl;
    }

    public Map<String, Object> getRequestParams() {
        return mRequestParams;
    }

    public Map<String, String> getRequestHeader() {
        return mRequestHeader;
    }

    protected void setRequestMethod(int method) {
        mRequestMethod = method;
    }

    /**
     * Sends the request; the callback is called on the main thread.
     */
    protected abstract void request(Context context, OnRequestCallback callback, int requestMethod, String url, Map<String, Object> paramMap, Map<String, String> headMap);

    public abstract void cancel(Context context);

    public interface OnRequestCallback<T> {
        void onResult(Response<T> response, T body);

        void onError(NetworkError error);
    }
}
