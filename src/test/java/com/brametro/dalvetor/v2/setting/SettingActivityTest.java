/*
 * Drives the settings screen and the version screen under Robolectric against the host that
 * TestHost starts, checking what each row shows and what it stores. setUp marks permissions as
 * granted and clears the auth token and profile so every test begins logged out; tests that need a
 * member sign in through ChannelTestSupport. Rows that swap fragments are checked through front,
 * which flushes pending fragment transactions before reading the fragment in content_frame. Rows
 * that start activities are checked through the next started intent, and stored choices are read
 * back from the settings store as well as from the views.
 */
package com.brametro.dalvetor.v2.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brametro.dalvetor.BaseFragment;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.TestHost;
import com.brametro.dalvetor.v1.ui.VersionActivity;
import com.brametro.dalvetor.v1.ui.WebViewActivity;
import com.brametro.dalvetor.v1.ui.WebViewActivityTest;
import com.brametro.dalvetor.v2.common.data.AuthToken;
import com.brametro.dalvetor.v2.common.LoginActivity;
import com.brametro.dalvetor.v2.setting.ui.PushPopupSettingFragment;
import com.brametro.dalvetor.v2.setting.ui.PushSettingFragment;
import com.brametro.dalvetor.v2.channel.ChannelTestSupport;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.brametro.commonlib.utils.MelonSettingInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The settings screen (v2.setting.SettingActivity with its fragments) and the version screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	/**
	 * Base address returned by TestHost.start, used to sign in and to build the expected page
	 * URLs.
	 */
	private String host;
	private Application app;

	@Before
	public void setUp() {
		host = TestHost.start();
		app = RuntimeEnvironment.getApplication();
		ChannelTestSupport.permitted(); // otherwise BaseActivity opens the permission screen
		// Clearing both the token and the profile resets any login left by a test that signed in.
		DalvetorLoginManager.setAuthToken(null);
		DalvetorLoginManager.setProfile(null);
	}

	private static String text(SettingActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static Fragment front(SettingActivity a) {
		// Fragment transactions committed by a click run later; executing them here lets
		// findFragmentById see the new page.
		a.getSupportFragmentManager().executePendingTransactions();
		return a.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	@Test
	public void accountRowLoginLogoutAndPushSwitchesThatPersist() throws Exception {
		// logged out: the row asks for a login and opens the login screen
		SettingActivity out = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals(app.getString(R.string.login), text(out, R.id.tv_setting_login_logout_toggle));
		assertEquals(View.GONE, out.findViewById(R.id.tv_current_login_id).getVisibility());
		out.findViewById(R.id.layout_setting_login_container).performClick();
		Intent login = shadowOf(out).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

		// logged in: the member's id, and logout after the confirmation
		AuthToken token = ChannelTestSupport.signIn(host, "fan1", "pass1234");
		// Copying userID into displayLoginId and saving the token makes the next SettingActivity
		// start logged in and show that id.
		token.displayLoginId = token.userID;
		token.setAuthTokenSave(app);
		SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals("fan1", text(a, R.id.tv_setting_user_id));
		assertEquals(app.getString(R.string.logout), text(a, R.id.tv_setting_login_logout_toggle));
		assertEquals(View.GONE, a.findViewById(R.id.ic_kakao_id).getVisibility());

		// push settings: master switch, manner mode, sound type and popup mode are stored
		a.findViewById(R.id.setting_push_layout).performClick();
		assertTrue(front(a) instanceof PushSettingFragment);
		// The starting push state is unknown, so the test toggles once to prove the flip is
		// stored, then toggles back when needed to leave push on: on goes to off and back to on,
		// and off goes to on.
		boolean pushWasOn = MelonSettingInfo.getSettingPushOnOff(a);
		a.findViewById(R.id.push_setting_onoff).performClick();
		assertEquals(!pushWasOn, MelonSettingInfo.getSettingPushOnOff(a));
		if (pushWasOn) {
			a.findViewById(R.id.push_setting_onoff).performClick();
		}
		assertTrue(MelonSettingInfo.getSettingPushOnOff(a));
		assertEquals(View.VISIBLE, a.findViewById(R.id.push_setting_soundtype).getVisibility());
		boolean mannerWasOn = MelonSettingInfo.getSettingPushManner(a);
		a.findViewById(R.id.push_setting_manner_onoff).performClick();
		assertEquals(!mannerWasOn, MelonSettingInfo.getSettingPushManner(a));
		assertEquals(!mannerWasOn, a.findViewById(R.id.push_setting_manner_onoff).isSelected());
		// The third sound row stores the value 2 and leaves only the third check box checked.
		a.findViewById(R.id.push_setting_sound_type3_click).performClick();
		assertEquals(2, MelonSettingInfo.getSettingPushSound(a));
		assertTrue(((CheckBox) a.findViewById(R.id.push_setting_sound_type3)).isChecked());
		assertFalse(((CheckBox) a.findViewById(R.id.push_setting_sound_type1)).isChecked());
		a.findViewById(R.id.push_setting_popup_layout).performClick();
		assertTrue(front(a) instanceof PushPopupSettingFragment);
		// The second popup row stores popup on and screen-off popup off, and returns to the push
		// page.
		a.findViewById(R.id.setting_push_popup_layout2).performClick();
		assertTrue(MelonSettingInfo.getSettingPushPopup(a));
		assertFalse(MelonSettingInfo.getSettingOffScreenPushPopup(a));
		assertTrue(front(a) instanceof PushSettingFragment);
		assertEquals("화면 켜짐", text(a, R.id.push_setting_receive_popup));

		// back on the main page: logout asks first, then clears the session
		a.onBackPressed();
		// front commits the back navigation so the main page's views are current.
		front(a);
		assertEquals("ON", text(a, R.id.setting_push_onoff_text));
		a.findViewById(R.id.layout_setting_login_container).performClick();
		// The positive button of the confirmation dialog performs the logout; the label then
		// updates later, which is why the next check waits.
		ShadowDialog.getLatestDialog().findViewById(R.id.positive_container).performClick();
		assertFalse(DalvetorLoginManager.isLogin(a));
		TestHost.waitFor(() -> app.getString(R.string.login).equals(text(a, R.id.tv_setting_login_logout_toggle)));
		assertEquals(app.getString(R.string.login_request), text(a, R.id.tv_setting_user_id));
	}

	@Test
	public void pushOffAndOnAgainShowsThePopupAsOff() {
		SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
		a.findViewById(R.id.setting_push_layout).performClick();
		front(a);
		// Turns push on first if the store held it off, since the popup rows are used only with
		// push on.
		if (!MelonSettingInfo.getSettingPushOnOff(a)) {
			a.findViewById(R.id.push_setting_onoff).performClick();
		}
		a.findViewById(R.id.push_setting_popup_layout).performClick();
		front(a);
		a.findViewById(R.id.setting_push_popup_layout1).performClick();
		front(a);
		assertEquals("항상 받기", text(a, R.id.push_setting_receive_popup));

		// turning push off clears both popup flags, so the label reads "off" once push is on again
		a.findViewById(R.id.push_setting_onoff).performClick();
		// The second click turns push back on, and the popup flag must stay cleared.
		a.findViewById(R.id.push_setting_onoff).performClick();
		assertFalse(MelonSettingInfo.getSettingPushPopup(a));
		assertEquals("받지 않음", text(a, R.id.push_setting_receive_popup));
	}

	@Test
	public void termsRowsOpenTheStandInsPagesWithTheMembersCookies() throws Exception {
		ChannelTestSupport.signIn(host, "fan1", "pass1234");
		ActivityController<SettingActivity> screen = Robolectric.buildActivity(SettingActivity.class).setup();
		SettingActivity s = screen.get();
		// rows and paths are parallel arrays: row i must open the page at paths[i], so both need
		// the same length and order.
		int[] rows = {R.id.setting_service_info_layout, R.id.setting_location_info_layout, R.id.setting_personal_info_layout,
				R.id.setting_prevent_child_layout, R.id.setting_copyright_layout};
		String[] paths = {"/terms/mobile/terms1_1_0.html", "/terms/mobile/terms1_3.html", "/terms/mobile/terms3_0.html",
				"/terms/mobile/terms5_1.html", "/copyrigtAndroid.html"};
		for (int i = 0; i < rows.length; i++) {
			s.findViewById(rows[i]).performClick();
			WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, shadowOf(s).getNextStartedActivity()).setup().get();
			// Gives the web view 150 ms of main looper time before the page's HTML is read.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
			String html = WebViewActivityTest.loadedPage(page, host + paths[i]);
			// The page must show the signed-in member's id in a paragraph right after its heading.
			assertTrue(html, html.contains("</h1><p>fan1</p>"));
		}
		// left as a user leaves it: the signed-in screen leaves the event bus, which outlives the test
		screen.pause().stop().destroy();
	}

	@Test
	public void anErrorPopupStillDueWhenTheScreenCloses() {
		ActivityController<SettingActivity> screen = Robolectric.buildActivity(SettingActivity.class).setup();
		// The fragment in content_frame is cast to BaseFragment so errorNoti can be called on it
		// directly.
		BaseFragment page = (BaseFragment) front(screen.get());
		page.errorNoti("서버로 부터 응답이 없습니다. 잠시 후 재시도 해주세요.");
		// the user leaves within the popup's 100 ms delay
		screen.pause().stop().destroy();
		// 150 ms runs past the popup's delay, so the delayed task runs after the screen is
		// destroyed; the test passes only if that does not throw.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
		assertFalse(page.isAdded());
	}

	@Test
	public void videoNetworkAndCacheClear() {
		SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
		a.findViewById(R.id.setting_video_layout).performClick();
		front(a);
		// Whichever network choice is stored, the test taps the other one, so the stored flag
		// flips.
		boolean lte = MelonSettingInfo.getSetting3gLteCheck(a);
		// a choice is stored and the page closes
		a.findViewById(lte ? R.id.push_setting_video_wifi_container : R.id.push_setting_video_lte_container).performClick();
		assertEquals(!lte, MelonSettingInfo.getSetting3gLteCheck(a));
		front(a);
		// After the page closes, the main page's label reads the new choice.
		assertEquals(!lte ? "모바일 데이터" : "Wi-Fi", text(a, R.id.setting_3g_content_text));

		Button clear = a.findViewById(R.id.setting_cache_btn);
		// The clear path is checked only when the button is enabled.
		if (clear.isEnabled()) {
			clear.performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.positive_container).performClick();
			// The cache size label updates later; the wait ends when it reads 0KB.
			TestHost.waitFor(() -> "0KB".equals(text(a, R.id.setting_cache_info_text)));
			assertFalse(clear.isSelected());
		}
	}

	@Test
	public void versionScreenComparesWithTheServerVersion() {
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		s.findViewById(R.id.setting_version_layout).performClick();
		Intent open = shadowOf(s).getNextStartedActivity();
		assertEquals(VersionActivity.class.getName(), open.getComponent().getClassName());

		VersionActivity v = Robolectric.buildActivity(VersionActivity.class, open).setup().get();
		TextView state = v.findViewById(R.id.txt_update_state);
		// Each poll advances the main looper by 100 ms so the version request's callbacks can run,
		// then checks whether the state label has appeared.
		TestHost.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return state.getVisibility() == View.VISIBLE;
		});
		String current = ((TextView) v.findViewById(R.id.txt_current_version)).getText().toString();
		assertTrue(current, current.startsWith("현재 버전 "));
		// the stand-in's version/web/android.json says 1.0.0, and it stores the video keys it hands out
		assertEquals("현재 최신 버전 입니다", state.getText().toString());
		// The key is read from the shared preferences named after the app name string.
		assertEquals("standin-key", v.getSharedPreferences(v.getString(R.string.app_name), Context.MODE_PRIVATE).getString("apiKey", null));
	}
}
