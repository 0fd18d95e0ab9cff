/*
 * Drives a video post from the composer while the server holds the upload request open, then
 * presses the progress dialog's cancel button. The hold entry is shared with the server through
 * its store, and the server marks it "arrived" when the upload reaches it. That mark is the signal
 * that the call is in flight before the cancel is pressed. After the cancel, the test waits for
 * three things at once: the OkHttp dispatcher idle, the OK button re-enabled and a cancel request
 * recorded. Only then does it assert that the dialog is gone and no topic was stored.
 */
package com.brametro.dalvetor.v2.media;

import static com.brametro.dalvetor.v2.topic.post.PostTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.TestHost;
import com.brametro.dalvetor.v2.topic.post.PostTestSupport;
import com.brametro.dalvetor.v2.topic.post.PostTopicMultiContentActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import loen.support.net.RetrofitClient;
import okhttp3.OkHttpClient;
import standin.Json;
import standin.StandInServer;

/** The cancel button of VideoUpload's progress dialog: the upload call in flight is cancelled, the host is told, nothing is posted. */
@RunWith(RobolectricTestRunner.class)
public class UploadCancelTest {
	@Before
	public void setUp() throws Exception {
		// Each test starts a fresh host with fan1 signed in and the video host's keys set up for
		// the composer's upload.
		PostTestSupport.login(TestHost.start(), "fan1", "pass1234");
		PostTestSupport.videoHostKeys();
	}

	@Test
	public void cancelStopsTheVideoUploadInFlightAndPostsNothing() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File clip = new File(app.getCacheDir(), "clip.mp4");
		Files.write(clip.toPath(), "bytes of a clip that never gets posted".getBytes());
		// the host holds the upload until the test lets it go
		JsonObject hold = new JsonObject();
		StandInServer.store().list("videoUploadHolds").add(hold);
		PostTopicMultiContentActivity a = PostTestSupport.videoComposer(clip, "취소할 영상");
		View ok = a.findViewById(R.id.tv_ok_touch_layout);
		tap(ok);
		// Waiting for "arrived" instead of a fixed delay means the request has already reached the
		// server when cancel is pressed.
		TestHost.waitFor(() -> hold.has("arrived"));
		// The OK button stays disabled while the upload runs; the wait below expects it enabled
		// again after the cancel.
		assertFalse(ok.isEnabled());

		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals(a.getString(R.string.upload_video), shadowOf(progress).getMessage().toString());
		progress.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// with the host still holding it, the call can only end by being cancelled
		OkHttpClient client = (OkHttpClient) RetrofitClient.getRetrofitClient(null, true).callFactory();
		TestHost.waitFor(() -> client.dispatcher().runningCallsCount() == 0 && ok.isEnabled()
				&& !StandInServer.store().list("videoCancels").isEmpty());
		assertFalse(progress.isShowing());
		// The cancel path must embed the token the server handed out, read from the first
		// videoTokens entry.
		String token = Json.s(StandInServer.store().list("videoTokens").get(0), "token");
		assertEquals("/wecandeo/" + token + "/cancel", Json.s(StandInServer.store().list("videoCancels").get(0), "path"));
		// Clearing the holds releases the server-side request; the check after it shows that no
		// topic with this text was stored even then.
		StandInServer.store().list("videoUploadHolds").clear();
		assertTrue(StandInServer.store().topics(t -> "취소할 영상".equals(Json.s(t, "cont"))).isEmpty());
	}
}
