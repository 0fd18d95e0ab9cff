/*
 * Hosts a full-screen WebView that loads one page and connects the page back to native screens.
 * The static launchers pack the URL, title, control-bar and underline flags, and either a POST
 * body or extra query parameters into an Intent. onCreate reads them, configures the WebView,
 * seeds cookies through setCookie, appends query parameters with buildURI, and loads the page
 * after a short delay. The WebViewClient catches links with the app schemes and intent: links and
 * turns each host into a native screen, an activity result or an external app.
 * ProductWebChromeClient shows JavaScript dialogs natively, drives the progress bar and opens an
 * image picker, and onActivityResult answers that picker and the login screen through the shared
 * mFilePathCallback.
 */
package com.brametro.dalvetor.v1.ui;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brametro.dalvetor.DalvetorActivityTransOptions;
import com.brametro.dalvetor.DalvetorApplication;
import com.brametro.dalvetor.DalvetorConfig;
import com.brametro.dalvetor.DalvetorSchemeHelper;
import com.brametro.dalvetor.BaseActivity;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v1.utils.Utillities;
import com.brametro.dalvetor.v2.channel.ChannelMainActivity;
import com.brametro.dalvetor.v2.common.DalvetorDialog;
import com.brametro.dalvetor.v2.common.LoginActivity;
import com.brametro.dalvetor.v2.common.data.CplanApi;
import com.brametro.dalvetor.v2.common.data.CplanBody;
import com.brametro.dalvetor.v2.common.ui.DalvetorViewPressed;
import com.brametro.dalvetor.v2.home.MainActivity;
import com.brametro.dalvetor.v2.my.MyMainActivity;
import com.brametro.dalvetor.v2.setting.SettingActivity;
import com.brametro.dalvetor.v2.topic.TopicDetailActivity;
import com.brametro.dalvetor.v2.topic.data.TopicCallData;
import com.brametro.dalvetor.v2.topic.vote.VoteAuthRegisterActivity;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.brametro.dalvetor.v2.util.Builder;
import com.brametro.dalvetor.v2.common.data.AuthToken;
import com.brametro.dalvetor.v2.util.Installation;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import loen.support.io.BaseRequest;
import loen.support.io.NetworkError;
import loen.support.io.model.Response;
import loen.support.util.LocalLog;
import loen.support.util.LoenNetworkUtil;

/**
 * The activity is itself the click listener for the five bottom control buttons that initControls
 * wires up.
 */
public class WebViewActivity extends BaseActivity implements OnClickListener {
	private final String TAG = "WebViewActivity";
	
	/**
	 * Intent extra keys shared by the static launchers and onCreate; a value only arrives if both
	 * sides use the same key.
	 */
	public static final String INTENT_KEY_TITLE = "title";
	public static final String INTENT_KEY_TITLE_UNDERLINE = "title_underline";
	public static final String INTENT_KEY_CONTROL = "control";
	public static final String INTENT_KEY_POSTDATA = "postData";
	public static final String INTENT_KEY_PARAM = "param";
	/**
	 * The package name of an intent: link whose app has no launcher entry is appended here to open
	 * its store details page.
	 */
	public static final String GOOGLE_PLAY_STORE_PREFIX = "market://details?id=";
	/**
	 * Links starting with this prefix are parsed as Android intent URIs in
	 * shouldOverrideUrlLoading instead of being loaded.
	 */
	public static final String INTENT_PROTOCOL_START = "intent:";
    public static final String URL = "url";
    private final static int FILECHOOSER_RESULTCODE = 1;

    
	private WebView mWebView;
	private ProgressBar mLoadingProgress;

	private LinearLayout m_ctrlContainer;
	private Button m_btnHome;
	private Button m_btnBack;
	private Button m_btnForward;
	private Button m_btnRefresh;
	private Button m_btnTop;
	/**
	 * Extra request headers, filled in onCreate and passed only to the first GET load; a POST load
	 * through postUrl does not send them.
	 */
	private Map<String, String> headers = new HashMap<String, String>();
	/**
	 * Pending callback from the page's file input, set in onShowFileChooser and answered then
	 * cleared in onActivityResult, so only one picker request is outstanding at a time.
	 */
	private ValueCallback<Uri[]> mFilePathCallback;
	private String mPostData = null;

	/**
	 * Request code the image chooser is started with; onActivityResult routes results under this
	 * code to mFilePathCallback.
	 */
	public static final int REQUEST_CODE = 1;
	/**
	 * Request code for LoginActivity when it is opened from an openLogin link; a successful result
	 * re-seeds the cookies.
	 */
	public final int REQUEST_CODE_LOGIN = 5001;
	/**
	 * WebView 시작 Call
	 * @param context 호출 화면에서 사용되는 Context
	 * @param requestCode	호출
	 * @param url	WebView를 통해 표시할 Page의 URL
	 * @param title	WebView의 Title
	 */
	public static void callStartActivityForResult(Context context, int requestCode, String url, String title) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra(URL, url);
		intent.putExtra(INTENT_KEY_TITLE, title);
		// Only an Activity can receive a result, so any other Context falls back to a plain start
		// and requestCode is then unused.
		if (context instanceof BaseActivity)
			((BaseActivity)context).startActivityForResult(intent, requestCode);
		else if(context instanceof Activity)
			((Activity)context).startActivityForResult(intent, requestCode);
		else
			context.startActivity(intent);
	}

	/**
	 * Opens with the control bar hidden, the title underline shown and a plain GET load, through
	 * the boolean overload below.
	 */
	public static void callStartActivity(Context context, String url, String title) {
		callStartActivity(context, url,title,false);
	}

	/**
	 * Hides both the control bar and the title underline and makes onCreate send postData as a
	 * POST body.
	 */
	public static void callStartActivity(Context context, String url, String title,String postData) {
		callStartActivity(context, url,title,false, false,postData);
	}
	/**
	 * The param map replaces the default appVersion and pocId query parameters that onCreate would
	 * otherwise append.
	 */
	public static void callStartActivity(Context context, String url, String title, HashMap<String, Object> param) {
		callStartActivity(context, url,title,false, param);
	}
	public static void callStartActivity(Context context, String url, String title, boolean control) {
		callStartActivity(context, url,title,control, true,null);
	}
	public static void callStartActivity(Context context, String url, String title, boolean control, boolean titleUnderline) {
		callStartActivity(context, url,title,control, titleUnderline,null);
	}
	/**
	 * Every other launcher funnels into this one or its param twin; a BaseActivity caller gets the
	 * push-from-bottom transition and any other Context a plain start.
	 */
	public static void callStartActivity(Context context, String url, String title, boolean control, boolean titleUnderline,String postData) {
		
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra(URL, url);
		intent.putExtra(INTENT_KEY_TITLE, title);
		intent.putExtra(INTENT_KEY_CONTROL, control);
		intent.putExtra(INTENT_KEY_TITLE_UNDERLINE, titleUnderline);
		intent.putExtra(INTENT_KEY_POSTDATA, postData);
		
		if (context instanceof BaseActivity) {
			((BaseActivity) context).startActivity(intent, DalvetorActivityTransOptions.TransitionType.PUSH_FROM_BOTTOM);
		} else {
			context.startActivity(intent);
		}
	}
	
	/**
	 * Carries the param map instead of postData and sets no underline extra, so onCreate falls
	 * back to showing the underline; the map is stored as a Serializable extra, so its values must
	 * be Serializable too.
	 */
	public static void callStartActivity(Context context, String url, String title, boolean control, HashMap<String, Object> param) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra(URL, url);
		intent.putExtra(INTENT_KEY_TITLE, title);
		intent.putExtra(INTENT_KEY_CONTROL, control);
		intent.putExtra(INTENT_KEY_PARAM, param);

		if (context instanceof BaseActivity) {
			((BaseActivity) context).startActivity(intent, DalvetorActivityTransOptions.TransitionType.PUSH_FROM_BOTTOM);
		} else {
			context.startActivity(intent);
		}
	}

	/**
	 * Title and target URL read from the launching Intent; for an ACTION_VIEW launch, mURL is
	 * replaced by the returnurl query parameter.
	 */
	private String mTitle;
	private String mURL;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setNavigationBarColor(0xff000000);
		}
		
		// The layout must be set before initControls and every findViewById below, or the lookups
		// return null.
		setContentView(R.layout.activity_webview);
		
		initControls();
		
		Intent intent = getIntent();
		
		boolean control = intent.getBooleanExtra(INTENT_KEY_CONTROL, false);
		// The control bar is hidden unless a launcher passed control=true.
		m_ctrlContainer.setVisibility(control?View.VISIBLE:View.GONE);

		boolean titleUnderline = intent.getBooleanExtra(INTENT_KEY_TITLE_UNDERLINE, true);
		findViewById(R.id.title_underline).setVisibility(titleUnderline?View.VISIBLE:View.GONE);

		mURL = intent.getStringExtra(URL);
		
		String action = intent.getAction();
		if (Intent.ACTION_VIEW.equals(action)) {
			Uri uri = intent.getData();
			mURL = uri.getQueryParameter("returnurl");
			if (!isWebUrl(mURL)) {
				finish();
				return;
			}
		}
		
		// Both top-bar buttons leave the screen through onBackPressed, whereas the hardware back
		// key in onKeyDown first walks the WebView history.
		DalvetorViewPressed.setPressedView(findViewById(R.id.btn_gnb_back), new OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		DalvetorViewPressed.setPressedView(findViewById(R.id.btn_gnb_close), new OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		mWebView = (WebView)findViewById(R.id.webview);
		
		// Page inspection from desktop tools is enabled only for debuggable builds on KitKat and
		// later.
		if(DalvetorApplication.isDebuggable() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
		    WebView.setWebContentsDebuggingEnabled(true);
		}

		WebSettings webSettings = mWebView.getSettings();
		
		// Scripts and DOM storage are on for the loaded pages, and LOAD_NO_CACHE sends every load
		// to the network rather than to the cache.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setNeedInitialFocus(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setUseWideViewPort(true);

		webSettings.setAppCacheEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setDomStorageEnabled(true);
		// Scripts may open windows, but with multiple windows off such a window.open loads into
		// this same WebView.
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setSupportZoom(true);
		webSettings.setSupportMultipleWindows(false);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDefaultTextEncodingName("utf-8");

		// The default user agent is kept and a suffix with the AS43 token, the OS release, the app
		// version and the device model is appended to it.
		String appendUA = "; AS43; Android "+android.os.Build.VERSION.RELEASE+"; "+ DalvetorApplication.getAppVersion()+"; "+android.os.Build.MODEL;
		String appendedUA = webSettings.getUserAgentString() + appendUA;
		webSettings.setUserAgentString(appendedUA);
		LocalLog.d("devlog","webview userAgent : " + appendedUA);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			// On Lollipop and later, third-party cookies must be enabled per WebView, so this is
			// done here for mWebView.
			CookieManager.getInstance().setAcceptCookie(true);
			CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
			WebView.enableSlowWholeDocumentDraw();
		}
		mWebView.setVerticalScrollBarEnabled(true);
		mWebView.setVerticalScrollbarOverlay(true);
		mWebView.setWebViewClient(webViewClient);
		mWebView.setWebChromeClient(new ProductWebChromeClient());

		// Downloads go to the system DownloadManager rather than the WebView: the file lands in
		// the public Downloads directory under a name guessed from the URL, Content-Disposition
		// and MIME type, and a notification appears once it completes.
		mWebView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
				request.allowScanningByMediaScanner();
				request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
				request.setMimeType(mimetype);
				request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimetype));
				DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
				dm.enqueue(request);
			}
		});
		
		mLoadingProgress = (ProgressBar)findViewById(R.id.webview_progressbar);
		TextView mTitleView = (TextView)findViewById(R.id.title);
		ImageView mDalvetorLogoView = (ImageView)findViewById(R.id.iv_dalvetor_logo);
		
		mTitle = intent.getStringExtra(INTENT_KEY_TITLE);
		
		// With no title extra, or an empty one, the logo takes the title's place.
		if(TextUtils.isEmpty(mTitle)){
			mTitleView.setVisibility(View.GONE);
			mDalvetorLogoView.setVisibility(View.VISIBLE);
		}else{
			mTitleView.setVisibility(View.VISIBLE);
			mDalvetorLogoView.setVisibility(View.GONE);
			mTitleView.setText(mTitle);
		}
		
		//Network 연결이 가능한지 확인한다.
		if(!Utillities.isNetworkAvailable(this)){
			// Without a network connection, no cookies are set and no page is loaded; the dialog
			// cannot be dismissed, and its single button leaves the screen.
			new Builder(this)
			.setIcon(R.drawable.icon_popup_error)
			.setMessage("네트웍상태 확인 후 다시 시도해 주세요.")
			.setCancelable(false)
			.setCanceledOnTouchOutside(false)
			.setPositiveButton("확인", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					onBackPressed();
				}
			}).show();

		}else{
			
			//쿠키셋팅
			setCookie();
			
			// The cookies set just above are in place before the load is scheduled, so the first
			// request already carries them.
			headers.put("Accept-Encoding", "gzip, deflate");
			headers.put("Accept-Language", "ko-KR; en-US");
			
			// A param map from the launcher is used as is; only when none was passed are
			// appVersion and pocId=AS43 appended.
			HashMap<String , Object> buildUriParams = (HashMap<String, Object>)intent.getSerializableExtra(INTENT_KEY_PARAM);
			
			Uri builtUri = null;
			if(buildUriParams == null){
				HashMap<String , Object> params = new HashMap<String , Object>();
				params.put("appVersion", Utillities.getAppVersion(this));
				params.put("pocId","AS43");
				builtUri = buildURI(mURL, params);
			}else{
				builtUri = buildURI(mURL, buildUriParams);
			}

			String loadUrl;
			if(builtUri != null){
				loadUrl = builtUri.toString();
			}else{
				loadUrl = mURL;
			}

			LocalLog.d("cvrt","loadUrl : "+loadUrl);

			// Config.getPhaseUrl is applied to the load URL here and to the cookie host in
			// setCookie, so both go through the same rewrite.
			final String loadUrl2 = loen.support.Config.getPhaseUrl(loadUrl);
			final String postData = intent.getStringExtra(INTENT_KEY_POSTDATA);
			
			//intent를 받고 약간의 시간을 준다.
			Handler handler = new Handler();
			// After the delay, an empty or null postData gives a GET with the extra headers;
			// otherwise a POST whose body is postData in the platform default charset, which is
			// UTF-8 on Android.
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if(TextUtils.isEmpty(postData)){
						mWebView.loadUrl(loadUrl2, headers);
					}else{
						mWebView.postUrl(loadUrl2, postData.getBytes());
					}
				}
			}, 100);

		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Before Lollipop, cookie syncing runs only while the screen is resumed, paired with
		// stopSync in onPause.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setStatusBarColor(Color.parseColor("#cccccc"));	
		} else {
			CookieSyncManager.getInstance().startSync();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			CookieSyncManager.getInstance().stopSync();
		}
	}

	private static boolean isWebUrl(String url) {
		if (url == null) {
			return false;
		}
		String scheme = Uri.parse(url).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}

	private Uri buildURI(String baseUrl , Map<String, Object> params){
        Uri.Builder builder = Uri.parse(baseUrl).buildUpon();

        for (Map.Entry<String, Object> e : params.entrySet()) {
            builder.appendQueryParameter(e.getKey(), e.getValue().toString());
        }

        return builder.build();
	}

	private String appendUri(String url, String appendQuery) {
		String newUrl = url;
		URI oldUri;

		try {
			oldUri = new URI(url);
			String newQuery = oldUri.getQuery();
			if (newQuery == null) {
				newQuery = appendQuery;
			} else {
				newQuery += "&" + appendQuery;
			}

			URI newUri = new URI(oldUri.getScheme(), oldUri.getAuthority(),
					oldUri.getPath(), newQuery, oldUri.getFragment());
			newUrl = newUri.toString();
		} catch (URISyntaxException e) {
		}
		return newUrl;
	}
	/**
	 * Rebuilds the WebView cookie jar: every cookie is removed, PCID is set to the installation
	 * ID, and, when a login token exists, every entry stored in the cookie preferences is copied.
	 * Each cookie is written both for the domain and for the phase host. onCreate calls this
	 * before the first load and onActivityResult calls it again after a login.
	 */
	private void setCookie() {
		CookieManager cookieManager = CookieManager.getInstance();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// On Lollipop and later, removal is asynchronous and only reports its outcome to the
			// log.
			cookieManager.removeAllCookies(new ValueCallback<Boolean>() {
				@Override
				public void onReceiveValue(Boolean value) {
					LocalLog.d("devlog","webview remove cookies "+value);
				}
			});
		} else {
			cookieManager.removeAllCookie();
		}

		cookieManager.setCookie(".service.example", "PCID=" + Installation.sID);
		String phaseHost = loen.support.Config.getPhaseUrl("https://service.example/");
		cookieManager.setCookie(phaseHost, "PCID=" + Installation.sID);
		
		AuthToken auth = DalvetorLoginManager.getAuthToken(this);
		
		// Without a stored auth token, only PCID is set, so a logged-out page sees no session
		// cookies.
		if (auth != null) {
			Map<String, ?> map =  getCookieKeys(WebViewActivity.this);
			String key, value;

			for (Map.Entry<String, ?> entry : map.entrySet()) {
				key = entry.getKey();
				// Each stored value is turned into a string and written as a bare name=value pair
				// with no path or expiry attributes.
				value = entry.getValue().toString();

				cookieManager.setCookie(".service.example", key + "=" + value);
				cookieManager.setCookie(phaseHost, key + "=" + value);

			}
		}
		// Persists the cookies just set: flush on Lollipop and later, CookieSyncManager before
		// that.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			cookieManager.flush();
		} else {
			CookieSyncManager.getInstance().sync();
		}
	}
	
	private void threadSleep() {
		try {
			Thread.sleep(500);
		} catch (Exception e) {

		}
	}
	
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// A chooser closed without OK must still answer the pending callback with null, because
    	// the WebView expects every accepted file-chooser request to be answered.
    	if(requestCode == REQUEST_CODE && resultCode != RESULT_OK && mFilePathCallback != null){
    		mFilePathCallback.onReceiveValue(null);
    		mFilePathCallback = null;
    	}
    	if(resultCode == RESULT_OK){
    		// After a login, the cookies are rebuilt from the new token, and the page reloads only
    		// if the result carries reload_page=true.
    		if(requestCode == REQUEST_CODE_LOGIN){
    			setCookie();
    			if(data.getBooleanExtra("reload_page", false))
    				mWebView.reload();
    		}else if(requestCode == 4001){
        		if(data!=null){
					long channel_seq = data.getLongExtra("channel_seq", -1L);
					String channel_page = data.getStringExtra("channel_page");
					if(channel_seq != -1L){
						ChannelMainActivity.callStartActivity(this, channel_seq);
					}

        			onBackPressed();
        		}
    		}
			else if(requestCode == REQUEST_CODE){
				// A multi-selection arrives as ClipData and takes precedence over getData; picking
				// three images gives a ClipData with three items and a three-element Uri array.
				if(data.getClipData() != null){
					final int numSelectedFiles = data.getClipData().getItemCount();

					Uri[] resultUri = new Uri[numSelectedFiles];

					for(int i = 0 ; i < numSelectedFiles ; i ++){
						ClipData.Item item = data.getClipData().getItemAt(i);
						resultUri[i] = item.getUri();
					}

					mFilePathCallback.onReceiveValue(resultUri);
				}else if(data.getData() != null){
					mFilePathCallback.onReceiveValue(new Uri[]{data.getData()});
				}else{
					mFilePathCallback.onReceiveValue(null);
				}
				mFilePathCallback = null;

			}
        	
    	}
    }
    
	/**
	 * Must run after setContentView; onCreate calls it before reading the control flag because
	 * m_ctrlContainer is needed there.
	 */
	private void initControls() {
		m_ctrlContainer = (LinearLayout)findViewById(R.id.controls_container);
		m_btnHome = (Button) findViewById(R.id.btn_home);
		m_btnBack = (Button) findViewById(R.id.btn_back);
		m_btnForward = (Button) findViewById(R.id.btn_forward);
		m_btnRefresh = (Button) findViewById(R.id.btn_refresh);
		m_btnTop = (Button) findViewById(R.id.btn_top);

		// 버튼에 이벤트 연결하기 
		m_btnHome.setOnClickListener(this);
		m_btnBack.setOnClickListener(this);
		m_btnForward.setOnClickListener(this);
		m_btnRefresh.setOnClickListener(this);
		m_btnTop.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Home leaves the screen; back and forward move only when the history allows it; top
		// scrolls the page back to its origin.
		switch (v.getId()) {
		case R.id.btn_home:
			onBackPressed();
			break;
		case R.id.btn_back:
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			}
			break;
		case R.id.btn_forward:
			if (mWebView.canGoForward())
			{
				mWebView.goForward();
			}
			break;
		case R.id.btn_refresh:
			mWebView.reload();
			break;
		case R.id.btn_top:
			mWebView.scrollTo(0, 0);
			break;
		}
	}

	/**
	 * Returns every entry in the cookie preference file as a name-to-value map, which setCookie
	 * writes into the WebView; the map is empty when nothing is stored.
	 */
	public static Map<String,?> getCookieKeys(Context context)
	{
		SharedPreferences cookieSharedPreferences = context.getSharedPreferences(LoenNetworkUtil.SP_KEY_COOKIE,Context.MODE_PRIVATE);
		return cookieSharedPreferences.getAll();
	}

	@Override
	protected String onGetToolbarType() {
		return null;
	}

	/**
	 * After each page finishes, the selected state of the back and forward buttons is updated to
	 * show whether the history can move that way.
	 */
	private WebViewClient webViewClient = new WebViewClient() {
		@Override
		public void onPageFinished(WebView view, String url) {
            m_btnBack.setSelected(mWebView.canGoBack());
            m_btnForward.setSelected(mWebView.canGoForward());
			super.onPageFinished(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// the query part may carry a login token, so it is not logged
			LocalLog.d(TAG, "shouldOverrideUrlLoading : " + url.split("\\?")[0]);
			
			Uri uri = Uri.parse(url);

			if(uri.getScheme().equals("aztalkapp")||uri.getScheme().equals("dalvetor")){

				// Opens the home screen and leaves this one, returning false instead of the shared
				// true below.
				if(uri.getHost().equals("openMain")) {

					MainActivity.callStartActivity(WebViewActivity.this);
					onBackPressed();
					return false;
				} else if (uri.getHost().equals("openLogin")) {

					// For isReturnPageReload, "y" in any case sends reload_page=true, any other
					// non-empty value sends false, and when it is absent the extra is left out;
					// the result comes back to onActivityResult under REQUEST_CODE_LOGIN.
					Intent intent = new Intent(WebViewActivity.this, LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
					String reloadPage = uri.getQueryParameter("isReturnPageReload");

					if(!TextUtils.isEmpty(reloadPage)){
						intent.putExtra("reload_page",reloadPage.equalsIgnoreCase("y")?true:false);
					}
					startActivityForResult(intent,REQUEST_CODE_LOGIN);

				} else if (uri.getHost().equals("openBrowser")) {
					// Hands the url parameter to whatever app handles ACTION_VIEW for it, outside
					// this WebView.
					Uri url2 = Uri.parse(uri.getQueryParameter("url"));
					Intent intent = new Intent(Intent.ACTION_VIEW,url2);
					startActivity(intent);
				}else if(uri.getHost().equals("webview")){
					String close = uri.getQueryParameter("close");
					String title = uri.getQueryParameter("title");
					String url2 = uri.getQueryParameter("url");
					String control = uri.getQueryParameter("control");
					
					try {
						if(url2 != null) url2 = URLDecoder.decode(url2,"utf-8");
						if(title != null) title = URLDecoder.decode(title,"utf-8");
					} catch (UnsupportedEncodingException e) {
						return false;
					}
					// Only "Y" or "y" turns on the control bar of the next screen.
					boolean isControl = (control != null && control.equalsIgnoreCase("Y"))?true:false;
					
					// A nested link with the app scheme is run through DalvetorSchemeHelper and
					// marks this screen's result as cancelled; any other URL opens a new
					// WebViewActivity on top. close=Y then also leaves this screen.
					if(url2!=null && url2.contains("aztalkapp://")){
						WebViewActivity.this.setResult(Activity.RESULT_CANCELED);
						DalvetorSchemeHelper.actionScheme(WebViewActivity.this, url2);
					}else{
						WebViewActivity.callStartActivity(WebViewActivity.this,url2,title,isControl);
					}
					
					if(close != null && close.equalsIgnoreCase("Y")){
						onBackPressed();
					}

				}else if(uri.getHost().equalsIgnoreCase("login")){
					// The token parameter is decoded once more and returned as a RESULT_OK extra;
					// when this activity is embedded, the result is set on its parent instead.
					// Without close=Y, the screen stays open with the result already set.
					String token = uri.getQueryParameter("token");
					String close = uri.getQueryParameter("close");
					
					Intent result = new Intent();

					try {
						if(token != null) result.putExtra("token", URLDecoder.decode(token,"utf-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					
					if(WebViewActivity.this.getParent() == null){
						WebViewActivity.this.setResult(RESULT_OK,result);
					}else{
						WebViewActivity.this.getParent().setResult(RESULT_OK,result);
					}
					
					if(close != null && close.equalsIgnoreCase("Y")){
						WebViewActivity.this.finish();
					}
					
				}else if(uri.getHost().equalsIgnoreCase("channelList")){

				}else if(uri.getHost().equalsIgnoreCase("activeChannel")){

				}else if(uri.getHost().equalsIgnoreCase("openChannel")){
					// A missing or non-numeric channelSeq stays at -1, so no channel opens, but
					// the screen still backs out.
					long channelSeq = -1L;
					try{
						channelSeq = Long.parseLong(uri.getQueryParameter("channelSeq"));	
					}catch(Exception e){
						
					}
					
					if(channelSeq >= 0)
						ChannelMainActivity.callStartActivity(WebViewActivity.this,channelSeq);

					onBackPressed();
				}else if(uri.getHost().equalsIgnoreCase("systemConfig") || uri.getHost().equalsIgnoreCase("systemPushConfig") || uri.getHost().equalsIgnoreCase("systemVersionConfig")){
					Intent intent = new Intent(WebViewActivity.this,SettingActivity.class);

					if(uri.getHost().equalsIgnoreCase("systemPushConfig")){
						intent.putExtra("push_config",true);
					}

					if(uri.getHost().equalsIgnoreCase("systemVersionConfig")){
						intent.putExtra("show_version",true);
					}

					startActivity(intent);
                } else if (uri.getHost().equalsIgnoreCase("closeWebview")) {
					// 뒤로 간다.
					onBackPressed();
                } else if (uri.getHost().equalsIgnoreCase("inquiry")) {
					// 1:1 문의하기
					String link_inquire = "https://service.example/help/customer/inquire_form.htm?tab=I&dalvetor=Y&appver="+DalvetorApplication.getAppVersion()+"&device="+android.os.Build.MODEL;
					// Opens a new WebViewActivity on the inquiry form, with the app version and
					// device model in its query, no control bar and no title underline.
					WebViewActivity.callStartActivity(WebViewActivity.this, link_inquire, "1:1 문의하기", false, false);
				} else if(uri.getHost().equalsIgnoreCase("voteList")) {
					// Opens vote registration and finishes this screen rather than backing out of
					// it.
					VoteAuthRegisterActivity.callStartActivity(WebViewActivity.this);
					finish();
				} else if(uri.getHost().equalsIgnoreCase("kakaoLogin")) {
					// Only a path whose last segment is "integration", in any case, acts:
					// expiredId is returned as RESULT_OK and the screen finishes; other paths
					// still return true and do nothing.
					if (!uri.getPathSegments().isEmpty() && uri.getLastPathSegment().equalsIgnoreCase("integration")) {
						String expiredId = uri.getQueryParameter("expiredId");
						Intent result = new Intent();
						result.putExtra("expiredId", expiredId);
						if(WebViewActivity.this.getParent() == null){
							WebViewActivity.this.setResult(Activity.RESULT_OK, result);
						} else {
							WebViewActivity.this.getParent().setResult(Activity.RESULT_OK, result);
						}

						WebViewActivity.this.finish();
					}
				} else {
					// An unrecognized host under an app scheme is passed back to the WebView to
					// load.
					return false;
				}
				
				return true;
			}else if (url.startsWith(INTENT_PROTOCOL_START)) {
				// Intent links that do not name the app scheme go outside the app: the parsed
				// intent gets the BROWSABLE category, and its component and selector are cleared,
				// so only its package and data decide the target. An installed package is started,
				// otherwise its store page opens, and a parse or start failure returns false.
				if (!url.contains("scheme=aztalkapp")) {
					try {
						Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
						intent.addCategory(Intent.CATEGORY_BROWSABLE);
						intent.setComponent(null);
						intent.setSelector(null);
						
						if (getPackageManager().getLaunchIntentForPackage(intent.getPackage()) != null) {
							
							startActivity(intent);

						} else {
							final String packageName = intent.getPackage();
							Intent goMarket = new Intent(Intent.ACTION_VIEW);
							goMarket.setData(Uri.parse(GOOGLE_PLAY_STORE_PREFIX + packageName));
							startActivity(goMarket);
						}
						return true;
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
						return false;
					} catch (URISyntaxException e) {
						e.printStackTrace();
						return false;
					}
				}else{
					String host = uri.getHost();
					if(host.equals("openChannel")){
						long channelSeq = -1L;
						try{
							channelSeq = Long.parseLong(uri.getQueryParameter("channelSeq"));	
						}catch(Exception e){
							
						}
						
						// Only a parsed, non-negative channelSeq consumes the link; otherwise
						// control falls through to the default handling at the end.
						if(channelSeq >= 0) {
							ChannelMainActivity.callStartActivity(WebViewActivity.this,channelSeq);
							return true;
						}
					}else if(host.equals("openMy")){
						// The link is consumed at once, before any response: if cplanYn matches
						// CPLAN_DEFAULT in any case, the My screen opens; otherwise the server
						// message is shown in an alert.
						requestApi(new CplanApi(), new BaseRequest.OnRequestCallback<CplanBody>() {
							@Override
							public void onResult(Response response, CplanBody resp) {
								if(DalvetorConfig.CPLAN_DEFAULT.equalsIgnoreCase(resp.getCplanYn())){
										MyMainActivity.callMyActivity(WebViewActivity.this, "open_type_my", 1);
								}else{
									DalvetorDialog.showAlertDialog(WebViewActivity.this,getString(R.string.alert_title), resp.getMessage(), null);
								}
							}

							@Override
							public void onError(NetworkError error) {
							}
						});

						return true;
					}else if(host.equals("openTopic")){
						long topicSeq = -1;
						long channelSeq = -1;
						try{
							topicSeq = Long.parseLong(uri.getQueryParameter("topicSeq"));
							channelSeq = Long.parseLong(uri.getQueryParameter("channelSeq"));
						}catch(Exception e){

						}

						// Both numbers must parse; if topicSeq parses but channelSeq does not,
						// channelSeq stays -1 and the link falls through to default handling.
						if(topicSeq >= 0 && channelSeq >= 0){
							TopicDetailActivity.callStartActivity(WebViewActivity.this,TopicCallData.createCall(WebViewActivity.this,topicSeq,channelSeq));
							return true;
						}
					}
				}
			}

			return super.shouldOverrideUrlLoading(view, url);
		}
	};

	private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				m_btnBack.setSelected(mWebView.canGoBack());
				m_btnForward.setSelected(mWebView.canGoForward());
			}
			return false;
		}
	};

	/**
	 * Native handling for the page's file inputs, JavaScript alert and confirm dialogs, and load
	 * progress.
	 */
	public class ProductWebChromeClient extends WebChromeClient {

		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
			// Double check that we don't have any existing callbacks
			if (mFilePathCallback != null) {
				mFilePathCallback.onReceiveValue(null);
			}
			// The earlier callback is answered before being replaced, so the chooser result in
			// onActivityResult always answers the newest request.
			mFilePathCallback = filePathCallback;

			// Asks for openable images with multiple selection allowed, inside a system chooser
			// with no extra initial intents; returning true commits to answering through
			// onActivityResult.
			Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
			contentSelectionIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
			contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
			contentSelectionIntent.setType("image/*");

			Intent[] intentArray;
			intentArray = new Intent[0];

			Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
			chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
			chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
			chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

			startActivityForResult(chooserIntent, REQUEST_CODE);
			return true;
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

			// The message may pack body, button label and title separated by "##?":
			// "Saved##?OK##?Notice" shows body Saved, button OK and title Notice. Parts that are
			// missing keep the defaults, and parts beyond the third are ignored.
			String messageAry[] = {message,"확인","알림"};

			if(message != null){
				if(message.contains("##?")) {

					String targetMessageAry[] = message.split("\\#\\#\\?");
					int targetLength = targetMessageAry.length;

					for(int i=0; i<3;i++){
						if(targetLength > i){
							messageAry[i] = targetMessageAry[i];
						}
					}
				}
			}

			// The dialog cannot be cancelled, so the page's alert is released only through the
			// button that calls confirm.
			new Builder(view.getContext())
			.setCanceledOnTouchOutside(false)
			.setCancelable(false)
			.setMessage(messageAry[0])
			.setIcon(R.drawable.icon_popup_alert)
			.setTitle(messageAry[2])
			.setPositiveButton(messageAry[1], new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					result.confirm();
				}
			}).show();


			return true;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
			// Confirm takes up to four parts in the order body, positive label, negative label,
			// title; "Delete?##?Yes##?No" keeps the default title.
			String messageAry[] = {message,"확인","취소","알림"};
			
			if(message != null){
				if(message.contains("##?")) {
					String targetMessageAry[] = message.split("\\#\\#\\?");
					int targetLength = targetMessageAry.length;
					
					for(int i=0; i<4;i++){
						if(targetLength > i){
							messageAry[i] = targetMessageAry[i];
						}
					}
				}
			}
			
			// Cancel and outside touches are off, so each confirm is resolved only through one of
			// the two buttons, as confirm or cancel.
			new Builder(view.getContext())
			.setCanceledOnTouchOutside(false)
			.setCancelable(false)
			.setMessage(messageAry[0])
			.setIcon(R.drawable.icon_popup_alert)
			.setTitle(messageAry[3])
			.setPositiveButton(messageAry[1], new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					result.confirm();
				}
			}).setNegativeButton(messageAry[2], new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					result.cancel();
				}
			}).show();
			

			return true;
			
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);

			// The bar reappears for any value below 100 and hides at 100; progress 30 shows it at
			// 30, and 100 sets it full and hides it.
			if(newProgress < 100 && mLoadingProgress.getVisibility() == View.GONE){
				mLoadingProgress.setVisibility(View.VISIBLE);
			}

			mLoadingProgress.setProgress(newProgress);

			if(100 == newProgress)
				mLoadingProgress.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the page history; at the first page, the cache is cleared, disk files
		// included, and the default key handling then takes over.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if (!mWebView.canGoBack()) {
				mWebView.clearCache(true);
				return super.onKeyDown(keyCode, event);
			} else {
				mWebView.goBack();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
