/*
 * Asks a remote API for a playback path for content id cid, then turns the reply into a playback
 * Intent passed to onAuthSuccess, or into onAuthError, with dialogs or toasts unless silent. Two
 * constructors send the request at once, and the third sends it only when isUseCallback is true,
 * otherwise the caller invokes requestMelonPath. The Volley callback hands replies to the public
 * getPathResult. Silent mode hides the progress dialog and every alert. Live mode turns a non-link
 * option message into an error. The alert's OK button can resend the request in straight mode,
 * open login, or follow a link.
 */
package com.brametro.dalvetor.v2.util;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brametro.dalvetor.DalvetorApi;
import com.brametro.dalvetor.DalvetorSchemeHelper;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v1.utils.Utillities;
import com.brametro.dalvetor.v2.common.LoginActivity;
import com.brametro.dalvetor.v2.common.data.AuthToken;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.topic.ui.TopicVideoFetcher;

import java.util.Formatter;

import loen.support.io.BaseRequest;
import loen.support.io.NetworkError;
import loen.support.io.model.Response;
import loen.support.io.toolbox.VolleyRequest;
import loen.support.util.LocalLog;

public class VideoplayListener {

	/**
	 * Compared against Path.STATUS in getPathResult.
	 */
	public static final int ERROR_TYPE_DUPLICATED_STREAMING = 5000; //이미 다른 영상이 재생 중일 때
	public static final int ERROR_TYPE_REQUEST_LOGIN = 5001; 		//로그인 필요할때
	
	public static final String cpid = "YOUR_CP_ID";
	public static final String cpkey = "YOUR_CP_KEY";
	
	/**
	 * Replaced on each showProgress call, so a delayed dismiss closes whichever dialog is current
	 * when it runs.
	 */
	private ProgressDialog m_dlg;
	
	private boolean isSilent;
	private boolean isLive;
	
	protected String m_strAuth;
	/**
	 * Sent as the _ctype query value and the cType param, and copied into the success intent.
	 */
	protected int ctype = 21;
	
	protected final String cid;
	
	private final String m_title2;
	private final String m_artistName;
	protected TextView m_title;
	private final Fragment m_fragment;
	private final Context mContext;
	
	protected MelonPlayerApi.Path mResult;
	private TopicVideoFetcher.VideoInfoAccessCallback mCallback;
	
	/**
	 * A network error dismisses the progress dialog and reports the error text, while a reply goes
	 * through getPathResult.
	 */
	private BaseRequest.OnRequestCallback<MelonPlayerApi.Path> getPathResult = new BaseRequest.OnRequestCallback<MelonPlayerApi.Path>() {
		@Override
		public void onResult(Response res, MelonPlayerApi.Path result) {
			getPathResult(res, result);
		}

		@Override
		public void onError(NetworkError error) {
			dismissProgress();
			if(mCallback != null)
				mCallback.onAuthError("error melon tv request => " + error.getMessage());
		}
	};

	public VideoplayListener(Context context, String cid, String title, String artistName) {
		mContext = context;
		m_fragment = null;
		this.cid = cid;
		m_title2 = title;
		m_artistName = artistName;
		isSilent = false;
		requestMelonPath();
	}
	
	public VideoplayListener(Context context, String cid, String title, String artistName, TopicVideoFetcher.VideoInfoAccessCallback cb) {
		mContext = context;
		m_fragment = null;
		this.cid = cid;
		m_title2 = title;
		m_artistName = artistName;
		mCallback = cb;
		isSilent = false;
		requestMelonPath();
	}
	
	public VideoplayListener(Context context, String cid, String title, String artistName, TopicVideoFetcher.VideoInfoAccessCallback cb, boolean isUseCallback) {
		mContext = context;
		m_fragment = null;
		this.cid = cid;
		m_title2 = title;
		m_artistName = artistName;
		mCallback = cb;
		isSilent = false;
		if(isUseCallback)
			requestMelonPath();
	}

	/**
	 * Only affects later requests: the first two constructors have already sent a request with
	 * isSilent false, so that request shows the progress dialog.
	 */
	public void setSlientMode(boolean is_silent)
	{
		isSilent = is_silent;
	}
	
	/**
	 * Read only in the STATUS 0 branch of getPathResult.
	 */
	public void setIsLive(boolean is_live) {
		isLive = is_live;
	}
	
	public void setVideoInfoAccessCallback(TopicVideoFetcher.VideoInfoAccessCallback cb) {
		mCallback = cb;
	}
	
	/**
	 * Cancelling the dialog only tells the callback through onAuthCancel.
	 */
	public void showProgress()
	{
		m_dlg = new ProgressDialog(mContext);
		
		m_dlg.setMessage(mContext.getString(R.string.get_play_info));
		m_dlg.setOnCancelListener(new DialogInterface.OnCancelListener(){

			@Override
			public void onCancel(DialogInterface dialog) {
				if (mCallback != null)
					mCallback.onAuthCancel();
			}
		});
		m_dlg.show();
	}
	
	/**
	 * The dismiss runs 300 ms later through a Handler on the calling thread's Looper, so that
	 * thread must have one.
	 */
	public void dismissProgress()
	{
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if (m_dlg != null)
					m_dlg.dismiss();
			}
		}, 300);
	}
	
	public void requestMelonPath()
	{
		requestMelonPath(false);
	}
	
	/**
	 * bStraight true sends "Y" in the stright param, and the duplicated-streaming dialog's OK
	 * button calls this with true.
	 */
	public void requestMelonPath(boolean bStraight)
	{
		if (mContext == null)
			return;
		
		String hwKey = Utillities.getAppVersion(mContext);
		
		// When there is no login token, memberKey 0 and an empty session id are sent.
		long memberKey = 0;
		String strAuth = "";
		AuthToken authToken = DalvetorLoginManager.getAuthToken(mContext);
		
		if(authToken != null) {
			memberKey = authToken.memberKey;
			strAuth	= authToken.SESSION_ID;
		}
		
		StringBuffer buffer = new StringBuffer();
		Formatter fmt = new Formatter(buffer);
		
		// For example, cid "123" with ctype 21 appends "?_cid=123&_ctype=21" to the base path.
		fmt.format("?_cid=%s&_ctype=%d",  cid, ctype);
		fmt.close();
		String url = DalvetorApi.MELON_PATH_VIDEO + buffer.toString();

		MelonPlayerApi api = new MelonPlayerApi(url);
		
		LocalLog.d("cvrt", "requestMelonPath - cid:"+cid+" , cpid:"+cpid+" straight: " + bStraight);
		
		api.addParam("cpId", cpid);
		api.addParam("cpKey", cpkey);
		api.addParam("memberKey", memberKey);
		api.addParam("cType", this.ctype);
		api.addParam("contentsId", cid);
		api.addParam("menuId", "15010101");
		api.addParam("metaType", "MP4");
		api.addParam("sessionId", strAuth);
		api.addParam("bitrate", 3072);
		api.addParam("stright", bStraight ? "Y" : "N");
		api.addParam("hwkey", hwKey);
		
		new VolleyRequest(api).request(mContext, getPathResult);
		if(!isSilent)
			showProgress();
	}
	
	/**
	 * Always dismisses progress first, then records the reply in mResult before branching on
	 * STATUS.
	 */
	public void getPathResult(Response res, MelonPlayerApi.Path res2) {
		dismissProgress();
		
		mResult = res2;
		String json = new Gson().toJson(mResult);
		LocalLog.d("sung", "video get path result : " + json);
		
		// A null reply is reported as onAuthError(null) with no UI.
		if(mResult == null) {
			if(mCallback != null)
				mCallback.onAuthError(null);
			return;
		}
		
		// The message from the first option, or an empty string when there is none.
		String alert_msg = "";
		if(mResult.OPTION != null && mResult.OPTION.length > 0) {
			if(mResult.OPTION[0].MESSAGE != null)
				alert_msg = mResult.OPTION[0].MESSAGE;
		}
		
		if(mResult.STATUS == 0) { 
			if(mResult.OPTION != null && mResult.OPTION.length > 0) {
				if(mResult.OPTION[0].MESSAGE != null) {
					// A link action shows the link dialog (when not silent and the url is
					// non-empty) and still reports onAuthError(null).
					if(mResult.OPTION[0].ACTION == MelonPlayerApi.LINK_ACTION) { // link  
						if(!isSilent) {
							String url = mResult.OPTION[0].PAGEURL;
							if (!TextUtils.isEmpty(url))
								showBuilder(mContext, BuilderType.LINK, alert_msg, url);
						}
						
						if(mCallback != null)
							mCallback.onAuthError(null);
						return;
					} else {
						// When live but without a callback, control falls through and still builds
						// the intent.
						if(isLive) {
							if(mCallback != null) {
								mCallback.onAuthError(alert_msg);
								return;
							}
						}
					}
				}
			}
			
			// The intent has no target component, so the callback decides how to use it.
			Intent intent = new Intent();
			intent.putExtra("MEDIA_URI", mResult.PATH);
			intent.putExtra("MEDIA_TITLE", m_title2);
			intent.putExtra("MEDIA_ARTIST", m_artistName);
			intent.putExtra("MEDIA_TYPE", Topic.TYPE_MELONTV);
			
			AuthToken authToken = DalvetorLoginManager.getAuthToken(mContext);
			long memberKey = 0;
			if(authToken != null)
				memberKey = authToken.memberKey;
			
			intent.putExtra("MELON_CHARGE_LOG", "http://m.melon.com/cds/dalvetor/mobilempoc/mediadelivery_logging.json");
			intent.putExtra("cpid", DalvetorApi.getPocId());
			intent.putExtra("cpKey", DalvetorApi.getCpKey());
			intent.putExtra("memberKey", memberKey);
			intent.putExtra("ctype", ctype);
			intent.putExtra("contentsID", mResult.CONTENTSID);
			intent.putExtra("menuId", "15010101");
			intent.putExtra("metatype", mResult.METATYPE);
			intent.putExtra("bitrate", mResult.BITRATE);
			intent.putExtra("hwKey", Utillities.getAppVersion(mContext));
			intent.putExtra("locPl", "");
			intent.putExtra("LOGGINGTOKEN", mResult.LOGGINGTOKEN);
			intent.putExtra("PERIOD", mResult.PERIOD);
			intent.putExtra("MESSAGE", alert_msg);
			
			if(mCallback != null)
				mCallback.onAuthSuccess(intent);
			return;
		} else if(mResult.STATUS == ERROR_TYPE_DUPLICATED_STREAMING) { 
			if(!isSilent)
				showBuilder(mContext, BuilderType.STREAMING_STRIGHT, alert_msg, "");
		} else if(mResult.STATUS == ERROR_TYPE_REQUEST_LOGIN) { 
			if(!isSilent)
				showBuilder(mContext, BuilderType.LOGIN, alert_msg, "");
		} else {
			// For other statuses, a first option with a link action shows the link dialog, and any
			// other message shows as a toast.
			if(!isSilent) {
				if(!TextUtils.isEmpty(alert_msg))
					if(mResult.OPTION[0].ACTION == MelonPlayerApi.LINK_ACTION)
					{
						if(!isSilent) {
							String url = mResult.OPTION[0].PAGEURL;
							if (!TextUtils.isEmpty(url))
								showBuilder(mContext, BuilderType.LINK, alert_msg, url);
						}
					}
					else
						DalvetorToast.show(mContext, alert_msg, Toast.LENGTH_SHORT);
			}
		}
		
		// Reached by every non-zero STATUS.
		if(mCallback != null)
			mCallback.onAuthError(null);
	}
	
	/**
	 * Selects what the alert's OK button does.
	 */
	enum BuilderType { LINK, LOGIN, STREAMING_STRIGHT };
	private void showBuilder(final Context context, final BuilderType type, String body, final String url)
	{
		// The negative button just closes the alert. The builder uses the context argument, while
		// the strings and startActivity use mContext.
		new AlertDialog.Builder(context).setIcon(R.drawable.icon_popup_alert).setMessage(body)
			.setNegativeButton(mContext.getString(R.string.cancel), null).setPositiveButton(mContext.getString(R.string.OK), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch(type)
				{
				case STREAMING_STRIGHT:
					requestMelonPath(true);
					break;
				case LOGIN:
					Intent intent = new Intent(mContext, LoginActivity.class);
					mContext.startActivity(intent);
					break;
				case LINK:
					// If parsing or handling the scheme throws, the url is logged and the
					// exception swallowed.
					try {
						DalvetorSchemeHelper.actionScheme(mContext ,Uri.parse(url));
					} catch (Exception e) {
						LocalLog.d("sung", "link action error : " + url);
					}
					break;
				}
			}
		}).show();
	}
}
