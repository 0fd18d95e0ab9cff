/*
 * Robolectric tests of MainActivity, built with the same type and outlink extras the intro uses
 * and fed by a local test server. Tests shape each server answer by editing the lists in
 * StandInServer.store() before building the activity. Rows arrive from asynchronous calls, so most
 * checks poll with TestHost.waitFor and the StartTest shows and texts helpers. setUp grants the
 * app's permissions and clears login state, and login() signs in through the server. It puts the
 * token both in the cookie store and in DalvetorLoginManager before a main screen that needs a
 * member is built. The drawer helpers run the slide to its end by stepping the looper, and rowWith
 * finds a list row by its text.
 */
package com.brametro.dalvetor.v2.home;

import static com.brametro.dalvetor.StartTest.next;
import static com.brametro.dalvetor.StartTest.shows;
import static com.brametro.dalvetor.StartTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brametro.dalvetor.DalvetorPermissionManager;
import com.brametro.dalvetor.DalvetorSchemeHelper;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.StartTest;
import com.brametro.dalvetor.TestHost;
import com.brametro.dalvetor.v1.ui.WebViewActivity;
import com.brametro.dalvetor.v2.channel.ChannelTestSupport;
import com.brametro.dalvetor.v2.channel.DalvetorChannelRankActivity;
import com.brametro.dalvetor.v2.common.LoginActivity;
import com.brametro.dalvetor.v2.my.MyPlayMainActivity;
import com.brametro.dalvetor.v2.search.SearchMainActivity;
import com.brametro.dalvetor.v2.common.data.AuthToken;
import com.brametro.dalvetor.v2.my.MyMainActivity;
import com.brametro.dalvetor.v2.setting.ui.PhaseSettingFragment;
import com.brametro.dalvetor.v2.theme.ThemePhotoActivity;
import com.brametro.dalvetor.v2.topic.post.PostTestSupport;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.brametro.dalvetor.v2.widget.DalvetorFab;
import com.brametro.dalvetor.v2.widget.LayerPopup;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpCookie;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import loen.support.util.LoenNetworkUtil;
import standin.StandInServer;

/** The main screen: toolbar, tabs and their lists, the event popup, back, and the left drawer. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	private Application app;
	private String host;

	@Before
	public void setUp() throws Exception {
		StartTest.resetTapGuard();
		host = TestHost.start();
		app = RuntimeEnvironment.getApplication();
		// Every permission DalvetorPermissionManager lists is granted up front, so the main screen
		// does not stop at a permission request.
		shadowOf(app).grantPermissions(DalvetorPermissionManager.getPermissions());
		DalvetorSchemeHelper.endAction();
		// The login manager is reached through static setters, so clearing it here stops one
		// test's login from carrying into the next.
		DalvetorLoginManager.setAuthToken(null);
		DalvetorLoginManager.setProfile(null);
	}

	private void login() throws Exception {
		// The token is saved as the keyCookie cookie as well as set in the login manager, so calls
		// going either way see a logged-in member.
		AuthToken t = PostTestSupport.login(host, "fan1", "pass1234");
		LoenNetworkUtil.saveCookies(app, Collections.singletonList(new HttpCookie("keyCookie", t.authToken)));
		DalvetorLoginManager.setAuthToken(t);
	}

	/** MainActivity as IntroActivity starts it. */
	private ActivityController<MainActivity> main(boolean outlink) {
		// outlink is false only in the event popup test, which expects MainActivity to start a
		// LayerPopup.
		Intent intent = new Intent(app, MainActivity.class).putExtra("type", MainActivity.TYPE_HOME).putExtra("outlink", outlink);
		return Robolectric.buildActivity(MainActivity.class, intent).setup();
	}

	private static void waitShown(View root, String text) {
		try {
			TestHost.waitFor(() -> shows(root, text));
		} catch (AssertionError e) {
			// On a timeout, the error lists every text under the root, so a failure shows what was
			// on screen instead.
			throw new AssertionError("\"" + text + "\" not in " + texts(root));
		}
	}

	@Test
	public void homeTab_showsOfferingsAndTopicsFromTheServerAndPagesOn() {
		// more topics than one page (30) of the home list
		List<JsonObject> topics = StandInServer.store().list("topics");
		JsonObject first = topics.get(0);
		for (int i = 0; i < 30; i++) {
			// deepCopy keeps the added topics from sharing one object, and moduleSeq values
			// counting up from 900000 make each a separate topic.
			JsonObject more = first.deepCopy();
			more.addProperty("moduleSeq", 900000 + i);
			more.addProperty("title", "더 보기 토픽 " + i);
			topics.add(more);
		}
		MainActivity main = main(true).get();
		View content = main.findViewById(R.id.content_frame);
		assertTrue(shows(main.findViewById(R.id.tab_main), "홈"));
		assertTrue(shows(main.findViewById(R.id.tab_main), "내 피드"));
		assertTrue(shows(main.findViewById(R.id.tab_main), "라이브"));
		waitShown(content, "오퍼링 1");
		RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_main_home);
		// Scrolling to position 1 brings the topic row into view so it gets bound.
		list.scrollToPosition(1);
		waitShown(content, "지금 인기 토픽");
		int firstPage = list.getAdapter().getItemCount();
		// Scrolling to the last row of the first page should load the next page, which shows as a
		// larger item count.
		list.scrollToPosition(firstPage - 1);
		TestHost.waitFor(() -> list.getAdapter().getItemCount() > firstPage);
	}

	@Test
	public void homeTab_drawsEveryOfferingTemplate() {
		StringBuilder seen = new StringBuilder();
		for (JsonObject offering : StandInServer.store().list("offerings")) {
			// Marking every offering for the home tab makes the server send each template, so each
			// row type gets bound.
			offering.addProperty("home", true);
		}
		MainActivity main = main(true).get();
		RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_main_home);
		TestHost.waitFor(() -> list.getAdapter().getItemCount() > 37);
		for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
			// Each row is scrolled into view and the looper idled so it binds before its text is
			// taken; a row that throws while binding fails the test.
			list.scrollToPosition(i);
			shadowOf(Looper.getMainLooper()).idle();
			seen.append(texts(list));
		}
		// every row was bound without error; titled modules of each family (topic, shopping banner, hashtag, channel,
		// member, hashtag-topic) and a TOC banner's count line are on screen
		java.util.Set<String> titles = new java.util.TreeSet<>();
		// The bracketed offering titles are pulled from the gathered text into a TreeSet, which
		// drops rows that were seen more than once.
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\[(오퍼링 \\d+)\\]").matcher(seen);
		while (m.find()) {
			titles.add(m.group(1));
		}
		assertTrue(titles.toString(), titles.containsAll(java.util.Arrays.asList("오퍼링 1", "오퍼링 21", "오퍼링 22", "오퍼링 26", "오퍼링 32", "오퍼링 33")));
		assertTrue(seen.toString().contains("명의 참여"));
	}

	/** The server puts only the offerings of this template on the home tab. */
	private static void homeShowsOnly(String tpltCode) {
		for (JsonObject offering : StandInServer.store().list("offerings")) {
			// Offerings of other templates get home false, so this template's rows are the only
			// ones on the tab.
			offering.addProperty("home", tpltCode.equals(offering.get("starOfferTpltCode").getAsString()));
		}
	}

	@Test
	public void mainBanner_slidesByItselfWithItsIndicator() {
		homeShowsOnly("TPLT00050001");
		MainActivity main = main(true).get();
		View content = main.findViewById(R.id.content_frame);
		try {
			TestHost.waitFor(() -> content.findViewById(R.id.main_topic_module_viewpager) != null
					&& ((ViewPager) content.findViewById(R.id.main_topic_module_viewpager)).getAdapter() != null);
		} catch (AssertionError e) {
			RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_main_home);
			throw new AssertionError(list.getAdapter().getItemCount() + " " + texts(content));
		}
		ViewPager banner = (ViewPager) content.findViewById(R.id.main_topic_module_viewpager);
		assertEquals(View.VISIBLE, content.findViewById(R.id.main_topic_module_viewpager_indicator).getVisibility());
		assertTrue(texts(banner), shows(banner, "명의 참여"));
		int before = banner.getCurrentItem();
		// 3.5 s of looper time with no touch must move the banner on by exactly one page.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
		assertEquals(before + 1, banner.getCurrentItem());
	}

	@Test
	public void threeImagesOffering_withAFourthTopic_drawsThemAll() {
		homeShowsOnly("TPLT00010011");
		for (JsonObject offering : StandInServer.store().list("offerings")) {
			if ("TPLT00010011".equals(offering.get("starOfferTpltCode").getAsString())) {
				// maxCnt 4 makes the server send a fourth topic, and the three-image list must
				// still draw all four children.
				offering.addProperty("maxCnt", 4);
			}
		}
		MainActivity main = main(true).get();
		View content = main.findViewById(R.id.content_frame);
		TestHost.waitFor(() -> content.findViewById(R.id.recycler_offering_image_3) != null
				&& ((RecyclerView) content.findViewById(R.id.recycler_offering_image_3)).getChildCount() == 4);
	}

	@Test
	public void homeTab_errorRow_retriesOnceTheServerAnswers() {
		Context c = app;
		// The base host is pointed at an address where the request fails, so the home list shows
		// its retry row.
		c.getSharedPreferences(c.getString(R.string.app_name), Context.MODE_PRIVATE).edit()
				.putString(PhaseSettingFragment.KEY_PHASE_BASE_HOST, "http://127.0.0.1:9").commit();
		MainActivity main = main(true).get();
		View content = main.findViewById(R.id.content_frame);
		waitShown(content, "다시 시도");

		// With the host set back to the live server, a tap on retry must load the offerings and
		// remove the retry row.
		c.getSharedPreferences(c.getString(R.string.app_name), Context.MODE_PRIVATE).edit()
				.putString(PhaseSettingFragment.KEY_PHASE_BASE_HOST, host).commit();
		main.findViewById(R.id.btn_try_again).performClick();
		waitShown(content, "오퍼링 1");
		assertFalse(shows(content, "다시 시도"));
	}

	@Test
	public void topButton_hiddenAndShownAgainAtOnceStaysShown_disabledItHides() {
		MainActivity main = main(true).get();
		waitShown(main.findViewById(R.id.content_frame), "오퍼링 1");
		DalvetorFab top = (DalvetorFab) main.findViewById(R.id.btn_top);
		// Shown here with the home list loaded; 300 ms covers the button's show animation.
		main.setTopButtonVisible(true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(View.VISIBLE, top.getVisibility());

		// the list goes up to the top and down again within the button's 100 ms shrink
		main.setTopButtonVisible(false);
		main.setTopButtonVisible(true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(View.VISIBLE, top.getVisibility());
		assertEquals(1f, top.getAlpha(), 0f);
		assertEquals(1f, top.getScaleX(), 0f);

		// disabled while shown, the button hides, and a tap on it as it shrinks leaves the list where it is
		RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_main_home);
		list.scrollToPosition(3);
		shadowOf(Looper.getMainLooper()).idle();
		// canScrollVertically(-1) true means the list is away from its top.
		assertTrue(list.canScrollVertically(-1));
		top.setEnabled(false);
		// fingerTap delivers the tap through touch events, so the disabled state takes effect as
		// it would for a real finger.
		ChannelTestSupport.fingerTap(top);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(View.INVISIBLE, top.getVisibility());
		// The list is still away from the top, so the tap on the disabled button did nothing.
		assertTrue(list.canScrollVertically(-1));

		// enabled again, it shows and takes the tap
		top.setEnabled(true);
		main.setTopButtonVisible(true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(View.VISIBLE, top.getVisibility());
		ChannelTestSupport.fingerTap(top);
		shadowOf(Looper.getMainLooper()).idle();
		// After the enabled tap the list can't scroll up any further, so it has gone back to its
		// top.
		assertFalse(list.canScrollVertically(-1));
	}

	@Test
	public void eventPopup_opensALayerPopupThatCanBeHiddenForToday() {
		MainActivity main = main(false).get();
		// next(main) is the intent the screen started, and it must be the layer popup with the
		// event's seq and link.
		Intent popup = next(main);
		assertEquals(LayerPopup.class.getName(), popup.getComponent().getClassName());
		assertEquals(401, popup.getLongExtra("seq", -1));
		assertEquals("aztalkapp://openChannel?channelSeq=101", popup.getStringExtra("link"));

		LayerPopup layer = Robolectric.buildActivity(LayerPopup.class, popup).setup().get();
		layer.findViewById(R.id.layer_noshow).performClick();
		assertTrue(((CheckBox) layer.findViewById(R.id.layer_noshow_check)).isChecked());
		// The expected key is "layerpopup-" followed by the eight-digit day in Korean locale and
		// then the seq, e.g. the day's digits then 401.
		String key = "layerpopup-" + new SimpleDateFormat("yyyyMMdd", Locale.KOREA).format(new Date()) + 401;
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(key, false));

		MainActivity again = main(false).get();
		// Two seconds of looper time pass with no activity started, as the popup is hidden for
		// today.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(shadowOf(again).peekNextStartedActivity());
	}

	@Test
	public void tabsAndBack_liveTabShowsLiveRowsBackReturnsHomeThenAsksBeforeLeaving() {
		MainActivity main = main(true).get();
		// The live tab is the third child of the tab strip.
		View liveTab = ((android.view.ViewGroup) main.findViewById(R.id.tab_main)).getChildAt(2);
		liveTab.performClick();
		assertEquals(MainActivity.MAIN_TAB_LIVE, main.getCurrentTab());
		waitShown(main.findViewById(R.id.recycler_main_live), "루나 라이브 방송");
		assertTrue(shows(main.findViewById(R.id.recycler_main_live), "지금 방송중"));

		// A back press on the live tab returns to home; the first one on home only shows the close
		// toast, and the second finishes.
		main.onBackPressed();
		assertEquals(MainActivity.MAIN_TAB_HOME, main.getCurrentTab());
		main.onBackPressed();
		assertTrue(shows(ShadowToast.getLatestToast().getView(), app.getString(R.string.common_notify_close)));
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void toolbar_myAsksTheServerThenOpensTheLoginWhenLoggedOut_searchOpensTheSearch() throws Exception {
		MainActivity main = main(true).get();
		// Tapping My while logged out must lead to the login screen, and tapping search then opens
		// the search screen.
		PostTestSupport.tap(main.findViewById(R.id.btn_my));
		assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
		PostTestSupport.tap(main.findViewById(R.id.btn_search));
		assertEquals(SearchMainActivity.class.getName(), next(main).getComponent().getClassName());
	}

	@Test
	public void feedTab_loggedOutShowsTheLoginRow_loggedInShowsTheFanChannelsTopics() throws Exception {
		MainActivity out = main(true).get();
		((android.view.ViewGroup) out.findViewById(R.id.tab_main)).getChildAt(1).performClick();
		View feed = out.findViewById(R.id.recycler_main_feed);
		waitShown(feed, "로그인");
		PostTestSupport.tap(out.findViewById(R.id.txt_login));
		assertEquals(LoginActivity.class.getName(), next(out).getComponent().getClassName());

		login();
		// A new main screen is built after login so it reads the signed-in state from the start.
		MainActivity in = main(true).get();
		((android.view.ViewGroup) in.findViewById(R.id.tab_main)).getChildAt(1).performClick();
		waitShown(in.findViewById(R.id.recycler_main_feed), "루나");
		assertFalse(shows(in.findViewById(R.id.recycler_main_feed), "회원가입"));
	}

	@Test
	public void homeTab_loginRowOffering_opensTheLoginAndTheJoinPage() throws Exception {
		// the server marks an offering as the login row (loginView Y) for a member who is not logged in
		for (JsonObject offering : StandInServer.store().list("offerings")) {
			// Only the template TPLT00010001 goes on the home tab, and loginView Y marks it as the
			// login row.
			offering.addProperty("home", "TPLT00010001".equals(offering.get("starOfferTpltCode").getAsString()));
			offering.addProperty("loginView", "TPLT00010001".equals(offering.get("starOfferTpltCode").getAsString()) ? "Y" : "N");
		}
		MainActivity main = main(true).get();
		View content = main.findViewById(R.id.content_frame);
		TestHost.waitFor(() -> content.findViewById(R.id.login_loginbtn) != null);
		shadowOf(Looper.getMainLooper()).idle();
		View login = content.findViewById(R.id.login_loginbtn);
		View join = content.findViewById(R.id.login_signbtn);
		// Width and height above zero check that the buttons were laid out, not merely found.
		assertTrue(shows(login, app.getString(R.string.login)) && login.getWidth() > 0 && login.getHeight() > 0);
		assertTrue(shows(join, app.getString(R.string.tilte_join)) && join.getWidth() > 0 && join.getHeight() > 0);

		PostTestSupport.tap(login);
		assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
		PostTestSupport.tap(join);
		assertEquals(WebViewActivity.class.getName(), next(main).getComponent().getClassName());
	}

	@Test
	public void homeTab_themePhotoCard_itsMessageOpensTheThemePhotos() {
		homeShowsOnly("TPLT00010017");
		MainActivity main = main(true).get();
		View content = main.findViewById(R.id.content_frame);
		TestHost.waitFor(() -> content.findViewById(R.id.txt_theme_photo_offering) != null);
		shadowOf(Looper.getMainLooper()).idle();
		View message = content.findViewById(R.id.txt_theme_photo_offering);
		assertTrue(texts(message), shows(message, "테마 사진") && message.isShown() && message.getHeight() > 0);

		// a finger on the message, as the window gets it
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
		ChannelTestSupport.fingerTap(message);
		assertEquals(ThemePhotoActivity.class.getName(), next(main).getComponent().getClassName());
	}

	@Test
	public void drawer_loggedOutListsTheServerMenuAndOpensARowsLink() {
		MainActivity main = main(true).get();
		PostTestSupport.tap(main.findViewById(R.id.btn_menu));
		DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
		// The drawer is settled after the menu tap so isDrawerOpen reports its state after the
		// slide.
		settle(drawer);
		assertTrue(drawer.isDrawerOpen(Gravity.START));
		RecyclerView menu = (RecyclerView) main.findViewById(R.id.left_drawer);
		waitShown(menu, "채널 랭킹");
		assertTrue(texts(menu), shows(menu, "로그인"));

		// Tapping the notice row must start a web view and close the drawer.
		PostTestSupport.tap(rowWith(menu, "공지사항"));
		Intent opened = next(main);
		assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
		settle(drawer);
		assertFalse(drawer.isDrawerOpen(Gravity.START));

		// the other rows' links open their screens too (my channels ask for a login first)
		String[][] rows = {{"채널 랭킹", DalvetorChannelRankActivity.class.getName()}, {"루나와 나", MyPlayMainActivity.class.getName()},
				{"채널 목록", LoginActivity.class.getName()}};
		for (String[] row : rows) {
			PostTestSupport.tap(main.findViewById(R.id.btn_menu));
			settle(drawer);
			waitShown(menu, row[0]);
			PostTestSupport.tap(rowWith(menu, row[0]));
			// row[0] is the assertion message, so a failure names the row whose screen was wrong.
			assertEquals(row[0], row[1], next(main).getComponent().getClassName());
			settle(drawer);
		}
	}

	@Test
	public void drawer_emptyServerMenu_showsTheDefaultSet_withTheFanChannelOnlyWhenLoggedIn() throws Exception {
		// With the server menu empty, the drawer falls back to its default rows.
		StandInServer.store().list("menus").clear();
		MainActivity out = main(true).get();
		((DrawerLayout) out.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START, false);
		RecyclerView outMenu = (RecyclerView) out.findViewById(R.id.left_drawer);
		waitShown(outMenu, app.getString(R.string.leftmenu_notice));
		// The fan row is left out of the default rows while logged out, and shows once a member is
		// logged in.
		assertFalse(shows(outMenu, app.getString(R.string.leftmenu_fan)));

		login();
		MainActivity in = main(true).get();
		((DrawerLayout) in.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START, false);
		RecyclerView inMenu = (RecyclerView) in.findViewById(R.id.left_drawer);
		waitShown(inMenu, app.getString(R.string.leftmenu_fan));
		waitShown(inMenu, "달베팬");
	}

	@Test
	public void drawer_loggedInHeaderAsksTheServerThenOpensMyPage() throws Exception {
		login();
		MainActivity main = main(true).get();
		PostTestSupport.tap(main.findViewById(R.id.btn_menu));
		DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
		settle(drawer);
		RecyclerView menu = (RecyclerView) main.findViewById(R.id.left_drawer);
		// The logged-in header row shows the member's name, and tapping it opens the My page.
		waitShown(menu, "달베팬");

		PostTestSupport.tap(rowWith(menu, "달베팬"));
		assertEquals(MyMainActivity.class.getName(), next(main).getComponent().getClassName());
		settle(drawer);
		assertFalse(drawer.isDrawerOpen(Gravity.START));
	}

	/** Runs the drawer's slide to its end (the frames a screen would draw). */
	private static void settle(DrawerLayout drawer) {
		// Twenty 100 ms steps give two seconds of looper time, and computeScroll after each step
		// moves the drawer's slide on.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			drawer.computeScroll();
		}
	}

	private static View rowWith(RecyclerView list, String text) {
		// Only rows attached as children are searched, so the row must be in view, and the first
		// one whose text matches is returned.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (shows(list.getChildAt(i), text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + text);
	}
}
