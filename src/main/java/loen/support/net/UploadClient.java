/*
 * Wraps an OkHttpClient, built once in the constructor, that follows redirects including between
 * HTTP and HTTPS. It sets no connect, read or write timeout and adds the given headers to each
 * request through a network interceptor.
 */
package loen.support.net;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class UploadClient {

    private OkHttpClient mClient;

    /**
     * OkHttp reads a timeout of zero as no timeout, so a slow upload is never cut off.
     */
    private static final int NO_TIMEOUT = 0;

    public UploadClient(HashMap<String, String> headers) {
        mClient = new OkHttpClient.Builder()
                .followRedirects(true)
                .followSslRedirects(true)
                .connectTimeout(NO_TIMEOUT, TimeUnit.MILLISECONDS)
                .writeTimeout(NO_TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(NO_TIMEOUT,TimeUnit.MILLISECONDS)
                .addNetworkInterceptor(new AddHeaderInterceptor(headers))
                .build();
    }

    public OkHttpClient getClient() {
        return mClient;
    }

    private class AddHeaderInterceptor implements Interceptor {
        private HashMap<String, String> headers;

        public AddHeaderInterceptor(HashMap<String, String> headers) {
            // The map is kept by reference, so later changes to it reach requests sent afterwards.
            this.headers = headers;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request.Builder requestBuilder = chain.request().newBuilder();
            if (headers != null && !headers.isEmpty()) {
                for (String key : headers.keySet()) {
                    // header() replaces any value already set under that name instead of adding a
                    // second one.
                    requestBuilder.header(key, headers.get(key));
                }
            }

            return chain.proceed(requestBuilder.build());
        }
    }
}
