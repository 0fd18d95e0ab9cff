package com.brametro.dalvetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brametro.dalvetor.v2.channel.ChannelTestSupport;

import loen.support.ui.widget.LoenImageView;
import loen.support.util.LocalLog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/**
 * The library test screen, signed in: its two requests (channel tutorial info, app version) reach the stand-in and
 * their answers are written to the debug log (the screen has no text of its own), and the first two images get URLs.
 */
@RunWith(RobolectricTestRunner.class)
public class TestDalvetorLibActivityTest {
	private String host;

	@Before
	public void setUp() throws Exception {
		host = TestHost.start();
		ChannelTestSupport.permitted();
		ChannelTestSupport.signIn(host, "fan1", "pass1234");
		// A debuggable build's log level (DalvetorApplication sets 3 when debuggable), so LOGD lines are written.
		LocalLog.SetLogConfiguration(3, 1, null);
		ShadowLog.clear();
	}

	private static List<String> log() {
		return ShadowLog.getLogs().stream().map(l -> l.msg).collect(Collectors.toList());
	}

	@Test
	public void bothRequestsAnswerAndTheFirstTwoImagesAreSet() {
		TestDalvetorLibActivity a = Robolectric.buildActivity(TestDalvetorLibActivity.class).setup().get();

		ChannelTestSupport.await(() -> log().contains("API Class REQUEST") && log().stream().filter(m -> m.startsWith("onResult url : ")).count() == 2);
		List<String> log = log();
		assertTrue(log.contains("login Token : 달베팬 , 1001"));
		assertTrue(log.contains("onResult url : " + host + "/dalvetor/chnl/web/chnl_tutorialInfo.json"));
		assertTrue(log.contains("onResult url : " + host + "/dalvetor/version/web/android.json"));
		assertTrue(log.stream().anyMatch(m -> m.startsWith("onResult Response : ") && m.contains("\"chnlSeq\":145553")));

		assertEquals("http://blog.example/2011/02/photo-2011-02-26-08-40.jpeg?w=1024&h=1024", ((LoenImageView) a.findViewById(R.id.image1)).getImageUrl());
		assertEquals("http://cache.clien.net/cs2/data/file/park/20141219092741_sdyVLNWf_3882077730.jpg", ((LoenImageView) a.findViewById(R.id.image2)).getImageUrl());
		assertNull(((LoenImageView) a.findViewById(R.id.image3)).getImageUrl());
	}
}
