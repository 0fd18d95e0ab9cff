/*
 * Starts a video upload for the Activity passed to the constructor and then posts the resulting
 * access key to the caller's own URL. run() asks the upload service for a token, and AQuery then
 * calls getVideoUploadToken by name. That method checks the error code and the file size, shows a
 * progress dialog with a Cancel button, and starts an UploadThread. The thread passes the file to
 * the UploaderManager singleton. Its completion callback fills m_params and sends them to m_url,
 * with the answer going to m_callback on m_handler. The package, folder and key values are static,
 * so every instance shares them once they have been loaded from SharedPreferences.
 */
package com.brametro.dalvetor.v1.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.MediaColumns;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.common.data.AuthToken;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.brametro.dalvetor.v2.util.Builder;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.UploaderManager;
import loen.support.io.UploaderService;
import loen.support.util.LocalLog;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoUpload {

    private final Context m_context;
    private ProgressDialog m_progressDialog;
    private final String m_url;
    /**
     * The Activity whose method named m_callback receives the final server response; it is kept as
     * Object and only held weakly by the last request.
     */
    private final Object m_handler;
    private String m_callback;
    private Uri m_videoUri;
    /**
     * Caller's map, changed in place: on success it gains "accessKey" and, when present,
     * "thumbUrl" before being sent to m_url.
     */
    private Map<String, Object> m_params;
    /**
     * Set only when an upload completes without error, from the result's uploadDetail.access_key.
     */
    public String videoUploadKey;
    private static String apiKey;
    public static String packageId;
    public static String folderId;
    public static String ptnctPackageId;    // 제휴클립

    public static final String VIDEO_ENCODING_TYPE_MEDIUM_MP4 = "MLCP-SMART-MEDIUM-MP4";
    public static final String VIDEO_ENCODING_TYPE_DEFAULT = "MLCP-PC";
    /**
     * The encoding type in use is the default one, not the medium MP4 type.
     */
    public static final String VIDEO_ENCODING_TYPE = VIDEO_ENCODING_TYPE_DEFAULT;

    /**
     * Reloads all four static values from the private preferences file named by the app_name
     * string; any key that is absent becomes null.
     */
    public static void setPkgID(Context ctx) {
        SharedPreferences spf = ctx.getSharedPreferences(ctx.getString(R.string.app_name),
                Context.MODE_PRIVATE);
        packageId = spf.getString("packageId", null);
        folderId = spf.getString("folderId", null);
        ptnctPackageId = spf.getString("ptnctPackageId", null);    // 제휴클립
        apiKey = spf.getString("apiKey", null);
    }

    /**
     * The preferences are loaded lazily, with apiKey as the marker. If the stored file has no
     * apiKey, every call reads the preferences again.
     */
    public static String getVideoKey(Context ctx) {
        if (apiKey == null) {
            setPkgID(ctx);
        }
        return apiKey;
    }

    // 제휴 여부에 따라 사용할 package id 를 돌려준다.
    public static String getPackageID(Context ctx, long ptnct) {
        if (apiKey == null) {
            setPkgID(ctx);
        }
        // Any positive ptnct chooses the partner package: 3 returns ptnctPackageId, while 0 or -1
        // returns packageId.
        if (ptnct > 0L) {
            return ptnctPackageId;
        }
        return packageId;
    }

    public VideoUpload(String url, Activity handler, String callback, Uri videoUri,
            Map<String, Object> params) {
        m_url = url;
        m_handler = handler;
        m_callback = callback;
        m_videoUri = videoUri;
        m_params = params;
        // The handler serves as both the Context for dialogs, queries and requests and as the
        // callback target.
        m_context = (Context) handler;
        if (apiKey == null) {
            VideoUpload.setPkgID(handler);
        }
    }

    /**
     * Returns at once; AQuery invokes getVideoUploadToken by name when the token response arrives.
     * It holds this object until then: nothing else does, so a weak handler could be collected first.
     */
    public VideoUpload run() {
        AQuery aq = new AQuery(m_context);
        // The token request carries the API key as a query parameter; the URL is passed through
        // Config.getPhaseUrl before it is sent.
        String strURL2 = "https://api.wecandeo.com/web/v3/uploadToken.json" + "?key=" + getVideoKey(m_context);
        aq.ajax(loen.support.Config.getPhaseUrl(strURL2), String.class, new AjaxCallback<String>().handler(this, "getVideoUploadToken"));
        return this;
    }

    private String testLogFlag = "";

    // 업로드가 시작되면 업로드 토큰을 받아서 Uploader Service 에 업로드 작업을 파라미터에 담고 업로드를 실행한다.
    @SuppressWarnings("rawtypes")
    public void getVideoUploadToken(String url, String jsonStr, AjaxStatus status) {

        // Returns without any dialog of its own when NetworkUtil reports the request failed; what
        // the user sees is left to checkNetwork.
        if (!NetworkUtil.checkNetwork(m_context, status)) {
            return;
        }
        VideoUploadToken uploadToken;

        JSONObject json;
        try {
            json = new JSONObject(jsonStr);
            // The response wraps the token data in an "uploadInfo" object, and Gson maps its keys
            // onto VideoUploadToken's fields by name.
            JSONObject Object = (JSONObject) json.get("uploadInfo");
            uploadToken = new Gson().fromJson(Object.toString(), VideoUploadToken.class);

            if (uploadToken == null) {
                return;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        // The server signals success with the literal code "None"; any other code shows the
        // server's message and stops before the upload.
        if (!uploadToken.errorInfo.errorCode.equals("None")) {
            new Builder(m_context).setIcon(R.drawable.icon_popup_alert)
                    .setMessage(uploadToken.errorInfo.errorMessage + "업로드토큰")
                    .setPositiveButton(m_context.getString(R.string.OK), null).show();
            return;
        }

        // file size check
        String strPath = null;
        // Reads the file path and size of the chosen video from the content provider. When no row
        // comes back, strPath stays null and the size check is skipped.
        Cursor cursor = m_context.getContentResolver().query(m_videoUri, new String[] {
                MediaColumns.DATA, MediaColumns.SIZE
        }, null, null, null);
        if (cursor != null && cursor.moveToNext()) {
            strPath = cursor.getString(cursor.getColumnIndex(MediaColumns.DATA));
            long size = cursor.getLong(cursor.getColumnIndex(MediaColumns.SIZE));
            cursor.close();

            // Files over 1,000,000,000 bytes are refused with a dialog; a file of exactly that
            // size still uploads.
            if (size > 1000000000L) {
                new Builder(m_context).setIcon(R.drawable.icon_popup_alert)
                        .setMessage(m_context.getString(R.string.upload_file_size))
                        .setPositiveButton(m_context.getString(R.string.OK), null).show();
                return;
            }
        } else if (cursor != null) {
            cursor.close();
        }

        m_progressDialog = new ProgressDialog(m_context);
        m_progressDialog.setMessage(m_context.getString(R.string.upload_video));
        // Cancel stops the running upload on the shared manager and then calls the token's cancel
        // URL. The reply goes by name to getVideoCancelResult on the Context.
        m_progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                m_context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UploaderManager.getInstance(m_context).abortUpload();
                        // 업로드 취소했을 때 취소 요청
                        AQuery aq = new AQuery(m_context);
                        aq.ajax(uploadToken.uploadCancelUrl, String.class, m_context,
                                "getVideoCancelResult");
                    }
                });
        // The back key cannot close the dialog, so Cancel or the upload callbacks are the only
        // ways it goes away.
        m_progressDialog.setCancelable(false);
        m_progressDialog.show();

        // The token travels twice: in the query string, for example uploadUrl "…/upload" becomes
        // "…/upload?token=abc", and again as a header inside the thread.
        new Thread(new UploadThread(strPath, uploadToken.uploadUrl + "?token=" + uploadToken.token,
                uploadToken.token)).start();

    }

    /**
     * Runs off the UI thread; any exception it throws is shown to the user through runOnUiThread.
     */
    public class UploadThread implements Runnable {

        String strPath;
        String url;
        String token;

        public UploadThread(String strPath, String uploadUrl, String token) {
            this.strPath = strPath;
            this.url = uploadUrl;
            this.token = token;
        }

        @Override
        public void run() {
            try {
                AuthToken authToken = DalvetorLoginManager.getAuthToken(m_context);

                UploaderManager manager = UploaderManager.getInstance(m_context);
                /*
                 * 동영상 업로드가 끝나면 콜백되는 부분
                 */
                manager.setOnUploadStateCallback(new UploaderService.OnUploadStateCallback() {
                    @Override
                    public void onUploadState(UploaderManager.UploaderParam param, int pos, String result) {
                        // Only the complete and progress states are handled; any other state is
                        // ignored.
                        if (pos == STATE_COMPLETE) {
                            // 동영상 업로드가 끝나면 결과에서 썸네일과 access key 를 받는다.

                            VideoUploadResult videoResult = null;
                            JSONObject json = null;
                            try {
                                json = new JSONObject(result);
                                JSONObject Object = (JSONObject) json.get("uploadInfo");
                                videoResult = new Gson().fromJson(Object.toString(),
                                        VideoUploadResult.class);

                                if (videoResult == null) {
                                    return;
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (m_progressDialog != null && m_progressDialog.isShowing()) {
                                    m_progressDialog.dismiss();
                                }
                                return;
                            }

                            // Rewrites the host prefix of each thumbnail URL and leaves null
                            // entries untouched.
                            if (videoResult != null && videoResult.thumbnails != null) {
                                for (int i = 0; i < videoResult.thumbnails.length; i++) {
                                    if (videoResult.thumbnails[i].url == null) {
                                        continue;
                                    }
                                    videoResult.thumbnails[i].url = videoResult.thumbnails[i].url
                                            .replace("http://timgs.acs.wecandeo.com",
                                                    "https://thumbs.example");
                                }
                            }

                            // This runs before the access key is read, so a failed upload never
                            // changes videoUploadKey or m_params. The dialog is built on the UI
                            // thread with runOnUiThread.
                            if (!videoResult.errorInfo.errorCode.equals("None")) {
                                if (m_progressDialog != null && m_progressDialog.isShowing()) {
                                    m_progressDialog.dismiss();
                                }
                                final String errorMessage = videoResult.errorInfo.errorMessage;
                                ((Activity) m_context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        new Builder(m_context)
                                                .setIcon(R.drawable.icon_popup_alert)
                                                .setMessage(errorMessage + "업로드결과")
                                                .setPositiveButton(
                                                        m_context.getString(R.string.OK), null)
                                                .show();
                                    }
                                });
                                return;
                            }

                            videoUploadKey = videoResult.uploadDetail.access_key;
                            // Only the first non-empty thumbnail URL is kept; when all are empty
                            // or the array is null, "thumbUrl" is not added.
                            for (int i = 0; videoResult.thumbnails != null
                                    && i < videoResult.thumbnails.length; i++) {
                                String thumbUrl = videoResult.thumbnails[i].url;
                                if (thumbUrl != null && thumbUrl.length() > 0) {
                                    m_params.put("thumbUrl", thumbUrl);
                                    break;
                                }
                            }
                            AQuery aq = new AQuery(m_context);
                            m_params.put("accessKey", videoUploadKey);
                            AjaxCallback cb = new AjaxCallback();
                            ((AjaxCallback) cb.url(m_url)).type(String.class);
                            cb.params(m_params);
                            // The reply goes to the m_callback method of m_handler by name, with
                            // the handler held weakly, so a closed Activity simply gets nothing.
                            cb.weakHandler(m_handler, m_callback);
                            // Sets the auth headers from a fresh login token rather than from the
                            // one read when the thread started.
                            NetworkUtil.setHeader(cb, DalvetorLoginManager.getAuthToken(m_context));
                            aq.ajax(cb);

                            if (m_progressDialog != null && m_progressDialog.isShowing()) {
                                m_progressDialog.dismiss();
                            }
                        }
                        else if (pos == STATE_PROGRESS) {
                            // Logs a progress value only when it differs from the last one, so
                            // "10", "10", "11" produces two log lines; testLogFlag holds the last
                            // value seen.
                            if (!testLogFlag.equalsIgnoreCase(result)) {
                                LocalLog.LOGD("cvrt2", "onUploadState " + pos + ", " + result);
                                testLogFlag = result;
                            }
                        }

                    }
                });

                /*
                 * 업로드 서비스 파라미터 설정
                 * 파라미터에 값들을 넣어주면서 설정한다
                 * - param1 : 동영상 업로드 서버 url 설정
                 * - param2 : 파라미터로 서버에 던져줄 값들
                 * - param3 : cid, token, folder 값
                 * - param4 : 서버로 넘어 갈 파일 정보
                 * - param5 : 파일 앞에 키 값을 설정 (예 : multipart/{form-data} 에서 {}안에 있는부분)
                 */
                Map<String, String> headers = new HashMap<String, String>();
                // The upload server gets the user's nickname as cid, the upload token, and the
                // shared folderId loaded from preferences.
                headers.put("cid", authToken.nickName);
                headers.put("token", token);
                headers.put("folder", folderId);

                // Sends a single file, strPath, as the "videofile" multipart field with an empty
                // parameter map.
                UploaderManager.UploaderParam param = new UploaderManager.UploaderParam(url,
                        new HashMap<String, Object>(), headers, new String[] {
                            strPath
                        }, "videofile");
                manager.onUpload(param);
            }
            catch (Exception e) {
                e.printStackTrace();
                // String.valueOf keeps the dialog text non-null when the exception has no message;
                // it then reads "null".
                final String errorMessage = String.valueOf(e.getMessage());
                ((Activity) m_context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (m_progressDialog != null && m_progressDialog.isShowing()) {
                            m_progressDialog.dismiss();
                        }
                        new Builder(m_context)
                                .setIcon(R.drawable.icon_popup_alert)
                                .setMessage(errorMessage)
                                .setPositiveButton(
                                        m_context.getString(R.string.OK), null)
                                .show();
                    }
                });
            }
        }// run
    }

    /**
     * Gson fills these fields by matching JSON key names, so renaming a field breaks parsing.
     */
    public static class VideoUploadToken {
        public String token;
        public String uploadUrl;
        public String uploadCancelUrl;
        public ErrorInfo errorInfo;
    }

    public static class ErrorInfo {
        public String errorCode;
        public String errorMessage;
    }

    /**
     * The parsed "uploadInfo" of the completion result: the access key, an error code checked
     * against "None", and the thumbnail list.
     */
    public static class VideoUploadResult {
        public UploadDetail uploadDetail;
        public ErrorInfo errorInfo;
        public Thumbnail[] thumbnails;

        public static class UploadDetail {
            public int duration;
            public String cid;
            public String access_key;
        }

        public static class Thumbnail {
            public String url;
            public int seq;
        }
    }
}
