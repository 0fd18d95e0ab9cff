/*
 * Signs a user in with an ID and password, with an account already held by the device account
 * manager, or through a Kakao SDK session, and hands the resulting auth token back to the caller.
 * onCreate reads the return-page extras and picks a screen through initLoginView: the integrated
 * screen by default, or the stored-account list or the ID/password form when mIsMelonLoginViewing
 * is set. The sign-in paths send a LoginApi request whose callback onResultAuth either saves the
 * token, sets the result intent and lets requestBlackList finish the activity, or parses the error
 * body and branches to sign-up, two-way auth or a dialog. The fields m_id, m_token and m_loginType
 * carry each request's state into that shared callback, and m_progressDlg is shown before a
 * request and dismissed in its callbacks.
 */
package com.brametro.dalvetor.v2.common;

import android.accounts.Account;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brametro.dalvetor.DalvetorActivityTransOptions;
import com.brametro.dalvetor.DalvetorApi;
import com.brametro.dalvetor.DalvetorApplication;
import com.brametro.dalvetor.DalvetorEventBus;
import com.brametro.dalvetor.DalvetorSchemeHelper;
import com.brametro.dalvetor.BaseActivity;
import com.brametro.dalvetor.PushHelper;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.account.authenticator.MelOnAccountManager;
import com.brametro.dalvetor.v1.ui.WebViewActivity;
import com.brametro.dalvetor.v2.common.data.AuthToken;
import com.brametro.dalvetor.v2.common.data.LoginApi;
import com.brametro.dalvetor.v2.common.data.LoginBody;
import com.brametro.dalvetor.v2.common.data.ReportInformBlackListApi;
import com.brametro.dalvetor.v2.common.data.ReportInformBlackListBody;
import com.brametro.dalvetor.v2.common.data.TokenNoticeMsgApi;
import com.brametro.dalvetor.v2.common.data.TokenNoticeMsgBody;
import com.brametro.dalvetor.v2.common.ui.DalvetorViewPressed;
import com.brametro.dalvetor.v2.home.MainActivity;
import com.brametro.dalvetor.v2.share.FacebookDisConnectApi;
import com.brametro.dalvetor.v2.share.TwitterDisConnectApi;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.brametro.dalvetor.v2.util.DalvetorToast;
import com.brametro.dalvetor.v2.util.Builder;
import com.brametro.dalvetor.v2.util.Installation;
import com.kakao.auth.ISessionCallback;
import com.kakao.auth.Session;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.UserManagement;
import com.kakao.usermgmt.callback.MeV2ResponseCallback;
import com.kakao.usermgmt.response.MeV2Response;
import com.kakao.util.OptionalBoolean;
import com.kakao.util.exception.KakaoException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import loen.support.io.BaseRequest;
import loen.support.io.NetworkError;
import loen.support.io.model.Response;
import loen.support.util.LocalLog;
import loen.support.util.LoenNetworkUtil;

public class LoginActivity extends BaseActivity {
	/**
	 * Return-page kind that callers pass under KEY_REQ_TYPE; onResultAuth copies it into the
	 * result intent only when it was supplied.
	 */
	public enum REQ_TYPE
	{
		FAN,
		HISTORY,
		POST_NORNAL,
		POST_PHOTO,
		POST_MUSIC,
		GO_CHANNEL

	}

	private static final String LOG_TAG = "LoginActivity";
	private static final String TAG = "LoginActivity";
	/**
	 * These codes are matched against the login error body in onResultAuth.onError: the sign-up
	 * code opens the sign-up web page, the delete code clears the Kakao session and shows a toast,
	 * and the three two-way codes open the OTP web page from linkUrl.
	 */
	public static final String ERROR_CODE_NEED_SIGNUP = "ERL108";
	public static final String ERROR_CODE_DELETE_KAKAO_DATA = "ERL114";
	public static final String ERROR_CODE_TWO_WAY_AUTH = "ERL137";
	public static final String ERROR_CODE_TWO_WAY_AUTH_8 = "ERL138";
	public static final String ERROR_CODE_TWO_WAY_AUTH_9 = "ERL139";

	/**
	 * simpleLoginInit fills these slots in account order and hides any slot left unused, so at
	 * most three stored accounts are shown.
	 */
	private TextView m_btnID[] = new TextView[3]; // 최대3개 등록 가능
	private CheckBox m_chkSimpleLogin;
	private EditText m_editID;
	private EditText m_editPsw;
	private View m_editIDbtnX;
	private View m_editPswBtnX;


	protected MelOnAccountManager mMelOnAccountMgr;
	/**
	 * The type is sent to the server as a string; after a successful login the PSW types are
	 * turned into the matching TOKEN types before being saved under "loginType". LOGIN_TYPE_KAKAO
	 * and LOGIN_TYPE_OTP also serve as request codes in onActivityResult.
	 */
	public static final int LOGIN_TYPE_ID_PSW_AUTO = 1; // ID+PSW 인증 + 자동 로그인
	public static final int LOGIN_TYPE_ID_PSW_SIMPLE = 2; // ID+PSW 인증 + 간편 로그인
	public static final int LOGIN_TYPE_ID_TOKEN_AUTO = 3; // Token 인증 + 자동 로그인
	public static final int LOGIN_TYPE_ID_TOKEN_SIMPLE = 4; // Token 인증 + 간편 로그인
	public static final int LOGIN_TYPE_KAKAO = 7; // 카카오 인증
	public static final int LOGIN_TYPE_KAKAO_NO_MAPPING_DATA = 8;
	public static final int LOGIN_TYPE_OTP = 15;

	public static final int MEMBER_TYPE_MELON = 0;
	public static final int MEMBER_TYPE_KAKAO = 1;
	public static final int MEMBER_TYPE_KAKAO_REGISTERED_MELON_ID = 2;

	public static final String KEY_TOKEN_LOGOUT = "tokenlogout";

	/**
	 * Set by requestAuth (but not for OTP) and by requestKakaoMe for accounts that are signed up;
	 * read by onResultAuth to decide whether to add or remove a stored account.
	 */
	private int m_loginType;
	protected ProgressDialog m_progressDlg;
	/**
	 * ID of the latest requestAuth; onResultAuth stores it as the account name, or removes that
	 * account on a rejected stored-account login.
	 */
	private String m_id;
	/**
	 * Token sent with the latest requestAuth; used as a fallback when the success response carries
	 * no token.
	 */
	private String m_token;
	private String m_deviceId;
	/**
	 * Starts as the resource text and is replaced by the server message only when reqQuestion gets
	 * resultCode 0; onClickQuestion shows whichever value is current.
	 */
	private String m_strMessage = "";

	// 키보드 타입 중 한개만 Show모드일 수 있도록 처리하기 위함
	private CheckedTextView mShowKeyboardButton;
	private CheckedTextView mShowSpecialCharactersKeyboardButton;

	// 앱내 돌아갈 페이지 세팅
	public static final String KEY_REQ_TYPE = "reqType";
	public REQ_TYPE m_reqType;
	/**
	 * -1 means the caller passed no channel; onResultAuth forwards the value only when it differs
	 * from -1.
	 */
	private long mChannelSeq = -1;
	private String mChannelPage = null;
	private String mNextPage = null;
	private boolean mIsReturnPageReload = false;

	public static final String KEY_CHANNEL_SEQ = "channel_seq";
	public static final String KEY_CHANNEL_PAGE = "channel_page";
	public static final String KEY_NEXTPAGE = "next_page_name";
	public static final String KEY_RELOAD_RETURN_PAGE = "reload_page";

	public static final int REQUEST_CODE_GO_CHANNEL = 4001;
	public static final int REQUEST_CODE_GO_NEXTPAGE = 4000;
	public static final int REQUEST_TYPE_REGISTER_INTEGRATE_ACCOUNT = 1001;

	
	/**
	 * When true, the close button first starts MainActivity with CLEAR_TOP and NEW_TASK and clears
	 * this flag before leaving.
	 */
	private boolean mTokenlogout;
	public  static final int LOGIN_ACTIVITY = 5;
	
	//==============================
	// kakao
	private String kakaoAccesToken;
	private String kakaoRefreshToken;
	private long kakaoId;
	private TextView mKakaoLoginButton;
	private ImageView mKeyboardLayout;
	//=============================

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Installation.id(this);
		mTokenlogout = false;

		// Null when the caller passed no request type; onResultAuth then leaves it out of the
		// result intent.
		m_reqType = (REQ_TYPE)getIntent().getSerializableExtra(KEY_REQ_TYPE);
		mChannelSeq = getIntent().getLongExtra(KEY_CHANNEL_SEQ, -1);
		mChannelPage = getIntent().getStringExtra(KEY_CHANNEL_PAGE);
		mNextPage = getIntent().getStringExtra(KEY_NEXTPAGE);
		mIsReturnPageReload = getIntent().getBooleanExtra(KEY_RELOAD_RETURN_PAGE, false);

		// Must be set before initLoginView runs, because the account screens query stored accounts
		// through this manager.
		mMelOnAccountMgr = MelOnAccountManager.getInstance(this);

		m_strMessage = getString(R.string.about_easyLogin);

		mTokenlogout = getIntent().getBooleanExtra(KEY_TOKEN_LOGOUT, false);

		// reqQuestion only updates m_strMessage asynchronously, so the screen can be built before
		// it answers.
		reqQuestion();
		initLoginView();

		//======================================
		// init open kakao
		callback = new SessionCallback();
		// The same SessionCallback instance is handed to release in onDestroy, so this field must
		// not be replaced while the activity lives.
		KakaoLoginManager.getInstance().initialize(callback);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A missing extra reads as false, which rebuilds the integrated screen.
		mIsMelonLoginViewing = intent.getBooleanExtra("mIsMelonLoginViewing", false);
		initLoginView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// setStatusBarColor exists only from API 21, so older devices keep their default status
		// bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			this.getWindow().setStatusBarColor(Color.parseColor("#cccccc"));
		}
	}

	private boolean mIsMelonLoginViewing = false;
	/**
	 * Chooses the layout from mIsMelonLoginViewing; onNewIntent and onBackPressed rely on it to
	 * switch screens again.
	 */
	public void initLoginView() {
		if(mIsMelonLoginViewing) {  //멜론 로그인 사용
			initMelonLoginView();
		}else{ 						//통합로그인 사용
			IntegrateLoginInit();
		}
	}

	/**
	 * Sets the flag so a back press returns to the integrated screen; with no stored account it
	 * shows the ID/password form, otherwise the stored-account list.
	 */
	private void initMelonLoginView() {
		mIsMelonLoginViewing = true;
		Account[] accounts = mMelOnAccountMgr.getMelOnAccounts();
		LocalLog.d(TAG, "accounts.length: "+accounts.length);
		if( accounts.length == 0 )
			loginInit();
		else
			simpleLoginInit();
	}


	
	/**
	 * Builds the stored-account list; slots two and three start hidden and are shown only when an
	 * account fills them.
	 */
	public void simpleLoginInit(){
		setContentView(R.layout.activity_login_simple);
		
		m_btnID[0] = (TextView)findViewById(R.id.btnID1);
		
		m_btnID[1] = (TextView)findViewById(R.id.btnID2);
		((View)m_btnID[1].getParent()).setVisibility(View.GONE);
		
		m_btnID[2] = (TextView)findViewById(R.id.btnID3);
		((View)m_btnID[2].getParent()).setVisibility(View.GONE);

		Account[] accounts = mMelOnAccountMgr.getMelOnAccounts();
		int i = 0;
		// The loop stops at the shorter of the two lengths: with five stored accounts only the
		// first three appear, with one account slots two and three stay hidden. Each row's parent
		// carries its Account as tag, and onClickBtnID casts the clicked view's tag to Account.
		for( ; i < accounts.length && i < m_btnID.length; i++ )
		{
			m_btnID[i].setText(accounts[i].name);
			((View)m_btnID[i].getParent()).setTag(accounts[i]);
			((View)m_btnID[i].getParent()).setVisibility(View.VISIBLE);
		}
		
		// super.onBackPressed bypasses this class's onBackPressed override, so the close button
		// leaves the activity instead of returning to the integrated screen.
		DalvetorViewPressed.setPressedView(findViewById(R.id.close), (v) -> {
			if(mTokenlogout) {
				mTokenlogout = false;
				Intent intent = new Intent (getApplicationContext(),MainActivity. class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK) ;
				startActivity(intent);
			} 
			super.onBackPressed();
		});
		
		DalvetorViewPressed.setPressedView(findViewById(R.id.btn_login_another), (v) -> onClickLoginWithAnotherID(v));
		//======================================================================
		// 카카오 로그인 처리
		DalvetorViewPressed.setPressedView(findViewById(R.id.btn_login_kakao), (view) -> {
			// The Kakao manager is cleared before each Kakao login starts; each screen repeats
			// this same pair of calls.
			KakaoLoginManager.getInstance().clear();
			KakaoLoginManager.getInstance().onClickLoginButton(this);
		});
		//======================================================================
	}

	/**
	 * Checkbox clicks only toggle it; its state is read later in onClickLogin.
	 */
	private View.OnClickListener onClickSimpleLogin = (v) -> {};

	/**
	 * Builds the ID/password form, wiring the clear buttons, text watchers, the password input
	 * filter and the on-screen keyboard toggles.
	 */
	public void loginInit(){
		setContentView(R.layout.activity_login);

		// 가상 키보드 변경
		mShowKeyboardButton = (CheckedTextView) findViewById(R.id.btn_show_keyboard);
		mShowKeyboardButton.setOnClickListener(keyboardLayoutClickListener);

		mShowSpecialCharactersKeyboardButton = (CheckedTextView) findViewById(R.id.btn_show_special_characters_keyboard);
		mShowSpecialCharactersKeyboardButton.setOnClickListener(keyboardLayoutClickListener);

		mKeyboardLayout = (ImageView) findViewById(R.id.keyboard_layout_image);

		m_editID = (EditText)findViewById(R.id.editID);
		
		m_editIDbtnX = findViewById(R.id.editId_x);
		m_editIDbtnX.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				m_editID.setText("");
			}
		});
		
		m_editPsw = (EditText)findViewById(R.id.editPsw);
		
		m_editPswBtnX = findViewById(R.id.editPsw_x);
		m_editPswBtnX.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				m_editPsw.setText("");
			}
		});
		
		m_chkSimpleLogin = (CheckBox)findViewById(R.id.chk_simple_login);
		// Checked by default, so a plain login uses LOGIN_TYPE_ID_PSW_SIMPLE and the account is
		// stored on success.
		m_chkSimpleLogin.setChecked(true);
		m_chkSimpleLogin.setOnClickListener(onClickSimpleLogin);

		ScrollView layout = (ScrollView)findViewById(R.id.body_layout);
		layout.fullScroll(ScrollView.FOCUS_DOWN);
		
		m_editID.addTextChangedListener(mTextWatcher);
		m_editID.setPrivateImeOptions("defaultInputmode=english;");
		m_editID.requestFocus();

		// PSW_Filter drops any inserted text that fails its pattern, and mPwdWatcher toggles the
		// clear button.
		m_editPsw.setFilters(new InputFilter[]{PSW_Filter});
		m_editPsw.addTextChangedListener(mPwdWatcher);
		
		DalvetorViewPressed.setPressedView(findViewById(R.id.close), (v) -> {
			if(mTokenlogout) {
				mTokenlogout = false;
				Intent intent = new Intent (getApplicationContext(),MainActivity. class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK) ;
				startActivity(intent);
			} 
			super.onBackPressed();
		});
		
		DalvetorViewPressed.setPressedView(findViewById(R.id.btn_login), (v) -> onClickLogin(v));
		//======================================================================
		// 카카오 로그인 처리
		DalvetorViewPressed.setPressedView(findViewById(R.id.btn_login_kakao), (view) -> {
			KakaoLoginManager.getInstance().clear();
			KakaoLoginManager.getInstance().onClickLoginButton(this);
		});
		//======================================================================
	}

	/**
	 * Integrated screen; its login button opens the account screens through initMelonLoginView,
	 * which also sets the flag that a back press uses to return here.
	 */
	private void IntegrateLoginInit(){
		setContentView(R.layout.activity_login_integrate);
		
		DalvetorViewPressed.setPressedView(findViewById(R.id.close), (v) -> {
			if(mTokenlogout) {
				mTokenlogout = false;
				Intent intent = new Intent (getApplicationContext(),MainActivity. class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK) ;
				startActivity(intent);
			} 
			super.onBackPressed();
		});		
		
		DalvetorViewPressed.setPressedView(findViewById(R.id.btn_login),new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	initMelonLoginView();
            }
        });
		
		DalvetorViewPressed.setPressedView(findViewById(R.id.btn_login_kakao), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	KakaoLoginManager.getInstance().clear();
				KakaoLoginManager.getInstance().onClickLoginButton(LoginActivity.this);
            }
        });
		
		DalvetorViewPressed.setPressedView(findViewById(R.id.btn_register_account), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// onActivityResult handles this request code only to delete an account named in an
            	// "expiredId" extra.
            	WebViewActivity.callStartActivityForResult(LoginActivity.this, REQUEST_TYPE_REGISTER_INTEGRATE_ACCOUNT, DalvetorApi.stipulationagreement_inform, getString(R.string.tilte_join));
            }
        });
	}

	/**
	 * 카카오 계정 정보를 얻음
	 */
	private void requestKakaoMe(final int loginType){
		// When hasSignedUp is FALSE the request always uses type 7 and leaves m_loginType
		// untouched; otherwise the passed type is sent and kept in m_loginType. A closed session
		// only logs, since no progress dialog has been shown yet.
		UserManagement.getInstance().me(new MeV2ResponseCallback() {

			@Override
			public void onSessionClosed(ErrorResult errorResult) {
				LocalLog.d(TAG, errorResult.toString());
			}


			@Override
			public void onSuccess(MeV2Response result) {
				LocalLog.d(TAG, result.toString());
				kakaoId = result.getId();

				if(result.hasSignedUp() == OptionalBoolean.FALSE){
					requestKakaoLogin(kakaoId, 7, onResultAuth);		//미가입상태
				}
				else{
					m_loginType = loginType;
					requestKakaoLogin(kakaoId, loginType, onResultAuth);	//가입상태
				}
			}
		});
	}
	
	
	/**
	 * accessToken을 이용한 카카오 회원 mapping 업무 요청
	 */
	private void requestKakaoLogin(long kakaoId, int loginType, BaseRequest.OnRequestCallback<LoginBody> onRequestCallback){
		// The stored token is null when no one is logged in; the request then sends an empty user
		// ID and sets no token.
		AuthToken token = DalvetorLoginManager.getAuthToken(this);

		m_progressDlg = new ProgressDialog(this);
		m_progressDlg.setMessage(getString(R.string.logingin));
		m_progressDlg.show();

		// Both Kakao tokens are kept in fields because the sign-up branch of onResultAuth
		// URL-encodes them into postData later.
		kakaoAccesToken = Session.getCurrentSession().getTokenInfo().getAccessToken();
		kakaoRefreshToken = Session.getCurrentSession().getTokenInfo().getRefreshToken();
		
		// The progress dialog is already showing, so this early exit must dismiss it; the Kakao
		// state is cleared as well.
		if(TextUtils.isEmpty(kakaoAccesToken) || TextUtils.isEmpty(kakaoRefreshToken)){
			Toast.makeText(this, "Token 정보가 올바르지 않습니다.", Toast.LENGTH_SHORT).show();
			KakaoLoginManager.getInstance().clear();
			m_progressDlg.dismiss();
			return;
		}
		
		LoginApi api;
		api = new LoginApi(DalvetorApi.getPocId(), DalvetorApi.getCpKey(), token != null ? token.userID : "" , ""+loginType, ""+kakaoId, kakaoAccesToken, kakaoRefreshToken );
		api.addParam("menuId", 2000010101L);
		
		if( token != null )
			api.setToken(token.authToken);
	
		requestApi(api, onRequestCallback);
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LocalLog.d("LoginActivity", "onActivityResult " + resultCode + "/" + requestCode);
		// for kakao

		if (Session.getCurrentSession().handleActivityResult(requestCode, resultCode, data)) {
			return;
		}

		super.onActivityResult(requestCode, resultCode, data);

		// Non-OK results are ignored, so backing out of the sign-up or OTP page leaves the current
		// screen as it is.
		if( resultCode != RESULT_OK ) return;
		// LOGIN_TYPE_KAKAO is the request code used by redirectSignUpMelOn; after sign-up the
		// member lookup runs again with type 8, which still becomes 7 if the account reports
		// hasSignedUp FALSE.
		if( requestCode == LoginActivity.LOGIN_TYPE_KAKAO ) {
			if(data != null && !TextUtils.isEmpty(data.getStringExtra("expiredId"))) {
				mMelOnAccountMgr.deleteMelOnAccount(data.getStringExtra("expiredId"));
			}

			// 8 : 가입상태 및 kakao mapping 정보 없는 상태
			requestKakaoMe(8);		// 가입만 되어 있는 상태
		}else if(requestCode == REQUEST_TYPE_REGISTER_INTEGRATE_ACCOUNT) {
			if(data != null && !TextUtils.isEmpty(data.getStringExtra("expiredId"))) {
				mMelOnAccountMgr.deleteMelOnAccount(data.getStringExtra("expiredId"));
			}
		}else if( requestCode == LoginActivity.LOGIN_TYPE_OTP ) { 
			// Retries with the ID from the previous attempt, an empty password and the token from
			// the OTP page, or "" when no data came back. requestAuth leaves m_loginType alone for
			// OTP, so onResultAuth still sees the type of the first attempt.
			requestAuth(m_id, "", data != null ? data.getStringExtra("token") : "", LoginActivity.LOGIN_TYPE_OTP);
		}
	}

	/**
	 * Opens the sign-up web page with the form data in postData; its request code is
	 * LOGIN_TYPE_KAKAO, so an OK result re-runs the Kakao member lookup.
	 */
	private void redirectSignUpMelOn(String url, String memberType, String postData){
		Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", "회원가입");
        intent.putExtra("control", false);
        intent.putExtra("title_underline", false);
        intent.putExtra("postData", postData);
        startActivityForResult(intent, LOGIN_TYPE_KAKAO, DalvetorActivityTransOptions.TransitionType.PUSH_FROM_BOTTOM);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the same callback instance registered in onCreate.
		KakaoLoginManager.getInstance().release(callback);
	}
	
	/**
	 * Fetches the help message that onClickQuestion shows; errors are ignored and the resource
	 * text stays.
	 */
	public void reqQuestion() {
		BaseRequest.OnRequestCallback<TokenNoticeMsgBody> onResult = new BaseRequest.OnRequestCallback<TokenNoticeMsgBody>() {
			
			@Override
			public void onResult(Response response, TokenNoticeMsgBody result) {	
				if( result.resultCode != 0 )
					return;
				
				m_strMessage = result.tokenNotiMsg;							
			}

			@Override
			public void onError(NetworkError e) {
			}
		};
		
		requestApi(TokenNoticeMsgApi.class, onResult);
	}
	
	public void onClickLoginWithAnotherID(View v) {
		loginInit();
	}
	
	/**
	 * The token lookup runs on a worker thread; requestAuth is called from that thread, and only
	 * the failure dialog is posted back with runOnUiThread.
	 */
	public void onClickBtnID(final View _v) {
		m_progressDlg = new ProgressDialog(this);
		m_progressDlg.setMessage(getString(R.string.logingin));
		m_progressDlg.show();

		new Thread() {
			public void run() {
				
				Account a = (Account)_v.getTag();
				boolean result = false;
				String authToken = null;
				try {
					authToken = mMelOnAccountMgr.getAuthToken(a, false);
					result = true;
				} catch (OperationCanceledException e) {
					e.printStackTrace();
				} catch (AuthenticatorException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				// Success needs both a lookup that threw nothing and a non-null token; any other
				// outcome dismisses the progress dialog and shows the network error dialog.
				if(result && authToken != null) {
					requestAuth(a.name, null, authToken, LOGIN_TYPE_ID_TOKEN_SIMPLE);
					super.run();
				}
				else
				{
					runOnUiThread(new Runnable() {
						public void run() {
							m_progressDlg.dismiss();

							new Builder(LoginActivity.this).setIcon(R.drawable.icon_popup_alert).setMessage(getString(R.string.network_connection_error)).setPositiveButton(getString(R.string.OK), null).show();
						}
					});
				}
			}
		}.start();
	}

	/**
	 * Both fields are trimmed and checked in order, ID first, so an empty ID is reported even when
	 * the password is also empty.
	 */
	public void onClickLogin(View v) {
		String name = "0";
		
		name = m_editID.getText().toString().trim();
		String psw = m_editPsw.getText().toString().trim();
		
		if( name.length() == 0 ) {
			Toast.makeText(this, "ID를 입력 하세요.", Toast.LENGTH_SHORT).show();
			new Builder(this).setIcon(R.drawable.icon_popup_alert).setMessage(getString(R.string.input_id)).setPositiveButton(getString(R.string.OK), null).show();
			return;
		}
		else if( psw.length() == 0 ) {
			Toast.makeText(this, "비밀번호를 입력 하세요.", Toast.LENGTH_SHORT).show();
			new Builder(this).setIcon(R.drawable.icon_popup_alert).setMessage(getString(R.string.input_psw)).setPositiveButton(getString(R.string.OK), null).show();
			return;
		}
		
		// With three or more stored accounts the simple option is refused: the dialog's OK
		// unchecks the box and the user must press login again, which then sends
		// LOGIN_TYPE_ID_PSW_AUTO and adds no account. The limit of three matches the three m_btnID
		// slots.
		if( m_chkSimpleLogin.isChecked() && mMelOnAccountMgr.getMelOnAccounts().length > 2 ){
			new Builder(this).setIcon(R.drawable.icon_popup_alert).setMessage(getString(R.string.ezLogin_setting)).setPositiveButton(getString(R.string.OK), 
		    		new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							m_chkSimpleLogin.setChecked(false);
						}	    			
		    		}).show();
			return;
		}


		m_deviceId = DalvetorApplication.getAppVersion();

			
		m_progressDlg = new ProgressDialog(this);
		m_progressDlg.setMessage(getString(R.string.logingin));
		m_progressDlg.show();
		
		// Unchecked sends type 1 (AUTO), checked sends type 2 (SIMPLE).
		requestAuth(name, psw, null, !m_chkSimpleLogin.isChecked() ? LOGIN_TYPE_ID_PSW_AUTO : LOGIN_TYPE_ID_PSW_SIMPLE);
	}
	
	public void onClickQuestion(View v) {
			new Builder(this).setIcon(R.drawable.icon_popup_alert).setMessage(m_strMessage).setPositiveButton(getString(R.string.OK), null).show();
	}

	public void onClickFindID(View v) {
		WebViewActivity.callStartActivity(this, DalvetorApi.idsearch_inform, getString(R.string.tilte_find_id));
	}

	public void onClickFindPSW(View v) {
		WebViewActivity.callStartActivity(this, DalvetorApi.passwordsearch_inform, getString(R.string.find_password));
	}

	public void onClickJoin(View v) {
		WebViewActivity.callStartActivity(this, DalvetorApi.stipulationagreement_inform, getString(R.string.tilte_join));
	}
	
	
	/**
	 * menuId depends on which argument is null. Password login (psw set, token null) adds
	 * 2000020101 and sends token "". Stored-account login (psw null, token set) adds 2000010101.
	 * The OTP retry passes a non-null psw "" and a non-null token, so it adds no menuId.
	 */
	protected void requestAuth(String id, String psw, String token, int loginType) {
		// OTP keeps the type of the attempt that triggered it, so onResultAuth applies that
		// attempt's account handling.
		if( loginType != LOGIN_TYPE_OTP) m_loginType = loginType;
		m_id = id;
		m_token = token;

		String pocId = DalvetorApi.getPocId();
		String cpKey = DalvetorApi.getCpKey();

		LoginApi api;

		api = new LoginApi(pocId, cpKey, id, psw, "" + loginType);
		api.setToken(token);
		if(psw != null) {
		} else {
			api.addParam("menuId", 2000010101L);
		}
		if(token != null) {
		} else {
			api.addParam("menuId", 2000020101L);
			token = "";
		}
		api.setToken(token);

		api.getUrl();

		requestApi(api, onResultAuth);
	}

	/**
	 * Opens linkUrl with request code LOGIN_TYPE_OTP; onActivityResult reads the "token" extra
	 * from the returned data.
	 */
	private void requestTwoWayAuth(String url) {
		// 이중인증 요청
		WebViewActivity.callStartActivityForResult(this, LOGIN_TYPE_OTP, url, "이중 인증");
	}

	/**
	 * Shared by requestAuth and requestKakaoLogin. Success saves the token and result, and
	 * requestBlackList then finishes the activity; failure parses the error body and branches on
	 * errorCode.
	 */
	public BaseRequest.OnRequestCallback<LoginBody> onResultAuth = new BaseRequest.OnRequestCallback<LoginBody>() {
			@Override
			public void onError(NetworkError error) {
				//멜론로그인이나 키캤오로그인 연동 도중 errorCode가 날라오면 status==200이 아닌 에러로 전달되기 때문에 에러 바디도 파싱함.
				String responseBody = error.getResponseBody();
				LoginBody loginBodyOfError = null;
				try{
					Gson gson = new Gson();
					// A body that Gson cannot parse leaves loginBodyOfError null, which takes the
					// network-error branch below.
					loginBodyOfError = gson.fromJson(responseBody, LoginBody.class);
				}catch (Exception e){
					// 파싱할 수 없는 응답은 무시함
				}

				// An error body that is missing, cannot be parsed or has no error resultCode closes
				// the progress dialog and shows the network error message.
				if(loginBodyOfError == null || loginBodyOfError.resultCode == 0){
					m_progressDlg.dismiss();
					new Builder(LoginActivity.this).setIcon(R.drawable.icon_popup_alert).setMessage(getString(R.string.network_connection_error)).setPositiveButton(getString(R.string.OK), null).show();
					return;
				}

				if(loginBodyOfError != null && loginBodyOfError.resultCode != 0 ){
					m_progressDlg.dismiss();

					// A redirect scheme wins over every errorCode branch, and nothing else is
					// shown.
					if(loginBodyOfError.redirectScheme != null && !TextUtils.isEmpty(loginBodyOfError.redirectScheme)){		//카카오 추가시 상품화 팝업 처리
						DalvetorSchemeHelper.actionScheme(LoginActivity.this, loginBodyOfError.redirectScheme);
						return;
					}

					if(loginBodyOfError != null && loginBodyOfError.errorCode != null){
						// The two codes clear the password field when the form exists (m_editPsw
						// is null on other screens) and then fall through to the dialog below.
						if( loginBodyOfError.errorCode.equalsIgnoreCase("ERL003") ||
								loginBodyOfError.errorCode.equalsIgnoreCase("ERL002"))
						{
							if(m_editPsw != null)
								m_editPsw.setText("");
						}else if(loginBodyOfError.errorCode.equalsIgnoreCase("ERL069") || loginBodyOfError.errorCode.equalsIgnoreCase("ERL006")){
							// Only a failed stored-account login removes that account, on a worker
							// thread, and then rebuilds the screen on the UI thread; in both cases
							// the error dialog below is still shown.
							if(m_loginType == LOGIN_TYPE_ID_TOKEN_SIMPLE){
								new Thread(new Runnable() {
									@Override
									public void run() {
										try {
											mMelOnAccountMgr.removeMelOnAccount(m_id);	//예외처리해도 어짜피 계정은 지워졌으므로 예외에 대한 처리 필요 없음.
										} catch (OperationCanceledException e) {
											e.printStackTrace();
										} catch (AuthenticatorException e) {
											e.printStackTrace();
										} catch (IOException e) {
											e.printStackTrace();
										}
										
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												initLoginView();
											}
										});
									}
								}).start();
							}
						}else if(loginBodyOfError.errorCode.equalsIgnoreCase(ERROR_CODE_NEED_SIGNUP)){  	// joinType에 대한 가입 분기 처리
							String joinUrl = loginBodyOfError.joinUrl;
							String memberType = loginBodyOfError.joinType;
							// postData stays null if encoding throws, and the sign-up page is
							// opened without it.
							String postData = null;
							
							try {
								postData = "cpKey=13LOM1"
										+ "&cpId=AS43"
										+ "&appVer="+ DalvetorApplication.getAppVersion()
										+ "&osVer="+ android.os.Build.VERSION.RELEASE
										+ "&kakaoToken="+URLEncoder.encode(kakaoAccesToken,"UTF-8")
										+ "&kakaoRefreshToken="+URLEncoder.encode(kakaoRefreshToken,"UTF-8")
										+ "&kakaoId="+URLEncoder.encode(kakaoId + "","UTF-8")
										+ "&joinType="+URLEncoder.encode(memberType,"UTF-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
								LocalLog.d(LOG_TAG, e.toString());
							}
		
							
							redirectSignUpMelOn(joinUrl, memberType, postData);
							return;
						}else if(ERROR_CODE_DELETE_KAKAO_DATA.equals(loginBodyOfError.errorCode)) {
							KakaoLoginManager.getInstance().clear();
							DalvetorToast.show(LoginActivity.this, loginBodyOfError.errorMesg);
							return;
						}else if(ERROR_CODE_TWO_WAY_AUTH.equalsIgnoreCase(loginBodyOfError.errorCode)
								|| ERROR_CODE_TWO_WAY_AUTH_8.equalsIgnoreCase(loginBodyOfError.errorCode) 
									|| ERROR_CODE_TWO_WAY_AUTH_9.equalsIgnoreCase(loginBodyOfError.errorCode)) {
							requestTwoWayAuth(loginBodyOfError.linkUrl);
							return;
						}
						
						// ERL003 gets an OK that opens the password-reset page; otherwise a
						// non-empty linkUrl makes OK open that link, and with no link OK only
						// closes the dialog.
						DialogInterface.OnClickListener listener = null;
						
						if( loginBodyOfError.errorCode.equalsIgnoreCase("ERL003") ){
							listener = new DialogInterface.OnClickListener(){
								@Override
								public void onClick(DialogInterface dialog, int which) {
									WebViewActivity.callStartActivity(LoginActivity.this, DalvetorApi.passwordsearch_inform, getString(R.string.tilte_reset_password));
								}
							};
							new Builder(LoginActivity.this).setIcon(R.drawable.icon_popup_alert).setMessage(loginBodyOfError.errorMesg).setPositiveButton(getString(R.string.OK), listener).show();
						}else{
							if (loginBodyOfError.linkUrl != null && loginBodyOfError.linkUrl.length() > 0) {
								final String errorLink = loginBodyOfError.linkUrl;
								final String errorMesg = loginBodyOfError.errorMesg;
								listener = new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										WebViewActivity.callStartActivity(LoginActivity.this, errorLink, null);
									}
								};
								new Builder(LoginActivity.this).setIcon(R.drawable.icon_popup_alert).setMessage(loginBodyOfError.errorMesg).setPositiveButton(getString(R.string.OK), listener).show();
							}else{
								listener = new DialogInterface.OnClickListener(){
									@Override
									public void onClick(DialogInterface dialog, int which) {
									}
			        			};
			        			new Builder(LoginActivity.this).setIcon(R.drawable.icon_popup_alert).setMessage(loginBodyOfError.errorMesg).setPositiveButton(getString(R.string.OK), listener).show();
							}
						}
					}
				}
			}

			@Override
			public void onResult(Response response, LoginBody result) {
				// Cookies are saved before the token so that later requests from this session
				// carry them.
				LoenNetworkUtil.saveCookies(LoginActivity.this, response.getCookies());
				// A stored-account login may get a reply with an empty token; the token that was
				// sent is then reused. Example: m_token "abc", reply token "" gives "abc". After a
				// password login m_token is null, so the reply's token is kept even if empty.
				if((result.token == null || result.token.isEmpty()) && (m_token != null)) {
					result.token = m_token;
				}
				AuthToken token = new AuthToken(result);
				token.deviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
				// The token is saved first with false, and again with true after the result intent
				// is set; the thread below reads this saved copy back.
				token.setAuthToken(LoginActivity.this, false);

				SharedPreferences.Editor editor = getSharedPreferences(getString(R.string.app_name), Context.MODE_MULTI_PROCESS ).edit();
										
				// ID logins are saved as token types: 1 becomes 3 and 2 becomes 4, while Kakao
				// types 7 and 8 are saved unchanged.
				if (m_loginType == LoginActivity.LOGIN_TYPE_ID_PSW_AUTO) {
					m_loginType = LOGIN_TYPE_ID_TOKEN_AUTO;
					
				}
				
				if (m_loginType == LoginActivity.LOGIN_TYPE_ID_PSW_SIMPLE) { 
					m_loginType = LOGIN_TYPE_ID_TOKEN_SIMPLE; 
					// Adds the account under m_id with the token just saved by setAuthToken, on a
					// worker thread; only SecurityException is caught.
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								AuthToken authToken = DalvetorLoginManager.getAuthToken(LoginActivity.this);
								String tmpid = m_id;
								String tmpAuthToken = authToken.authToken;
								mMelOnAccountMgr.addMelOnAccount(tmpid, tmpAuthToken);
							} catch (SecurityException sex) {
								sex.printStackTrace();
							}
						}
					}).start();
		    	}
				
				editor.putInt("loginType", m_loginType);
				editor.apply();
				
				//로그인 성공시 Push noti Register 요청
					if(token.memberKey != -1) {
						PushHelper.reqRegister(LoginActivity.this, ""+token.memberKey);
					}
					
					// Return-page extras are added only when present; mChannelPage and mNextPage
					// are cleared once forwarded.
					Intent callerIntent = new Intent("login");
				
					callerIntent.putExtra("token", token);
					if(m_reqType != null) {
						callerIntent.putExtra(KEY_REQ_TYPE, m_reqType);					}
					
					if(mChannelSeq != -1) {
						callerIntent.putExtra(KEY_CHANNEL_SEQ, mChannelSeq);
					}

					if(mChannelPage != null) {
						callerIntent.putExtra(KEY_CHANNEL_PAGE, mChannelPage);
						mChannelPage = null;
					}
					if(mNextPage != null) {
						callerIntent.putExtra(KEY_NEXTPAGE, mNextPage);
						mNextPage = null;
					}
					callerIntent.putExtra(KEY_RELOAD_RETURN_PAGE, mIsReturnPageReload);
					
					LocalLog.d("cvrt", "set Result : login type ; "+m_loginType);
					setResult(Activity.RESULT_OK, callerIntent);
					token.setAuthToken(LoginActivity.this, true);
					DalvetorEventBus.sendBroadcastEvent(DalvetorEventBus.TYPE_LOGIN_SUCCESS_CALLBACK);
				
				if(!TextUtils.isEmpty(result.redirectScheme)){	//카카오톡 추가시 상품화 팝업 처리
					DalvetorSchemeHelper.actionScheme(LoginActivity.this, result.redirectScheme);
				}
				
				// requestBlackList dismisses the progress dialog and finishes the activity in both
				// of its callbacks, which closes this screen after login.
				requestBlackList();

				//if Sns Disconnection needed, try disconnect
				if(result.hasTwitterInfo()) {
					requestApi(new TwitterDisConnectApi(), null);
				}
				if(result.hasFacebookInfo()) {
					requestApi(new FacebookDisConnectApi(), null);
				}
			}
		};
	
	/**
	 * Returns at once when no token is stored; otherwise the service status from the reply is
	 * written into the saved token.
	 */
	public void requestBlackList() {
		// 로그인 체히한 직후에만 호출한다
		AuthToken authToken = DalvetorLoginManager.getAuthToken(this);
		if( authToken == null ) return;
				
		ReportInformBlackListApi api = new ReportInformBlackListApi(authToken.memberKey);
				
		BaseRequest.OnRequestCallback<ReportInformBlackListBody> onResult = new BaseRequest.OnRequestCallback<ReportInformBlackListBody>() {
			
			@Override
			public void onResult(Response response, ReportInformBlackListBody result) {
				LocalLog.d(LOG_TAG, "requestBlackList : " + result.toString());

				AuthToken authToken = DalvetorLoginManager.getAuthToken(LoginActivity.this);
				if( authToken != null ) {
					authToken.svcStatus = result.svcStatus;
					// A negative svcStatus is passed as the save flag.
					authToken.setAuthToken(LoginActivity.this, authToken.svcStatus < 0);
				}
				
				m_progressDlg.dismiss();
				finish();
			}

			@Override
			public void onError(NetworkError e) {
				m_progressDlg.dismiss();
				finish();
			}
		};
		
		requestApi(api, onResult);
		
	}
	
	/**
	 * NEW_TASK is always set; a BaseActivity caller gets the push-from-bottom transition.
	 */
	public static void callStartActivity(Context context) {
		Intent intent = new Intent(context, LoginActivity.class);
		intent.putExtra(LoginActivity.KEY_REQ_TYPE, REQ_TYPE.POST_NORNAL);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK) ;
        if (context instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) context;
            baseActivity.startActivity(intent, DalvetorActivityTransOptions.TransitionType.PUSH_FROM_BOTTOM);        	
        }else {
        	context.startActivity(intent);
        }
	}

	/**
	 * Only an Activity can receive a result; any other context falls back to a plain start with
	 * NEW_TASK, and no result comes back.
	 */
	public static void callStartActivityForResult(Context context, int requestCode) {
		Intent intent = new Intent(context, LoginActivity.class);
		intent.putExtra(LoginActivity.KEY_REQ_TYPE, REQ_TYPE.POST_NORNAL);
		if (context instanceof BaseActivity) {
			BaseActivity baseActivity = (BaseActivity) context;
			baseActivity.startActivityForResult(intent, requestCode, DalvetorActivityTransOptions.TransitionType.PUSH_FROM_BOTTOM);        	
		}else if (context instanceof Activity) {
			Activity activity = (Activity) context;
			activity.startActivityForResult(intent, requestCode);
		} else {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK) ;
			context.startActivity(intent);
		}
	}

    /**
     * On an account screen, back returns to the integrated screen; otherwise it leaves the
     * activity.
     */
    @Override
    public void onBackPressed() {
        if(mIsMelonLoginViewing) {
        	mIsMelonLoginViewing = false;
        	initLoginView();
        }else{
        	super.onBackPressed();
        }
    }

	private GestureDetector m_gd;
	// TextWatcher
	TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
			if (m_editID.getText().toString().equals(""))
				m_editIDbtnX.setVisibility(View.GONE);
			else
				m_editIDbtnX.setVisibility(View.VISIBLE);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	};
	

	/**
	 * Same rule as mTextWatcher, applied to the password field and its clear button.
	 */
	private TextWatcher mPwdWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
			if (m_editPsw.getText().toString().equals(""))
				m_editPswBtnX.setVisibility(View.GONE);
			else
				m_editPswBtnX.setVisibility(View.VISIBLE);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	};

	/**
	 * Each inserted chunk must match the pattern as a whole: returning "" drops the entire chunk,
	 * and null keeps it. A pasted string with one character outside the class inserts nothing. A
	 * deletion has an empty source, fails the one-or-more match and returns "", which still
	 * deletes.
	 */
	private InputFilter PSW_Filter=new InputFilter() {
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			Pattern ps = Pattern.compile("^[a-z0-9!@#[$]%\\^&[*]()-_=[+][|]\\[\\]\\{\\}'\";:\\/?.>,<~]+$");
			Matcher pm = ps.matcher(source);
			if (!pm.matches()) {
				return "";
			}
			return null;
		}
	};

	/**
	 * The two buttons act as exclusive toggles. Tapping an unchecked one checks it, colors it,
	 * shows its keyboard image and unchecks and recolors the other; tapping a checked one unchecks
	 * it and hides the image.
	 */
	View.OnClickListener keyboardLayoutClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			final int id = v.getId();
			CheckedTextView button = (CheckedTextView) v;
				boolean showKeyboard = button.isChecked();
				LocalLog.d(LOG_TAG, showKeyboard + "");

			button.setChecked(!showKeyboard);
			button.setTextColor(Color.parseColor(showKeyboard ? "#000000" : "#04b39d"));

			if (id == R.id.btn_show_keyboard) {
				if (!showKeyboard) {
					mKeyboardLayout.setImageResource(R.drawable.btn_keyboard_korean);
				}
				if (mShowSpecialCharactersKeyboardButton.isChecked()) {
					mShowSpecialCharactersKeyboardButton.setTextColor(Color.parseColor("#000000"));
				}
				mShowSpecialCharactersKeyboardButton.setChecked(false);
			} else if (id == R.id.btn_show_special_characters_keyboard) {
				if (!showKeyboard) {
					mKeyboardLayout.setImageResource(R.drawable.btn_keyboard_special);
				}
				if (mShowKeyboardButton.isChecked()) {
					mShowKeyboardButton.setTextColor(Color.parseColor("#000000"));
				}
				mShowKeyboardButton.setChecked(false);
			}

			if (!showKeyboard) {
				mKeyboardLayout.setVisibility(View.VISIBLE);
			} else {
				mKeyboardLayout.setVisibility(View.GONE);
			}
		}
	};

	@Override
	protected String onGetToolbarType() {
		return "Setting";
	}
	//============================================================================
	// KaKao Login 처리
	private SessionCallback callback;

	/**
	 * An opened session starts the member lookup with LOGIN_TYPE_KAKAO. A failed open clears the
	 * manager, and unless the user cancelled, the dialog's OK starts the Kakao login again.
	 */
	private class SessionCallback implements ISessionCallback {

		@Override
		public void onSessionOpened() {
			LocalLog.d(TAG, "onSessionOpened");
			requestKakaoMe(LoginActivity.LOGIN_TYPE_KAKAO);				
		}

		@Override
		public void onSessionOpenFailed(KakaoException exception) {
			LocalLog.d(TAG, "onSessionOpenFailed");
			LocalLog.d(LOG_TAG, exception.toString());
			KakaoLoginManager.getInstance().clear();

			// 사용자가 취소하지 않은 경우 확인을 누르면 로그인을 다시 시도함
			if(!exception.isCancledOperation()) {
				new Builder(LoginActivity.this).setIcon(R.drawable.icon_popup_alert).setMessage(getString(R.string.network_connection_error)).setPositiveButton(getString(R.string.OK),
						new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog, int which) {
								KakaoLoginManager.getInstance().onClickLoginButton(LoginActivity.this);
							}
						}).show();
			}

		}
	}
}
