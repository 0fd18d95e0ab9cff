package com.brametro.dalvetor.v2.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.view.TextureView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.FragmentActivity;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.TestHost;
import com.brametro.dalvetor.v2.topic.TopicDetailActivity;
import com.brametro.dalvetor.v2.topic.data.TopicCallData;
import com.brametro.dalvetor.v2.topic.post.PostTestSupport;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.brametro.dalvetor.v2.video.DetailVideoPlayer;
import com.brametro.commonlib.utils.MelonSettingInfo;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/**
 * A video topic's inline player in the topic detail: the main key's stream, read as HLS, fails on the stand-in's file, so it falls
 * back once to the MP4 URL and plays; without one it ends in error. A music-video clip's play path is HLS and plays with its charge log.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailVideoPlayerTest {
	private String host;

	@Before
	public void setUp() {
		host = TestHost.start();
		DalvetorLoginManager.setAuthToken(null);
	}

	@Test
	public void videoTopicPlaysInlineInTheDetail() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		MelonSettingInfo.setSetting3gLteCheck(app, true); // play on mobile data without the Wi-Fi warning
		TopicDetailActivity.callStartActivity(app, TopicCallData.createCall(app, 5003, 101));
		TopicDetailActivity a = Robolectric.buildActivity(TopicDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		TestHost.waitFor(() -> !a.getTopicList().isEmpty() && a.getCurrentTopicFragment() != null && a.getCurrentTopicFragment().getView() != null
				&& a.getCurrentTopicFragment().getView().findViewById(R.id.play_pause) != null);
		View page = a.getCurrentTopicFragment().getView();
		ToggleButton playButton = page.findViewById(R.id.play_pause);

		int[] sound = {0};
		ShadowAudioTrack.addAudioDataListener((track, bytes, format) -> sound[0] += bytes.length);
		playButton.performClick();
		// the main and the MP4 key are asked for; the main one (read as HLS) fails, the MP4 one gets ready (the player sets
		// the normal screen mode) and plays: under Robolectric its sound track is taken at once, and its end brings the idle look back
		MusicPlaybackTest.play(() -> a.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
				&& page.findViewById(R.id.topic_video_thumbnail).getVisibility() == View.VISIBLE && playButton.getVisibility() == View.VISIBLE);
		assertEquals(2, StandInServer.store().list("videoPlayKeys").size());
		assertEquals(2 * 8000 * 2, sound[0]); // the file's whole 2 s of 8 kHz 16-bit sound
	}

	@Test
	@Config(shadows = MusicPlaybackTest.ClockedAudioTrack.class)	// the clip plays on the test's clock, long enough for its charge log
	public void musicVideoClipPlaysAsHlsAndSendsItsChargeLog() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		MelonSettingInfo.setSetting3gLteCheck(app, true);
		DalvetorLoginManager.setAuthToken(PostTestSupport.login(host, "fan1", "pass1234"));
		TopicDetailActivity.callStartActivity(app, TopicCallData.createCall(app, 5008, 101));
		TopicDetailActivity a = Robolectric.buildActivity(TopicDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		TestHost.waitFor(() -> !a.getTopicList().isEmpty() && a.getCurrentTopicFragment() != null && a.getCurrentTopicFragment().getView() != null
				&& a.getCurrentTopicFragment().getView().findViewById(R.id.play_pause) != null);
		View page = a.getCurrentTopicFragment().getView();
		int[] sound = {0};
		ShadowAudioTrack.addAudioDataListener((track, bytes, format) -> sound[0] += bytes.length);
		page.findViewById(R.id.play_pause).performClick();

		// the play path is the clip's HLS playlist, which the player (reading it as HLS) plays whole; a second into it the
		// charge log goes out with the path's logging token
		MusicPlaybackTest.play(() -> StandInServer.store().list("chargeLogs").size() == 1);
		JsonObject path = StandInServer.store().list("playTokens").get(0);
		assertEquals("800101", path.get("cid").getAsString());
		assertEquals(path.get("token").getAsString(), StandInServer.store().list("chargeLogs").get(0).get("token").getAsString());
		MusicPlaybackTest.play(() -> sound[0] == 2 * 8000 * 2);
	}

	@Test
	public void youTubeTopicOnADeviceWithoutWifiAsksBeforePlaying() {
		Application app = RuntimeEnvironment.getApplication();
		MelonSettingInfo.setSetting3gLteCheck(app, false);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		TopicDetailActivity.callStartActivity(app, TopicCallData.createCall(app, 5007, 101));
		TopicDetailActivity a = Robolectric.buildActivity(TopicDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		TestHost.waitFor(() -> !a.getTopicList().isEmpty() && a.getCurrentTopicFragment() != null && a.getCurrentTopicFragment().getView() != null
				&& a.getCurrentTopicFragment().getView().findViewById(R.id.img_youtube_play) != null);
		a.getCurrentTopicFragment().getView().findViewById(R.id.img_youtube_play).performClick();
		// off Wi-Fi the mobile-data warning asks first
		TestHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertEquals(app.getString(R.string.warning_data), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
	}

	@Test
	public void failingStreamWithoutMp4UrlEndsInError() throws Exception {
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		List<Integer> actions = new ArrayList<>();
		// set up as TopicVideoFetcher does, started as its requestVideoPlay does
		DetailVideoPlayer player = new DetailVideoPlayer(a, new TextureView(a));
		player.setUiControllers(null, new ToggleButton(a), null, new SeekBar(a), null, null);
		player.setVideoPlayerActionListener(actions::add);
		player.createPlayer();
		player.openPlay(new Intent().putExtra("MEDIA_URI", host + "/gone/video_1"));
		MusicPlaybackTest.play(() -> actions.contains(DetailVideoPlayer.PLAY_STOP));
		assertEquals(List.of(DetailVideoPlayer.PLAY_STOP), actions);
		assertTrue(player.isErrorState());
	}

	@Test
	public void leavingTheDetailGivesBackTheAudioFocus() {
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		DetailVideoPlayer player = new DetailVideoPlayer(a, new TextureView(a));
		player.setUiControllers(null, new ToggleButton(a), null, new SeekBar(a), null, null);
		player.createPlayer();
		player.openPlay(new Intent().putExtra("MEDIA_URI", host + "/gone/video_1"));
		// the detail screen's exit releases the player, which gives back the focus its open asked for
		player.releaseVideoPlayer();
		assertSame(player, shadowOf((AudioManager) a.getSystemService(Context.AUDIO_SERVICE)).getLastAbandonedAudioFocusListener());
	}
}
