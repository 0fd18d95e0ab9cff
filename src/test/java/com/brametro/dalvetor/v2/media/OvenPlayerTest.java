package com.brametro.dalvetor.v2.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.TextureView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.FragmentActivity;

import com.brametro.dalvetor.TestHost;
import com.brametro.dalvetor.v2.channel.ChannelTestSupport;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.topic.ui.TopicVideoFetcher;
import com.brametro.dalvetor.v2.util.MediaPlayHandler;
import com.brametro.dalvetor.v2.util.VideoplayListener;
import com.brametro.dalvetor.v2.video.ListVideoPlaySet;
import com.brametro.dalvetor.v2.video.ListVideoPlayer;
import com.brametro.dalvetor.v2.video.ListVideoPlayerListener;
import com.brametro.dalvetor.v2.video.ListVideoPlayerManagerBack;
import com.pelbedex.android.ovenmediaplayer.OvenMediaPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/**
 * MediaPlayHandler on the Oven player (native core stood in by standin.OvenPlayerCore), joined as its public API
 * is (nothing in the app builds it): a module-20010 video's play path is prepared, played, charge-logged and
 * played to the end; the play button pauses and resumes; an unreachable source is not played. ListVideoPlayerManagerBack,
 * the list's two shared Oven players (nothing in the app builds it either), asks an added topic's play path and opens it.
 * ListVideoPlayer (nor is it built), asked to play before its TextureView has a texture, draws on the texture once it comes;
 * stopped, it plays again when asked.
 */
@RunWith(RobolectricTestRunner.class)
public class OvenPlayerTest {
	private final List<Integer> actions = new ArrayList<>();
	private FragmentActivity activity;
	private MediaPlayHandler handler;
	private ToggleButton play;
	private String host;

	@Before
	public void setUp() throws Exception {
		host = TestHost.start();
		ChannelTestSupport.signIn(host, "fan1", "pass1234");
		activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		handler = new MediaPlayHandler(activity, new SurfaceView(activity));
		handler.setMediaTopicType(20010);
		play = new ToggleButton(activity);
		handler.setUiControlers(new RelativeLayout(activity), play, new ToggleButton(activity), new SeekBar(activity),
				new TextView(activity), new TextView(activity));
		handler.setMediaPlayerActionListener(actions::add);
		handler.createPlayer();
	}

	/** The Intent VideoplayListener hands the video fetcher once the play-path server answers. */
	private Intent playPath() {
		List<Intent> ok = new ArrayList<>();
		new VideoplayListener(activity, "800101", "루나 라이브 클립", "루나", new TopicVideoFetcher.VideoInfoAccessCallback() {
			@Override
			public void onAuthSuccess(Intent i) {
				ok.add(i);
			}

			@Override
			public void onAuthError(String result) {}

			@Override
			public void onAuthCancel() {}
		});
		TestHost.waitFor(() -> !ok.isEmpty());
		return ok.get(0);
	}

	@Test
	public void playPathIsPlayedToTheEndAndChargeLogged() {
		handler.openPlay(playPath());
		TestHost.waitFor(() -> actions.contains(MediaPlayHandler.PLAY_START));
		assertTrue(handler.isPlaying());
		assertTrue(play.isChecked());
		assertEquals(2000, handler.getMediaPlayer().getDuration());
		// the charge-log timer counts on the main clock: a 2 s clip is logged after 1 s of play
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		TestHost.waitFor(() -> StandInServer.store().list("chargeLogs").size() == 1);
		assertEquals("800101", StandInServer.store().list("chargeLogs").get(0).get("contentsId").getAsString());

		// at the end the handler releases its player
		TestHost.waitFor(() -> actions.contains(MediaPlayHandler.PLAY_STOP));
		assertNull(handler.getMediaPlayer());
		assertFalse(handler.isPlaying());
	}

	@Test
	public void playButtonPausesAndResumes() throws Exception {
		handler.openPlay(playPath());
		TestHost.waitFor(() -> handler.isPlaying());
		play.performClick();
		assertTrue(handler.isPause());
		assertTrue(actions.contains(MediaPlayHandler.PAUSE));
		int at = handler.getCurrentPosition();
		Thread.sleep(300);
		assertEquals(at, handler.getCurrentPosition());

		play.performClick();
		assertTrue(handler.isPlaying());
		assertTrue(actions.contains(MediaPlayHandler.PLAY));
		TestHost.waitFor(() -> actions.contains(MediaPlayHandler.PLAY_STOP));
	}

	@Test
	public void unreachableSourceIsNotPlayed() {
		handler.openPlay(new Intent().putExtra("MEDIA_URI", host + "/files/video/none.mp4"));
		// a failed prepare comes to the same prepared listener, which asks the player to start
		TestHost.waitFor(() -> actions.contains(MediaPlayHandler.PLAY_START));
		assertFalse(handler.isPlaying());
		assertNotNull(handler.getMediaPlayer());
		assertTrue(StandInServer.store().list("chargeLogs").isEmpty());
	}

	@Test
	public void listManagerAsksAnAddedTopicsPlayPathAndOpensItOnTheTopicsSurface() throws Exception {
		ListVideoPlayerManagerBack manager = ListVideoPlayerManagerBack.getCurrentListVideoPlayer(activity);
		List<Integer> states = new ArrayList<>();
		manager.setPlayerListener(new ListVideoPlayerListener() {
			@Override
			public void onPlayStateCallback(ListVideoPlaySet playSet, int state) {
				states.add(state);
			}

			@Override
			public void onPlayStateCallback(Topic data, int state) {}
		});
		Topic topic = new Topic();
		topic.moduleSeq = 800101;
		topic.moduleType = "G20010";
		topic.accessKey = "800101";
		topic.melonContsTitle = "루나 라이브 클립";
		topic.melonContsAtistName = "루나";
		SurfaceView surface = new SurfaceView(activity);

		manager.addPlayer(topic, surface);
		TestHost.waitFor(() -> states.contains(ListVideoPlayerListener.STATE_PREPARED));
		ListVideoPlaySet set = manager.getSet(topic);
		assertTrue(set.resultIntent.getStringExtra("MEDIA_URI").endsWith("/media/video_800101.m3u8"));
		Field field = ListVideoPlayerManagerBack.class.getDeclaredField("mOvenPlayer");
		field.setAccessible(true);
		OvenMediaPlayer player = ((OvenMediaPlayer[]) field.get(manager))[set.playerIndex];
		assertSame(surface.getHolder(), player.getDisplayHolder());
		TestHost.waitFor(() -> player.getDuration() == 2000);
	}

	/** A ListVideoPlayer of the module-20010 clip on the given view; Robolectric's MediaPlayer reads any source as a 2 s clip. */
	private ListVideoPlayer listPlayer(TextureView texture) {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		Topic topic = new Topic();
		topic.moduleSeq = 800101;
		topic.moduleType = "G20010";
		topic.accessKey = "800101";
		return new ListVideoPlayer(activity, topic, texture);
	}

	/** Robolectric's MediaPlayer, keeping the surface the video is drawn on. */
	@Implements(MediaPlayer.class)
	public static class SurfacedMediaPlayer extends ShadowMediaPlayer {
		static Surface surface;

		@Implementation
		protected void _setVideoSurface(Surface s) {
			surface = s;
		}
	}

	@Test
	@Config(shadows = SurfacedMediaPlayer.class)
	public void listPlayerStartedBeforeItsTextureExistsDrawsOnTheTextureWhenItArrives() {
		TextureView texture = new TextureView(activity);
		ListVideoPlayer player = listPlayer(texture);

		// the list asks to play before the view has its surface texture: the clip starts with nowhere to draw
		player.play();
		TestHost.waitFor(player::isPlaying);
		assertNull(SurfacedMediaPlayer.surface);

		// the view gets its texture (as on its first draw): the playing clip is drawn on it
		texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1080, 608);
		assertNotNull(SurfacedMediaPlayer.surface);
		assertTrue(SurfacedMediaPlayer.surface.isValid());
	}

	@Test
	public void listPlayerStoppedAndPlayedAgainPlaysAgain() {
		ListVideoPlayer player = listPlayer(new TextureView(activity));
		player.play();
		TestHost.waitFor(player::isPlaying);
		// scrolled off and back: stopped, then asked to play while its play path is still fresh
		player.stop();
		player.play();
		TestHost.waitFor(player::isPlaying);
	}
}
