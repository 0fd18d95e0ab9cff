/*
 * Bound Android service that sends files to a server as multipart POSTs through Retrofit and
 * reports each outcome to one registered callback. A client binds, gets the service from the
 * binder, sets the callback and then calls upload. A file field key of "videofile" picks the video
 * route and any other key picks the image route. Each route turns chosen param entries into text
 * parts, adds one part per existing file and enqueues the call asynchronously, keeping it in a
 * field so abort can cancel it. Replies come back as STATE_COMPLETE with the body text or as
 * STATE_ERROR with a message.
 */
package loen.support.io;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import loen.support.net.RetrofitClient;
import loen.support.net.UploadClient;
import loen.support.net.UploadRequestApi;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class UploaderService extends Service {

    /**
     * Returned for every bind, so clients reach this instance through its getService method.
     */
    private final IBinder mBinder = new UploaderServiceBinder();

    /**
     * The only listener for outcomes: setCallback replaces it, and while it is null, results and
     * failures are dropped without notice.
     */
    private OnUploadStateCallback mCallback;

    public void setCallback(OnUploadStateCallback callback) {
        mCallback = callback;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    private static final String MIME_TYPE_TEXT = "text/plain";
    /**
     * Only the latest call of each kind is held, so a second upload overwrites the field and abort
     * then cancels just the newest one.
     */
    private Call<JsonObject> videoUploadCall;
    private Call<String> imageUploadCall;

    public void upload(final UploaderManager.UploaderParam option) {

        // If the option, its params or its paths are missing, the method returns silently: no
        // callback fires and nothing is sent.
        if (option == null || option.param == null || option.filePaths == null) {
            return;
        }

        // The video route builds Retrofit with the dev flag set. Any other key, null included,
        // goes the image route.
        if ("videofile".equals(option.fileParamKey)) {
            uploadVideo(option, true);
            return;
        }

        OkHttpClient client = new UploadClient(null).getClient();
        // The flag matters only if no Retrofit instance is cached yet; otherwise the first
        // caller's base URL and client are reused.
        Retrofit retrofit = RetrofitClient.getRetrofitClient(client, false);
        UploadRequestApi imageUploader = retrofit.create(UploadRequestApi.class);

        RequestBody fileName = null;
        RequestBody auth     = null;
        RequestBody overWrite= null;
        RequestBody filePath = null;

        // Only these four keys become text parts and other keys are ignored. An absent key leaves
        // its part null, which Retrofit leaves out of the body.
        for (String key : option.param.keySet()) {
            if ("fileName".equals(key)) {
                fileName = RequestBody.create(MediaType.parse(MIME_TYPE_TEXT), option.param.get(key));
            } else if ("auth".equals(key)) {
                auth = RequestBody.create(MediaType.parse(MIME_TYPE_TEXT), option.param.get(key));
            } else if ("overWrite".equals(key)) {
                overWrite = RequestBody.create(MediaType.parse(MIME_TYPE_TEXT), option.param.get(key));
            } else if ("filePath".equals(key)) {
                filePath = RequestBody.create(MediaType.parse(MIME_TYPE_TEXT), option.param.get(key));
            }
        }

        ArrayList<MultipartBody.Part> parts = new ArrayList<>();

        for (int i = 0; i < option.filePaths.length; i++) {
            String file = option.filePaths[i];
            File f = new File(file);
            // Paths that do not exist are skipped without error, so if none exist the request
            // still goes out with no file parts.
            if (f.exists()) {

                // Every file is labelled image/jpeg, whatever its real content.
                RequestBody body = RequestBody.create(MediaType.parse("image/jpeg"), f);

                String encodedFileName = "";
                try {
                    // The name is URL-encoded, so "my photo.jpg" is sent as "my+photo.jpg". If
                    // encoding fails, the part is still sent with an empty name.
                    encodedFileName = URLEncoder.encode(f.getName(), "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                MultipartBody.Part part = MultipartBody.Part.createFormData("uploadFile", encodedFileName, body);
                parts.add(part);
            }
        }

        final String url = option.url;

        // The URL is checked only after the parts are built; a null or empty URL returns with no
        // callback.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        imageUploadCall = imageUploader.uploadImageFile(url, fileName, auth, overWrite, filePath, parts);
        imageUploadCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Retrofit gives a null body for non-2xx status codes, so those are reported here
                // as STATE_ERROR with the HTTP status message.
                if (response == null || response.body() == null) {
                    if (mCallback != null) {
                        mCallback.onUploadState(option, OnUploadStateCallback.STATE_ERROR, response == null ? null : response.message());
                    }
                    return;
                }

                if (mCallback != null) {
                    mCallback.onUploadState(option, OnUploadStateCallback.STATE_COMPLETE, response.body());
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Network failures and cancellation by abort both arrive here and are reported as
                // STATE_ERROR with the exception message, which may be null.
                if (mCallback != null) {
                    t.printStackTrace();
                    mCallback.onUploadState(option, OnUploadStateCallback.STATE_ERROR, t.getMessage());
                }
            }
        });
    }

    /**
     * Cancels whichever calls are held and then asks the service to stop. Android keeps a bound
     * service alive until its clients unbind.
     */
    public void abort() {
        if (videoUploadCall != null) {
            videoUploadCall.cancel();
        }

        if (imageUploadCall != null) {
            imageUploadCall.cancel();
        }

        stopSelf();
    }

    /**
     * Works like the image route but sends folder, cid and token text parts and gets a JsonObject
     * reply; isDevServer only reaches the Retrofit builder.
     */
    private void uploadVideo(final UploaderManager.UploaderParam option, boolean isDevServer) {
        UploadClient uploadClient = new UploadClient(null);
        Retrofit retrofit = RetrofitClient.getRetrofitClient(uploadClient.getClient(), isDevServer);
        UploadRequestApi videoUploaderApi = retrofit.create(UploadRequestApi.class);

        RequestBody folder = null;
        RequestBody cid    = null;
        RequestBody token  = null;

        for (String key : option.param.keySet()) {
            if ("folder".equals(key)) {
                folder = RequestBody.create(MediaType.parse(MIME_TYPE_TEXT), option.param.get(key));
            } else if ("cid".equals(key)) {
                cid = RequestBody.create(MediaType.parse(MIME_TYPE_TEXT), option.param.get(key));
            } else if ("token".equals(key)) {
                token = RequestBody.create(MediaType.parse(MIME_TYPE_TEXT), option.param.get(key));
            }
        }

        ArrayList<MultipartBody.Part> parts = new ArrayList<>();
        for (int i = 0; i < option.filePaths.length; i++) {
            String file = option.filePaths[i];
            File f = new File(file);
            if (f.exists()) {
                RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), f);

                try {

                    // Here an encoding failure drops that file's part entirely, unlike the image
                    // route, which keeps the part with an empty name.
                    MultipartBody.Part part = MultipartBody.Part.createFormData("videofile", URLEncoder.encode(f.getName(), "utf-8"), requestBody);
                    parts.add(part);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

        final String url = option.url;
        if (TextUtils.isEmpty(url)) {
            return;
        }

        videoUploadCall = videoUploaderApi.uploadVideoFile(url, folder, cid, token, parts);

        videoUploadCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response == null || response.body() == null) {
                    if (mCallback != null) {
                        mCallback.onUploadState(option, OnUploadStateCallback.STATE_ERROR, response == null ? null : response.message());
                    }
                    return;
                }

                if (mCallback != null) {
                    // The parsed JSON is passed back as text through toString, so callers of both
                    // routes receive a String.
                    mCallback.onUploadState(option, OnUploadStateCallback.STATE_COMPLETE, response.body().toString());
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (mCallback != null) {
                    t.printStackTrace();
                    mCallback.onUploadState(option, OnUploadStateCallback.STATE_ERROR, t.getMessage());
                }
            }
        });
    }

    public class UploaderServiceBinder extends Binder {
        /**
         * This method is package-private, so only code in this package can reach the service
         * through the binder.
         */
        UploaderService getService() {
            return UploaderService.this;
        }
    }

    /**
     * This class sends only STATE_ERROR and STATE_COMPLETE. The result carries the body text or an
     * error message.
     */
    public interface OnUploadStateCallback {
        int STATE_PREPARE  = 0;
        int STATE_START    = 1;
        int STATE_PROGRESS = 2;
        int STATE_ERROR    = 3;
        int STATE_COMPLETE = 4;

        void onUploadState(UploaderManager.UploaderParam option, int state, String result);
    }
}
