/*
 * Robolectric tests drive the app's push handling from the outside: FCM payloads go into
 * MyFirebaseMessagingService, notifications are read back from the shadow NotificationManager, and
 * their tap intents are replayed through PushClickReceiver. PushReceiver.alarmAction is called
 * directly to check which screen each target code opens. setUp resets the push settings and sticky
 * EventBus events before each test, and tearDown takes down every screen kept in screens, so no
 * foreground state carries over. Server-side effects are polled from StandInServer's device list
 * with TestHost.waitFor, because uploads and image fetches finish off the test thread.
 */
package com.brametro.dalvetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.brametro.commonlib.utils.MelonSettingInfo;
import com.brametro.dalvetor.v1.ui.AlarmPopup;
import com.brametro.dalvetor.v2.channel.ChannelMainActivity;
import com.brametro.dalvetor.v2.channel.ChannelTestSupport;
import com.brametro.dalvetor.v2.databackup.DalvetorDataBackupActivity;
import com.brametro.dalvetor.v2.home.MainActivity;
import com.brametro.dalvetor.v2.common.data.SimpleProfileBody;
import com.brametro.dalvetor.v2.my.MyMainActivity;
import com.brametro.dalvetor.v2.my.MyPlayMainActivity;
import com.brametro.dalvetor.v2.push.PushPreferenceHelper;
import com.brametro.dalvetor.v2.topic.TopicDetailActivity;
import com.brametro.dalvetor.v2.topic.data.TopicCallData;
import com.brametro.dalvetor.v2.topic.streaming.StreamingBoardActivity;
import com.brametro.dalvetor.v2.util.AlarmData;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.brametro.dalvetor.v2.widget.LayerPopup;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import standin.StandInServer;

/**
 * Push: FCM messages delivered to MyFirebaseMessagingService, taps (PushClickReceiver), PushReceiver's
 * broadcasts, the GCM service, AlarmPopup, and the push registration that reaches the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PushTest.ShadowFirebaseInstanceId.class)
public class PushTest {

	/**
	 * The device's side of FCM (Google Play services): hands out the instance's token. No FirebaseApp is
	 * configured on this host, so FirebaseInstanceId.getInstance() would have nothing to return.
	 */
	@Implements(FirebaseInstanceId.class)
	public static class ShadowFirebaseInstanceId {
		/**
		 * Static, so every instance this shadow serves reports the same token.
		 */
		static String token = "fcm-token";

		/** An instance whose constructor never ran (it would need a configured FirebaseApp), served by this shadow. */
		@Implementation
		protected static FirebaseInstanceId getInstance() {
			// allocateInstance from sun.misc.Unsafe creates the object without running any
			// constructor, so no FirebaseApp is touched; the class is reached by reflection, so no
			// compile-time dependency on it exists.
			try {
				Field theUnsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
				theUnsafe.setAccessible(true);
				Object unsafe = theUnsafe.get(null);
				FirebaseInstanceId instance = (FirebaseInstanceId) unsafe.getClass().getMethod("allocateInstance", Class.class)
						.invoke(unsafe, FirebaseInstanceId.class);
				// __robo_data__ is the field Robolectric adds to instrumented classes to hold
				// their shadow; filling it with a new shadow routes shadowed calls such as
				// getToken on this bare instance to the methods below. Each call builds a fresh
				// instance and shadow, so any shared state must live in static fields.
				Field shadow = FirebaseInstanceId.class.getDeclaredField("__robo_data__");
				shadow.setAccessible(true);
				shadow.set(instance, new ShadowFirebaseInstanceId());
				return instance;
			} catch (ReflectiveOperationException e) {
				// A reflection failure, for example on a JVM without sun.misc.Unsafe, fails the
				// test here instead of handing callers a null instance.
				throw new IllegalStateException(e);
			}
		}

		@Implementation
		protected String getToken() {
			// Reads the static token, so changing it changes what every instance reports.
			return token;
		}
	}

	private Application app;
	private NotificationManager notificationManager;
	/**
	 * Controllers of every screen a test started, taken down in tearDown; screens built but never
	 * added are destroyed by their own test or not at all.
	 */
	private final List<ActivityController<?>> screens = new ArrayList<>();

	@Before
	public void setUp() {
		TestHost.start();
		app = RuntimeEnvironment.getApplication();
		// Baseline for every test: push on, popup on, sound choice 0, which the first test shows
		// lands on the "Dalvetor Notification" channel. Tests needing push off or sound 1
		// overwrite these after setUp.
		MelonSettingInfo.setSettingPushOnOff(app, true);
		MelonSettingInfo.setSettingPushPopup(app, true);
		MelonSettingInfo.setSettingPushSound(app, 0);
		notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The front-of-app tests read the sticky DalvetorEventBus event, and
		// artistPushInFrontStillNotifies asserts there is none, so an event left by an earlier
		// test would break them.
		EventBus.getDefault().removeAllStickyEvents();
	}

	@After
	public void tearDown() {
		// Every screen started here is taken down, so the app is in the background for the next test.
		for (ActivityController<?> screen : screens) {
			screen.pause().stop().destroy();
		}
	}

	private static RemoteMessage message(String json) {
		// The whole push payload travels as one JSON string under the data key "message"; the
		// tests use the keys badge, seq, val, content and imgUrl inside it.
		return new RemoteMessage.Builder("sender@fcm.googleapis.com").addData("message", json).build();
	}

	private static void deliver(String json) {
		// A fresh service is built and created per delivery, so nothing kept on a service instance
		// carries between calls; the test that needs shared state builds its own.
		Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(message(json));
	}

	private Notification notification(int id) {
		// Returns null when nothing was posted under that id; most tests read the push under
		// 15555777.
		return shadowOf(notificationManager).getNotification(id);
	}

	/** Starts a plain screen of the app and leaves it resumed, so the app is in front. */
	private Activity bringAppToFront() {
		// setup() runs create, start and resume, so the lifecycle tracker sees a resumed activity;
		// keeping the controller lets tearDown put the app back in the background.
		ActivityController<Activity> front = Robolectric.buildActivity(Activity.class).setup();
		screens.add(front);
		assertTrue(DalvetorActivityLifecycle.isApplicationInForeground());
		return front.get();
	}

	// ---- FCM message ----

	@Test
	public void fanPushInBackgroundPostsInboxNotificationAndTapOpensIntro() {
		// val is comma-separated; the tap intent below carries its first three fields as trg "tp",
		// ch "101" and tp "5001", and badge "3" becomes Notification.number 3.
		deliver("{\"badge\":\"3\",\"seq\":\"11\",\"val\":\"tp,101,5001,N\",\"content\":\"루나 채널에 새 글이 올라왔습니다\"}");

		// No imgUrl and final field N, so the notification is expected at once, without polling.
		Notification n = notification(15555777);
		assertNotNull(n);
		assertEquals("Dalvetor Notification", n.getChannelId());
		assertEquals("루나 채널에 새 글이 올라왔습니다", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(3, n.number);

		// The tap is a broadcast to PushClickReceiver; in the background it hands the push to IntroActivity.
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(PushClickReceiver.class.getName(), tap.getComponent().getClassName());
		// The receiver is invoked directly with the saved intent rather than by sending the
		// PendingIntent, so its routing runs on the test thread; no screen is resumed, hence
		// IntroActivity.
		new PushClickReceiver().onReceive(app, tap);
		Intent intro = shadowOf(app).getNextStartedActivity();
		assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());
		assertEquals("com.brametro.android.push.intent.RECEIVE", intro.getAction());
		assertEquals("tp", intro.getStringExtra("trg"));
		assertEquals("101", intro.getStringExtra("ch"));
		assertEquals("5001", intro.getStringExtra("tp"));
	}

	@Test
	public void pushWithoutBadgeIsStillShown() {
		// No badge key at all; only the presence and text of the notification are checked.
		deliver("{\"seq\":\"12\",\"val\":\"mn\",\"content\":\"이벤트 안내\"}");

		Notification n = notification(15555777);
		assertNotNull(n);
		assertEquals("이벤트 안내", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void livePushWithImageShowsBigPictureOnChosenSoundChannel() {
		// Sound choice 1 moves the notification to the "Dalvetor Vibe Notification" channel,
		// against the plain channel that choice 0 gives.
		MelonSettingInfo.setSettingPushSound(app, 1);
		deliver("{\"badge\":\"1\",\"seq\":\"13\",\"val\":\"al,101,5002,N\",\"content\":\"라이브가 시작됐어요\",\"imgUrl\":\""
				+ StandInServer.base() + "/img/live101_0_320x240.png\"}");

		// With an image URL the post happens after the image is fetched from StandInServer, so the
		// test polls; the id is not checked, hence getAllNotifications.
		TestHost.waitFor(() -> shadowOf(notificationManager).size() == 1);
		Notification n = shadowOf(notificationManager).getAllNotifications().get(0);
		assertEquals("Dalvetor Vibe Notification", n.getChannelId());
		assertEquals("android.app.Notification$BigPictureStyle", n.extras.getString(Notification.EXTRA_TEMPLATE));
		assertNotNull(n.extras.get(Notification.EXTRA_PICTURE));
	}

	@Test
	public void artistTopicPushFetchesTheTopicImage() {
		// No imgUrl here: the picture asserted below is fetched by the app itself for a tp push
		// whose last val field is Y.
		deliver("{\"badge\":\"1\",\"seq\":\"14\",\"val\":\"tp,101,5002,Y\",\"content\":\"루나가 사진을 올렸어요\"}");

		TestHost.waitFor(() -> shadowOf(notificationManager).size() == 1);
		Notification n = shadowOf(notificationManager).getAllNotifications().get(0);
		assertEquals("루나가 사진을 올렸어요", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertNotNull(n.extras.get(Notification.EXTRA_PICTURE));
	}

	@Test
	public void fanPushInFrontGoesToBannerAndLayerPopupWithoutNotification() {
		bringAppToFront();
		deliver("{\"badge\":\"1\",\"seq\":\"15\",\"val\":\"al,101,5002,N\",\"content\":\"라이브가 시작됐어요\"}");

		// Read without waiting: in front, this "al" push must produce no notification but a sticky
		// TYPE_ALARM_RECEIVE event and a LayerPopup start carrying the content.
		assertEquals(0, shadowOf(notificationManager).size());
		DalvetorEventBus event = EventBus.getDefault().getStickyEvent(DalvetorEventBus.class);
		assertEquals(DalvetorEventBus.TYPE_ALARM_RECEIVE, event.getType());
		assertEquals("al", ((Intent) event.getReceiveObject()).getStringExtra("trg"));
		Intent popup = shadowOf(app).getNextStartedActivity();
		assertEquals(LayerPopup.class.getName(), popup.getComponent().getClassName());
		assertEquals("라이브가 시작됐어요", popup.getStringExtra("content"));
	}

	@Test
	public void artistPushInFrontStillNotifies() {
		bringAppToFront();
		// Same foreground setup as the banner test, but an "fa" push is expected to post a
		// notification and leave no sticky event.
		deliver("{\"badge\":\"1\",\"seq\":\"16\",\"val\":\"fa,101\",\"content\":\"루나가 팬레터를 읽었어요\"}");

		TestHost.waitFor(() -> shadowOf(notificationManager).size() == 1);
		assertNull(EventBus.getDefault().getStickyEvent(DalvetorEventBus.class));
	}

	@Test
	public void fanPushAfterArtistPushOnTheSameServiceGoesToTheBanner() {
		bringAppToFront();
		// One service instance takes both messages, so whatever it keeps between messages is
		// exercised.
		MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
		service.onMessageReceived(message("{\"badge\":\"1\",\"seq\":\"16\",\"val\":\"tc,101,5001,90001,Y\",\"content\":\"루나가 톡을 남겼어요\"}"));
		// Waiting for the first notification fixes the order before the second message arrives.
		TestHost.waitFor(() -> shadowOf(notificationManager).size() == 1);
		service.onMessageReceived(message("{\"badge\":\"1\",\"seq\":\"17\",\"val\":\"cr,101\",\"content\":\"이번 주 TOP 멤버가 되었어요\"}"));

		DalvetorEventBus event = EventBus.getDefault().getStickyEvent(DalvetorEventBus.class);
		assertNotNull(event);
		Intent banner = (Intent) event.getReceiveObject();
		assertEquals("cr", banner.getStringExtra("trg"));
		// The banner intent for the "cr" push must not carry tp or tc extras, so nothing from the
		// earlier "tc" message leaks into it.
		assertNull(banner.getStringExtra("tp"));
		assertNull(banner.getStringExtra("tc"));
	}

	@Test
	public void pushOffPostsNothing() {
		// Turned off after setUp's default on; the delivery below must then post nothing.
		MelonSettingInfo.setSettingPushOnOff(app, false);
		deliver("{\"badge\":\"1\",\"seq\":\"17\",\"val\":\"mn\",\"content\":\"이벤트 안내\"}");

		assertEquals(0, shadowOf(notificationManager).size());
	}

	@Test
	public void backupPushCarriesTheBackupFlagsToTheTap() {
		// A tc push with final field N; the tap intent must carry both backup flags as the string
		// "true", which alarmAction later routes to DalvetorDataBackupActivity.
		deliver("{\"badge\":\"1\",\"seq\":\"18\",\"val\":\"tc,101,5001,90001,N\",\"content\":\"데이터 백업이 완료되었습니다\"}");

		Intent tap = shadowOf(notification(15555777).contentIntent).getSavedIntent();
		assertEquals("true", tap.getStringExtra("databackup"));
		assertEquals("true", tap.getStringExtra("databackup_complete"));
	}

	// ---- registration ----

	@Test
	public void newTokenIsRegisteredWithThePushServer() {
		// One call is expected to upload the device with sendTypeCode P20002, store the token
		// locally, set the registered flag and leave push on.
		Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("token-abc");

		// The upload completes asynchronously, so the test polls until a device record with this
		// token exists.
		TestHost.waitFor(() -> device("token-abc") != null);
		JsonObject d = device("token-abc");
		assertEquals("P20002", d.get("sendTypeCode").getAsString());
		assertEquals(PushPreferenceHelper.getInstance().getDeviceToken(app), "token-abc");
		// The registered flag is set after the upload and can lag behind the record, so it is
		// polled separately.
		TestHost.waitFor(() -> PushPreferenceHelper.getInstance().getRegYN(app));
		assertTrue(MelonSettingInfo.getSettingPushOnOff(app));
	}

	@Test
	public void settingUpdateSendsMannerWindowAndLogoutSendsPushOff() {
		// Storing the token directly gives updateSetting a device to report without going through
		// onNewToken.
		PushPreferenceHelper.getInstance().setDeviceToken(app, "token-setting");
		// Only the switch is set; no window is, so the 02:00 to 07:00 asserted below is what the
		// app sends without one.
		MelonSettingInfo.setSettingPushManner(app, true);
		PushHelper.updateSetting(app, "1001");

		TestHost.waitFor(() -> device("token-setting") != null);
		JsonObject d = device("token-setting");
		assertEquals("Y", d.get("mannerModeYn").getAsString());
		assertEquals("02:00", d.get("mannerModeStartTime").getAsString());
		assertEquals("07:00", d.get("mannerModeEndTime").getAsString());
		assertEquals("Y", d.get("pushNotifyYn").getAsString());

		// Must update the same device record to pushNotifyYn N and also turn the local push
		// setting off.
		PushHelper.onDestroy(app);
		TestHost.waitFor(() -> "N".equals(device("token-setting").get("pushNotifyYn").getAsString()));
		assertFalse(MelonSettingInfo.getSettingPushOnOff(app));
	}

	/**
	 * Linear scan of StandInServer's "devices" list; records without deviceToken are skipped, and
	 * null means no match yet, which the waitFor predicates rely on.
	 */
	private static JsonObject device(String token) {
		for (JsonObject d : StandInServer.store().list("devices")) {
			if (d.has("deviceToken") && token.equals(d.get("deviceToken").getAsString())) {
				return d;
			}
		}
		return null;
	}

	// ---- taps and routing ----

	@Test
	public void tapInFrontOpensTheChannelTab() {
		bringAppToFront();
		// ch is a string but is expected back as long 102, and request_index becomes the channel
		// tab index 3.
		Intent tap = new Intent(app, PushClickReceiver.class)
				.putExtra("trg", "ch").putExtra("ch", "102").putExtra("request_index", 3);
		new PushClickReceiver().onReceive(app, tap);

		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(ChannelMainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(102L, next.getLongExtra(ChannelMainActivity.INTENT_KEY_CHANNEL_SEQ, -1));
		assertEquals(3, next.getIntExtra(ChannelMainActivity.INTENT_KEY_CHANNEL_TAB_INDEX, -1));
	}

	@Test
	public void tapsInFrontOfTheMainScreenOpenTheChannelActionsAndTheStreamingBoard() {
		ChannelTestSupport.permitted();
		// MainActivity opened as the home tab and marked outlink, then resumed, so the app counts
		// as in front.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
				new Intent(app, MainActivity.class).putExtra("type", MainActivity.TYPE_HOME).putExtra("outlink", true)).setup();
		screens.add(main);
		assertTrue(DalvetorActivityLifecycle.isApplicationInForeground());
		// Clears starts made while MainActivity was set up, so each read below returns only the
		// receiver's launch.
		shadowOf(app).clearNextStartedActivities();

		// the receiver's own context, as the host hands it
		new PushClickReceiver().onReceive(app, new Intent(app, PushClickReceiver.class).putExtra("trg", "cc").putExtra("ch", "101"));
		Intent cc = shadowOf(app).getNextStartedActivity();
		assertEquals(ChannelMainActivity.class.getName(), cc.getComponent().getClassName());
		// Target code cc gives channel action type 2, cr gives 1, and rs opens the streaming board
		// with landing type AZT_SMINGPAN_0001.
		assertEquals(2, cc.getIntExtra(ChannelMainActivity.INTENT_KEY_CHANNEL_ACTION_TYPE, -1));
		new PushClickReceiver().onReceive(app, new Intent(app, PushClickReceiver.class).putExtra("trg", "cr").putExtra("ch", "101"));
		Intent cr = shadowOf(app).getNextStartedActivity();
		assertEquals(1, cr.getIntExtra(ChannelMainActivity.INTENT_KEY_CHANNEL_ACTION_TYPE, -1));
		assertEquals(101L, cr.getLongExtra(ChannelMainActivity.INTENT_KEY_CHANNEL_SEQ, -1));
		new PushClickReceiver().onReceive(app, new Intent(app, PushClickReceiver.class).putExtra("trg", "rs").putExtra("ch", "101").putExtra("request_index", 1));
		Intent rs = shadowOf(app).getNextStartedActivity();
		assertEquals(StreamingBoardActivity.class.getName(), rs.getComponent().getClassName());
		assertEquals("AZT_SMINGPAN_0001", rs.getStringExtra("landing_type"));
	}

	@Test
	public void everyTargetCodeOpensItsScreen() {
		// Only created, never resumed; alarmAction launches from this screen, and assertRoute
		// reads each launch from its shadow.
		Activity screen = Robolectric.buildActivity(Activity.class).create().get();

		assertRoute(screen, alarm("mn", 101), MainActivity.class);
		Intent my = assertRoute(screen, alarm("my", 101), MyMainActivity.class);
		assertEquals("open_type_my", my.getStringExtra(MyMainActivity.OPEN_TYPE));

		AlarmData ch = alarm("ch", 101);
		ch.requestIndex = 4;
		assertEquals(4, assertRoute(screen, ch, ChannelMainActivity.class).getIntExtra(ChannelMainActivity.INTENT_KEY_CHANNEL_TAB_INDEX, -1));
		assertEquals(2, assertRoute(screen, alarm("cc", 101), ChannelMainActivity.class).getIntExtra(ChannelMainActivity.INTENT_KEY_CHANNEL_ACTION_TYPE, -1));
		assertEquals(1, assertRoute(screen, alarm("cr", 101), ChannelMainActivity.class).getIntExtra(ChannelMainActivity.INTENT_KEY_CHANNEL_ACTION_TYPE, -1));
		// ws opens channel tab 5, sub-tab 1; fs opens tab 2, sub-tab 1; fa opens tab 2, sub-tab 0.
		assertTab(assertRoute(screen, alarm("ws", 101), ChannelMainActivity.class), 5, 1);
		assertTab(assertRoute(screen, alarm("fs", 101), ChannelMainActivity.class), 2, 1);
		assertTab(assertRoute(screen, alarm("fa", 101), ChannelMainActivity.class), 2, 0);

		AlarmData al = alarm("al", 101);
		al.topicSeq = 5002;
		// al passes its topic in TopicCallData with style "AL"; tp and hl below are checked only
		// for the topic sequence.
		TopicCallData live = callData(assertRoute(screen, al, TopicDetailActivity.class));
		assertEquals(5002, live.getTopicSeq());
		assertEquals("AL", live.getTopicStyle());
		for (String code : new String[]{"tp", "hl"}) {
			AlarmData tp = alarm(code, 101);
			tp.topicSeq = 5001;
			assertEquals(5001, callData(assertRoute(screen, tp, TopicDetailActivity.class)).getTopicSeq());
		}
		AlarmData tc = alarm("tc", 101);
		tc.topicSeq = 5001;
		tc.tokSeq = 90001;
		assertEquals(90001, callData(assertRoute(screen, tc, TopicDetailActivity.class)).getTocSeq());
		// The same tc data with isDataBackup "true" opens the backup screen instead of the topic.
		tc.isDataBackup = "true";
		assertRoute(screen, tc, DalvetorDataBackupActivity.class);

		AlarmData ca = alarm("ca", 101);
		ca.helpSeq = 7;
		// A profile is set only around the ca route and cleared at once, so later tests see no
		// logged-in profile; helpSeq 7 must arrive as USER_ARTIST_ID.
		DalvetorLoginManager.setProfile(new SimpleProfileBody());
		Intent play = assertRoute(screen, ca, MyPlayMainActivity.class);
		DalvetorLoginManager.setProfile(null);
		assertEquals(7L, play.getLongExtra(MyPlayMainActivity.USER_ARTIST_ID, -1));
		assertEquals(101L, play.getLongExtra(MyPlayMainActivity.CHANNEL_SEQ, -1));

		AlarmData rs = alarm("rs", 101);
		rs.requestIndex = 1;
		assertEquals("AZT_SMINGPAN_0001", assertRoute(screen, rs, StreamingBoardActivity.class).getStringExtra("landing_type"));
	}

	@Test
	public void tapFromIntroStacksMainAndChannelUnderTheTopic() {
		// Built but not created; alarmAction only needs it as the context that starts activities.
		Activity intro = Robolectric.buildActivity(IntroActivity.class).get();
		AlarmData tp = alarm("tp", 103);
		tp.topicSeq = 5028;
		// From the intro screen three activities are started; read most recent first, the order
		// topic, channel, main means main was started first and the topic last.
		PushReceiver.alarmAction(intro, tp);

		// getNextStartedActivity hands out the most recent start first.
		assertEquals(5028, callData(shadowOf(intro).getNextStartedActivity()).getTopicSeq());
		Intent channel = shadowOf(intro).getNextStartedActivity();
		assertEquals(103L, channel.getLongExtra(ChannelMainActivity.INTENT_KEY_CHANNEL_SEQ, -1));
		assertEquals(MainActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
		// The "push" flag in the preferences file named after app_name must read false; the
		// default true makes a missing key fail.
		assertFalse(app.getSharedPreferences(app.getString(R.string.app_name), Context.MODE_PRIVATE).getBoolean("push", true));
	}

	private static AlarmData alarm(String trg, long chnlSeq) {
		// Only trg and chnlSeq are set; callers fill topicSeq, tokSeq, requestIndex, helpSeq or
		// isDataBackup as each route needs.
		AlarmData data = new AlarmData();
		data.trg = trg;
		data.chnlSeq = chnlSeq;
		return data;
	}

	private static Intent assertRoute(Activity screen, AlarmData data, Class<?> target) {
		PushReceiver.alarmAction(screen, data);
		Intent next = shadowOf(screen).getNextStartedActivity();
		// The target code is the assertion message, so a failure names the code that routed
		// wrongly.
		assertEquals(data.trg, target.getName(), next.getComponent().getClassName());
		return next;
	}

	private static void assertTab(Intent intent, int tab, int subTab) {
		assertEquals(tab, intent.getIntExtra(ChannelMainActivity.INTENT_KEY_CHANNEL_TAB_INDEX, -1));
		assertEquals(subTab, intent.getIntExtra(ChannelMainActivity.INTENT_KEY_CHANNEL_SUB_TAB_INDEX, -1));
	}

	private static TopicCallData callData(Intent intent) {
		return (TopicCallData) intent.getSerializableExtra(TopicDetailActivity.INTENT_KEY_CALLDATA);
	}

	// ---- PushReceiver broadcasts, GCM, AlarmPopup ----

	@Test
	public void pushReceiverBroadcastPostsNotificationAndRegistrationReachesServer() {
		// Flat extras instead of JSON; a push handled by PushReceiver is expected on the "push"
		// channel, unlike the FCM path's channels.
		Intent receive = new Intent("com.brametro.android.push.intent.RECEIVE").addCategory("com.brametro.dalvetor")
				.putExtra("badge", "2").putExtra("seq", "21").putExtra("val", "cr,101").putExtra("content", "이번 주 TOP 멤버가 되었어요");
		new PushReceiver().onReceive(app, receive);
		Notification n = notification(15555777);
		assertEquals("push", n.getChannelId());

		// The token is stored first, since the registration below is matched to a device record by
		// it.
		PushPreferenceHelper.getInstance().setDeviceToken(app, "token-gcm");
		Intent registration = new Intent("com.brametro.android.push.intent.REGISTRATION")
				.putExtra("deviceId", "device-gcm").putExtra("sendTypeCode", "P20002").putExtra("appTypeCode", "P10001");
		new PushReceiver().onReceive(app, registration);
		TestHost.waitFor(() -> device("token-gcm") != null);
		// The deviceId from the registration intent must reach the server record keyed by the
		// stored token.
		assertEquals("device-gcm", device("token-gcm").get("deviceId").getAsString());
	}

	@Test
	public void gcmMessageIsBroadcastToPushReceivers() {
		Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE")
				.putExtra("message", "{\"badge\":\"1\",\"val\":\"mn\",\"content\":\"안내\"}");
		// handleIntent runs onHandleIntent synchronously on the test thread, so the broadcast can
		// be read right after.
		Robolectric.buildIntentService(GCMIntentService.class, gcm).handleIntent();

		// The first broadcast must carry the fields of the JSON message unpacked into separate
		// extras.
		Intent broadcast = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals("com.brametro.android.push.intent.RECEIVE", broadcast.getAction());
		assertEquals("mn", broadcast.getStringExtra("val"));
		assertEquals("안내", broadcast.getStringExtra("content"));
	}

	@Test
	public void alarmPopupShowsTheMessageAndConfirmOpensTheTarget() {
		Intent popup = new Intent("com.brametro.android.push.intent.POPUP").putExtra("content", "새 알림이 있습니다").putExtra("trg", "mn");
		ActivityController<AlarmPopup> controller = Robolectric.buildActivity(AlarmPopup.class, popup).setup();
		screens.add(controller);
		AlarmPopup activity = controller.get();

		// The popup is expected to be showing as a dialog right after setup.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("새 알림이 있습니다", ((TextView) dialog.findViewById(R.id.tv_push_popup_text_text)).getText().toString());
		// Confirming must start the screen for trg "mn", which is MainActivity, and finish the
		// popup.
		dialog.findViewById(R.id.btn_push_popup_confirm).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void alarmPopupWithoutThePopupActionClosesOnBack() {
		// No POPUP action and no extras; pressing back must still finish the screen.
		ActivityController<AlarmPopup> controller = Robolectric.buildActivity(AlarmPopup.class, new Intent(app, AlarmPopup.class)).setup();
		screens.add(controller);
		controller.get().onBackPressed();
		assertTrue(controller.get().isFinishing());
	}

	@Test
	public void alarmPopupLeftBeforeItsImageArrivesShowsNoPopup() throws Exception {
		Intent popup = new Intent("com.brametro.android.push.intent.POPUP").putExtra("content", "새 알림이 있습니다").putExtra("trg", "mn")
				.putExtra("image", StandInServer.base() + "/img/live101_0_320x240.png");
		// Only created, never resumed, and back is pressed before the image download ends.
		ActivityController<AlarmPopup> controller = Robolectric.buildActivity(AlarmPopup.class, popup).create();
		AlarmPopup activity = controller.get();
		activity.onBackPressed();

		// the round image is the last step before the popup is handed to the main thread
		Field bitmap = AlarmPopup.class.getDeclaredField("mBitmap");
		bitmap.setAccessible(true);
		TestHost.waitFor(() -> {
			try {
				android.graphics.Bitmap b = (android.graphics.Bitmap) bitmap.get(activity);
				// A square bitmap marks that the round image was made, the last step before the
				// popup is handed to the main thread.
				return b != null && b.getWidth() == b.getHeight();
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		});
		// The sleep lets the worker post to the main looper after mBitmap is set; idling the
		// looper then runs that posted work, which must show no dialog for a finishing screen.
		Thread.sleep(100);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		assertNull(ShadowDialog.getLatestDialog());
		// Destroyed here because this controller was never added to screens.
		controller.destroy();
	}
}
