/*
 * Tests music playback through MusicService and AudioPlayListener, and the charge-log timer.
 * ClockedAudioTrack, installed for the whole class, makes audio advance with the test's
 * main-looper clock. The static play helper steps that clock in 10 ms slices while ExoPlayer's
 * threads run in real time; DetailVideoPlayerTest uses the same helper. The main test hands a
 * created service's binder to bindService, drives play, pause, seek and the notification action,
 * and checks the charge log against the play token. Further tests check that a track played to its
 * end is reported completed once, and that ChargeLogTimer counts only played time.
 */
package com.brametro.dalvetor.v2.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.SystemClock;
import android.os.Looper;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brametro.dalvetor.TestHost;
import com.brametro.dalvetor.v2.channel.ChannelTestSupport;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.util.AudioPlayListener;
import com.brametro.dalvetor.v2.util.ChargeLogTimer;
import com.brametro.dalvetor.v2.util.MusicService;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import loen.support.player.IPlayerStatusListener;
import standin.StandInServer;

/** A music topic: AudioPlayListener binds MusicService, asks the play-path server, ExoAudioPlayer plays, pause / seek / notification action, charge log. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MusicPlaybackTest.ClockedAudioTrack.class)
public class MusicPlaybackTest {
	/**
	 * Action codes from the play listener; onError adds the code negated, so errors can be told
	 * apart from actions in the same list.
	 */
	private final List<Integer> actions = new ArrayList<>();

	/** Robolectric's AudioTrack plays each written frame at once, so a track loaded whole could end before the test sees it play; this one plays them on the test's clock. */
	@Implements(AudioTrack.class)
	public static class ClockedAudioTrack extends ShadowAudioTrack {
		@RealObject
		private AudioTrack track;
		/**
		 * started turns on with the first play(); played counts frames by clock time; at is the
		 * clock time up to which played has been counted.
		 */
		private boolean started;
		private long played;
		private long at;

		@Implementation
		@Override
		protected void play() {
			super.play();
			started = true;
			// The count starts from the moment of play, so time spent before play() is never
			// turned into frames.
			at = SystemClock.uptimeMillis();
		}

		@Implementation
		@Override
		protected void flush() {
			super.flush();
			// A flush drops the queued audio, so the clock count restarts at 0 with it.
			played = 0;
		}

		@Implementation
		@Override
		protected int getPlaybackHeadPosition() {
			long now = SystemClock.uptimeMillis();
			if (started && track.getPlayState() != AudioTrack.PLAYSTATE_PAUSED) {
				// Frames played equal elapsed milliseconds times the sample rate over 1000: 250 ms
				// at 8000 Hz adds 2000 frames. While paused nothing is added.
				played += (now - at) * track.getSampleRate() / 1000;
			}
			// at moves forward on every call, including while paused, so time spent paused is
			// never counted after a resume.
			at = now;
			// The head never goes past the frames actually written, which super reports, so the
			// player cannot think it played audio it never sent.
			return (int) Math.min(super.getPlaybackHeadPosition(), played);
		}
	}

	@Before
	public void setUp() throws Exception {
		String host = TestHost.start();
		ChannelTestSupport.signIn(host, "fan1", "pass1234");
	}

	/** Lets ExoPlayer's threads work while the main clock moves slower than real time (faster, it reports playback stuck). */
	static void play(java.util.function.BooleanSupplier condition) throws InterruptedException {
		// At most 1500 steps, each moving the main clock 10 ms and sleeping 20 ms, so there are at
		// most 15 s of main-clock time and at least 30 s of real time before the final assert
		// fails.
		for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(20);
		}
		assertTrue(condition.getAsBoolean());
	}

	@Test
	public void musicTopicPlaysPausesSeeksAndSendsTheChargeLog() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// what Android does on bindService: the service is created and its binder handed to the connection
		ServiceController<MusicService> sc = Robolectric.buildService(MusicService.class).create();
		MusicService service = sc.get();
		// Without this mapping Robolectric's bindService would hand no binder to
		// AudioPlayListener's connection, and the play steps could not reach the service.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class), service.onBind(new Intent()));

		Topic topic = new Topic();
		topic.moduleType = "G20004";
		topic.accessKey = "700101";
		AudioPlayListener listener = AudioPlayListener.getInstance(app);
		ImageButton play = new ImageButton(app);
		SeekBar seek = new SeekBar(app);
		TextView cur = new TextView(app);
		TextView tot = new TextView(app);
		listener.setAudioData(topic, null);
		listener.setContInfo("신곡", "루나");
		listener.setAudioUiController(play, null, seek, cur, tot);
		listener.setOnPlayActionEventListener(new AudioPlayListener.PlayActionEventListener() {
			@Override
			public void onAction(int what, String aid) {
				actions.add(what);
			}

			@Override
			public void onError(int what, String aid, String msg) {
				actions.add(-what);
			}
		});
		// Runs the queued service connection on the main looper, so the first recorded action is
		// 0.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Integer.valueOf(0), actions.get(0)); // service connected

		listener.onClick(play);
		play(() -> service.isPlaying());
		assertEquals("700101", service.getCid());
		assertTrue(play.isSelected());
		assertTrue(actions.contains(3));
		// pause with the same button, then drag the seek bar (a user drag) to 2 s; paused time is not counted for the charge log
		listener.onClick(play);
		assertFalse(service.isPlaying());
		assertFalse(play.isSelected());
		assertEquals(20000, service.getDuration());
		assertEquals(20000, seek.getMax());
		// fromUser true makes this count as a user drag, which seeks the service to 2000 ms.
		shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 2000, true);
		assertEquals(2000, service.getCurrentPosition());
		// Thirty seconds pass while paused; since paused time is not counted, no charge log may go
		// out.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertEquals(0, StandInServer.store().list("chargeLogs").size());

		// the notification's play/pause action resumes it
		sc.withIntent(new Intent(MusicService.ACTION_PLAY_PAUSE)).startCommand(0, 1);
		TestHost.waitFor(() -> service.isPlaying());
		assertTrue(play.isSelected());
		assertTrue(actions.contains(1));

		// what the charge-log timer calls when it runs out: the log goes out with the path's logging token
		service.requestChargeLog();
		TestHost.waitFor(() -> StandInServer.store().list("chargeLogs").size() == 1);
		JsonObject log = StandInServer.store().list("chargeLogs").get(0);
		assertEquals("700101", log.get("contentsId").getAsString());
		// The log must carry the token from the first play-path answer.
		assertEquals(StandInServer.store().list("playTokens").get(0).get("token").getAsString(), log.get("token").getAsString());
	}

	@Test
	public void aTrackPlayedToItsEndIsReportedCompletedOnce() throws Exception {
		MusicService service = Robolectric.buildService(MusicService.class).create().get();
		int[] completed = {0};
		service.setOnPlayerStatusListener(new IPlayerStatusListener() {
			@Override
			public void onError() {}

			@Override
			public void onCompleted() {
				completed[0]++;
			}
		});
		// The service is used directly here, without a binder; the source is the test server's 20
		// s WAV for content 700101.
		service.setDataSource(Uri.parse(StandInServer.store().url("/media/audio_700101.wav")), null, "신곡", "루나", null, null, "700101");
		service.prepare();
		assertTrue(service.start());
		play(() -> service.isPlaying());
		// Jumps to 1 s before the 20 s end, so the end comes within about a second of clock time.
		service.seekTo(19000);
		play(() -> completed[0] > 0);
		// Runs any callbacks still queued after the first completion, so a second report would
		// show up before the count is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, completed[0]);
	}

	@Test
	public void chargeLogTimerFiresOnceAfterAMinuteOfPlayOnly() {
		int[] calls = {0};
		ChargeLogTimer timer = new ChargeLogTimer(RuntimeEnvironment.getApplication());
		timer.setCallReqChargeLogListener(() -> calls[0]++);
		// Type 20004 is the charged music type here; 20003 later shows that other types never
		// fire.
		timer.setMediaTopicType(20004);
		timer.setDuration(200000);
		timer.start();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		timer.pause();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals(0, calls[0]);
		timer.resume();
		// 30 s before the pause plus 29 s after the resume makes 59 s of play, still under the
		// minute.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
		assertEquals(0, calls[0]);
		// Three more seconds bring played time to 62 s, past 60, so the listener fires exactly
		// once.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(1, calls[0]);
		// Resuming again and running 120 s more gives no second call: the timer fires once per
		// start.
		timer.resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
		assertEquals(1, calls[0]);

		// other topic types are not charged
		ChargeLogTimer other = new ChargeLogTimer(RuntimeEnvironment.getApplication());
		other.setCallReqChargeLogListener(() -> calls[0]++);
		other.setMediaTopicType(20003);
		other.setDuration(200000);
		other.start();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
		assertEquals(1, calls[0]);
	}
}
