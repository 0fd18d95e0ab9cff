package com.brametro.dalvetor.v2.topic.streaming;

import static com.brametro.dalvetor.v2.channel.ChannelTestSupport.await;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.TestHost;
import com.brametro.dalvetor.v2.channel.ChannelTestSupport;
import com.brametro.dalvetor.v2.channel.data.ChnlInfo;
import com.brametro.dalvetor.v2.topic.post.PostTestSupport;
import com.brametro.dalvetor.v2.topic.streaming.data.AuthInfo;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/** Streaming board (summary page counts from the server) and the auth viewer (owner's more menu). */
@RunWith(RobolectricTestRunner.class)
public class StreamingBoardTest {
	private String host;

	@Before
	public void setUp() throws Exception {
		host = TestHost.start();
		PostTestSupport.login(host, "fan1", "pass1234");
	}

	private JsonObject get(String path) throws Exception {
		return TestHost.get(host + path);
	}

	@Test
	public void boardSummaryShowsTheChannelTotal() throws Exception {
		JsonObject summary = get("/dalvetor/web/contauth/streamingAuthTodayWe.json?chnlSeq=101");
		ChnlInfo channel = new ChnlInfo();
		channel.chnlSeq = 101;
		channel.chnlTitle = "루나";
		StreamingBoardActivity a = Robolectric.buildActivity(StreamingBoardActivity.class,
				ChannelTestSupport.started(host -> StreamingBoardActivity.callStartActivity(host, channel))).setup().get();
		String total = summary.get("chnlTotalAuthCnt").getAsString();
		await(() -> {
			TextView count = a.findViewById(R.id.txt_total_auth_count);
			return count != null && total.equals(count.getText().toString().replace(",", ""));
		});
		assertEquals("루나", ((TextView) a.findViewById(R.id.txt_channel_name)).getText().toString());
	}

	@Test
	public void viewerOffersTheMoreMenuOnlyToTheOwner() {
		AuthInfo own = new AuthInfo();
		own.memberKey = 1001;
		own.authImgUrl = host + "/img/authimg0_640x640.png";
		StreamingAuthViewerActivity mine = Robolectric.buildActivity(StreamingAuthViewerActivity.class,
				ChannelTestSupport.started(host -> StreamingAuthViewerActivity.callStartActivity(host, own))).setup().get();
		assertEquals(View.VISIBLE, mine.findViewById(R.id.btn_more).getVisibility());

		AuthInfo other = new AuthInfo();
		other.memberKey = 1002;
		other.authImgUrl = own.authImgUrl;
		StreamingAuthViewerActivity theirs = Robolectric.buildActivity(StreamingAuthViewerActivity.class,
				ChannelTestSupport.started(host -> StreamingAuthViewerActivity.callStartActivity(host, other))).setup().get();
		assertEquals(View.GONE, theirs.findViewById(R.id.btn_more).getVisibility());
	}
}
