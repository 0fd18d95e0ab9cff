/*
 * Uploads an image to the upload server and reports the image's public URL to a listener.
 * Construction builds an ImageUploadInfo per path, naming the file from the current time and
 * placing it under a date and member-key path. uploadImage starts a thread that requests an upload
 * auth string for entry 0; the auth reply starts an AsyncTask that posts that file synchronously
 * through AQuery. Every outcome, from the auth step or the upload, goes to the listener through
 * setResult.
 */
package com.brametro.dalvetor.v2.util;

import android.content.Context;
import android.os.AsyncTask;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.common.data.AuthToken;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import loen.support.io.BaseRequest;
import loen.support.io.NetworkError;
import loen.support.io.model.Response;
import loen.support.io.toolbox.VolleyRequest;

public class DalvetorShareImageUpload {

	public static final String UPLOAD_TOPIC = "upload_topic";
	public static final String UPLOAD_SHARE = "upload_share";
	public static final String PARAM_UPLOADFILE = "uploadFile";
	public static final String PARAM_FILE_NAME = "fileName";
	public static final String PARAM_AUTH = "auth";
	public static final String PARAM_OVER_WRITE = "overWrite";
	public static final String PARAM_FILE_PATH = "filePath";
	public static final String PARAM_IMAGE_URL = "imageUrl";

	private Context mContext;
	private AuthToken mAuthToken;
	private ArrayList<ImageUploadInfo> mImageUploadInfo;
	private OnImageUploadListener mImageUploadListener;
	private OnGetAuthListener mGetAuthListener;

	public DalvetorShareImageUpload(Context context, String imagePath) {
		ArrayList<String> imagePathList = new ArrayList<String>();
		imagePathList.add(imagePath);
		init(context, imagePathList);
	}

	public DalvetorShareImageUpload(Context context, ArrayList<String> imagePathList) {
		init(context, imagePathList);
	}

	public void init(Context context, ArrayList<String> imagePathList) {
		mContext = context;
		// A login is needed before construction: the path for each entry reads this token's member
		// key.
		mAuthToken = DalvetorLoginManager.getAuthToken(mContext);
		mImageUploadInfo = new ArrayList<DalvetorShareImageUpload.ImageUploadInfo>();
		for (int i = 0; i < imagePathList.size(); i++) {
			final ImageUploadInfo info = new ImageUploadInfo(imagePathList.get(i));
			mImageUploadInfo.add(info);
		}
	}

	/**
	 * Replaces any earlier listener; the work runs off the calling thread.
	 */
	public void uploadImage(OnImageUploadListener listener) {
		mImageUploadListener = listener;
		Thread uploadThread = new Thread(new UploadThread());
		uploadThread.start();
	}

	private class ImageUploadInfo {
		public String mUploadFileName;
		public String mUploadFilePath;
		public File mUploadFile;
		public Date mCurrentDate;

		public ImageUploadInfo(String filePath) {
			// One timestamp serves both name and path, so the two agree.
			mCurrentDate = new Date(System.currentTimeMillis());
			mUploadFile = new File(filePath);
			mUploadFileName = makeUploadFileName(mUploadFile.getName());
			mUploadFilePath = makeUploadFilePath();
		}

		/**
		 * 업로드할 파일의 이름을 생성한다.
		 */
		private String makeUploadFileName(String fileName) {
			// The source name must contain a dot, since the extension is cut from the last one. S
			// prints the full millisecond count, so 14:05:09.123 with "photo.jpg" gives
			// "14059123_123.jpg".
			SimpleDateFormat sdf = new SimpleDateFormat("HHmmsS_SS");
			String fName = sdf.format(mCurrentDate);
			fName += fileName.substring(fileName.lastIndexOf("."));
			return fName;
		}

		/**
		 * 업로드할 파일의 경로를 생성한다.
		 */
		private String makeUploadFilePath() {
			long memberKey = mAuthToken.memberKey;
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			String path = "", seperator = "/";

			// Zero-padded to at least five digits, and the last five are split 3 + 2: 1234567
			// gives "345" and "67", and 42 gives "000" and "42", making "/yyyyMMdd/345/67".
			String tempNum = String.format("%05d", memberKey);

			String memberKeyThree = tempNum.substring(tempNum.length() - 5, tempNum.length() - 2);
			String memberKeyTwo = tempNum.substring(tempNum.length() - 2, tempNum.length());

			path += seperator;
			path += sdf.format(mCurrentDate);
			path += seperator;
			path += memberKeyThree;
			path += seperator;
			path += memberKeyTwo;

			return path;
		}
	}

	public class UploadThread implements Runnable {

		private class ImageUploadTask extends AsyncTask<String, Void, Void> {

			@Override
			protected Void doInBackground(String... params) {
				// Always entry 0; params[0] is the auth string from makeShareParams.
				final ImageUploadInfo info = mImageUploadInfo.get(0);
				Map<String, Object> upParams = new HashMap<String, Object>();
				upParams.put(DalvetorShareImageUpload.PARAM_UPLOADFILE, info.mUploadFile);
				upParams.put(DalvetorShareImageUpload.PARAM_FILE_NAME, info.mUploadFileName);
				upParams.put(DalvetorShareImageUpload.PARAM_AUTH, params[0]);
				upParams.put(DalvetorShareImageUpload.PARAM_OVER_WRITE, "N");
				upParams.put(DalvetorShareImageUpload.PARAM_FILE_PATH, info.mUploadFilePath);

				AQuery aq = new AQuery(mContext);
				AjaxCallback<String> cb = new AjaxCallback<String>();
				cb.url(loen.support.Config.getPhaseUrl("https://upload.example/hs_upload_json.html")).type(String.class);
				cb.params(upParams);
				// sync blocks this background thread until the server replies.
				aq.sync(cb);

				// Any status other than 200 is reported as a failure.
				if (cb.getStatus().getCode() == 200) {
					String result = cb.getResult();
					result = result == null ? mContext.getString(R.string.image_upload_error_msg) : result;

					// A 200 reply still fails if its body contains the app's upload error text; a
					// null body is replaced by that text, so it fails too.
					if (result.contains(mContext.getString(R.string.image_upload_error_msg))) {
						setResult(false, null);
					} else {
						// The URL is built from the generated path and name, not read from the
						// reply.
						String imageUrl = "https://images.example" + info.mUploadFilePath + "/" + info.mUploadFileName;
						setResult(true, imageUrl);
					}
				} else {
					setResult(false, null);
				}
				return null;
			}
		}

		@Override
		public void run() {
			// The worker thread only starts the auth request and then ends; the upload begins in
			// the auth callback.
			makeShareParams(0, new OnGetAuthListener() {

				@Override
				public void onGetAuth(String auth) {
					ImageUploadTask task = new ImageUploadTask();
					task.execute(auth);
				}
			});
		}

	}

	private void makeShareParams(int idx, OnGetAuthListener listener) {
		// Kept in a field, so a later call replaces this listener.
		mGetAuthListener = listener;
		ImageUploadInfo info = mImageUploadInfo.get(idx);
		if (info == null) {
			return;
		}

		ImageUploadAuthApi getAuthApi = new ImageUploadAuthApi(info.mUploadFileName);
		new VolleyRequest(getAuthApi).request(mContext, new BaseRequest.OnRequestCallback<Object>() {

			@Override
			public void onResult(Response response, Object data) {
				// A non-200 auth reply shows a toast and reports failure. A network error shows
				// the error and reports failure.
				if (response.getStatus() != 200) {
					DalvetorToast.show(mContext, "이미지 서버 접속에러", DalvetorToast.SHORT);
					setResult(false, null);
					return;
				}

				// The raw body is passed on as the auth string.
				String auth = response.getBody();
				if (mGetAuthListener != null)
					mGetAuthListener.onGetAuth(auth);
			}

			@Override
			public void onError(NetworkError error) {
				NetworkErrorManager.showError(2, error, null);
				setResult(false, null);
			}
		});
	}

	/**
	 * Success passes the URL and failure passes nothing; with no listener the result is dropped.
	 */
	private void setResult(boolean success, String imageUrl) {
		if (mImageUploadListener != null) {
			if (success) {
				mImageUploadListener.onSuccess(imageUrl);
			} else {
				mImageUploadListener.onError();
			}
		}
	}

	public interface OnImageUploadListener {
		void onSuccess(String imageUrl);

		void onError();
	}

	public interface OnGetAuthListener {
		void onGetAuth(String auth);
	}
}
