package com.brametro.dalvetor.v2.search;

import static com.brametro.dalvetor.v2.channel.ChannelTestSupport.await;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.TestHost;
import com.brametro.dalvetor.v2.channel.ChannelTestSupport;
import com.brametro.dalvetor.v2.topic.hashtag.HashTagMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;

/** Hashtag topics: the header names the tag and counts the server's topics, the grid lists them. */
@RunWith(RobolectricTestRunner.class)
public class HashTagMainActivityTest {
	private String host;

	@Before
	public void setUp() {
		host = TestHost.start();
		ChannelTestSupport.permitted();
	}

	@Test
	public void showsTheTagsTopicsFromTheServer() throws Exception {
		int total = TestHost.get(host + "/dalvetor/hash/web/topic_listChnlTopic.json?hashTag=" + URLEncoder.encode("무대", "UTF-8"))
				.get("topicTotalCount").getAsInt();

		HashTagMainActivity a = Robolectric.buildActivity(HashTagMainActivity.class, ChannelTestSupport.started(h -> HashTagMainActivity.callStartActivity(h, "무대"))).setup().get();
		TextView count = a.findViewById(R.id.textView_activity_hashtag_subtitle);
		await(() -> count.getText().length() > 0);

		assertEquals("#무대", ((TextView) a.findViewById(R.id.textView_activity_hashtag_title)).getText().toString());
		assertEquals(String.valueOf(total), count.getText().toString().replace(",", ""));
		RecyclerView grid = a.findViewById(R.id.recyclerView);
		// the header row, then one cell per topic
		assertEquals(total + 1, grid.getAdapter().getItemCount());
	}
}
