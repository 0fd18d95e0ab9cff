/*
 * Starts a VideoplayListener for a video and observes the outcome through a callback that records
 * success intents in ok and error strings in errors. The constructor alone starts the request.
 * Both tests wait until errors is non-empty, then press the dialog's positive button and idle the
 * main looper so its click handler runs. When signed in, a seeded otherDeviceStreams entry makes
 * the first answer an error and the retry delivers a play intent. When signed out, the button
 * leads to LoginActivity and no play token is issued.
 */
package com.brametro.dalvetor.v2.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.brametro.dalvetor.TestHost;
import com.brametro.dalvetor.v2.channel.ChannelTestSupport;
import com.brametro.dalvetor.v2.common.LoginActivity;
import com.brametro.dalvetor.v2.topic.ui.TopicVideoFetcher;
import com.brametro.dalvetor.v2.util.VideoplayListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** A module-20010 video asks the play-path server; duplicate stream (5000) → OK retries with stright=Y; login required (5001). */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayPathTest {
	private String host;
	/**
	 * Both lists are filled from callbacks that may run off the test thread, so tests poll them
	 * with TestHost.waitFor instead of reading right away.
	 */
	private final List<Intent> ok = new ArrayList<>();
	private final List<String> errors = new ArrayList<>();
	private final TopicVideoFetcher.VideoInfoAccessCallback callback = new TopicVideoFetcher.VideoInfoAccessCallback() {
		@Override
		public void onAuthSuccess(Intent i) {
			ok.add(i);
		}

		@Override
		public void onAuthError(String result) {
			// String.valueOf turns a null result into the text "null", which loggedOutAsksToLogIn
			// asserts on.
			errors.add(String.valueOf(result));
		}

		@Override
		public void onAuthCancel() {}
	};

	@Before
	public void setUp() {
		host = TestHost.start();
	}

	@Test
	public void streamOnAnotherDeviceAsksThenPlaysHereWithStright() throws Exception {
		ChannelTestSupport.signIn(host, "fan1", "pass1234");
		// Seeds a stream for memberKey 1001 on another device, so the first play-path request is
		// answered with the duplicate-stream case.
		StandInServer.store().list("otherDeviceStreams").add(com.google.gson.JsonParser.parseString("{\"memberKey\":1001}").getAsJsonObject());
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// The instance is not kept; its results arrive only through callback.
		new VideoplayListener(a, "800101", "루나 라이브 클립", "루나", callback);
		TestHost.waitFor(() -> !errors.isEmpty());
		assertTrue(ok.isEmpty());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work posted by the click, here the retry request.
		shadowOf(Looper.getMainLooper()).idle();
		TestHost.waitFor(() -> !ok.isEmpty());
		Intent play = ok.get(0);
		assertTrue(play.getStringExtra("MEDIA_URI").endsWith("/media/video_800101.m3u8"));	// a video plays as HLS
		assertEquals(20010, play.getIntExtra("MEDIA_TYPE", 0));
		assertEquals(StandInServer.store().list("playTokens").get(0).get("token").getAsString(), play.getStringExtra("LOGGINGTOKEN"));
		// Once the retry is accepted, the server has dropped the other-device entry.
		assertTrue(StandInServer.store().list("otherDeviceStreams").isEmpty());
	}

	@Test
	public void loggedOutAsksToLogIn() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		new VideoplayListener(a, "800101", "루나 라이브 클립", "루나", callback);
		TestHost.waitFor(() -> !errors.isEmpty());
		// With no one signed in, the error arrives with a null result, recorded as "null".
		assertEquals("null", errors.get(0));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the click's work, which starts LoginActivity from a.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// No play token is issued while signed out.
		assertTrue(StandInServer.store().list("playTokens").isEmpty());
	}
}
