/*
 * Keeps the signed-in user's auth token and profile in static caches, loading each from storage on
 * first read, and keeps them in step with the server. setAuthToken with a context fetches the
 * profile when the token's nickname differs from the stored one. logout clears the stored token,
 * profile, login type, cookies, push state and social accounts, then broadcasts a login refresh.
 * startCheckAuth drives a main-looper handler that validates the token with the server while the
 * app is in the foreground and repeats hourly, logging out and showing a dialog when the server
 * rejects it. An instance registers on EventBus so that a caller gets a callback on the next login
 * success event.
 */
package com.brametro.dalvetor.v2.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.brametro.dalvetor.DalvetorActivityLifecycle;
import com.brametro.dalvetor.DalvetorApplication;
import com.brametro.dalvetor.DalvetorEventBus;
import com.brametro.dalvetor.DalvetorEventBusListener;
import com.brametro.dalvetor.BaseActivity;
import com.brametro.dalvetor.PushHelper;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v1.utils.Utillities;
import com.brametro.dalvetor.v2.common.KakaoLoginManager;
import com.brametro.dalvetor.v2.common.LoginActivity;
import com.brametro.dalvetor.v2.common.data.AuthToken;
import com.brametro.dalvetor.v2.common.data.SimpleProfileApi;
import com.brametro.dalvetor.v2.common.data.SimpleProfileBody;
import com.brametro.dalvetor.v2.common.data.TokenValidInformApi;
import com.brametro.dalvetor.v2.common.data.TokenValidInformBody;
import com.brametro.dalvetor.v2.share.FacebookManager;
import com.brametro.dalvetor.v2.share.TwitterManager;
import com.brametro.commonlib.utils.Utils;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

import loen.support.io.BaseRequest;
import loen.support.io.NetworkError;
import loen.support.io.model.Response;
import loen.support.io.toolbox.LoenRequest;
import loen.support.ui.LoenActivity;
import loen.support.util.LocalLog;
import loen.support.util.LoenNetworkUtil;

import org.json.JSONObject;

public class DalvetorLoginManager implements DalvetorEventBusListener {

	public static final String TAG = LocalLog.makeLogTag(DalvetorLoginManager.class);

	/**
	 * Null means not loaded yet or logged out; getAuthToken then tries storage again.
	 */
	private static AuthToken mToken;
	private static SimpleProfileBody mProfile;
	public static String version;
	/**
	 * Filled with the device id the first time getAuthToken finds no stored token.
	 */
	private static String mUniqueDeviceId;

	/**
	 * Delay between token checks in milliseconds: 60 × 60 × 1000 = 3,600,000, one hour.
	 */
	public static final int PRIOD = 60 * 60 * 1000;
	/**
	 * Bound to the main looper, so handleMessage runs on the UI thread; every startCheckAuth call
	 * shares this handler and message what 0.
	 */
	private static AuthCheckHandler mAuthCheckHandler = new AuthCheckHandler(Looper.getMainLooper());

	/**
	 * Returns the cached token, or loads one through AuthToken.getAuthToken and caches it on
	 * success; on failure nothing is cached and null is returned, so each later call reads storage
	 * again.
	 */
	public static AuthToken getAuthToken(Context context) {
		if (mToken == null) {
			AuthToken token = new AuthToken();
			if (!token.getAuthToken(context)) {
				if(mUniqueDeviceId == null){
					mUniqueDeviceId = Utils.getUniqueDeviceId(context);
				}
				return null;
			}
			mToken = token;
		}
		return mToken;
	}

	public static boolean isLogin(Context context) {
		AuthToken token = getAuthToken(context);
		// A token must exist and carry a non-empty authToken; for example, "" gives false.
		return token != null && token.authToken != null && token.authToken.length() >= 1;
	}

	public static long getMemberKey(Context context) {
		AuthToken token = getAuthToken(context);
		// -1 means no stored token.
		if (token == null)
			return -1;
		return token.memberKey;
	}

	/**
	 * Replaces the cache only; nothing is saved or fetched.
	 */
	public static void setAuthToken(AuthToken token) {
		mToken = token;
	}

	/**
	 * Caches the token; if it has an auth string and its nickname matches the cached or stored
	 * profile's REALNICKNAME, it stops, otherwise it requests the profile by member key.
	 */
	public static void setAuthToken(final AuthToken token, final Context context) {
		mToken = token;
		if ((token != null) && (token.authToken != null)) {
			SimpleProfileBody profile = getProfile(context);
			if ((profile != null) && ((token.nickName != null) && (profile.REALNICKNAME != null)
					&& (token.nickName.equals(profile.REALNICKNAME)))) {
				return;
			}
			SimpleProfileApi api = new SimpleProfileApi(token.memberKey);
			// The request needs a LoenActivity; with any other context the profile is not
			// refreshed.
			if (context instanceof LoenActivity) {
				((LoenActivity) context).requestApi(api, new BaseRequest.OnRequestCallback<SimpleProfileBody>() {
					@Override
					public void onResult(Response response, final SimpleProfileBody result) {
						// The fetched profile is saved and cached; a different server nickname is
						// copied into the token and saved without a broadcast.
						result.setSimpleProfile(context);
						DalvetorLoginManager.setProfile(result);
						if ((result.REALNICKNAME != null) && !result.REALNICKNAME.equals(token.getNickName())) {
							token.setNickName(result.REALNICKNAME);
							token.setAuthTokenNotBroadcast(context);
						}
					}

					// On a request failure the token and profile stay as they were.
					@Override
					public void onError(NetworkError error) {

					}
				});
			}
		}
	}

	/**
	 * Same lazy load as getAuthToken: cached when storage has a profile, null otherwise.
	 */
	public static SimpleProfileBody getProfile(Context context) {
		if (mProfile == null) {
			SimpleProfileBody profile = new SimpleProfileBody();
			if (!profile.getSimpleProfile(context)) {
				return null;
			}
			mProfile = profile;
		}
		return mProfile;
	}

	public static void setProfile(SimpleProfileBody profile) {
		mProfile = profile;
	}

	public static void startLogin(Context context) {
		startLogin(context, true);
	}

	public static void startLogin(Context context, boolean isSlideAni) {
		LoginActivity.callStartActivity(context);
	}

	public interface OnLoginListener {
		public void onLoginSuccess();
	}

	/**
	 * Set by startLoginOnCallback and called once from onDalvetorEventReceive.
	 */
	private OnLoginListener loginListener;

	/**
	 * Registers before the login screen opens so that the success event can reach this instance;
	 * it unregisters after the first such event.
	 */
	public void startLoginOnCallback(Context context, OnLoginListener l) {
		LocalLog.d("cvrt", "startLoginOnCallback");
		loginListener = l;
		EventBus.getDefault().register(this);
		LoginActivity.callStartActivity(context);
	}

	/**
	 * resultCode is used as the request code, so the caller's onActivityResult must match on it.
	 */
	public static void startLoginOnResult(BaseActivity context, int resultCode) {
		Intent intent = new Intent(context, LoginActivity.class);
		intent.putExtra("reqType", LoginActivity.REQ_TYPE.POST_NORNAL);
		intent.putExtra("tokenlogout", true);
		context.startActivityForResult(intent, resultCode);
	}

	/**
	 * Does nothing when no token is stored. The stored token is cleared before the cache, and
	 * setAuthToken(null, context) only nulls the cache because its token is null.
	 */
	public static void logout(Context context) {
		AuthToken token = getAuthToken(context);
		if (null == token) {
			return;
		}
		// Preferences file named by the app_name string; loginType 0 is written first.
		SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.app_name),
				Context.MODE_MULTI_PROCESS);

		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("loginType", 0);
		editor.commit();
		// Clears the token object in place, then saves it, so the stored copy is emptied too.
		token.clear();
		token.setAuthToken(context, false);
		setAuthToken(null, context);
		// mProfile is still cached here, so getProfile returns it; it is cleared and saved before
		// the cache is dropped.
		SimpleProfileBody profile = getProfile(context);
		if (profile != null) {
			profile.clear();
			profile.setSimpleProfile(context);
		}
		setProfile(null);
		LoenNetworkUtil.clearCookie(context);

		// 알림 레드점 지우기
		Utillities.sendBroadcastBadgeCount(context, 0);

		// 푸시 삭제
		PushHelper.onDestroy(context);

		// 페이스북 계정제거
		FacebookManager.logout(context);

		//트위터 계정제거
		TwitterManager.logout(context);

		// 카카오 계정제거
		KakaoLoginManager.getInstance().clear();

		// 로그아웃 이벤트 전송
		DalvetorEventBus.sendBroadcastEvent(DalvetorEventBus.TYPE_REFRESH_LOGIN);
	}

	/**
	 * Removes any pending check, keeps the context weakly and posts a check at once; handleMessage
	 * then reschedules itself every PRIOD.
	 */
	public static void startCheckAuth(Context context) {
		mAuthCheckHandler.removeMessages(0);
		mAuthCheckHandler.setContext(context);
		mAuthCheckHandler.sendEmptyMessage(0);
	}

	/**
	 * Cancels the next scheduled check; a request already sent still completes and can still log
	 * out.
	 */
	public static void stopCheckAuth() {
		if (mAuthCheckHandler != null)
			mAuthCheckHandler.removeMessages(0);
	}

	private static class AuthCheckHandler extends Handler {

		/**
		 * Weak so that the process-long handler does not keep an activity alive; it is used only
		 * to show dialogs.
		 */
		private WeakReference<Context> mContext;

		public AuthCheckHandler(Looper looper) {
			super(looper);
		}

		public void setContext(Context context) {
			mContext = new WeakReference<Context>(context);
		}

		public Context getContext() {
			if (mContext != null)
				return mContext.get();
			return null;
		}

		@Override
		public void handleMessage(Message msg) {

			// The token is read through the application context. With no token, or a missing
			// userID or authToken, it returns before rescheduling, so the cycle ends.
			AuthToken token = DalvetorLoginManager.getAuthToken(DalvetorApplication.getContext());
			if (token == null) {
				return;
			}
			if (token.userID == null || token.authToken == null) {
				return;
			}

			// Null once the activity is gone; logout still happens, but no dialog is shown.
			final Context context = getContext();

			TokenValidInformApi api = new TokenValidInformApi(token.userID, token.authToken);
			LoenRequest request = new LoenRequest(api);

			// In the background no request is sent, but the next check is still scheduled.
			if (DalvetorActivityLifecycle.isApplicationInForeground()) {

				request.request(DalvetorApplication.getContext(), new BaseRequest.OnRequestCallback<TokenValidInformBody>() {

					@Override
					public void onResult(Response response, TokenValidInformBody data) {
						// The raw body is parsed as JSON; a missing resultCode throws, is caught
						// below and leaves the session logged in.
						try {
							final String msg = response.getBody();
							final JSONObject json = new JSONObject(response.getBody());
							final String resultCode = json.getString("resultCode");
							String errorCode = null;
							// errorCode is read only when its key text appears in the body, since
							// getString throws on a missing key.
							if (msg.indexOf("errorCode") != -1) {
								errorCode = json.getString("errorCode");
							}

							// Any code other than "000000", such as "000001", logs out and shows a
							// non-cancellable dialog whose OK opens login.
							if (!resultCode.equals("000000")) {
								DalvetorLoginManager.logout(DalvetorApplication.getContext());
								// Cancels the hourly check queued at the end of handleMessage, so
								// checks stop until startCheckAuth runs again.
								DalvetorLoginManager.mAuthCheckHandler.removeMessages(0);

								// 액티비티 null이면 팝업창을 띄울 수 없다!
								if (context == null) {
									return;
								}

								String errMesg = "비밀번호변경,\n로그인유효기간만료 등으로 인해\n로그아웃 되었습니다.\n보안을 위해 다시 로그인해주세요.";
								// Uses the server's errorMesg when the body has one, otherwise the
								// fixed notice.
								if (msg.indexOf("errorMesg") != -1)
									errMesg = json.getString("errorMesg");

								AlertDialog alertDialog = new AlertDialog.Builder(context).setIcon(R.drawable.icon_popup_alert)
										.setMessage(errMesg).setCancelable(false)
										.setPositiveButton(context.getString(R.string.OK),
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														DalvetorLoginManager.startLogin(context);
													}
												})
										.create();
								alertDialog.setCanceledOnTouchOutside(false);
								alertDialog.show();
							} else if (errorCode != null && errorCode.equalsIgnoreCase("ERL069")) {
								DalvetorLoginManager.logout(DalvetorApplication.getContext());
								DalvetorLoginManager.mAuthCheckHandler.removeMessages(0);

								// 액티비티 null이면 팝업창을 띄울 수 없다!
								if (context == null) {
									return;
								}

								String errMesg = "비밀번호변경,\n로그인유효기간만료 등으로 인해\n로그아웃 되었습니다.\n보안을 위해 다시 로그인해주세요.";
								if (msg.indexOf("errorMesg") != -1)
									errMesg = json.getString("errorMesg");

								AlertDialog alertDialog = new AlertDialog.Builder(context).setIcon(R.drawable.icon_popup_alert)
										.setMessage(errMesg).setCancelable(false)
										.setPositiveButton(context.getString(R.string.OK),
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														DalvetorLoginManager.startLogin(context);
													}
												})
										.create();
								alertDialog.setCanceledOnTouchOutside(false);
								alertDialog.show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(NetworkError error) {

						LocalLog.d(TAG, error.toString());

						// Only request-type errors log out; other network errors keep the session
						// and the hourly schedule.
						if (error.getErrorType() == NetworkError.TYPE_REQUEST) {
							DalvetorLoginManager.logout(DalvetorApplication.getContext());
							DalvetorLoginManager.mAuthCheckHandler.removeMessages(0);

							// 액티비티 null이면 팝업창을 띄울 수 없다!
							if (context == null) {
								return;
							}

							// Shows the error's own message, or the fixed notice when it is null
							// or empty.
							String errMesg = error.getMessage();
							if (TextUtils.isEmpty(errMesg)) {
								errMesg = "비밀번호변경,\n로그인유효기간만료 등으로 인해\n로그아웃 되었습니다.\n보안을 위해 다시 로그인해주세요.";
							}

							AlertDialog alertDialog = new AlertDialog.Builder(context).setIcon(R.drawable.icon_popup_alert)
									.setMessage(errMesg).setCancelable(false)
									.setPositiveButton(context.getString(R.string.OK), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											DalvetorLoginManager.startLogin(context);
										}
									})
									.create();
							alertDialog.setCanceledOnTouchOutside(false);
							alertDialog.show();
						}

					}
				});
			}
			// Posted before the asynchronous reply arrives, so a logout path in the callback can
			// still remove it.
			sendEmptyMessageDelayed(0, PRIOD);
			super.handleMessage(msg);

		}
	}

	/**
	 * EventBus calls this on the main thread; the event goes to DalvetorEventBus.onEvent with this
	 * listener.
	 */
	public void onEventMainThread(DalvetorEventBus bus) {
		DalvetorEventBus.onEvent(this, bus);
	}

	@Override
	public void onDalvetorEventReceive(DalvetorEventBus eventBus) {
		LocalLog.d("cvrt", "Login : " + eventBus.getType());
		// Other event types are ignored. After the first success the listener fires and this
		// instance unregisters, so later successes are not delivered.
		if (eventBus.getType() == DalvetorEventBus.TYPE_LOGIN_SUCCESS_CALLBACK) {
			if (loginListener != null)
				loginListener.onLoginSuccess();
			EventBus.getDefault().unregister(this);
		}
	}

}
