package loen.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.DrawableRes;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.brametro.dalvetor.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.producers.BaseNetworkFetcher;
import com.facebook.imagepipeline.producers.BaseProducerContextCallbacks;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.FetchState;
import com.facebook.imagepipeline.producers.ProducerContext;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Library set-up, called once from the Application's onCreate: the application context, the debug
 * switch, the network queue the requests go out through and the image pipeline.
 */
public class Config {

    /**
     * The phase setting (v2/setting/ui/PhaseSettingFragment) keeps the hosts the app talks to in
     * the preferences named by app_name under these keys.
     */
    public static final String KEY_PHASE_BASE_HOST = "url_base_host";
    public static final String KEY_PHASE_MEMBER_HOST = "url_member_hosts";
    private static final String MEMBER_PATH_PREFIX = "/muid/";

    private static Context sApplicationContext;
    private static RequestQueue sRequestQueue;
    private static Context sRequestQueueContext;
    private static int sDefaultImageResId;

    public static void setApplicationContext(Context context) {
        sApplicationContext = context == null ? null : context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return sApplicationContext;
    }

    public static void setConfig(boolean debug) {
        VolleyLog.DEBUG = debug;
    }

    public static void setNetworkConfig() {
        getRequestQueue(sApplicationContext);
    }

    /**
     * Starts Fresco; the drawable is the library's default image. Images are fetched from the host
     * the phase setting names (see getPhaseUrl).
     */
    public static void setImageConfig(Context context, @DrawableRes int defaultImageResId) {
        sDefaultImageResId = defaultImageResId;
        Context appContext = context.getApplicationContext();
        Fresco.initialize(appContext, ImagePipelineConfig.newBuilder(appContext).setNetworkFetcher(new PhaseNetworkFetcher()).build());
    }

    /**
     * Fresco's network fetch over HttpURLConnection, sent to getPhaseUrl(uri).
     */
    private static class PhaseNetworkFetcher extends BaseNetworkFetcher<FetchState> {

        private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);

        @Override
        public FetchState createFetchState(Consumer<EncodedImage> consumer, ProducerContext producerContext) {
            return new FetchState(consumer, producerContext);
        }

        @Override
        public void fetch(final FetchState fetchState, final Callback callback) {
            final Future<?> future = mExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    HttpURLConnection connection = null;
                    try {
                        String url = getPhaseUrl(fetchState.getUri().toString());
                        connection = (HttpURLConnection) new URL(url).openConnection();
                        int code = connection.getResponseCode();
                        if (code < 200 || code >= 300) {
                            callback.onFailure(new IOException("HTTP " + code + " " + url));
                            return;
                        }
                        InputStream input = connection.getInputStream();
                        try {
                            callback.onResponse(input, -1);
                        } finally {
                            input.close();
                        }
                    } catch (IOException e) {
                        callback.onFailure(e);
                    } finally {
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }
                }
            });
            fetchState.getContext().addCallbacks(new BaseProducerContextCallbacks() {
                @Override
                public void onCancellationRequested() {
                    if (future.cancel(false)) {
                        callback.onCancellation();
                    }
                }
            });
        }
    }

    /**
     * The queue every request goes through. Answers are delivered on the main thread. A new
     * application context (the app was started again) gets a new queue; a request from a screen
     * of an earlier start goes through the current one and leaves it running.
     */
    public static synchronized RequestQueue getRequestQueue(Context context) {
        Context appContext = sApplicationContext != null || context == null ? sApplicationContext : context.getApplicationContext();
        if (sRequestQueue == null || (appContext != null && appContext != sRequestQueueContext)) {
            if (sRequestQueue != null) {
                sRequestQueue.stop();
            }
            // Answers of the app's API are not cached: every request reaches the server.
            sRequestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
            sRequestQueue.start();
            sRequestQueueContext = appContext;
        }
        return sRequestQueue;
    }

    public static int getDefaultImageResId() {
        return sDefaultImageResId;
    }

    /**
     * The host saved by the phase setting under key, or null when none is saved. Read at each
     * call, so a change of the setting counts from the next request on.
     */
    public static String getPhaseHost(String key) {
        if (sApplicationContext == null) {
            return null;
        }
        SharedPreferences preferences = sApplicationContext.getSharedPreferences(sApplicationContext.getString(R.string.app_name), Context.MODE_PRIVATE);
        String host = preferences.getString(key, null);
        return TextUtils.isEmpty(host) ? null : host;
    }

    /**
     * Points an absolute http(s) URL at the host saved by the phase setting: the host is replaced,
     * path and query stay. Member paths (/muid/...) go to the member host, everything else to the
     * base host. Without a saved phase the URL is returned as it is.
     */
    public static String getPhaseUrl(String url) {
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return url;
        }
        int authorityStart = url.indexOf("://") + 3;
        int pathStart = url.length();
        for (char c : new char[]{'/', '?', '#'}) {
            int index = url.indexOf(c, authorityStart);
            if (index >= 0 && index < pathStart) {
                pathStart = index;
            }
        }
        String path = url.substring(pathStart);
        String host = getPhaseHost(path.startsWith(MEMBER_PATH_PREFIX) ? KEY_PHASE_MEMBER_HOST : KEY_PHASE_BASE_HOST);
        return host == null ? url : host + path;
    }
}
