/*
 * Turns a custom-scheme URI into the launch of an app screen. A caller passes a Uri to
 * actionScheme or inputScheme, and parseScheme splits it into scheme, host and a map of query
 * values. action then checks any url parameter and reflectively calls the public parameterless
 * method whose name equals the host. Each such handler reads mParam, parses ids and starts the
 * matching activity. The latest helper is kept in a static field so getInstance can hand it back
 * with a new context, and endAction drops it after dispatch. postTopic continues asynchronously
 * through an AQuery request whose reply goes to getRelationTopicResult.
 */
package com.brametro.dalvetor;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brametro.dalvetor.account.authenticator.MelOnAccountManager;
import com.brametro.dalvetor.v1.ui.SharableChnlsActivity;
import com.brametro.dalvetor.v1.ui.VersionActivity;
import com.brametro.dalvetor.v1.ui.WebViewActivity;
import com.brametro.dalvetor.v1.utils.NetworkUtil;
import com.brametro.dalvetor.v2.channel.DalvetorChannelRankActivity;
import com.brametro.dalvetor.v2.channel.ChannelMainActivity;
import com.brametro.dalvetor.v2.channel.data.ChnlInfo;
import com.brametro.dalvetor.v2.common.LoginActivity;
import com.brametro.dalvetor.v2.common.data.AuthToken;
import com.brametro.dalvetor.v2.common.data.CommonData;
import com.brametro.dalvetor.v2.databackup.DalvetorDataBackupActivity;
import com.brametro.dalvetor.v2.databackup.data.DataBackupStatusInfo;
import com.brametro.dalvetor.v2.databackup.data.ServiceEndInfoBody;
import com.brametro.dalvetor.v2.home.MainActivity;
import com.brametro.dalvetor.v2.my.MyMainActivity;
import com.brametro.dalvetor.v2.my.MyPlayMainActivity;
import com.brametro.dalvetor.v2.my.ProfileChangeActivity;
import com.brametro.dalvetor.v2.setting.SettingActivity;
import com.brametro.dalvetor.v2.theme.ThemePhotoActivity;
import com.brametro.dalvetor.v2.topic.TopicDetailActivity;
import com.brametro.dalvetor.v2.topic.data.ListTopicFlickingBody;
import com.brametro.dalvetor.v2.topic.data.MelonCont;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.topic.data.TopicCallData;
import com.brametro.dalvetor.v2.topic.hashtag.HashTagMainActivity;
import com.brametro.dalvetor.v2.topic.post.PostTopicMultiContentActivity;
import com.brametro.dalvetor.v2.topic.post.data.OsShareData;
import com.brametro.dalvetor.v2.topic.streaming.StreamingAuthRegisterActivity;
import com.brametro.dalvetor.v2.topic.streaming.StreamingAuthViewerActivity;
import com.brametro.dalvetor.v2.topic.streaming.StreamingBoardActivity;
import com.brametro.dalvetor.v2.topic.streaming.data.AuthInfo;
import com.brametro.dalvetor.v2.topic.vote.VoteAuthRegisterActivity;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.brametro.dalvetor.v2.util.DalvetorToast;
import com.brametro.dalvetor.v2.util.NetworkErrorManager;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import loen.support.io.NetworkError;
import loen.support.util.LocalLog;

/**
 * The constructor is private, so instances come only from the static entry points. Each of those
 * replaces whatever helper was held before, so only the most recent dispatch is reachable through
 * getInstance.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class DalvetorSchemeHelper {
	
    // actionScheme dispatches to handler methods only when the URI scheme equals this value,
    // ignoring case. Any other scheme is handed to the system as an ACTION_VIEW intent.
    public static final String DALVETOR_SCHEME = "aztalkapp";
    public static final String DALVETOR_SCHEME_WEBVIEW = "dalvetor";   // 일반URL

    
//	dalvetor://openChannel?channelSeq={채널Seq}
//	dalvetor://openChannel?channelSeq={채널Seq}&type=fromstar
//	dalvetor://openChannel?channelSeq={채널Seq}&type=tostar
//	dalvetor://openChannel?channelSeq={채널Seq}&type=image
//	dalvetor://openChannel?channelSeq={채널Seq}&type=image&subType=pop&subTypeFilter=all
//	dalvetor://openChannel?channelSeq={채널Seq}&type=video
//	dalvetor://openChannel?channelSeq={채널Seq}&type=tostar&subType=letter
//	dalvetor://openChannel?channelSeq={채널Seq}&type=tostar&subType=wish
//  dalvetor://openChannel?channelSeq={채널Seq}&type=tostar&subType=star&subTypeFilter&osInfo&originAppInfo
//	dalvetor://openChannel?channelSeq={채널Seq}&type=tostar&subType=new&subTypeFilter=astar

//	dalvetor://openTok?channelSeq={채널Seq}&topicSeq={talk시작글Seq}&tocSeq={talk그룹Seq}
//	dalvetor://openChannel?channelSeq={채널Seq}&type=fromstar&subType=pop
//	dalvetor://openFanletter?channelSeq={채널Seq}
//	dalvetor://openWish?channelSeq={채널Seq}
//	dalvetor://openIntimacy?channelSeq={채널Seq}&artistId={아티스트ID}&thumbUrl={아티스트이미지URL}&channelTitle={채널명}&nickName={아티스트 별명}
//	dalvetor://openTopic?topicSeq={주제Seq}&channelSeq={채널seq}&topicTitle={주제약물명}&offerSeq={제안Seq}
//	dalvetor://openTheme
//	dalvetor://openProfileEdit
//	dalvetor://openMy
//	dalvetor://openMy?type=tostar
//	dalvetor://openMy?type=write
//	dalvetor://openMy?type=channel
//	dalvetor://openMy?type=alarm
//	dalvetor://openMy?type=tostar&sub_type=0
//	dalvetor://openMy?type=tostar&sub_type=1
//	dalvetor://openMy?type=tostar&sub_type=2
//	dalvetor://openMy?type=storage&sub_type=0
//	dalvetor://openMy?type=storage&sub_type=1
//	dalvetor://openMy?type=storage&sub_type=2
//	dalvetor://openLogin
//	dalvetor://hashTagSearchResult?tag={해시태그}&channelSeq={채널Seq}
	
    
    private static DalvetorSchemeHelper mOneActionInstance = null;
    
    // Every handler starts its activities from this context. getInstance and setContext replace
    // it, so a handler that runs later, such as the postTopic reply, uses whichever context was
    // set last.
    private Context mContext;
    
    private Uri mRequestUri;
    // Only the three-argument inputScheme sets this. osshare reads the action, MIME type and
    // extras from it, so osshare depends on that overload having been used.
    private Intent mRequestIntent;
    // -1 means memberKey was absent or did not parse. optionalCommonParam fills it, and
    // checkMemberKey and openIntimacy compare it with the logged-in key.
    public long mMemberKey = -1;
    // Filled by optionalCommonParam. It is null when the URI has no osInfo.
    public String mOsInfo;
    public String mOriginAppInfo;

    
    // These three fields are refilled by every parseScheme call. mHost names the handler method
    // that action invokes, and mParam holds one decoded value per query key.
    private String mScheme;
    private String mHost;
    private Map<String, String> mParam;

	// Host values are also the names of handler methods, because action looks the method up by the
	// host string itself, matching case exactly.
	public static final String DALVETOR_SCHEME_HOST_OPEN_CHANNEL = "openChannel";
	public static final String DALVETOR_SCHEME_HOST_OPEN_TOPIC = "openTopic";
	public static final String DALVETOR_SCHEME_HOST_OPEN_CHANNEL_RANKING = "openChannelRanking";
	public static final String DALVETOR_SCHEME_HOST_OPEN_POST_TOPIC = "postTopic";
	public static final String DALVETOR_SCHEME_HOST_OPEN_CHANNEL_LIST = "channelList";
	public static final String DALVETOR_SCHEME_HOST_OPEN_CHANNEL_CHALLENGE_LIST = "challengeChnList";
	public static final String DALVETOR_SCHEME_HOST_OPEN_CHANNEL_WRITING = "openChannelWriting";
	public static final String DALVETOR_SCHEME_HOST_OPEN_INTIMACY = "openIntimacy";
	public static final String DALVETOR_SCHEME_HOST_WEBVIEW = "webview";
	
	
	public static final String DALVETOR_SCHEME_PARAM_CHANNEL_SEQUENCE = "channelSeq";
	public static final String DALVETOR_SCHEME_PARAM_TOPIC_SEQUENCE = "topicSeq";
	public static final String DALVETOR_SCHEME_WEBVIEW_PARAM_CLOSE = "close";
	public static final String DALVETOR_SCHEME_WEBVIEW_PARAM_TITLE = "title";
	public static final String DALVETOR_SCHEME_WEBVIEW_PARAM_URL = "url";
	public static final String DALVETOR_SCHEME_WEBVIEW_PARAM_CONTROL = "control";
	
	public static final String PREFIX_HTTPS = "https://";
	public static final String PREFIX_HTTP = "http://";
    
    private DalvetorSchemeHelper(Context context) {
    	mContext = context;
    }
  
    // Parses the URI without dispatching it; the caller runs action later, for example on the
    // object returned by getInstance. The intent is stored after parsing so that osshare can read
    // the share extras.
    public static DalvetorSchemeHelper inputScheme(Context context, Uri uri,Intent intent) {
		DalvetorSchemeHelper helper = new DalvetorSchemeHelper(context);
		mOneActionInstance = helper;
		mOneActionInstance.parseScheme(uri);
		mOneActionInstance.mRequestIntent = intent;
		return mOneActionInstance;		
	}
    
    // Same as the overload above, but mRequestIntent stays null, so osshare must not be dispatched
    // from a helper made here.
    public static DalvetorSchemeHelper inputScheme(Context context, Uri uri) {
		DalvetorSchemeHelper helper = new DalvetorSchemeHelper(context);
		mOneActionInstance = helper;
		mOneActionInstance.parseScheme(uri);
		return mOneActionInstance;		
	}
    
    // Returns null before any entry point has run and after endAction. Otherwise it first swaps in
    // the given context, so the handler starts activities from the caller's current screen.
    public static DalvetorSchemeHelper getInstance(Context context) {
    	if (mOneActionInstance != null) {
    		mOneActionInstance.setContext(context);
    	}
		return mOneActionInstance;
	}
    
	// A null string does nothing. Any other string is parsed and goes through the same dispatch as
	// a Uri.
	public static void actionScheme(Context context, String uriStr) {
    	if (uriStr != null) {
    		Uri uri = Uri.parse(uriStr);
    		actionScheme(context, uri);
    	}
    }

	// Parses the URI and dispatches it at once, unlike inputScheme, which only parses.
	public static void actionScheme(Context context, Uri uri) {
    	DalvetorSchemeHelper helper = new DalvetorSchemeHelper(context);
    	mOneActionInstance = helper;
    	mOneActionInstance.parseScheme(uri);

    	// A URI without a scheme makes getScheme return null and falls through to the ACTION_VIEW
    	// branch, as does any scheme other than DALVETOR_SCHEME.
    	if (mOneActionInstance.mScheme != null && mOneActionInstance.mScheme.equalsIgnoreCase(DALVETOR_SCHEME)) {
    		mOneActionInstance.action();
		} else {
			// startActivity throws when no installed activity handles the URI, and that failure
			// becomes a not-found message for the user.
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(uri);
				context.startActivity(intent);
			} catch (Exception e) {
				// The cast requires a ContextWrapper, which Activity and Application both are. An
				// Activity is used as it is; any other context is unwrapped to its base context.
				ContextWrapper contextWrapper = (ContextWrapper)context;
			    Context baseContext = (context instanceof Activity) ? context : contextWrapper.getBaseContext();
			    
			    // NetworkErrorManager needs an Activity as its request context in order to show
			    // its error UI. Any other context gets a toast with the same text instead.
			    if (baseContext instanceof Activity) {
			    	NetworkError networkError = new NetworkError(NetworkError.TYPE_REQUEST,0,"원하는 페이지를 찾을 수 없습니다.");
			    	networkError.setRequestContext(baseContext);
			    	NetworkErrorManager.showError(66, networkError, null);
			    } else {
					DalvetorToast.show(baseContext, "원하는 페이지를 찾을 수 없습니다.");
			    }
			}
    		
    	}
	}

	
	public void setContext(Context context) {
		mContext = context;
	}
    
    public void parseScheme(Uri uri) {
		LocalLog.i("cvrt","uri : " + uri);
		mRequestUri = uri; 
		mScheme = uri.getScheme();
		mHost = uri.getHost();
		mParam = new HashMap<String,String>();
		Set<String> skey = uri.getQueryParameterNames();
		for(String key : skey) {
			String param = uri.getQueryParameter(key);
			LocalLog.i("cvrt", "uri param : " + key + "/" + param);
			mParam.put(key,param);
		}
    }
    
    public void action() {
    
    	LocalLog.d("cvrt1", "Scheme action : " + mHost + " , " + mParam);
    	
    	// A URI without a host has nothing to dispatch, so the helper is released straight away.
    	if(mHost == null) {
    		endAction();
    		return;
    	}
    	
    	if(mParam != null) {
    		String url = mParam.get(DALVETOR_SCHEME_WEBVIEW_PARAM_URL);
    		if(url != null) {
    			if(url.startsWith(PREFIX_HTTPS) || url.startsWith(PREFIX_HTTP)) {
    				if(verifyUrl(url) == null) {
    					endAction();
    					return;
    				}
    			} else {
    				endAction();
    				return;
    			}
    		}
    	}
    	
		// 호스트 이름과 같은 이름의 메서드를 호출
		try {
			// getMethod finds only public methods without parameters, its own or inherited. A host
			// with no such method throws NoSuchMethodException, which the outer catch takes, so an
			// unknown host opens nothing.
			Method method = getClass().getMethod(mHost);				
			try {
				// Exceptions thrown inside a handler arrive wrapped in InvocationTargetException
				// and are dropped here. endAction still runs afterwards.
				method.invoke(this);					
			} catch (Exception e1) {
			}
		} catch (Exception e) {
		}

		// Clears the static reference as soon as the handler returns, even when the handler has
		// started a request whose reply will still read this helper's fields.
		endAction();
    }
    
	// After this call getInstance returns null until another entry point creates a helper.
	public static void endAction() {
		mOneActionInstance = null;
	}
	
	// Reads the optional parameters several handlers share. A missing memberKey (null) or a
	// non-numeric one makes parseLong throw, which leaves -1, and checkMemberKey reads -1 as no
	// key given. Example: memberKey=123 gives 123; memberKey=abc gives -1.
	public void optionalCommonParam() {


		try{
			mMemberKey = Long.parseLong(mParam.get("memberKey"));
		} catch (Exception e) {
			mMemberKey = -1;
		}

		mOsInfo = mParam.get("osInfo");
		mOriginAppInfo = mParam.get("originAppInfo");	
		
	}

	public void openMain() {	
		
		
		String type = mParam.get("type");
		// A missing or empty type opens the home tab.
		if (TextUtils.isEmpty(type)) {
			type = "home";
		}
		MainActivity.callStartActivity(mContext, type);
	}
	
	public void streamingList() {
		// Without an auth token only the login screen opens, and this request is not run again
		// after login.
		if (DalvetorLoginManager.getAuthToken(mContext) == null) {
    		LoginActivity.callStartActivity(mContext);
    		return;
    	}
		long chnSeq = -1;
		String chnTitle = null;
		
		try{
			// channelTitle is read only after channelSeq parses, so a bad channelSeq also drops
			// the title. The register screen opens in either case, with -1 and null in that
			// situation.
			chnSeq = Long.parseLong(mParam.get("channelSeq"));
			chnTitle = mParam.get("channelTitle");
		} catch (Exception e) {
			
		}
		
		StreamingAuthRegisterActivity.callStartActivity(mContext, chnSeq, chnTitle);
	}

	
	public void streamingBoard() {
// 		dalvetor://streamingBoard?channelSeq={채널Seq}&pageCode=0000
		
		long chnSeq = -1;
		int boardNo = 0;
		try{
			chnSeq = Long.parseLong(mParam.get("channelSeq"));
			// Both values are parsed in one try block in this order. A bad channelSeq leaves -1
			// and returns below; a valid channelSeq with a missing or bad pageCode keeps board
			// number 0.
			boardNo = Integer.parseInt(mParam.get("pageCode"));
		} catch (Exception e) {	}
		
		if(chnSeq < 0) {
			return;
		}

		ChnlInfo chnlInfo = new ChnlInfo();
		chnlInfo.chnlSeq = chnSeq;
		// The channel screen is started before the board screen, so the board ends up on top of it
		// and going back returns to the channel.
		ChannelMainActivity.callStartActivity(mContext, chnSeq);
		
		// The board key is the page code zero-padded to four digits. Example: pageCode=7 gives
		// AZT_SMINGPAN_0007, and pageCode=12345 is wider than the padding and gives
		// AZT_SMINGPAN_12345.
		StreamingBoardActivity.Board board = StreamingBoardActivity.Board.get(String.format("AZT_SMINGPAN_%04d", boardNo));
		StreamingBoardActivity.callStartActivity(mContext, chnlInfo, board);
	}
	
	public void voteList() {
//		dalvetor://voteList?channelSeq={채널Seq}&channelTitle={채널명}&contId={컨텐츠Seq}

		if (DalvetorLoginManager.getAuthToken(mContext) == null) {
    		LoginActivity.callStartActivity(mContext);
    		return;
    	}
		long chnSeq = -1;
		long contId = -1;
		String chnTitle = null;
		
		try{
			chnSeq = Long.parseLong(mParam.get("channelSeq"));
			chnTitle = mParam.get("channelTitle");
		} catch (Exception e) {
			
		}
		
		try{
			// contId is parsed in its own try block, so a bad contId keeps the channel values and
			// is sent as -1.
			contId = Long.parseLong(mParam.get("contId"));
		} catch (Exception e) {
			
		}
		
		VoteAuthRegisterActivity.callStartActivity(mContext, chnSeq, chnTitle, contId);
	}


	
	public void authViewer() {
		
		if (DalvetorLoginManager.getAuthToken(mContext) == null) {
    		LoginActivity.callStartActivity(mContext);
    		return;
    	}
		
		// Fills mMemberKey, which goes to the viewer as the owner of the auth entry. It is -1 when
		// memberKey is absent.
		optionalCommonParam();
		
		String viewerType = mParam.get("authSeq");
		String authImg = mParam.get("authImg");
		
		AuthInfo authInfo = new AuthInfo();
		// authSeq is required; if it does not parse, no screen opens.
		try {
			authInfo.authSeq = Long.parseLong(viewerType);
		} catch (Exception e) {
			return;
		}
		authInfo.memberKey = mMemberKey;
		authInfo.authImgUrl = authImg;
		
		
		
		StreamingAuthViewerActivity.callStartActivity(mContext,authInfo);
	}
	
	public void kakaoLogin() {
		// 만료된 계정 삭제
		String email 		= mParam.get("expiredId");
		
		// No screen opens for this host; it only removes the stored account named by expiredId,
		// and only when that value is non-empty.
		if (!TextUtils.isEmpty(email)) {
			MelOnAccountManager.getInstance(mContext).deleteMelOnAccount(email);
		}
	}
	
	public void webview() {
		//dalvetor://webview?title={화면타이틀영역에표시할문구}&control=Y&url=http://www.youtube.com
        
        String strClose = mParam.get(DALVETOR_SCHEME_WEBVIEW_PARAM_CLOSE);
        String title = mParam.get(DALVETOR_SCHEME_WEBVIEW_PARAM_TITLE);
        String url = mParam.get(DALVETOR_SCHEME_WEBVIEW_PARAM_URL);
        String strControl = mParam.get(DALVETOR_SCHEME_WEBVIEW_PARAM_CONTROL);
        
        boolean isControl = false;
        
        // Only control=Y, in either case, turns the controls on; any other value, or none, leaves
        // them off. When url is absent the activity receives null.
        if(strControl != null) {
        	if(strControl.equalsIgnoreCase("Y")) {
        		isControl = true;
        	}
        }
        
        WebViewActivity.callStartActivity(mContext, url, title, isControl);
        
	}
	
	public void openLogin() {
		Intent intent = new Intent(mContext, LoginActivity.class);
		// CLEAR_TOP together with SINGLE_TOP brings an existing LoginActivity in the task forward
		// and removes the activities above it, instead of stacking another copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("mIsMelonLoginViewing", false);
		mContext.startActivity(intent);
	}
	
	public void openLoginCallback(DalvetorLoginManager.OnLoginListener callback) {
		// A new login manager is made for each call. The callback runs on success, which is how
		// openMy, inquiry and postTopic run themselves again after login.
		DalvetorLoginManager inst = new DalvetorLoginManager();
		inst.startLoginOnCallback(mContext, callback);
	}
	
	public void openBrowser() {
		String url = mParam.get("url");
		LocalLog.d("sung5", "openBrowser : " + url);
		// An empty url does nothing. A non-empty one has already passed action's prefix and
		// verifyUrl checks, and a failure to find a viewer is ignored.
		if (TextUtils.isEmpty(url)) {
    		return;
    	}
		
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			mContext.startActivity(intent);
		} catch (Exception e) {
			
		}
	}

	// 채널 순위 보기 화면 오픈
	public void openChannelRanking() {
//	     dalvetor://openChannelRanking?channelSeq={채널Seq}&osInfo={오져인포}&memberKey={멤버키};
		
		long chnSeq = -1;
		
		try {
			// channelSeq is required. After that, a memberKey that differs from the logged-in key
			// logs the user out before the channel opens with action code 1.
			chnSeq = Long.parseLong(mParam.get(DALVETOR_SCHEME_PARAM_CHANNEL_SEQUENCE));
		} catch (Exception e) {
			return;
		}		
		
		optionalCommonParam();
		checkMemberKey(mMemberKey, false);
		
		ChannelMainActivity.callStartActivityAction(mContext, chnSeq, 1);
	}
		
	// 친밀도 화면 오픈
	public void openIntimacy() {
//	     dalvetor://openIntimacy?channelSeq={채널Seq}&artistId={아티스트ID}&thumbUrl={아티스트이미지URL}&channelTitle={채널명}&nickName={아티스트 별명};
		long chnSeq = -1;
		long artistId = -1;
		
		
		
		try {
			
			// Both channelSeq and artistId must parse, or nothing opens.
			chnSeq = Long.parseLong(mParam.get(DALVETOR_SCHEME_PARAM_CHANNEL_SEQUENCE));
			artistId = Long.parseLong(mParam.get("artistId"));
		} catch (Exception e) {
			return;
		}		
		
		String artistImg = mParam.get("thumbUrl");
		String artistName = mParam.get("channelTitle");
		String nickName = mParam.get("nickName");
		
		optionalCommonParam();
		
		long memberKey = DalvetorLoginManager.getMemberKey(mContext);
		// When the URI has no memberKey, mMemberKey is -1, so this branch is taken only if
		// getMemberKey also returns -1. Example: logged-in key 42 with memberKey=42 opens the
		// caller's own screen, and memberKey=43 opens the other member's.
		if(memberKey == mMemberKey) { // 내가 스타인 경우
			MyMainActivity.callMyPlayActivity(mContext, 0, artistId, artistImg, artistName, chnSeq);
		} else {
			MyPlayMainActivity.callStartActivity(mContext, 0, nickName, null, null, artistId, mMemberKey, artistImg, artistName, chnSeq);
		}
	
	}
	
	// 테마포토 화면 오픈
	public void openTheme() {
		ThemePhotoActivity.callStartActivity(mContext);
	}

	// 마이 화면 오픈
	public void openMy() {
		if (DalvetorLoginManager.getAuthToken(mContext) == null) {
			// After a successful login, openMy runs again on this same helper and reads the same
			// mParam, which endAction does not clear.
			openLoginCallback(new DalvetorLoginManager.OnLoginListener() {
				@Override
				public void onLoginSuccess() {
					openMy();
				}
			});
    		return;
    	}
		
		// Both values default to 0. A missing type makes equalsIgnoreCase throw, and the catch
		// then skips sub_type too; an unknown type keeps 0 but still reads sub_type. Example:
		// type=storage&sub_type=2 gives type 3 and subType 2.
		int type = 0, subType = 0;
		
		try	 {
			String ttype = mParam.get("type");
			
			if(ttype.equalsIgnoreCase("alarm")) {
				type = 0;
			} else if (ttype.equalsIgnoreCase("channel")) {
				type = 1;
			} else if(ttype.equalsIgnoreCase("write")) {
				type = 2;
			} else if(ttype.equalsIgnoreCase("tostar") || ttype.equalsIgnoreCase("storage")) {
				type = 3;
			}
			
			subType = Integer.parseInt(mParam.get("sub_type"));
		} catch (Exception e) {
		}		
		
		MyMainActivity.callMyActivity(mContext, null, type, subType);
	}


	
	// 공지사항 화면
	public void notice() {
		WebViewActivity.callStartActivity(mContext, DalvetorApi.setting_listNotice, mContext.getString(R.string.leftmenu_notice));
	}
	
	// 도움말
	public void help() {
		WebViewActivity.callStartActivity(mContext, DalvetorApi.setting_listFaq, mContext.getString(R.string.leftmenu_help));
	}

	// 랭킹보드
	public void openRanking() {
//		dalvetor://openRanking
		DalvetorChannelRankActivity.callStartActivity(mContext);
	}

	
	public void dataBackup() {
//		dalvetor://dataBackup?totalCnt={백업전체건수}&dataBackupComplete={I,P,C}&finishCnt={백업 완료건수}
		
		LocalLog.d("yttest", "dataBackup() ::: ");
		
		// MainActivity에서 호출된 경우 인텐트로 받은 내용을 전송.
		if(mContext instanceof MainActivity) {
			
			// The launching intent must carry a ServiceEndInfoBody under serviceScheme, because
			// the log line below reads info.data. The URI's counts are only logged on this path
			// and are not passed on.
			ServiceEndInfoBody info = (ServiceEndInfoBody) ((MainActivity)mContext).getIntent().getSerializableExtra("serviceScheme");
			
			LocalLog.d("yttest", "dataBackup() ::: MainActivity  backupStartDate = " + info.data.backupStartDate);
			
			if(mParam != null) {
				Set<String> keys = mParam.keySet();
				 
			    for(String key : keys) {
			        LocalLog.d("yttest", "Param : Key = " + key + " / param = " + mParam.get(key));
			    }
			} 
			
			
			DalvetorDataBackupActivity.callStartActivity(mContext, info);
			
			
		} else {
			// Outside MainActivity the screen gets the counts and completion state as the raw
			// strings from the URI, or an empty status when there are no parameters.
			DataBackupStatusInfo statusInfo = new DataBackupStatusInfo();
			if(mParam != null) {
				statusInfo.setTotalCnt(mParam.get("totalCnt"));
				statusInfo.setDataBackupComplete(mParam.get("dataBackupComplete"));
				statusInfo.setFinishCnt(mParam.get("finishCnt"));
			}
			
			DalvetorDataBackupActivity.callStartActivity(mContext, statusInfo);
			
		}
	}
	
	
	// 문의하기
	public void inquiry() {
//		dalvetor://inquiry
		if(DalvetorLoginManager.isLogin(mContext) == true){
			// The app version and the device model are appended as query values to a fixed inquiry
			// form address.
			String device = Build.MODEL;
			String appVer = DalvetorApplication.getAppVersion();
			String url = "https://dalvetor.melon.com/help/customer/inquire_form.htm?tab=I&dalvetor=Y" + "&appver=" + appVer + "&device=" + device;
			WebViewActivity.callStartActivity(mContext, url, "1:1 문의하기", false, false);
		}else {
			// When the user is not logged in, inquiry runs again after a successful login and then
			// takes the branch above.
			openLoginCallback(new DalvetorLoginManager.OnLoginListener() {
				@Override
				public void onLoginSuccess() {
					inquiry();
				}
			});
		}
	}
	
	
	// 설정화면 이동
	public void systemConfig() {
		SettingActivity.callStartActivity(mContext);
	}
	
	// 버전정보 이동
	public void systemVersionConfig() {

		mContext.startActivity(new Intent(mContext, VersionActivity.class));
	}
	
	// 토픽글쓰러가기
	public void postTopic() {
//		dalvetor://postTopic?contentId={melonAccessKey}&singerId={가수id}&singerName={가수명}&imageUrl={앨범아트경로}&listsongContsName={곡명}&contentArtistName={가수명}&contentType=audio&contentTitle={컨텐츠명}&contentArtistId={가수id}&listenUrl={듣기주소}&description=0&contentsId={contentsId}&memberKey={멤버키}&esntlId={esntlId}

		DalvetorLoginManager.OnLoginListener inst = new DalvetorLoginManager.OnLoginListener() {
			// Repeats the lookup below once login succeeds, so the request is sent under the new
			// session and still reads this helper's mParam.
			@Override
			public void onLoginSuccess() {
				String id = mParam.get("contentId");
				String strType = mParam.get("contentType");

				// contentType becomes a topic type code: audio gives G20004, album gives G20005,
				// video gives G20010. Any other value, such as text or image, is sent as it is,
				// and a missing one is concatenated as the text null.
				if("audio".equals(strType)) {
					strType = "G20004";
				} else if("album".equals(strType)) {
					strType = "G20005";
				} else if("video".equals(strType)) {
					strType = "G20010";
				}
				
				AQuery aq = new AQuery(mContext);
				String url = "dalvetor/topic/web/topic_listRelationTopic.json?weekAgo=Y&accessKey="
						+ id + "&topicTypeCode=" + strType;
				// Held strongly: nothing else keeps this helper while the answer is pending.
				aq.ajax(NetworkUtil.ajax(NetworkUtil.getFullPathURL(url), String.class, DalvetorSchemeHelper.this,"getRelationTopicResult")
						.handler(DalvetorSchemeHelper.this, "getRelationTopicResult"));
			}
		};

		AuthToken authToken = DalvetorLoginManager.getAuthToken(mContext);
		if(authToken == null) {
			openLoginCallback(inst);
			return;
		}
		// A memberKey in the URI, when present and not 0, must match the logged-in key. Example:
		// token key 42 with memberKey=42 goes on; memberKey=43 logs out and waits for a new login
		// before the lookup.
		String paramMember = mParam.get("memberKey");
		if(paramMember != null && !paramMember.isEmpty() && !paramMember.equalsIgnoreCase("0")) {
			if(!paramMember.equals(authToken.memberKey + "")) {
				DalvetorLoginManager.logout(mContext);
				openLoginCallback(inst);
				return;
			}
		}


		String id = mParam.get("contentId");
		String strType = mParam.get("contentType");

		if("audio".equals(strType)) {
			strType = "G20004";
		} else if("album".equals(strType)) {
			strType = "G20005";
		} else if("video".equals(strType)) {
			strType = "G20010";
		}
		
		AQuery aq = new AQuery(mContext);
		String url = "dalvetor/topic/web/topic_listRelationTopic.json?weekAgo=Y&accessKey="
				+ id + "&topicTypeCode=" + strType;
		// The reply is routed by method name to getRelationTopicResult, so that method's name and
		// parameters must keep matching what the handler expects.
		aq.ajax(NetworkUtil.ajax(NetworkUtil.getFullPathURL(url), String.class, this,"getRelationTopicResult")
				.handler(this, "getRelationTopicResult"));
	}

	// 채널 글쓰기 화면 오픈
	public void openChannelWriting() {
//	     dalvetor://openChannelWriting?channelSeq={(채널Seq}&osInfo={오져인포}&memberKey={멤버키};


		long chnSeq = -1;
		
		try {
			// channelSeq is required; the channel then opens with action code 0. A mismatched
			// memberKey logs the user out first.
			chnSeq = Long.parseLong(mParam.get(DALVETOR_SCHEME_PARAM_CHANNEL_SEQUENCE));
		} catch (Exception e) {
			return;
		}		
		
		optionalCommonParam();
		checkMemberKey(mMemberKey, false);
		
		ChannelMainActivity.callStartActivityAction(mContext, chnSeq, 0);

	}

	// 채널 실시간 채팅하기 화면 오픈
	public void openChannelChatting() {
//	     dalvetor://openChannelChatting?channelSeq={채널Seq}&osInfo={오져인포}&memberKey={멤버키};

		long chnSeq = -1;

		try {
			// Same sequence as openChannelWriting, but with action code 2.
			chnSeq = Long.parseLong(mParam.get(DALVETOR_SCHEME_PARAM_CHANNEL_SEQUENCE));
		} catch (Exception e) {
			return;
		}

		optionalCommonParam();
		checkMemberKey(mMemberKey, false);

		ChannelMainActivity.callStartActivityAction(mContext, chnSeq, 2);

	}

	// 프로필 변경 화면 오픈
	public void openProfileEdit() {
//		     dalvetor://openProfileEdit;	
		
		
		ProfileChangeActivity.callActivity(mContext, null, null);
	}
		
	public void openTopic() {
//	     dalvetor://openTopic?topicSeq={주제Seq}&channelSeq={채널seq}&topicTitle={주제약물명}&offerSeq={제안Seq}&topicStyle={(V:영상콘텐츠 입력된 경우 배경블러처리)};
		long topicSeq = -1;
		long chnSeq = -1;
		long offerSeq = -1;
		String strTopicTitle = mParam.get("topicTitle");
		

		try {
			// topicSeq and channelSeq are both required; offerSeq is optional and parsed on its
			// own.
			topicSeq = Long.parseLong(mParam.get(DALVETOR_SCHEME_PARAM_TOPIC_SEQUENCE));
			chnSeq = Long.parseLong(mParam.get(DALVETOR_SCHEME_PARAM_CHANNEL_SEQUENCE));
		} catch (Exception e) {
			return;
		}		
		
		try {
			offerSeq = Long.parseLong(mParam.get("offerSeq"));
		} catch (Exception e) {
		}

		optionalCommonParam();
		checkMemberKey(mMemberKey, false);			
		
		
		TopicCallData callData = TopicCallData.createChannelCall(mContext, topicSeq, strTopicTitle, chnSeq);
		
		// Any offerSeq that parses to a value other than -1 replaces the channel call with an
		// offer call. Example: offerSeq=9 uses createOfferCall; an absent offerSeq keeps the
		// channel call.
		if(offerSeq != -1) {
			callData = TopicCallData.createOfferCall(mContext, topicSeq, strTopicTitle, chnSeq, offerSeq);			
		}
		
		String tpStyle = mParam.get("topicStyle");		

		// topicStyle is passed exactly as given, or null when absent.
		callData.setTopicStyle(tpStyle);
		
		TopicDetailActivity.callStartActivity(mContext, callData);
	}
	
	//편지글 보기
	public void openFanletter() {
		// dalvetor://openFanletter?channelSeq={채널Seq}
		if ( mParam.get("type") != null) {
			 mParam.remove("type");
		}
		// Forces type=tostar and subType=letter in the shared map, whatever the URI carried, and
		// then reuses openChannel. That method still sees the other parameters, such as channelSeq
		// and memberKey.
		mParam.put("type", "tostar");
		
		if (mParam.get("subType") != null) {
			mParam.remove("subType");
		}
		mParam.put("subType", "letter");
		
		openChannel();
	}
	
	//소원 게시판 보기
	public void openWish() {
		// dalvetor://openWish?channelSeq={채널Seq}
		if ( mParam.get("type") != null) {
			 mParam.remove("type");
		}
		mParam.put("type", "tostar");
		
		if (mParam.get("subType") != null) {
			mParam.remove("subType");
		}
		// Same rewrite as openFanletter, but with subType wish, which openChannel turns into type
		// 5.
		mParam.put("subType", "wish");
		
		openChannel();
	}

	// 채널 열기
	public void openChannel() {
//		dalvetor://openChannel?channelSeq={채널Seq}
//		dalvetor://openChannel?channelSeq={채널Seq}&type=fromstar
//		dalvetor://openChannel?channelSeq={채널Seq}&type=tostar
//		dalvetor://openChannel?channelSeq={채널Seq}&type=image
//		dalvetor://openChannel?channelSeq={채널Seq}&type=image&subType=pop&subTypeFilter=all
//		dalvetor://openChannel?channelSeq={채널Seq}&type=video
//		dalvetor://openChannel?channelSeq={채널Seq}&type=tostar&subType=letter
//		dalvetor://openChannel?channelSeq={채널Seq}&type=tostar&subType=wish
		
		long chnSeq = -1;
		
		try {
			// channelSeq is required; nothing opens without it.
			chnSeq = Long.parseLong(mParam.get(DALVETOR_SCHEME_PARAM_CHANNEL_SEQUENCE));
		} catch (Exception e) {
			return;
		}		
		
		int type = 0; 
		try {
			// fromstar gives 1, tostar 2, image 3, video 4. Any other value keeps 0, and a missing
			// type throws inside the try and also keeps 0.
			String strType = mParam.get("type");
			
			if(strType.equalsIgnoreCase("fromstar")) {
				type = 1;
			} else if(strType.equalsIgnoreCase("tostar")) {
				type = 2;
			} else if (strType.equalsIgnoreCase("image")) {	
				type = 3;
			} else if(strType.equalsIgnoreCase("video")) {
				type = 4;
			}
		} catch (Exception e) {
		}

		String subType = mParam.get("subType"); // 하위 메뉴를 선택 가능함.
	
		optionalCommonParam();
		checkMemberKey(mMemberKey, false);
		
		if(subType == null) { // 채널 최신글 보기
			ChannelMainActivity.callStartActivity(mContext, chnSeq, type);			
		} else{
			// subType is matched by substring in this order, so the first match wins. Example:
			// subType=starpop hits pop before star and gives filter 1. letter forces type 2, wish
			// type 5, and new keeps the filter at 0. A subType matching none of these opens the
			// channel without a filter.
			int subTypeFilter = 0;
			if(subType.contains("letter")) {
				type = 2;
			} else if(subType.contains("wish")) {
				type = 5;
			} else if(subType.contains("new")) {
				  // DoNothing...
			} else if(subType.contains("pop")) {
				 subTypeFilter = 1;
			} else if(subType.contains("star")) {
				 subTypeFilter = 2;
			} else {
				ChannelMainActivity.callStartActivity(mContext, chnSeq, type);	
				return;
			}
			
			String strSubFilter = mParam.get("subTypeFilter");
			
			// When subTypeFilter is present it overrides the value chosen above: all gives 0 and
			// any value containing star gives 1. Example: subType=new&subTypeFilter=astar ends
			// with filter 1.
			if(strSubFilter != null) {
				if(strSubFilter.contains("all")) {
					subTypeFilter = 0;
					
				} else if(strSubFilter.contains("star")) {
					subTypeFilter = 1;
				}
				
			} 
			
			ChannelMainActivity.callStartActivity(mContext, chnSeq, type, subTypeFilter);
			
		}
	}
	
	
	
	public void openTok() {
		//dalvetor://openTok?channelSeq={채널Seq}&topicSeq={talk시작글Seq}&tocSeq={talk그룹Seq}
		
		long chnSeq = -1;
		long topicSeq = -1;
		long tocSeq = -1;
		
		try {
			// All three values are required; if any of them fails to parse, nothing opens.
			chnSeq = Long.parseLong(mParam.get(DALVETOR_SCHEME_PARAM_CHANNEL_SEQUENCE));
			topicSeq = Long.parseLong(mParam.get(DALVETOR_SCHEME_PARAM_TOPIC_SEQUENCE));
			tocSeq = Long.parseLong(mParam.get("tocSeq"));
		} catch (Exception e) {
			return;
		}
		
		optionalCommonParam();
		checkMemberKey(mMemberKey, false);
		
		TopicCallData callData = TopicCallData.createTalkCall(mContext, topicSeq, chnSeq, tocSeq);
		
		TopicDetailActivity.callStartActivity(mContext, callData);
		
	}
	
	public void hashTagSearchResult() {
//		dalvetor://hashTagSearchResult?tag={해시태그}&channelSeq={채널Seq}
		String strTag;
		long channelSeq;
		
		
		try {
			// tag is required. A missing tag makes length() throw, which is caught and returns,
			// and an empty tag returns as well; channelSeq must also parse.
			strTag = mParam.get("tag");
			channelSeq = Long.parseLong(mParam.get("channelSeq"));
			
			if(strTag.length() < 1) {
				return;
			}
			
			
		} catch (Exception e) {
			return;
		}		
		
		HashTagMainActivity.callStartActivity(mContext, channelSeq, strTag, "", -1);
	}

	
	
	
// Sub Section
	// 전달된 멤버키가 현재 로그인된 멤버키와 다르면 로그아웃
	public void checkMemberKey(long currMemberKey, boolean isVoidLogin) {
		
		// 현재 존재하는 멤버키
		long localMemberKey = DalvetorLoginManager.getMemberKey(mContext);
		
		// A key of -1 on either side counts as unknown, and nothing happens. Otherwise a mismatch
		// logs the user out, and every caller in this class passes false, so no login screen
		// follows.
		if(localMemberKey == -1 || currMemberKey == -1) {
			return;
		}
		
		if(localMemberKey != currMemberKey) {
			DalvetorLoginManager.logout(mContext);
			if(isVoidLogin) {
				DalvetorLoginManager.startLogin(mContext);
			}
		}
	}
	
	
	
	//dalvetor://postTopic?contentId=1234567&memberKey=x&esntlId=y
	//dalvetor://postTopic?contentType=audio&contentId=123456&contentTitle=컨텐츠명&contentArtistId=가수아티스트id&contentArtistName=가수이름&imageUrl=앨범아트경로&listenUrl=듣기주소&authToken=y
	//dalvetor://postTopic?contentType=audio&contentId=123456&contentTitle=컨텐츠명&contentArtistId=가수아티스트id&contentArtistName=가수이름&imageUrl=커버이미지주소&listenUrl=듣기주소
	//dalvetor://postTopic?contentType=text&contentTitle=텍스트입력문구
	//dalvetor://postTopic?contentType=image&imageUrl={이미지URL}
	
	public synchronized void getRelationTopicResult(final String url, String json, AjaxStatus status) {
		// AQuery delivers the reply here. A failed network status stops processing, and
		// NetworkUtil.checkNetwork handles any reporting.
		if(NetworkUtil.checkNetwork(mContext, status) == false) {
			return;
		}
		
		
		// The whole reply is parsed as CommonData wrapping ListTopicFlickingBody, and
		// checkDataResult then decides whether the result is usable.
		CommonData<ListTopicFlickingBody> data = new Gson().fromJson(json, new TypeToken<CommonData<ListTopicFlickingBody>>(){}.getType() );
		if(NetworkUtil.checkDataResult(mContext, data) == false) {
			return;
		}
		
		
		// By the time this runs endAction has usually cleared the static reference, but this
		// helper's mParam still holds the original query, so both branches read it. The first
		// related topic is opened if there is one.
		if(data.data.moduleList.size() > 0 ) {
			Topic topicData = data.data.moduleList.get(0);
			
			String topicTitle = mParam.get("topicSubstance");
			
			if(topicTitle == null) {
				topicTitle = mParam.get("contentTitle");
			}
			
			TopicCallData callData = TopicCallData.createChannelCall(mContext, topicData.moduleSeq, topicData.chnlTitle, topicData.parentChnlSeq);
			TopicDetailActivity.callStartActivity(mContext, callData);		
		}
		else {
			MelonCont mcont = new MelonCont();
			
			// With no related topic, a new post is prefilled from the original query; the artist
			// fields are copied into both the single and the basket slots.
			mcont.contId = mParam.get("contentId");
			mcont.contTilte = mParam.get("contentTitle");
			mcont.artistId = mParam.get("contentArtistId");
			mcont.artistName = mParam.get("contentArtistName");
			mcont.artistIdBasket = mParam.get("contentArtistId");
			mcont.artistNameBasket = mParam.get("contentArtistName");
			mcont.imgPath = mParam.get("imageUrl");
			mcont.osInfo = mParam.get("osInfo");
			mcont.originAppInfo = mParam.get("originAppInfo");

			String type = mParam.get("contentType");
			
			// audio and video get their own post types; anything else, including album, is posted
			// as TEXT.
			PostTopicMultiContentActivity.POST_TYPE ptype = PostTopicMultiContentActivity.POST_TYPE.TEXT;
			if("audio".equals(type)) {
				ptype = PostTopicMultiContentActivity.POST_TYPE.MUSIC;
			} else if("video".equals(type)) {
				ptype = PostTopicMultiContentActivity.POST_TYPE.MELON_TV;
			}
			PostTopicMultiContentActivity.callStartActivity(mContext, mcont, ptype);
		}
	}
	
	public void osshare() {
		
		// This is null unless the helper came from the three-argument inputScheme.
		Intent receivedIntent = mRequestIntent;
		OsShareData shareData = new OsShareData();
		
		String action = receivedIntent.getAction();
		String type = receivedIntent.getType();

		// ACTION_SEND matches text/plain exactly and image/ or video/ by prefix. The media cases
		// read a single Uri from EXTRA_STREAM.
		if (Intent.ACTION_SEND.equals(action) && type != null) {
			if ("text/plain".equals(type)) {
				String sharedText = receivedIntent.getStringExtra(Intent.EXTRA_TEXT);
				shareData.mText = sharedText;
				shareData.mPostType = PostTopicMultiContentActivity.POST_TYPE.TEXT;
			
			} else if (type.startsWith("image/")) {
				Uri imageUri = (Uri) receivedIntent.getParcelableExtra(Intent.EXTRA_STREAM);
				shareData.mImageUri = imageUri.toString();
				shareData.mPostType = PostTopicMultiContentActivity.POST_TYPE.IMAGE;
				
			} else if (type.startsWith("video/")) {
				Uri videoUri = (Uri) receivedIntent.getParcelableExtra(Intent.EXTRA_STREAM);
				shareData.mVideoUri = videoUri.toString();
				shareData.mPostType = PostTopicMultiContentActivity.POST_TYPE.VIDEO;
			}
		} 
		else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
			if (type.startsWith("image/")) {
				
				ArrayList<Uri> imageUris = receivedIntent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
				
				ArrayList<String> strUris = new ArrayList<String>();
				
				for(Uri curUri : imageUris) {
					strUris.add(curUri.toString());
				}
				
				shareData.mImageUris = strUris;
				shareData.mPostType = PostTopicMultiContentActivity.POST_TYPE.IMAGE;
				
			} else if (type.startsWith("*/")) {	
				
				ArrayList<String> imageUris = new ArrayList<String>();
				ArrayList<String> videoUris = new ArrayList<String>();
				
				ArrayList<Uri> streamUris = receivedIntent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
				for(Uri curUri : streamUris) {
					// indexOf(...) == 0 acts as a startsWith test, so a URI counts as an image
					// only when it begins with the MediaStore external images collection URI. URIs
					// matching neither collection are dropped.
					if(curUri.toString().indexOf(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()) == 0) {
						imageUris.add(curUri.toString());
					} else if(curUri.toString().indexOf(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString()) == 0) {
						videoUris.add(curUri.toString());
					}
				}
				
				// 우선은 한개의 장르만 허용
				if(imageUris.size() > 0) {
					shareData.mImageUris = imageUris;
					shareData.mPostType = PostTopicMultiContentActivity.POST_TYPE.IMAGE;
				} else if(videoUris.size() > 0) {
					shareData.mVideoUri = videoUris.get(0);
					shareData.mPostType = PostTopicMultiContentActivity.POST_TYPE.VIDEO;
				}
			} 
		}
  
		// The channel picker opens in every case, even when no branch above matched, in which case
		// the share data carries only the fields that were left at their defaults.
		Intent intent = new Intent(mContext, SharableChnlsActivity.class);
		intent.putExtra("shareData", shareData);
		mContext.startActivity(intent);
		
	}
	
	// 경로 탐색 패턴이 포함된 URL이면 null 반환
	private String verifyUrl(String url) {
		 
        // Each entry is URL-decoded before the comparison, so the check runs against the raw,
        // undecoded url text.
        final String[] traversalPatterns = {"../", "..\\\\", "..\\\\/", 
                "%2e%2e%2f", "%252e%252e%252f", "%c0%ae%c0%ae%c0%af", 
                "%uff0e%uff0e%u2215", "%uff0e%uff0e%u2216", "%u002e%u002e%u2215", 
                "%u002e%u002e%u2216", "%c0%2e%c0%2e%c0%af", "%c0%2e%c0%2e%e0%80%af", 
                "%c0%2e%c0%2e%c0%2f", "%c0%2e%c0%2e%c0%c0%5c", 
                "%c0%2e%c0%2e%c0%80%5c", "%e0%40%ae%e0%40%ae%c0%af", 
                "%e0%40%ae%e0%40%ae%e0%80%af", "%e0%40%ae%e0%40%ae%c0%2f", 
                "%e0%40%ae%e0%40%ae%c0%5c", "%e0%40%ae%e0%40%ae", 
                "%c0ae%c0ae%c0%af", "%c0ae%c0ae%e0%80%af", 
                "%c0ae%c0ae%c0%2f", "%c0ae%c0ae%c0%5c", "%c0ae%c0ae%c0%80%5c",
                "%252e%252e%252f", "%252e%252e%255c", 
                "..././", "...\\\\.\\\\", "..;/"};
 
        boolean isContainPattern = false;
 
        for (String pattern : traversalPatterns) {
            try {
                isContainPattern = url.contains(URLDecoder.decode(pattern, "utf-8"));
                if (isContainPattern) {
                    break;
                }
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is a charset every Java platform must support, so this branch is not
                // expected to run; if it did, the loop would end with the last result.
                e.printStackTrace();
                break;
            } catch (Exception e) {
            	// IllegalArgumentException not decoded
            	isContainPattern = false;
            	continue;
            }
        }
 
        // Returns the url unchanged when no pattern matched, so callers test the result for null.
        return isContainPattern ? null : url;
    }
}
