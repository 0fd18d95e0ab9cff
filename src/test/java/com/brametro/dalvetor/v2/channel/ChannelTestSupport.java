package com.brametro.dalvetor.v2.channel;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brametro.dalvetor.DalvetorPermissionManager;
import com.brametro.dalvetor.v2.common.data.AuthToken;
import com.brametro.dalvetor.v2.common.ui.DalvetorViewPressed;
import com.brametro.dalvetor.v2.common.data.SimpleProfileBody;
import com.brametro.dalvetor.v2.topic.post.PostTestSupport;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import loen.support.util.LoenNetworkUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** Shared steps of the channel / chat / My / search tests. */
public final class ChannelTestSupport {
	private ChannelTestSupport() {}

	/**
	 * Like TestHost.waitFor, but also moves the main looper's clock on (screens here post delayed work: the chat's
	 * batched messages, toolbar animations), so delayed tasks run while real answers come in on other threads.
	 */
	public static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30_000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("condition not met within 30 s");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				fail("interrupted");
			}
		}
	}

	/** Runs the app's own start call from a plain host Activity (as the screens calling it are) and returns the Intent it started. */
	public static Intent started(Consumer<Activity> call) {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		call.accept(host);
		return shadowOf(host).getNextStartedActivity();
	}

	/** The Intent the app started last, or null. */
	public static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Every TextView under root (shown or not) whose text equals the given text. */
	public static List<TextView> texts(View root, String text) {
		List<TextView> out = new ArrayList<>();
		collect(root, text, out);
		return out;
	}

	private static void collect(View v, String text, List<TextView> out) {
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			out.add((TextView) v);
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), text, out);
			}
		}
	}

	/**
	 * Signs the seeded member in the way the login screen leaves it: the auth token (PostTestSupport.login), the
	 * member cookies the server set (keyCookie, MEMBER_KEY) and the stored simple profile.
	 */
	public static AuthToken signIn(String host, String memberId, String password) throws Exception {
		AuthToken t = PostTestSupport.login(host, memberId, password);
		Context app = RuntimeEnvironment.getApplication();
		LoenNetworkUtil.saveCookies(app, Arrays.asList(new HttpCookie("keyCookie", t.authToken), new HttpCookie("MEMBER_KEY", String.valueOf(t.memberKey))));
		try (InputStream in = new URL(host + "/dalvetor/profile/web/simpleProfile.json?memberKey=" + t.memberKey).openStream()) {
			DalvetorLoginManager.setProfile(new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), SimpleProfileBody.class));
		}
		return t;
	}

	/** A finger at the middle of a view, as the window gets it (whatever lies on top there takes it), held down since down. */
	public static void finger(View at, int action, long down) {
		int[] xy = new int[2];
		at.getLocationInWindow(xy);
		at.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, xy[0] + at.getWidth() / 2f, xy[1] + at.getHeight() / 2f, 0));
	}

	/** A finger tapping the middle of a view, as the window gets it. */
	public static void fingerTap(View at) {
		long t = SystemClock.uptimeMillis();
		finger(at, MotionEvent.ACTION_DOWN, t);
		finger(at, MotionEvent.ACTION_UP, t);
	}

	/**
	 * A finger tap on a DalvetorViewPressed button. Its double-tap guard keeps the last tap time in a static field,
	 * which outlives one test while the clock starts again in the next; the guard is cleared first so a tap of an
	 * earlier test can't swallow this one.
	 */
	public static void tap(View v) throws Exception {
		try {
			Field last = DalvetorViewPressed.class.getDeclaredField("mLastClickTime");
			last.setAccessible(true);
			last.setLong(null, 0L);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		PostTestSupport.tap(v);
	}

	/** The app's permission gate (BaseActivity.onResume) passed: the permissions it asks for are granted. */
	public static void permitted() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(DalvetorPermissionManager.getPermissions());
	}

	/** POSTs form parameters to the stand-in server (as another member's app would) and returns its JSON answer. */
	public static JsonObject post(String url, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream os = c.getOutputStream()) {
			os.write(form.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
		}
	}

	/** Opens the topic of channel 101, taps its share button and the share dialog's row; the topic gets the dialog's answer. */
	public static com.brametro.dalvetor.v2.topic.TopicDetailActivity sharedFrom(long topicSeq, int row) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		com.brametro.dalvetor.v2.topic.TopicDetailActivity.callStartActivity(app, com.brametro.dalvetor.v2.topic.data.TopicCallData.createCall(app, topicSeq, 101));
		com.brametro.dalvetor.v2.topic.TopicDetailActivity topic = Robolectric.buildActivity(com.brametro.dalvetor.v2.topic.TopicDetailActivity.class, nextStarted()).setup().get();
		await(() -> topic.getCurrentTopic() != null);
		shadowOf(topic).clearNextStartedActivities();
		tap(topic.findViewById(com.brametro.dalvetor.R.id.share_action_container));
		org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(topic).getNextStartedActivityForResult();
		com.brametro.dalvetor.v2.common.DalvetorDialog dialog = Robolectric.buildActivity(com.brametro.dalvetor.v2.common.DalvetorDialog.class, asked.intent).setup().get();
		dialog.findViewById(row).performClick();
		shadowOf(topic).receiveResult(asked.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
		return topic;
	}
}
