/*
 * Checks WebViewActivity under Robolectric against the local server, with permissions marked
 * granted and nobody signed in when each test starts. open starts the screen the way the app does,
 * through callStartActivity from a plain Activity, then builds it from the started intent and
 * idles briefly. Link handling is driven by calling the WebViewClient's shouldOverrideUrlLoading
 * directly with app-scheme URLs; each test then reads what the screen started, returned or
 * finished. loadedPage fetches over HTTP the URL the WebView was given, sending CookieManager's
 * cookies, so the server's answer shows which member those cookies name.
 */
package com.brametro.dalvetor.v1.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.TextView;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.TestHost;
import com.brametro.dalvetor.v2.common.LoginActivity;
import com.brametro.dalvetor.v2.common.data.AuthToken;
import com.brametro.dalvetor.v2.setting.SettingActivity;
import com.brametro.dalvetor.v2.channel.ChannelTestSupport;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** The in-app web page: the stand-in's page loaded with the app's cookies, and the aztalkapp: links a page calls. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
	/**
	 * The base URL from TestHost.start, set anew for each test.
	 */
	private String host;
	private Application app;

	@Before
	public void setUp() {
		host = TestHost.start();
		app = RuntimeEnvironment.getApplication();
		ChannelTestSupport.permitted(); // otherwise BaseActivity opens the permission screen
		// Clears the static login state, so tests that need a member sign in themselves and the
		// others run signed out.
		DalvetorLoginManager.setAuthToken(null);
		DalvetorLoginManager.setProfile(null);
	}

	private WebViewActivity open(String url, String title) {
		// A plain Activity is the caller of callStartActivity, so the started intent can be read
		// back from its shadow.
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		WebViewActivity.callStartActivity(caller, url, title);
		Intent intent = shadowOf(caller).getNextStartedActivity();
		WebViewActivity a = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		// Runs work posted up to 150 ms after setup before the test reads the screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
		return a;
	}

	/** The page the WebView was given, fetched as a device's WebView would: with the cookies CookieManager holds for its URL. */
	public static String loadedPage(WebViewActivity a, String expected) throws Exception {
		String url = shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl();
		// Checked by prefix only, since the screen appends query parameters such as pocId and
		// appVersion.
		assertTrue(url, url.startsWith(expected));
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// Robolectric's WebView loads nothing, so the page is fetched here, with the cookies
		// CookieManager holds for that URL.
		c.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(url));
		assertEquals(200, c.getResponseCode());
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static boolean link(WebViewActivity a, String url) {
		WebView web = a.findViewById(R.id.webview);
		// Calls the client the screen set on its WebView; true means the app took the URL itself
		// and the WebView does not load it.
		return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
	}

	@Test
	public void loadsThePageWithCookiesAndRunsInPageLinks() throws Exception {
		AuthToken member = ChannelTestSupport.signIn(host, "fan1", "pass1234");
		String notice = host + "/dalvetor/setting/web/setting_listNotice.htm";
		WebViewActivity a = open(notice, "공지사항");

		assertEquals("공지사항", ((TextView) a.findViewById(R.id.title)).getText().toString());
		WebView web = a.findViewById(R.id.webview);
		Uri loaded = Uri.parse(shadowOf(web).getLastLoadedUrl());
		assertTrue(loaded.toString().startsWith(notice));
		assertEquals("AS43", loaded.getQueryParameter("pocId"));
		assertEquals("1.0.0", loaded.getQueryParameter("appVersion"));
		assertTrue(web.getSettings().getUserAgentString().endsWith("; AS43; Android " + android.os.Build.VERSION.RELEASE + "; 1.0.0; " + android.os.Build.MODEL));
		// Cookies are read for the service's domain, not for the server's host, so they must have
		// been set for that domain.
		String cookies = CookieManager.getInstance().getCookie(".service.example");
		assertNotNull(cookies);
		assertTrue(cookies, cookies.contains("PCID="));
		assertTrue(cookies, cookies.contains("keyCookie=" + member.authToken));

		// a page's link to the push settings opens them on the push page
		assertTrue(link(a, "aztalkapp://systemPushConfig"));
		Intent settings = shadowOf(a).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
		assertTrue(settings.getBooleanExtra("push_config", false));

		// openLogin asks for a login whose result reloads the page
		assertTrue(link(a, "dalvetor://openLogin?isReturnPageReload=Y"));
		ShadowActivity.IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertTrue(login.intent.getBooleanExtra("reload_page", false));

		// a JS alert "message##?button##?title" becomes the app's popup
		shadowOf(web).getWebChromeClient().onJsAlert(web, notice, "저장했습니다##?좋아요##?안내", new JsResult(null) {});
		TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.message);
		assertEquals("저장했습니다", message.getText().toString());
		assertEquals("좋아요", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvPositive)).getText().toString());

		// closeWebview leaves the page
		assertTrue(link(a, "aztalkapp://closeWebview"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void inquiryLinkOpensTheInquiryPageWithTheMembersCookies() throws Exception {
		ChannelTestSupport.signIn(host, "fan1", "pass1234");
		WebViewActivity a = open(host + "/dalvetor/setting/web/setting_listFaq.htm", "자주 묻는 질문");
		assertTrue(link(a, "aztalkapp://inquiry"));
		// The inquiry link opens a second WebViewActivity, built from the intent the first one
		// started.
		WebViewActivity inquiry = Robolectric.buildActivity(WebViewActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
		String page = loadedPage(inquiry, host + "/help/customer/inquire_form.htm");
		// The page names fan1 only if the cookies carried the signed-in member's session.
		assertTrue(page, page.contains("<h1>1:1 문의</h1><p>fan1</p>"));
	}

	@Test
	public void versionLinkOpensTheSettingsThenTheVersionScreen() {
		WebViewActivity a = open(host + "/dalvetor/setting/web/setting_listNotice.htm", "공지사항");
		assertTrue(link(a, "aztalkapp://systemVersionConfig"));
		Intent settings = shadowOf(a).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());

		SettingActivity s = Robolectric.buildActivity(SettingActivity.class, settings).setup().get();
		// Opened with the extras the version link put, SettingActivity starts VersionActivity on
		// its own during setup.
		assertEquals(VersionActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void twoFactorPageHandsTheTokenBack() {
		WebViewActivity a = open(host + "/muid/mobile/login/twofactor_inform.htm?token=t1", "이중 인증");
		assertTrue(link(a, "aztalkapp://login?token=otp-123&close=Y"));
		// The token from the link's query comes back in the result intent, and with close=Y in the
		// link the screen also finishes.
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("otp-123", shadowOf(a).getResultIntent().getStringExtra("token"));
		assertTrue(a.isFinishing());
	}
}
