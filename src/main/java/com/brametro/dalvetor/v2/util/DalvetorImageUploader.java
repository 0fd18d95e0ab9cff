/*
 * Uploads local image files to an image server and reports the resulting server images to a
 * listener. For each file, an ImageUploadInfo derives a time-based name and a folder built from
 * the date and the member key. uploadImage sends one auth request per file, and each successful
 * auth response becomes the auth field of an upload job handed to UploaderManager. The manager's
 * state callback, registered in init, collects finished images; once their count equals the file
 * count, it reorders them to input order and passes them to onSuccess. Failures from either stage
 * set mFailed, abort the remaining uploads and call onError at most once per uploadImage call.
 */
package com.brametro.dalvetor.v2.util;

import android.content.Context;
import android.widget.Toast;

import com.brametro.dalvetor.v2.common.data.AuthToken;
import com.brametro.dalvetor.v2.topic.data.Topic;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import loen.support.io.BaseRequest;
import loen.support.io.NetworkError;
import loen.support.io.UploaderManager;
import loen.support.io.UploaderService;
import loen.support.io.model.Response;
import loen.support.io.toolbox.VolleyRequest;
import loen.support.util.LocalLog;

public class DalvetorImageUploader {
    public static final String TAG = "DalvetorImageUploader";

    /**
     * Keys of the form fields sent with each upload; PARAM_FILE_PATH and PARAM_FILE_NAME are read
     * back from the finished job to rebuild its image URL.
     */
    public static final String PARAM_FILE_PATH = "filePath";
    public static final String PARAM_OVER_WRITE = "overWrite";
    public static final String PARAM_AUTH = "auth";
    public static final String PARAM_FILE_NAME = "fileName";

    /**
     * Name of the form field that carries the file itself.
     */
    public static final String PARAM_UPLOADFILE = "uploadFile";

    private Context mContext;

    private UploaderManager mUploaderManager;
    private OnImageUploadListener mImageUploadListener;

    private AuthToken mAuthToken;
    /**
     * One entry per input path, in input order; that order is the one onSuccess reports.
     */
    private ArrayList<ImageUploadInfo> mImageUploadInfo;
    /**
     * Filled in completion order, which may differ from the input order.
     */
    private ArrayList<Topic.Image> mCompleteImage;
    /**
     * Set by the first failure and reset by uploadImage; later failures check it so the toast,
     * abort and onError happen only once.
     */
    private boolean mFailed;

    public interface OnImageUploadListener {
        public void onSuccess(ArrayList<Topic.Image> serverImage);
        public void onError();
    }

    public DalvetorImageUploader(Context context, String filePath) {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(filePath);
        init(context, paths);
    }

    public DalvetorImageUploader(Context context, ArrayList<String> filePath) {
        init(context, filePath);
    }

    public void init(Context context, ArrayList<String> filePath) {
        mContext = context;
        mUploaderManager = UploaderManager.getInstance(context);
        // The callback is registered before any upload starts, so the completion of every job
        // started later reaches this instance.
        mUploaderManager.setOnUploadStateCallback(mUploadCallback);


        // Read before the infos are built, because each ImageUploadInfo reads its memberKey for
        // the folder path.
        mAuthToken = DalvetorLoginManager.getAuthToken(context);
        mImageUploadInfo = new ArrayList<ImageUploadInfo>();
        for(int i=0; i<filePath.size(); i++) {
            LocalLog.d(TAG, "init mImageUploadInfo : " + filePath.get(i));
            // Each name is built from the current time down to milliseconds; sleeping 100 ms
            // between entries keeps consecutive names apart.
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            ImageUploadInfo uploadInfo = new ImageUploadInfo(filePath.get(i));
            LocalLog.LOGD(TAG, "[DalvetorImageUploader] init uploadInfo: " + uploadInfo.mUploadFilePath + " - " + uploadInfo.mUploadFileName);
            mImageUploadInfo.add(uploadInfo);
        }
        mCompleteImage = new ArrayList<Topic.Image>();

    }

    /**
     * Joins the fixed image host with the server folder and the name: "/<yyyyMMdd>/345/67" and
     * "1405742_42.jpg" give the host followed by "/<yyyyMMdd>/345/67/1405742_42.jpg".
     */
    private String getCompleteUrl(String uploadFilePath, String uploadFileName) {
        return "https://img.example" + uploadFilePath + "/" + uploadFileName;
    }

    public synchronized void uploadImage(OnImageUploadListener listener) {
        mImageUploadListener = listener;
        mFailed = false;

        for(ImageUploadInfo uploadInfo : mImageUploadInfo) {
            // Each call only starts an asynchronous auth request, so all files proceed at once and
            // their completions can arrive in any order.
            upload(uploadInfo);
        }
    }

    private void upload(final ImageUploadInfo uploadInfo) {
        if(uploadInfo == null) return;
        LocalLog.LOGD(TAG, "-----------------------upload----------------------- : ");
        LocalLog.LOGD(TAG, "Upload Start999: " + uploadInfo.mUploadFile.getPath() + " " + uploadInfo.mUploadFileName);
        ImageUploadAuthApi api = new ImageUploadAuthApi(uploadInfo.mUploadFileName);
        VolleyRequest request = new VolleyRequest(api);
        request.request(mContext, new BaseRequest.OnRequestCallback<Object>() {
            @Override
            public void onResult(Response response, Object result) {
                // Any status other than 200 counts as a failure; only the first failure shows the
                // toast and notifies the listener.
                if(response.getStatus() != 200) {
                    if(mFailed) return;
                    mFailed = true;
                    DalvetorToast.show(mContext, "이미지 서버 접속에러", Toast.LENGTH_SHORT);
                    if(mImageUploadListener != null) {
                        mImageUploadListener.onError();
                        mUploaderManager.abortUpload(); //완료된 업로드 외에 더 이상 다른 Upload 진행하지 않도록
                    }
                } else {

                    // The body is passed on unchanged as the auth field of the upload.
                    String authRes = response.getBody(); // 이 값을 이용해서 Upload Request

                    Map<String, String> additionals = new HashMap<>();
                    additionals.put(PARAM_FILE_PATH, uploadInfo.mUploadFilePath);
                    // Every upload sends "N" as the overwrite flag.
                    additionals.put(PARAM_OVER_WRITE, "N");
                    additionals.put(PARAM_AUTH, authRes);
                    additionals.put(PARAM_FILE_NAME, uploadInfo.mUploadFileName);

                    // One job per file, built from the upload URL, an empty map, the form fields
                    // above, a single file path and the file field name.
                    UploaderManager.UploaderParam param = new UploaderManager.UploaderParam(
                            "https://imgup.example/hs_upload.html",
                            new HashMap<String, String>(),
                            additionals,
                            new String[]{uploadInfo.mUploadFile.getPath()},
                            PARAM_UPLOADFILE);

                    mUploaderManager.onUpload(param);
                    LocalLog.LOGD(TAG, "Upload Start: " + uploadInfo.mUploadFile.getPath() + " " + uploadInfo.mUploadFileName);
                }
            }

            @Override
            public void onError(NetworkError error) {
                LocalLog.d(TAG, error.toString());
                if(mFailed) return;
                mFailed = true;
                mImageUploadListener.onError();
                mUploaderManager.abortUpload(); //완료된 업로드 외에 더 이상 다른 Upload 진행하지 않도록
            }
        });
    }


    private UploaderService.OnUploadStateCallback mUploadCallback = new UploaderService.OnUploadStateCallback() {
        @Override
        public void onUploadState(final UploaderManager.UploaderParam uploadedParam, final int state, final String completeInfo) {

            // Progress updates are ignored; a state not listed here falls through to the count
            // check below.
            switch(state) {
                case STATE_PROGRESS:
                    return;
                case STATE_COMPLETE:
                    // upload finished: completeInfo holds the server's "|"-separated result
                    String filePath = uploadedParam.param.get(PARAM_FILE_PATH);
                    String fileName = uploadedParam.param.get(PARAM_FILE_NAME);
                    String completeUrl = getCompleteUrl(filePath, fileName);

                    try {
                        // "[|]" is a regex character class that matches a literal pipe. Fields 4
                        // and 5 are the width and height: "a|b|c|d|640|480 " yields width "640"
                        // and height "480" after trim. Fewer than six fields, or a null
                        // completeInfo, throws and takes the error path.
                        String[] completeArr = completeInfo.split("[|]");
                        Topic.Image image = new Topic.Image();
                        image.filePath = completeUrl;
                        image.fileHeight = completeArr[5].trim();
                        image.fileWidth  = completeArr[4];
                        mCompleteImage.add(image);
                        LocalLog.LOGD(TAG, "[DalvetorFileUpload] Complete: " + image.filePath + " " + image.fileHeight + " , " + image.fileWidth);
                    } catch(Exception e) {
                        e.printStackTrace();
                        mUploaderManager.abortUpload(); //완료된 업로드 외에 더 이상 다른 Upload 진행하지 않도록
                        // onComplete is called on failure too, after the abort.
                        mUploaderManager.onComplete();
                        if(mImageUploadListener != null && !mFailed) mImageUploadListener.onError();
                        mFailed = true;
                        return;
                    }

                    break;
                case STATE_ERROR:
                    mUploaderManager.abortUpload(); //완료된 업로드 외에 더 이상 다른 Upload 진행하지 않도록
                    mUploaderManager.onComplete();
                    if(mImageUploadListener != null && !mFailed) mImageUploadListener.onError();
                    mFailed = true;
                    return;
            }

            // Reached after each successful completion; with three files, onSuccess fires when the
            // third result is added.
            if(mImageUploadInfo.size() == mCompleteImage.size()) {
                LocalLog.LOGD(TAG, "[DalvetorFileUpload] Complete: " + mImageUploadInfo.size() + " - " + mCompleteImage.size());
                mUploaderManager.onComplete();

                //업로드 시 사용된 순서대로 매칭해서 업로드
                ArrayList<Topic.Image> orderedImages = new ArrayList<>(mCompleteImage.size());
                // For each input in order, adds the first collected image whose URL matches that
                // input's rebuilt URL, ignoring case; this restores input order.
                for(int pos = 0; pos < mImageUploadInfo.size(); pos++) {
                    ImageUploadInfo info = mImageUploadInfo.get(pos);
                    String completeUrl = getCompleteUrl(info.mUploadFilePath, info.mUploadFileName);
                    for(Topic.Image image : mCompleteImage) {
                        if(image.filePath != null && image.filePath.equalsIgnoreCase(completeUrl)) {
                            LocalLog.LOGD(TAG, "[DalvetorFileUpload] complete add2: " + image.filePath + " - " + completeUrl);
                            orderedImages.add(image);
                            break;
                        }
                    }
                }
                if(mImageUploadListener != null) mImageUploadListener.onSuccess(orderedImages);
            }
        }

    };

    /**
     * A non-static inner class, so it can read the outer mAuthToken. One timestamp captured in the
     * constructor feeds both the name and the date folder, so the two agree.
     */
    private class ImageUploadInfo {

        public String mUploadFilePath;
        public String mUploadFileName;

        public File mUploadFile;

        public Date mCurrentDate;

        public ImageUploadInfo(String uploadFile) {
            mCurrentDate = new Date(System.currentTimeMillis());
            mUploadFile = new File(uploadFile);
            mUploadFileName = makeUploadFileName(mUploadFile.getName());
            mUploadFilePath = makeUploadFilePath();
        }

        private String makeUploadFileName(String orgName) {
            // "HHmmsS_SS" prints hours, minutes, unpadded seconds, unpadded milliseconds, '_' and
            // the milliseconds again, so 14:05:07.042 gives "1405742_42".
            String fileName = new SimpleDateFormat("HHmmsS_SS").format(mCurrentDate);
            // Keeps the original extension with its dot, so "photo.jpg" at that time becomes
            // "1405742_42.jpg"; a name without '.' makes substring(-1) throw.
            return fileName + orgName.substring(orgName.lastIndexOf("."));
        }

        private String makeUploadFilePath() {
            long memberKey = mAuthToken.memberKey;

            SimpleDateFormat simpleDateFmt = new SimpleDateFormat("yyyyMMdd");
            // Pads the key to at least five digits, then takes the fifth- to third-last digits and
            // the last two: 1234567 gives folders "345" and "67", and 42 gives "000" and "42".
            String strMemberKey = String.format("%05d", memberKey);
            String folderName1 = strMemberKey.substring(strMemberKey.length() - 5, strMemberKey.length() - 2);
            String folderName2 = strMemberKey.substring(strMemberKey.length() - 2, strMemberKey.length());
            // The path is "/", the date as yyyyMMdd, then each folder after its own '/', with no
            // trailing '/'.
            String serverFilePath = "/" + simpleDateFmt.format(mCurrentDate);
            serverFilePath += "/" + folderName1;
            serverFilePath += "/" + folderName2;

            return serverFilePath;
        }
    }

}
