package com.brametro.dalvetor.v2.topic.live;

import static com.brametro.dalvetor.v2.channel.ChannelTestSupport.await;
import static com.brametro.dalvetor.v2.topic.post.PostTestSupport.tap;

import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.TestHost;
import com.brametro.dalvetor.v2.channel.ChannelTestSupport;
import com.brametro.dalvetor.v2.topic.TopicDetailActivity;
import com.brametro.dalvetor.v2.topic.data.TopicCallData;
import com.brametro.dalvetor.v2.topic.data.TopicInfo;
import com.brametro.dalvetor.v2.topic.live.ui.TopicLiveFragment;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The live topic screen. Nothing in the program creates TopicLiveFragment (the topic pager always builds
 * TopicDetailListFragment), so it runs from its own newInstance inside the topic detail Activity it casts its host to.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicLiveFragmentTest {
	private String host;

	@Before
	public void setUp() throws Exception {
		host = TestHost.start();
	}

	private String get(String path) throws Exception {
		try (InputStream in = new URL(host + path).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private TopicLiveFragment open(long topicSeq, long chnlSeq) throws Exception {
		TopicInfo topic = new Gson().fromJson(get("/dalvetor/topic/web/topic_informTopic.json?topicSeq=" + topicSeq + "&memberKey=1001"), TopicInfo.class);
		TopicDetailActivity a = Robolectric.buildActivity(TopicDetailActivity.class, ChannelTestSupport.started(
				h -> TopicDetailActivity.callStartActivity(h, TopicCallData.createCall(h, topicSeq, chnlSeq)))).setup().get();
		// as the topic pager does for its pages
		topic.setCallData(TopicCallData.createCall(a, topicSeq, chnlSeq));
		Fragment f = TopicLiveFragment.newInstance(topic);
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		return (TopicLiveFragment) f;
	}

	@Test
	public void chatEchoOverMqttAndHeartBatch() throws Exception {
		ChannelTestSupport.signIn(host, "fan1", "pass1234");
		TopicLiveFragment f = open(5013, 101);

		// enter the chat (entrance button), then send a message: it is shown when the broker delivers it back
		tap(f.getView().findViewById(R.id.btn_chat_entrance));
		EditText edit = f.getView().findViewById(R.id.edit_chat);
		await(() -> f.getView().findViewById(R.id.layout_chat_entrance).getVisibility() != android.view.View.VISIBLE);
		edit.setText("라이브 응원합니다");
		f.getView().findViewById(R.id.btn_chat_send).performClick();
		await(() -> !ChannelTestSupport.texts(f.getView(), "라이브 응원합니다").isEmpty());

		// five heart taps go to the server as one batch of five
		int before = cheerUps();
		for (int i = 0; i < 5; i++) {
			f.getView().findViewById(R.id.btn_live_cheer_up).performClick();
			Thread.sleep(50);	// taps closer than 20 ms count once
		}
		await(() -> cheerUps() == before + 5);
	}

	@Test
	public void loggedOutEntranceAsksForLogin() throws Exception {
		DalvetorLoginManager.logout(RuntimeEnvironment.getApplication());	// a sign-in of another test is kept in static state
		TopicLiveFragment f = open(5013, 101);
		await(() -> !ChannelTestSupport.texts(f.getView().findViewById(R.id.layout_chat_entrance), "로그인").isEmpty());
	}

	private int cheerUps() {
		try {
			return JsonParser.parseString(get("/dalvetor/chat/cheerup.json?chnlSeq=101&topicSeq=5013&count=0")).getAsJsonObject()
					.getAsJsonObject("stat").getAsJsonObject("etcCnt").get("cheerup").getAsInt();
		} catch (Exception e) {
			return -1;
		}
	}
}
