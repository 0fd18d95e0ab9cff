package com.brametro.dalvetor.v2.search;

import static com.brametro.dalvetor.v2.channel.ChannelTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.TestHost;
import com.brametro.dalvetor.v2.channel.ChannelTestSupport;
import com.brametro.dalvetor.v2.topic.TopicDetailActivity;
import com.brametro.dalvetor.v2.topic.hashtag.HashTagMainActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;
import java.time.Duration;

/** Hashtag topics: the header names the tag and counts the server's topics, the grid lists them, its last topic opens the group there. */
@RunWith(RobolectricTestRunner.class)
public class HashTagMainActivityTest {
	private String host;

	@Before
	public void setUp() {
		host = TestHost.start();
		ChannelTestSupport.permitted();
	}

	@Test
	public void showsTheTagsTopicsAndItsLastTopicOpensTheGroupThere() throws Exception {
		JsonObject listed = TestHost.get(host + "/dalvetor/hash/web/topic_listChnlTopic.json?hashTag=" + URLEncoder.encode("무대", "UTF-8"));
		int total = listed.get("topicTotalCount").getAsInt();
		JsonObject last = listed.getAsJsonArray("moduleList").get(total - 1).getAsJsonObject();

		HashTagMainActivity a = Robolectric.buildActivity(HashTagMainActivity.class, ChannelTestSupport.started(h -> HashTagMainActivity.callStartActivity(h, "무대"))).setup().get();
		TextView count = a.findViewById(R.id.textView_activity_hashtag_subtitle);
		await(() -> count.getText().length() > 0);

		assertEquals("#무대", ((TextView) a.findViewById(R.id.textView_activity_hashtag_title)).getText().toString());
		assertEquals(String.valueOf(total), count.getText().toString().replace(",", ""));
		RecyclerView grid = a.findViewById(R.id.recyclerView);
		// the header row, then one cell per topic
		assertEquals(total + 1, grid.getAdapter().getItemCount());

		// the last cell opens the topic screen there: its pager starts on the group's first page and moves to the entry,
		// closing the first page before that page's talk list answers
		grid.scrollToPosition(total);
		await(() -> grid.findViewHolderForAdapterPosition(total) != null);
		grid.findViewHolderForAdapterPosition(total).itemView.performClick();
		TopicDetailActivity topic = Robolectric.buildActivity(TopicDetailActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		await(() -> topic.getTopicList().size() == total && ChannelTestSupport.texts(topic.getWindow().getDecorView(), last.get("cont").getAsString()).size() > 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the talk lists of the pages passed answer
		assertEquals(last.get("moduleSeq").getAsLong(), topic.getCurrentTopic().moduleSeq);
		assertEquals(total - 1, topic.getSelectPosition());
	}
}
