/*
 * Asks a remote video service whether a topic's video has finished encoding, then exchanges the
 * encoded stream keys for short-lived playback keys and reports the outcome through a
 * TopicVideoFetcher.VideoInfoAccessCallback. The constructor runs init at once, which shows a
 * cancelable progress dialog unless silent, fetches the encoding status and hands the body to
 * getVideoPublishResult. That step picks the PC stream key and, when the MP4 variant is finished,
 * the MP4 key, and passes both to reqAccessKey. reqAccessKey fires one or two concurrent requests
 * whose callbacks share mReturnIntent and isMp4AccessKey to build a single result Intent. Because
 * work starts in the constructor, the callback must be set before the first answer arrives to
 * receive anything.
 */
package com.brametro.dalvetor.v2.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.brametro.dalvetor.DalvetorApi;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v1.utils.VideoUpload;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.topic.ui.TopicVideoFetcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import loen.support.io.BaseRequest;
import loen.support.io.NetworkError;
import loen.support.io.model.Response;
import loen.support.io.model.ResponseBody;
import loen.support.io.toolbox.VolleyRequest;
import loen.support.util.LocalLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 동영상 서버에 접근하기 위한 액세스 키를 발급받기 위한 유틸성 클래스
 */
public class ReqVideoInfo {
	private static final String TAG = "ReqVideoInfo";

	private final Topic mTopic;
	private final Context mContext;
	private ProgressDialog mDialog;
	/**
	 * Set by reqAccessKey when a non-empty MP4 key exists; the PC-key callback then withholds
	 * onAuthSuccess until MEDIA_URI_MP4 is present, and either MP4 failure path clears it again.
	 */
	private boolean isMp4AccessKey = false;
	/**
	 * Set only when the progress dialog is cancelled with a callback present, and reset by init;
	 * once set, status answers and PC-key answers are dropped without reaching the callback.
	 */
	private boolean isCancel = false;
	private TopicVideoFetcher.VideoInfoAccessCallback mCallback;
	/**
	 * When true, no progress dialog or alert is shown, so outcomes reach only the callback.
	 */
	private boolean isSilent = false;
	
	public ReqVideoInfo(Context context, Topic topic, boolean isSlient){
		mContext= context;
		mTopic = topic;
		this.isSilent = isSlient;
		init();
	}

	public void setSlientMode(boolean silent) {
		isSilent = silent;
	}

	public void setVideoInfoAccessCallback(TopicVideoFetcher.VideoInfoAccessCallback callback){
		mCallback = callback;
	}

	/**
	 * Builds the status query from the app's video key, the topic's access key and a package id
	 * derived from the topic's content sequence. A network error dismisses the dialog and reports
	 * onAuthError; calling init again retries, since it clears isCancel.
	 */
	public void init(){
		LocalLog.LOGD(TAG, "Media Player::ReqVideoInfo init in");

		String url = "https://api.wecandeo.com/web/encoding/status.json?"+"key="+VideoUpload.getVideoKey(mContext)+"&access_key="+ mTopic.accessKey + "&pkg="+VideoUpload.getPackageID(mContext,mTopic.ptnctContsSeq);
		isCancel = false;
		if(!isSilent){
			showProgress();
		}
		new VolleyRequest(url, ResponseBody.class, null, DalvetorApi.getDalvetorHeader()).request(mContext, new BaseRequest.OnRequestCallback<ResponseBody>() {
			@Override
			public void onResult(Response response, ResponseBody responseBody) {
				LocalLog.LOGD(TAG, "response status : " + response.getStatus());
				LocalLog.LOGD(TAG, "response msg : " + response.getMessage());
				LocalLog.LOGD(TAG, "response url : " + response.getUrl());
				LocalLog.LOGD(TAG, "response body : " + response.getBody());

				getVideoPublishResult(response);
			}

			@Override
			public void onError(NetworkError networkError) {
				LocalLog.LOGD("devlog", "video play error : " + networkError.getMessage());
				dismissProgress();
				if (mCallback != null)
					mCallback.onAuthError("error check video status => " + networkError.getMessage());
			}
		});
	}

	/**
	 * Parses the encodingStatus object; an errorCode other than "None" alerts with the server
	 * message and cancels. Entries are matched by name: MLCP-PC must be at 100 percent with a
	 * non-empty key or the flow ends with onAuthCancel, while MLCP-SMART-MEDIUM-MP4 supplies its
	 * key only once at 100. Example: PC at 100 with a key and MP4 at 80 calls reqAccessKey with
	 * the PC key and an empty MP4 key.
	 */
	private void getVideoPublishResult(Response response){
		dismissProgress();
		// Dismissal is scheduled before the cancel check so the dialog closes even when the user
		// cancelled meanwhile.
		if(isCancel) return;
		try {
			JSONObject json = new JSONObject(response.getBody());
			JSONObject resObj = (JSONObject)json.get("encodingStatus");
			EncodingStatus result = new Gson().fromJson(resObj.toString(), EncodingStatus.class);

			if(result.errorInfo.errorCode.equals("None")){
				String access_key = "";
				String mp4_access_key = "";

				for(int i = 0; i < result.statusList.size(); ++i){
					if(result.statusList.get(i).name.equals("MLCP-PC")){
						access_key = result.statusList.get(i).access_key;
						// 인코딩이 끝나지 않았거나 액세스 키가 없으면 재생할 수 없음
						if(result.statusList.get(i).process < 100 || ( result.statusList.get(i).process >= 100 && access_key.length() < 1 ) ){
							if(!isSilent){
								AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
								alert.setIcon(R.drawable.icon_popup_alert)
										.setMessage(mContext.getString(R.string.encoding_video))
										.setPositiveButton(mContext.getString(R.string.OK), null)
										.show();
							}
							if(mCallback != null)
								mCallback.onAuthCancel();
							return;
						}
					}else if(result.statusList.get(i).name.equals("MLCP-SMART-MEDIUM-MP4")){
						if(result.statusList.get(i).process >= 100){
							mp4_access_key = result.statusList.get(i).access_key;
						}
					}
				}

				// Without an MLCP-PC entry access_key is still empty here and is sent as is.
				reqAccessKey(VideoUpload.getVideoKey(mContext), access_key, mp4_access_key);
			}
			else{
				if(!isSilent){
					AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
					alert.setIcon(R.drawable.icon_popup_alert)
							.setMessage(result.errorInfo.errorMessage)
							.setPositiveButton(mContext.getString(R.string.OK), null)
							.show();
				}
				if(mCallback != null)
					mCallback.onAuthCancel();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			if (mCallback != null)
				mCallback.onAuthError("error check video status => " + e.getMessage());
		}
	}

	/**
	 * Both key requests run concurrently and write into the shared mReturnIntent, so whichever
	 * successful answer arrives second calls onAuthSuccess. Example: the MP4 answer stores
	 * MEDIA_URI_MP4 first and waits; the PC answer then adds MEDIA_URI, finds the MP4 extra and
	 * succeeds.
	 */
	public void reqAccessKey(String key, String access_key, String mp4_access_key){

		isMp4AccessKey = false;
		// Cleared so extras left from an earlier call cannot satisfy the hasExtra checks below.
		mReturnIntent = null;

		if( mp4_access_key != null && mp4_access_key.length() > 0 ){
			isMp4AccessKey = true;
		}

		Map<String, Object> params = new HashMap<>();
		params.put("key",key);
		params.put("access_key",access_key);
		params.put("expire",60);

		new VolleyRequest("https://api.wecandeo.com/info/auth/accessKey.json", ResponseBody.class, params, DalvetorApi.getDalvetorHeader()).request(mContext, new BaseRequest.OnRequestCallback<ResponseBody>() {
			@Override
			public void onResult(Response response, ResponseBody responseBody) {
				LocalLog.LOGD("devlog", "response status :  " + response.getStatus());
				LocalLog.LOGD("devlog", "response msg :  " + response.getMessage());
				LocalLog.LOGD("devlog", "response url :  " + response.getUrl());
				LocalLog.LOGD("devlog", "response body :  " + response.getBody());

				if (isCancel) return;

				String videoUrl = getVideoAccessKeyResult(response);
				// Empty means the server returned an error, already alerted unless silent, or the
				// body did not parse.
				if(TextUtils.isEmpty(videoUrl)){
					if(mCallback != null) {
						mCallback.onAuthCancel();
					}
				}else{
					if (mReturnIntent == null) {
						mReturnIntent = new Intent();
					}
					mReturnIntent.putExtra("MEDIA_URI", videoUrl);
					mReturnIntent.putExtra("MEDIA_TITLE"	, mTopic.melonContsTitle); // 곡명
					mReturnIntent.putExtra("MEDIA_ARTIST"	, mTopic.melonContsAtistName); // 아티스트명
					mReturnIntent.putExtra("MEDIA_TYPE", mTopic.getModuleTypeInt());

					// With an MP4 key, success is left to whichever answer comes last so the intent
					// carries both URIs.
					if (!isMp4AccessKey || mReturnIntent.hasExtra("MEDIA_URI_MP4")) {
						if (mCallback != null) {
							mCallback.onAuthSuccess(mReturnIntent);
						}
					}
				}
			}

			@Override
			public void onError(NetworkError networkError) {
				if(mCallback != null)
					mCallback.onAuthError("error get video acccess key => "+networkError.getMessage());
			}
		});


		// Issued right after the first request, so the two answers may arrive in either order.
		if(isMp4AccessKey){
			Map<String, Object> params2 = new HashMap<>();
			params2.put("key",key);
			params2.put("access_key",mp4_access_key);
			params2.put("expire",60);

			new VolleyRequest("https://api.wecandeo.com/info/auth/accessKey.json", ResponseBody.class, params2, DalvetorApi.getDalvetorHeader()).request(mContext, new BaseRequest.OnRequestCallback<ResponseBody>() {
				@Override
				public void onResult(Response response, ResponseBody responseBody) {
					LocalLog.LOGD("devlog", "response status2 :  " + response.getStatus());
					LocalLog.LOGD("devlog", "response msg2 :  " + response.getMessage());
					LocalLog.LOGD("devlog", "response url2 :  " + response.getUrl());
					LocalLog.LOGD("devlog", "response body2 :  " + response.getBody());

					String videoUrlMp4 = getVideoAccessKeyResult(response);
					// Clearing the flag lets a later PC answer succeed alone, although
					// onAuthCancel is still reported here.
					if (TextUtils.isEmpty(videoUrlMp4)) {
						isMp4AccessKey = false;
						if (mCallback != null)
							mCallback.onAuthCancel();
					} else {
						if (mReturnIntent == null) {
							mReturnIntent = new Intent();
						}
						mReturnIntent.putExtra("MEDIA_URI_MP4", videoUrlMp4);
						mReturnIntent.putExtra("MEDIA_TITLE", mTopic.melonContsTitle); // 곡명
						mReturnIntent.putExtra("MEDIA_ARTIST", mTopic.melonContsAtistName); // 아티스트명
						mReturnIntent.putExtra("MEDIA_TYPE", mTopic.getModuleTypeInt());
					}

					// Succeeds here only when the PC answer already stored MEDIA_URI; otherwise
					// the PC callback does it.
					if (mReturnIntent != null && mReturnIntent.hasExtra("MEDIA_URI") && mCallback != null) {
						mCallback.onAuthSuccess(mReturnIntent);
					}
				}

				@Override
				public void onError(NetworkError networkError) {
					// With the flag cleared, a PC answer arriving later succeeds without waiting
					// for an MP4 URI.
					isMp4AccessKey = false;
					if (mCallback != null)
						mCallback.onAuthError("error get video acccess key => " + networkError.getMessage());

					// mp4 키 요청에 실패해도 먼저 요청된 동영상으로 재생
					if (mReturnIntent != null && mCallback != null) {
						mCallback.onAuthSuccess(mReturnIntent);
					}

				}
			});
		}

	}

	/**
	 * Shared by both key callbacks; null until the first successful key answer creates it.
	 */
	private Intent mReturnIntent;
	/**
	 * Parses authVideo and, when errorCode is "None", returns the service's video endpoint with
	 * the access key as its k parameter. A server error returns null after an alert unless silent;
	 * a JSON failure returns null without notice.
	 */
	private String getVideoAccessKeyResult(Response response) {
		try {
			JSONObject json = new JSONObject(response.getBody());
			JSONObject resObj = (JSONObject) json.get("authVideo");
			AuthVideo authVideo = new Gson().fromJson(resObj.toString(), AuthVideo.class);

			if (authVideo.errorInfo.errorCode.equals("None")) {
				String videoUrl = "https://api.wecandeo.com/video?";
				videoUrl += "k=" + authVideo.accessKey;
				return videoUrl;
			} else {
				if(!isSilent){
					AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
					alert.setIcon(R.drawable.icon_popup_alert)
							.setMessage(authVideo.errorInfo.errorMessage)
							.setPositiveButton(mContext.getString(R.string.OK), null)
							.show();
				}
				return null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Back or an outside touch cancels; that marks the request cancelled and calls onAuthCancel
	 * only if a callback is set. Any exception from show is swallowed so the request goes on
	 * without a dialog.
	 */
	public void showProgress(){
		mDialog = new ProgressDialog(mContext);
		mDialog.setIndeterminate(true);
		mDialog.setCancelable(true);
		mDialog.setInverseBackgroundForced(false);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.setMessage(mContext.getString(R.string.wating_video_info));
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if(mCallback != null){
					isCancel = true;
					mCallback.onAuthCancel();
				}
			}
		});
		try{
			mDialog.show();
		}catch(Exception e){}
	}

	/**
	 * Posts the dismissal 300 ms later on a Handler tied to the calling thread's looper, so the
	 * caller needs a looper; only the dialog from the latest showProgress is dismissed.
	 */
	public void dismissProgress(){
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if(mDialog != null){
					mDialog.dismiss();
				}
			}
		}, 300);
	}

	/**
	 * Encoding 상태 조회 결과 Class
	 */
	public static class EncodingStatus {
		public AuthVideo.ErrorInfo errorInfo;
		/**
		 * One entry per encoded format; only the names MLCP-PC and MLCP-SMART-MEDIUM-MP4 are read.
		 */
		public ArrayList<StatusList> statusList;
		public VideoPublishInfo videoPublishInfo;

		/**
		 * 동영상 게시 정보
		 */
		public static class VideoPublishInfo{
			public String videoKey; 		// 동영상 키
			public String videoUrl;			// 동영상 Url
			public String videoPageUrl;		// 동영상 페이지 URL

		}

		/**
		 * 인코딩 상태 리스트
		 */
		public static class StatusList{
			public String name;
			public String format;
			public String status;
			/**
			 * Encoding progress; 100 or more counts as finished.
			 */
			public int  process;					// [%]
			/**
			 * Gson keeps this default when the field is absent, so a missing key reads as empty
			 * rather than null.
			 */
			public String access_key = "";
			public ArrayList<String> devices;


		}
	}

	/**
	 * 동영상 인증 정보
	 */
	public static class AuthVideo{
		public ErrorInfo errorInfo;
		public String accessKey;

		/**
		 * 에러 정보
		 */
		public static class ErrorInfo{
			/**
			 * Success is only the exact string "None"; any other value is treated as an error.
			 */
			public String errorCode;
			public String errorMessage;
		}
	}
}
