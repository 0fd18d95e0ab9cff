/*
 * Checks that the relay detail screen shows who wrote a relay topic. The test reads the topic
 * straight from the test host as JSON, parses it with Gson and starts the screen with it through
 * the screen's own start call. It then waits until some text in the relay list equals that topic's
 * writer nickname.
 */
package com.brametro.dalvetor.v2.topic.streaming;

import static com.brametro.dalvetor.v2.channel.ChannelTestSupport.await;

import com.brametro.dalvetor.TestHost;
import com.brametro.dalvetor.v2.channel.ChannelTestSupport;
import com.brametro.dalvetor.v2.topic.data.TopicInfo;
import com.brametro.dalvetor.v2.topic.post.PostTestSupport;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Streaming relay detail (no caller in the program: started by its own callStartActivity): the relay topic with its writer. */
@RunWith(RobolectricTestRunner.class)
public class StreamingRelayDetailTest {
	private String host;

	@Before
	public void setUp() throws Exception {
		host = TestHost.start();
		PostTestSupport.login(host, "fan2", "pass5678");
	}

	@Test
	public void relayTopicIsShownWithItsWriter() throws Exception {
		TopicInfo topic;
		// Try-with-resources closes the stream even if reading or parsing throws, and the body is
		// decoded as UTF-8 so Korean text in the topic is kept intact.
		try (InputStream in = new URL(host + "/dalvetor/topic/web/topic_informTopic.json?topicSeq=5012&memberKey=1002").openStream()) {
			topic = new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), TopicInfo.class);
		}
		StreamingRelayDetailActivity a = Robolectric.buildActivity(StreamingRelayDetailActivity.class,
				ChannelTestSupport.started(h -> StreamingRelayDetailActivity.callStartActivity(h, topic))).setup().get();
		// The expected writer comes from the same parsed topic the screen was given, so the check
		// holds whatever nickname the host seeds.
		String writer = topic.regerNickName;
		await(() -> ChannelTestSupport.texts(a.findViewById(com.brametro.dalvetor.R.id.recycler_relay), writer).size() > 0);
	}
}
