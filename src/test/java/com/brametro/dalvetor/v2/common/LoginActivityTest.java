package com.brametro.dalvetor.v2.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.brametro.dalvetor.DalvetorSchemeHelper;
import com.brametro.dalvetor.DalvetorPermissionManager;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.TestHost;
import com.brametro.dalvetor.account.authenticator.MelOnAccountManager;
import com.brametro.dalvetor.v1.ui.WebViewActivity;
import com.brametro.dalvetor.v2.common.data.AuthToken;
import com.brametro.dalvetor.v2.common.ui.DalvetorViewPressed;
import com.brametro.dalvetor.v2.my.MyMainActivity;
import com.brametro.dalvetor.v2.setting.SettingActivity;
import com.brametro.dalvetor.v2.channel.ChannelTestSupport;
import com.brametro.dalvetor.v2.topic.post.PostTestSupport;
import com.brametro.dalvetor.v2.topic.post.PostTopicMultiContentActivity;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Member login (ID/password) against the stand-in's member host, its error codes, and the session's token check. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	private String host;
	private Application app;

	@Before
	public void setUp() throws Exception {
		host = TestHost.start();
		app = RuntimeEnvironment.getApplication();
		// the permissions the app asks for are granted (otherwise BaseActivity opens the permission screen)
		shadowOf(app).grantPermissions(DalvetorPermissionManager.getPermissions());
		DalvetorLoginManager.setAuthToken(null);
		DalvetorLoginManager.setProfile(null);
		MelOnAccountManager.getInstance(app).getAccountManager(app);
		// the double-tap guard keeps its last tap time across tests, whose clocks start over
		Field lastClick = DalvetorViewPressed.class.getDeclaredField("mLastClickTime");
		lastClick.setAccessible(true);
		lastClick.setLong(null, 0);
	}

	/** The login screen as LoginActivity.callStartActivity opens it, switched from the integrated view to the ID form. */
	private LoginActivity openIdForm() {
		Intent intent = new Intent(app, LoginActivity.class).putExtra(LoginActivity.KEY_REQ_TYPE, LoginActivity.REQ_TYPE.POST_NORNAL);
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		PostTestSupport.tap(a.findViewById(R.id.btn_login));
		assertNotNull(a.findViewById(R.id.editID));
		return a;
	}

	private void submit(LoginActivity a, String id, String password) {
		((EditText) a.findViewById(R.id.editID)).setText(id);
		((EditText) a.findViewById(R.id.editPsw)).setText(password);
		PostTestSupport.tap(a.findViewById(R.id.btn_login));
	}

	static String dialogMessage() {
		Dialog d = ShadowDialog.getLatestDialog();
		TextView message = d == null || !d.isShowing() ? null : d.findViewById(R.id.message);
		return message == null ? null : message.getText().toString();
	}

	@Test
	public void idPasswordLoginSavesTokenProfileAccountAndReturnsTheToken() {
		LoginActivity a = openIdForm();
		submit(a, "fan1", "pass1234");

		TestHost.waitFor(a::isFinishing);
		ShadowActivity s = shadowOf(a);
		assertEquals(Activity.RESULT_OK, s.getResultCode());
		Intent result = s.getResultIntent();
		assertEquals("login", result.getAction());
		AuthToken token = result.getParcelableExtra("token");
		assertEquals(1001, token.memberKey);
		assertEquals("fan1", token.userID);

		assertTrue(DalvetorLoginManager.isLogin(app));
		assertEquals(1001, DalvetorLoginManager.getMemberKey(app));
		// easy login is on by default: the account is kept for the next time, and the type saved is 4
		TestHost.waitFor(() -> MelOnAccountManager.getInstance(app).getMelOnAccounts().length == 1);
		assertEquals("fan1", MelOnAccountManager.getInstance(app).getMelOnAccounts()[0].name);
		assertEquals(LoginActivity.LOGIN_TYPE_ID_TOKEN_SIMPLE, app.getSharedPreferences(app.getString(R.string.app_name), Context.MODE_PRIVATE).getInt("loginType", 0));
		// the profile refresh (simpleProfile.json) stores the nickname the server knows
		TestHost.waitFor(() -> DalvetorLoginManager.getProfile(app) != null);
		assertEquals("달베팬", DalvetorLoginManager.getProfile(app).REALNICKNAME);
	}

	@Test
	public void easyLoginWithTheStoredAccount() {
		LoginActivity first = openIdForm();
		submit(first, "fan1", "pass1234");
		TestHost.waitFor(first::isFinishing);
		TestHost.waitFor(() -> MelOnAccountManager.getInstance(app).getMelOnAccounts().length == 1);
		String firstToken = DalvetorLoginManager.getAuthToken(app).authToken;

		// next time the ID view lists the stored account; a tap logs in with its token (type 4)
		Intent intent = new Intent(app, LoginActivity.class).putExtra(LoginActivity.KEY_REQ_TYPE, LoginActivity.REQ_TYPE.POST_NORNAL);
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		PostTestSupport.tap(a.findViewById(R.id.btn_login));
		TextView account = a.findViewById(R.id.btnID1);
		assertEquals("fan1", account.getText().toString());
		((View) account.getParent()).performClick();
		TestHost.waitFor(a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals(1001, DalvetorLoginManager.getMemberKey(app));
		assertTrue(DalvetorLoginManager.isLogin(app));
		assertTrue(!firstToken.equals(DalvetorLoginManager.getAuthToken(app).authToken));
	}

	@Test
	public void aLinkThatNeedsLoginGoesOnAfterTheLogin() {
		// startLoginOnCallback: openMy asks for a login first and opens My once it succeeds (event 16)
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		DalvetorSchemeHelper.actionScheme(caller, "aztalkapp://openMy?type=alarm");
		Intent login = shadowOf(caller).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

		LoginActivity a = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
		PostTestSupport.tap(a.findViewById(R.id.btn_login));
		submit(a, "fan1", "pass1234");
		TestHost.waitFor(() -> shadowOf(caller).peekNextStartedActivity() != null);
		assertEquals(MyMainActivity.class.getName(), shadowOf(caller).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aPostTopicLinkWithoutContentTypeOpensTheComposerAfterTheLogin() {
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		// a late login answer of the test before may have come in while the caller was set up
		DalvetorLoginManager.logout(app);
		DalvetorSchemeHelper.actionScheme(caller, "aztalkapp://postTopic?contentId=1234567");
		Intent login = shadowOf(caller).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

		LoginActivity a = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
		PostTestSupport.tap(a.findViewById(R.id.btn_login));
		submit(a, "fan1", "pass1234");
		// nothing but the pending answer holds the link's helper: a collection meanwhile must not lose it
		TestHost.waitFor(() -> { System.gc(); return shadowOf(caller).peekNextStartedActivity() != null; });
		assertEquals(PostTopicMultiContentActivity.class.getName(), shadowOf(caller).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void wrongPasswordAndTwoFactorAnswers() throws Exception {
		LoginActivity a = openIdForm();
		submit(a, "fan1", "wrong999");
		TestHost.waitFor(() -> dialogMessage() != null);
		assertTrue(dialogMessage().startsWith("비밀번호가 일치하지 않습니다."));
		assertEquals("", ((EditText) a.findViewById(R.id.editPsw)).getText().toString());
		assertFalse(DalvetorLoginManager.isLogin(app));
		// OK on the ERL003 popup opens the password reset page
		ShadowDialog.getLatestDialog().findViewById(R.id.positive_container).performClick();
		Intent reset = shadowOf(a).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), reset.getComponent().getClassName());
		assertTrue(reset.getStringExtra("url").endsWith("/muid/mobile/search/passwordsearch_inform.htm"));

		// ERL137: the two-factor page opens for a result, which then logs in with OTP type 15
		submit(a, "twofactor", "otp0000");
		ShadowActivity.IntentForResult otp;
		do {
			TestHost.waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
			otp = shadowOf(a).getNextStartedActivityForResult();
		} while (otp.requestCode != LoginActivity.LOGIN_TYPE_OTP);
		assertTrue(otp.intent.getStringExtra("url").startsWith(host + "/muid/mobile/login/twofactor_inform.htm"));
		assertFalse(DalvetorLoginManager.isLogin(app));

		// the page, as the web view loads it, passes the second step and links a login token back to the app
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, otp.intent).setup().get();
		WebView web = page.findViewById(R.id.webview);
		ChannelTestSupport.await(() -> shadowOf(web).getLastLoadedUrl() != null);
		String html;
		try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
			html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		Matcher link = Pattern.compile("href='(aztalkapp://login[^']*)'").matcher(html);
		assertTrue(html, link.find());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1));
		shadowOf(a).receiveResult(otp.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
		TestHost.waitFor(a::isFinishing);
		assertTrue(DalvetorLoginManager.isLogin(app));
		assertEquals(1003, DalvetorLoginManager.getMemberKey(app));
	}

	@Test
	public void aTokenTheServerNoLongerKnowsLogsOut() throws Exception {
		AuthToken t = ChannelTestSupport.signIn(host, "fan1", "pass1234");
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals(app.getString(R.string.logout), ((TextView) settings.findViewById(R.id.tv_setting_login_logout_toggle)).getText().toString());

		t.authToken = "expired0000";
		t.setAuthTokenSave(app);
		DalvetorLoginManager.startCheckAuth(settings);

		TestHost.waitFor(() -> !DalvetorLoginManager.isLogin(app));
		assertNull(DalvetorLoginManager.getAuthToken(app));
		TestHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("로그인 유효기간이 만료되었습니다."));
		// the settings screen hears the logout (event 2) and offers login again
		TestHost.waitFor(() -> app.getString(R.string.login).equals(((TextView) settings.findViewById(R.id.tv_setting_login_logout_toggle)).getText().toString()));
		assertEquals(app.getString(R.string.login_request), ((TextView) settings.findViewById(R.id.tv_setting_user_id)).getText().toString());
	}
}
