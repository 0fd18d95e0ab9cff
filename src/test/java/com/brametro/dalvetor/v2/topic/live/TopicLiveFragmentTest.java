package com.brametro.dalvetor.v2.topic.live;

import static com.brametro.dalvetor.v2.channel.ChannelTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brametro.dalvetor.IntroActivity;
import com.brametro.dalvetor.MyFirebaseMessagingService;
import com.brametro.dalvetor.PushClickReceiver;
import com.brametro.dalvetor.PushTest;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.StartTest;
import com.brametro.dalvetor.TestHost;
import com.brametro.dalvetor.v2.channel.ChannelTestSupport;
import com.brametro.dalvetor.v2.chat.MqttManager;
import com.brametro.dalvetor.v2.home.MainActivity;
import com.brametro.dalvetor.v2.media.MusicPlaybackTest;
import com.brametro.dalvetor.v2.topic.TopicDetailActivity;
import com.brametro.dalvetor.v2.topic.data.TopicCallData;
import com.brametro.dalvetor.v2.topic.live.special.ViewLiveSpecialMotion1;
import com.brametro.dalvetor.v2.topic.live.ui.TopicLiveFragment;
import com.brametro.dalvetor.v2.topic.live.ui.TopicLiveVideoViewExo;
import com.brametro.dalvetor.v2.topic.ui.TopicDetailListFragment;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.brametro.commonlib.utils.MelonSettingInfo;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import standin.Broker;
import standin.StandInServer;

/**
 * The live topic as a user reaches it: a row of the main screen's live tab (or a live push tap) opens the topic screen,
 * whose pager gives the live topic its live page: video, chat over the broker, hearts, the host's special vote and
 * live state, on a phone-sized screen. Robolectric's AudioTrack takes sound at once, so the live stream is played on the
 * test's clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", shadows = {MusicPlaybackTest.ClockedAudioTrack.class, PushTest.ShadowFirebaseInstanceId.class})
public class TopicLiveFragmentTest {
	private String host;
	private Application app;
	private final List<ActivityController<?>> screens = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		StartTest.resetTapGuard();
		host = TestHost.start();
		app = RuntimeEnvironment.getApplication();
		ChannelTestSupport.permitted();
		DalvetorLoginManager.logout(app);	// a sign-in of another test is kept in static state
	}

	@After
	public void tearDown() {
		// the screens are left as a user leaves them: the live page exits the chat and stops its player; its broker
		// connection closes on the chat's own thread, which must be done before the next test's room gets messages
		for (ActivityController<?> screen : screens) {
			screen.pause().stop().destroy();
		}
		long settled = System.currentTimeMillis() + 1000;
		await(() -> System.currentTimeMillis() > settled);
	}

	/** Main screen → live tab → the row of the live topic with this title → the topic screen it starts. */
	private TopicDetailActivity openFromLiveTab(String title) {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)
				.putExtra("type", MainActivity.TYPE_HOME).putExtra("outlink", true)).setup();
		screens.add(main);
		((ViewGroup) main.get().findViewById(R.id.tab_main)).getChildAt(2).performClick();
		RecyclerView list = (RecyclerView) main.get().findViewById(R.id.recycler_main_live);
		TestHost.waitFor(() -> liveRow(list, title) != null);
		liveRow(list, title).performClick();
		return detail(StartTest.next(main.get()));
	}

	/** A row of MainLiveItem (not the live offering banner above the rows) showing the title. */
	private static View liveRow(RecyclerView list, String title) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (row.findViewById(R.id.img_main_live) != null && StartTest.shows(row, title)) {
				return row;
			}
		}
		return null;
	}

	private TopicDetailActivity detail(Intent intent) {
		assertEquals(TopicDetailActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<TopicDetailActivity> c = Robolectric.buildActivity(TopicDetailActivity.class, intent).setup();
		screens.add(c);
		TopicDetailActivity a = c.get();
		// the pager gets its adapter once the entry topic has come
		await(() -> find(a.getWindow().getDecorView(), ViewPager.class).getAdapter() != null && a.getCurrentTopicFragment() != null
				&& a.getCurrentTopicFragment().getView() != null);
		return a;
	}

	/** The topic screen's current page, which must be the live page. */
	private static View livePage(TopicDetailActivity a) {
		assertTrue(a.getCurrentTopicFragment().getClass().getName(), a.getCurrentTopicFragment() instanceof TopicLiveFragment);
		return a.getCurrentTopicFragment().getView();
	}

	/** Signed in as fan1 (a fan of Luna's channel): the live row → the live page → the chat entrance button. */
	private View enteredLivePage() throws Exception {
		ChannelTestSupport.signIn(host, "fan1", "pass1234");
		TopicDetailActivity a = openFromLiveTab("루나 라이브 방송");
		View page = livePage(a);
		ChannelTestSupport.tap(page.findViewById(R.id.btn_chat_entrance));
		await(() -> page.findViewById(R.id.layout_chat_entrance).getVisibility() != View.VISIBLE && subscribed(a.getCurrentTopicFragment()));
		return page;
	}

	/** The page's broker client has connected and subscribed to the room (a message sent before is marked failed). */
	private static boolean subscribed(Object livePage) {
		try {
			Field f = TopicLiveFragment.class.getDeclaredField("mMqttManager");
			f.setAccessible(true);
			MqttManager mqtt = (MqttManager) f.get(livePage);
			return mqtt != null && mqtt.isConnected();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** A message to the live room as the live host's system sends it: published on the room's broker topic. */
	private static void fromLiveHost(String json) throws Exception {
		MqttClient client = new MqttClient(Broker.URI, "livehost-" + System.nanoTime(), new MemoryPersistence());
		client.connect();
		client.publish("dalvetor/chat/5013", json.getBytes(StandardCharsets.UTF_8), 1, false);
		client.disconnect();
		client.close();
	}

	/** A count of the live room the server keeps: "msg" (chat messages) or "cheerup" (hearts). */
	private int liveCount(String what) {
		try {
			JsonObject stats = TestHost.get(host + "/dalvetor/chat/stat.json?chnlSeq=101&topicSeq=5013").getAsJsonObject("stats");
			return (stats.has(what) ? stats : stats.getAsJsonObject("etcCnt")).get(what).getAsInt();
		} catch (Exception e) {
			return -1;
		}
	}

	/** The first view of the class under root. */
	private static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	// ---- opening the live page ----

	@Test
	public void liveRowOpensTheLivePage_itsPlayButtonPlaysTheLiveStream() throws Exception {
		ChannelTestSupport.signIn(host, "fan1", "pass1234");
		View page = livePage(openFromLiveTab("루나 라이브 방송"));
		TopicLiveVideoViewExo video = page.findViewById(R.id.live_video_view);
		assertFalse(video.isPlaying());

		// the play button enters the live (chat entrance), after which the live page loads its video
		ChannelTestSupport.tap(video.findViewById(R.id.btn_play));
		await(video::isPlaying);
		assertTrue(video.getExoPlayer().isCurrentWindowLive());
		List<JsonObject> paths = StandInServer.store().list("playTokens");
		assertEquals("live101", paths.get(paths.size() - 1).get("cid").getAsString());
	}

	@Test
	public void plainTopicStillOpensItsListPage() {
		TopicDetailActivity.callStartActivity(app, TopicCallData.createCall(app, 5001, 101));
		TopicDetailActivity a = detail(shadowOf(app).getNextStartedActivity());
		assertTrue(a.getCurrentTopicFragment() instanceof TopicDetailListFragment);
	}

	@Test
	public void livePushTapOpensTheLivePage() throws Exception {
		MelonSettingInfo.setSettingPushOnOff(app, true);
		// a live push comes while the app is in the background; its notification's tap goes through the intro
		Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
				.addData("message", "{\"badge\":\"1\",\"seq\":\"21\",\"val\":\"al,101,5013,N\",\"content\":\"루나 라이브가 시작됐어요\"}").build());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		TestHost.waitFor(() -> shadowOf(nm).size() == 1);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		new PushClickReceiver().onReceive(app, shadowOf(n.contentIntent).getSavedIntent());
		Intent intro = shadowOf(app).getNextStartedActivity();
		assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());
		ActivityController<IntroActivity> c = Robolectric.buildActivity(IntroActivity.class, intro).setup();
		screens.add(c);
		livePage(detail(StartTest.next(c.get())));
	}

	@Test
	public void loggedOutEntranceAsksForLogin() throws Exception {
		View page = livePage(openFromLiveTab("루나 라이브 방송"));
		ChannelTestSupport.tap(page.findViewById(R.id.btn_chat_entrance));
		await(() -> !ChannelTestSupport.texts(page.findViewById(R.id.layout_chat_entrance), "로그인").isEmpty());
	}

	// ---- live chat ----

	@Test
	public void chatSendsAndReceivesOverTheBroker_anEmptyMessageIsRefused() throws Exception {
		View page = enteredLivePage();
		EditText edit = page.findViewById(R.id.edit_chat);
		View send = page.findViewById(R.id.btn_chat_send);
		RecyclerView rows = page.findViewById(R.id.recycler_chatting);
		int shown = rows.getAdapter().getItemCount();

		// a message of blanks is not sent: it stays in the box and adds no row
		edit.setText("   ");
		send.performClick();
		assertEquals("   ", edit.getText().toString());
		assertEquals(shown, rows.getAdapter().getItemCount());

		// a sent message is shown and stored by the server (the only one it got)
		edit.setText("라이브 응원합니다");
		send.performClick();
		await(() -> !ChannelTestSupport.texts(page, "라이브 응원합니다").isEmpty() && liveCount("msg") == 1);

		// another fan's message reaches the page over the broker
		ChannelTestSupport.post(host + "/dalvetor/chat/message.json", "memberKey=1002&chnlSeq=101&topicSeq=5013&v=1.0&aztkey=k1&message="
				+ URLEncoder.encode("안녕하세요", "UTF-8"));
		await(() -> !ChannelTestSupport.texts(page, "안녕하세요").isEmpty());
	}

	@Test
	public void nonFanSeesTheFanJoinButton_itJoinsTheChannelAndOpensTheChat() throws Exception {
		StandInServer.store().fans.remove("1001:101");
		ChannelTestSupport.signIn(host, "fan1", "pass1234");
		View page = livePage(openFromLiveTab("루나 라이브 방송"));
		ChannelTestSupport.tap(page.findViewById(R.id.btn_chat_entrance));
		View join = page.findViewById(R.id.txt_fan_join);
		await(() -> join.isShown() && join.getWidth() > 0 && join.getHeight() > 0);
		assertFalse(page.findViewById(R.id.edit_chat).isShown());

		ChannelTestSupport.tap(join);
		await(() -> StandInServer.store().fans.contains("1001:101") && page.findViewById(R.id.edit_chat).isShown() && !join.isShown());
	}

	@Test
	public void turnedToLandscape_theChatLiesOverTheVideoAndSends() throws Exception {
		View page = enteredLivePage();
		// the fan turns the phone: the topic screen takes the turn itself (configChanges), so it gets the new configuration
		RuntimeEnvironment.setQualifiers("+land");
		screens.get(screens.size() - 1).configurationChange();
		ChannelTestSupport.tap(page.findViewById(R.id.chat_input_container));
		EditText edit = page.findViewById(R.id.edit_chat);
		View send = page.findViewById(R.id.btn_chat_send);
		Rect e = new Rect(), s = new Rect();
		await(() -> edit.isShown() && edit.getGlobalVisibleRect(e) && send.getGlobalVisibleRect(s) && e.height() > 0 && s.width() > 0 && s.height() > 0);

		edit.setText("가로 화면 응원");
		send.performClick();
		await(() -> !ChannelTestSupport.texts(page, "가로 화면 응원").isEmpty() && liveCount("msg") == 1);
	}

	@Test
	public void turnedToLandscapeAndBack_thePortraitInputSends() throws Exception {
		View page = enteredLivePage();
		RuntimeEnvironment.setQualifiers("+land");
		screens.get(screens.size() - 1).configurationChange();
		RuntimeEnvironment.setQualifiers("+port");
		screens.get(screens.size() - 1).configurationChange();
		EditText edit = page.findViewById(R.id.edit_chat);
		View send = page.findViewById(R.id.btn_chat_send);
		await(() -> edit.isShown() && send.getWidth() > 0);

		// the finger goes through the window, so a strip lying over the send button would take it
		edit.setText("다시 세로 응원");
		ChannelTestSupport.fingerTap(send);
		await(() -> !ChannelTestSupport.texts(page.findViewById(R.id.recycler_chatting), "다시 세로 응원").isEmpty() && liveCount("msg") == 1);
	}

	@Test
	public void backInFullScreenLeavesFullScreen_aSecondBackClosesTheTopic() throws Exception {
		View page = enteredLivePage();
		ActivityController<?> screen = screens.get(screens.size() - 1);
		TopicDetailActivity a = (TopicDetailActivity) screen.get();
		View full = page.findViewById(R.id.btn_full_screen);
		await(full::isShown);
		ChannelTestSupport.tap(full);
		// the control asks for landscape; the phone turns
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
		RuntimeEnvironment.setQualifiers("+land");
		screen.configurationChange();

		a.onBackPressed();
		assertFalse(a.isFinishing());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
		RuntimeEnvironment.setQualifiers("+port");
		screen.configurationChange();
		await(() -> a.getToolbar().isShown());
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	// ---- hearts, the host's special vote, the live state ----

	@Test
	public void heartTapsOfAFanAreCountedByTheServer() throws Exception {
		View page = enteredLivePage();
		int before = liveCount("cheerup");
		for (int i = 0; i < 5; i++) {
			page.findViewById(R.id.btn_live_cheer_up).performClick();
			Thread.sleep(50);	// taps closer than 20 ms count once
		}
		// the taps go to the server in one batch
		await(() -> liveCount("cheerup") == before + 5);
	}

	/** The host starts the special vote (the server's special action goes to the room); its motion shows on the page. */
	private ViewLiveSpecialMotion1 specialVoteStarted(View page) throws Exception {
		fromLiveHost(TestHost.get(host + "/dalvetor/chat/special/inform.json?chnlSeq=101&topicSeq=5013").getAsJsonObject("message").toString());
		await(() -> find(page, ViewLiveSpecialMotion1.class) != null && find(page, ViewLiveSpecialMotion1.class).isRunning());
		ViewLiveSpecialMotion1 motion = find(page, ViewLiveSpecialMotion1.class);
		await(() -> !ChannelTestSupport.texts(motion, "최고예요").isEmpty());
		return motion;
	}

	@Test
	public void hostsSpecialVoteShowsTheMotionAndAVoteIsCounted() throws Exception {
		View page = enteredLivePage();
		ViewLiveSpecialMotion1 motion = specialVoteStarted(page);

		motion.findViewById(R.id.live_special_vs1_imagelayout).performClick();
		TestHost.waitFor(() -> StandInServer.store().list("specialVotes").size() == 1);
		assertEquals("SA5013_1", StandInServer.store().list("specialVotes").get(0).get("item").getAsString());
		await(() -> motion.findViewById(R.id.live_special_vs1_imagelayout).isSelected());
	}

	@Test
	public void aVoteTheServerRefuses_canBeCastAgain() throws Exception {
		View page = enteredLivePage();
		ViewLiveSpecialMotion1 motion = specialVoteStarted(page);
		View vs1 = motion.findViewById(R.id.live_special_vs1_imagelayout);
		View vs2 = motion.findViewById(R.id.live_special_vs2_imagelayout);

		// the live is gone from the server for a moment, so the vote is refused with the server's message
		JsonObject live = StandInServer.store().topic(5013);
		StandInServer.store().list("topics").remove(live);
		ChannelTestSupport.fingerTap(vs1);
		await(() -> ShadowToast.getLatestToast() != null
				&& !ChannelTestSupport.texts(ShadowToast.getLatestToast().getView(), "라이브가 없습니다.").isEmpty());
		StandInServer.store().list("topics").add(live);

		// both sides take a tap again, and the next vote is counted
		assertTrue(vs1.isEnabled() && vs2.isEnabled());
		ChannelTestSupport.fingerTap(vs2);
		TestHost.waitFor(() -> StandInServer.store().list("specialVotes").size() == 1);
		assertEquals("SA5013_2", StandInServer.store().list("specialVotes").get(0).get("item").getAsString());
		await(vs2::isSelected);
	}

	@Test
	public void hostsReplayStateChangesTheStateLabel() throws Exception {
		View page = enteredLivePage();
		fromLiveHost("{\"key\":\"5013_1\",\"type\":\"L\",\"sendDate\":" + System.currentTimeMillis() + ",\"content\":{\"contsStausCode\":\"LS0005\"}}");
		await(() -> !ChannelTestSupport.texts(page.findViewById(R.id.txt_live_tablet), "다시보기").isEmpty());
	}
}
