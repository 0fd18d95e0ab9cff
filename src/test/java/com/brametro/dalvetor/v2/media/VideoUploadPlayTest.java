/*
 * Follows a video topic from the composer to playback. The composer uploads a clip through the
 * video host, the server stores a topic carrying the access key, and RequestVideoManager then
 * resolves that topic for play. The first test polls the server store until the topic appears,
 * then plays it twice. The first reqeust finds it still encoding and answers with a null intent
 * plus a dialog; the second returns an intent whose MP4 URL serves the uploaded bytes. The second
 * test asks for an access key the host does not know and expects a null intent and a not-found
 * message.
 */
package com.brametro.dalvetor.v2.media;

import static com.brametro.dalvetor.v2.topic.post.PostTestSupport.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.TestHost;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.topic.post.PostTestSupport;
import com.brametro.dalvetor.v2.topic.post.PostTopicMultiContentActivity;
import com.brametro.dalvetor.v2.video.RequestVideoManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.Json;
import standin.StandInServer;

/** A video topic from the composer: VideoUpload (token, multipart upload, post with the access key), then its play path through ReqVideoInfo. */
@RunWith(RobolectricTestRunner.class)
public class VideoUploadPlayTest {
	@Before
	public void setUp() throws Exception {
		PostTestSupport.login(TestHost.start(), "fan1", "pass1234");
		PostTestSupport.videoHostKeys();
	}

	@Test
	public void uploadedVideoIsPostedWithItsAccessKeyAndPlaysOnceEncoded() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File clip = new File(app.getCacheDir(), "clip.mp4");
		Files.write(clip.toPath(), "not really a movie, but bytes to carry".getBytes());
		PostTopicMultiContentActivity a = PostTestSupport.videoComposer(clip, "직캠 올려요");
		tap(a.findViewById(R.id.tv_ok_touch_layout));
		List<JsonObject> topics = new ArrayList<>();
		// topics is rebuilt from scratch on every poll, so nothing from an earlier, partial read
		// survives.
		TestHost.waitFor(() -> {
			synchronized (StandInServer.class) { // the server is storing the post meanwhile
				topics.clear();
				// Matching on channel 101 and the post's text keeps seeded topics out of the
				// result.
				topics.addAll(StandInServer.store().topics(t -> Json.l(t, "parentChnlSeq") == 101 && "직캠 올려요".equals(Json.s(t, "cont"))));
			}
			return !topics.isEmpty();
		});
		JsonObject posted = topics.get(0);
		String key = Json.s(posted, "accessKey");
		// The key is the assertion message, so a failure shows the actual value.
		assertTrue(key, key.startsWith("vk"));
		assertTrue(Json.s(posted, "thumbUrl").contains("thumb_" + key));

		// playing it: the first status check finds it still encoding, the next one plays it
		Topic topic = new Gson().fromJson(posted, Topic.class);
		List<Intent> results = new ArrayList<>();
		// A one-element array because a lambda may only capture effectively final locals; the
		// count tells each wait which reply it is on, 1 after the first reqeust and 2 after the
		// second.
		int[] answers = {0};
		RequestVideoManager.OnVideoRequestCallback cb = (data, intent) -> {
			answers[0]++;
			results.add(intent);
		};
		RequestVideoManager manager = new RequestVideoManager(a, cb);
		manager.setLoadingDialogEnable(true);
		manager.reqeust(topic, cb);
		TestHost.waitFor(() -> answers[0] == 1);
		// A null intent is the still-encoding answer; the dialog checked below carries the reason.
		assertNull(results.get(0));
		AlertDialog encoding = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(encoding.isShowing());
		assertEquals(a.getString(R.string.encoding_video), shadowOf(encoding).getMessage().toString());

		// The same topic is asked again; this time the status check answers it as playable.
		manager.reqeust(topic, cb);
		TestHost.waitFor(() -> answers[0] == 2);
		Intent play = results.get(1);
		// the success comes once both keys have answered, with both URLs
		String mp4 = play.getStringExtra(RequestVideoManager.INTENT_KEY_MEDIA_URI_MP4);
		assertTrue(mp4, mp4.startsWith("https://api.wecandeo.com/video?k=PK"));
		// The MP4 URL is passed through Config.getPhaseUrl before opening, and the bytes served
		// must equal the clip's bytes exactly.
		try (InputStream in = new URL(loen.support.Config.getPhaseUrl(mp4)).openStream()) {
			assertArrayEquals(Files.readAllBytes(clip.toPath()), in.readAllBytes());
		}
	}

	@Test
	public void aVideoTheHostNoLongerHasIsAnsweredWithoutAPlayPath() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		Topic topic = new Topic();
		// A module type, sequence and access key that the host has no record of.
		topic.moduleType = "G20003";
		topic.moduleSeq = 9001;
		topic.accessKey = "vk-gone";
		List<Intent> results = new ArrayList<>();
		RequestVideoManager manager = new RequestVideoManager(a, (data, intent) -> results.add(intent));
		manager.setLoadingDialogEnable(true);
		// The second callback is null, yet the answer still reaches the constructor's callback,
		// the only place that adds to results.
		manager.reqeust(topic, null);
		TestHost.waitFor(() -> results.size() == 1);
		assertNull(results.get(0));
		assertEquals("영상을 찾을 수 없습니다.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
