/*
 * Each send turns one request into a Volley request. The URL is rewritten and, for GET and DELETE,
 * given a query string, and a snapshot request carries what goes out into a form or multipart
 * Volley request. A string answer goes through deliverResult and onResponse, failures go through
 * makeError, and both end at the callback. The Volley request is tagged with the context, never
 * cached and tried once.
 */
package loen.support.io.toolbox;

import android.content.Context;
import android.provider.Settings;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Map;

import loen.support.Config;
import loen.support.io.BaseRequest;
import loen.support.io.NetworkError;
import loen.support.io.model.BaseInterface;
import loen.support.io.model.Response;
import loen.support.io.model.ResponseBody;
import loen.support.io.toolbox.param.BaseParamRequest;
import loen.support.io.toolbox.param.StringParamRequest;

/**
 * Sends a request through Volley: GET puts the params in the query string, POST sends them as a
 * form (or as multipart/form-data when the API's param type is 1). The answer is read with Gson
 * into the response body class and handed to onResult on the main thread with the HTTP status;
 * no answer is error type 0, an HTTP error status or an unreadable body error type 2.
 */
public class VolleyRequest<T> extends BaseRequest {

    /**
     * Timeout per try in milliseconds; with the zero retries set below, a request fails after one
     * such wait.
     */
    private static final int TIMEOUT_MS = 15000;

    private BaseParamRequest mVolleyRequest;

    public VolleyRequest(BaseInterface api) {
        super(api);
    }

    public VolleyRequest(String url, Class<?> responseBodyClass, Map<String, ?> params, Map<String, String> headers) {
        super(Request.Method.GET, url, responseBodyClass, params, headers);
    }

    public void setMethod(int method) {
        setRequestMethod(method);
    }

    /**
     * This is package-private so LoenRequest can pass its API's param type to the VolleyRequest it
     * builds, which starts at 0 from the URL constructor.
     */
    void setRequestParamType(int requestParamType) {
        mRequestParamType = requestParamType;
    }

    public void request(Context context, OnRequestCallback<T> callback) {
        request(context, callback, getRequestMethod(), getRequestUrl(), getRequestParams(), getRequestHeader());
    }

    @Override
    protected void request(final Context context, final OnRequestCallback callback, int requestMethod, String url, Map<String, Object> paramMap, Map<String, String> headMap) {
        // The host follows the phase setting at the time of sending.
        String requestUrl = Config.getPhaseUrl(url);
        // Only GET and DELETE get the params in the URL; for other methods the URL stays as is and
        // the params travel only in the map given to the param request.
        if (requestMethod == Request.Method.GET || requestMethod == Request.Method.DELETE) {
            requestUrl = appendQuery(requestUrl, paramMap);
        }
        final String sentUrl = requestUrl;
        // What goes out this time; the request itself stays as built, so it can be sent again.
        BaseRequest sent = new BaseRequest(requestMethod, requestUrl, mResponseBodyClass, paramMap, headMap) {
            @Override
            protected void request(Context context, OnRequestCallback callback, int requestMethod, String url, Map<String, Object> paramMap, Map<String, String> headMap) {
            }

            @Override
            public void cancel(Context context) {
            }
        };

        com.android.volley.Response.ErrorListener errorListener = new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A null callback makes failures silent, and deliverResult likewise returns early.
                if (callback != null) {
                    callback.onError(makeError(context, error));
                }
            }
        };

        final BaseParamRequest volleyRequest;
        // Param type 1 picks multipart; any other value, including 0, picks the plain string
        // request.
        if (mRequestParamType == 1) {
            volleyRequest = new MultiPartParamRequest(sent, errorListener);
        } else {
            volleyRequest = new StringParamRequest(sent, errorListener);
        }
        volleyRequest.setListener(new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String body) {
                deliverResult(context, callback, volleyRequest, sentUrl, body);
            }
        });
        // Tagging with the context lets a queue-wide cancel by that tag reach this request.
        volleyRequest.setTag(context);
        volleyRequest.setShouldCache(false);
        // With zero retries Volley makes one attempt, so the backoff multiplier plays no part.
        volleyRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mVolleyRequest = volleyRequest;
        Config.getRequestQueue(context).add(volleyRequest);
    }

    private void deliverResult(Context context, OnRequestCallback callback, BaseParamRequest volleyRequest, String url, String body) {
        if (callback == null) {
            return;
        }
        Object parsed = null;
        // Parsing is skipped for a null answer class or a null, empty or all-whitespace body, and
        // the callback then gets a null body with the HTTP status.
        if (mResponseBodyClass != null && body != null && body.trim().length() > 0) {
            try {
                parsed = new Gson().fromJson(body, mResponseBodyClass);
            } catch (Exception e) {
                // A body Gson cannot read into the class becomes error type 2 with the HTTP
                // status, the parser's message and the raw body, and onResponse is not reached.
                NetworkError error = new NetworkError(NetworkError.TYPE_RESPONSE, volleyRequest.getStatusCode(), e.getMessage(), body, e);
                error.setRequestContext(context);
                callback.onError(error);
                return;
            }
        }
        // The message is taken from resultMessage only when the parsed body is a ResponseBody and
        // is null otherwise; the URL is the one actually sent, query included.
        onResponse(context, callback, new Response(volleyRequest.getStatusCode(), parsed instanceof ResponseBody ? ((ResponseBody) parsed).resultMessage : null, url, body, volleyRequest.getSetCookie()), parsed);
    }

    /**
     * Hands a read answer to the callback; LoenRequest checks the server's resultCode here.
     */
    protected void onResponse(Context context, OnRequestCallback callback, Response response, Object body) {
        callback.onResult(response, body);
    }

    private static NetworkError makeError(Context context, VolleyError volleyError) {
        NetworkError error;
        NetworkResponse networkResponse = volleyError.networkResponse;
        // A network response means the server answered. Its body is kept as text and, when it
        // reads as a ResponseBody with a resultMessage, that message replaces Volley's.
        if (networkResponse != null) {
            String body = networkResponse.data == null ? null : new String(networkResponse.data);
            String message = volleyError.getMessage();
            try {
                ResponseBody responseBody = new Gson().fromJson(body, ResponseBody.class);
                if (responseBody != null && responseBody.resultMessage != null) {
                    message = responseBody.resultMessage;
                }
            } catch (Exception e) {
                // 읽을 수 없는 본문은 메시지 없이 전달
            }
            error = new NetworkError(NetworkError.TYPE_RESPONSE, networkResponse.statusCode, message, body, volleyError);
        } else {
            // 비행기 모드는 상태 코드 3
            int statusCode = (context != null && Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0) ? 3 : 0;
            // Without a context the airplane check is skipped and the status code is 0; the
            // message is Volley's error text.
            error = new NetworkError(NetworkError.TYPE_NETWORK, statusCode, volleyError.toString(), null, volleyError);
        }
        error.setRequestContext(context);
        return error;
    }

    private static String appendQuery(String url, Map<String, Object> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder builder = new StringBuilder(url);
        char separator = url.indexOf('?') < 0 ? '?' : '&';
        for (Map.Entry<String, Object> param : params.entrySet()) {
            if (param.getValue() == null) {
                continue;
            }
            builder.append(separator).append(param.getKey()).append('=');
            try {
                builder.append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                builder.append(param.getValue());
            }
            separator = '&';
        }
        return builder.toString();
    }

    @Override
    public void cancel(Context context) {
        // Cancels only the latest Volley request this object sent; before any send it does
        // nothing.
        if (mVolleyRequest != null) {
            mVolleyRequest.cancel();
        }
    }

    /**
     * The params as multipart/form-data: a File value is sent as a file part, any other value as
     * a text part.
     */
    private static class MultiPartParamRequest extends StringParamRequest {

        private final BaseRequest mRequest;
        /**
         * The boundary comes from the clock when the request is built and is written both in the
         * content type and between the parts.
         */
        private final String mBoundary = "LoenBoundary" + System.currentTimeMillis();

        MultiPartParamRequest(BaseRequest request, com.android.volley.Response.ErrorListener listener) {
            super(request, listener);
            mRequest = request;
        }

        @Override
        public String getBodyContentType() {
            return "multipart/form-data; boundary=" + mBoundary;
        }

        @Override
        public byte[] getBody() throws AuthFailureError {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                // Each non-null param becomes one part: a boundary line, its headers, a blank
                // line, the content and a closing CRLF. A null value writes no part.
                for (Map.Entry<String, Object> param : mRequest.getRequestParams().entrySet()) {
                    Object value = param.getValue();
                    if (value == null) {
                        continue;
                    }
                    out.write(("--" + mBoundary + "\r\n").getBytes("UTF-8"));
                    if (value instanceof File) {
                        File file = (File) value;
                        // The part's type is guessed from the file name, falling back to
                        // application/octet-stream when nothing matches.
                        String contentType = URLConnection.guessContentTypeFromName(file.getName());
                        out.write(("Content-Disposition: form-data; name=\"" + param.getKey() + "\"; filename=\"" + file.getName() + "\"\r\n").getBytes("UTF-8"));
                        out.write(("Content-Type: " + (contentType == null ? "application/octet-stream" : contentType) + "\r\n\r\n").getBytes("UTF-8"));
                        // Whole files are read into memory in 8 KB chunks, so the body holds every
                        // file plus the headers; the stream is closed even when a read fails.
                        FileInputStream in = new FileInputStream(file);
                        try {
                            byte[] buffer = new byte[8192];
                            int read;
                            while ((read = in.read(buffer)) != -1) {
                                out.write(buffer, 0, read);
                            }
                        } finally {
                            in.close();
                        }
                    } else {
                        out.write(("Content-Disposition: form-data; name=\"" + param.getKey() + "\"\r\n\r\n").getBytes("UTF-8"));
                        out.write(String.valueOf(value).getBytes("UTF-8"));
                    }
                    out.write("\r\n".getBytes("UTF-8"));
                }
                // The final boundary with a trailing -- ends the body, so a request with no parts
                // still sends that closing line.
                out.write(("--" + mBoundary + "--\r\n").getBytes("UTF-8"));
            } catch (IOException e) {
                // Any read failure, such as a missing file, is raised as Volley's
                // AuthFailureError, the checked type getBody may throw.
                throw new AuthFailureError("multipart body", e);
            }
            return out.toByteArray();
        }
    }
}
