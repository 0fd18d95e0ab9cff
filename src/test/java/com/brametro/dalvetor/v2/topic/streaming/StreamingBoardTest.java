package com.brametro.dalvetor.v2.topic.streaming;

import static com.brametro.dalvetor.v2.channel.ChannelTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.TestHost;
import com.brametro.dalvetor.v2.channel.ChannelTestSupport;
import com.brametro.dalvetor.v2.channel.data.ChnlInfo;
import com.brametro.dalvetor.v2.topic.post.PostTestSupport;
import com.brametro.dalvetor.v2.topic.streaming.data.AuthInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Json;
import standin.StandInServer;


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

	private StreamingBoardActivity board(StreamingBoardActivity.Board page) {
		ChnlInfo channel = new ChnlInfo();
		channel.chnlSeq = 101;
		channel.chnlTitle = "루나";
		return Robolectric.buildActivity(StreamingBoardActivity.class,
				ChannelTestSupport.started(host -> StreamingBoardActivity.callStartActivity(host, channel, page))).setup().get();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void relayRankPageShowsTheHourlyRanks() throws Exception {
		JsonArray ranks = get("/dalvetor/web/contauth/streamingAuthChnlRank.json?chnlSeq=101").getAsJsonArray("nowHourlyRankInfo");
		StreamingBoardActivity a = board(StreamingBoardActivity.Board.BOARD_RANKING);
		await(() -> a.findViewById(R.id.recycler_streaming_rank) != null && ((RecyclerView) a.findViewById(R.id.recycler_streaming_rank)).getChildCount() == 3);
		RecyclerView list = a.findViewById(R.id.recycler_streaming_rank);

		// our channel leads: the first three ranks, each with its auth count
		for (int i = 0; i < 3; i++) {
			JsonObject r = ranks.get(i).getAsJsonObject();
			assertEquals(r.get("chnlTitle").getAsString(), text(list.getChildAt(i), R.id.txt_channel_name));
			assertEquals((i + 1) + "위", text(list.getChildAt(i), R.id.txt_streaming_rank));
			assertTrue(text(list.getChildAt(i), R.id.txt_auth_count).startsWith(r.get("authCnt").getAsInt() + "번의 인증"));
		}
	}

	@Test
	public void todaysAuthsArePolledAndOneOpensInTheViewer() throws Exception {
		StreamingBoardActivity a = board(StreamingBoardActivity.Board.BOARD_REAL_TIME);
		await(() -> a.findViewById(R.id.recycler_realtime_auth) != null && ((RecyclerView) a.findViewById(R.id.recycler_realtime_auth)).getChildCount() > 0);
		RecyclerView list = a.findViewById(R.id.recycler_realtime_auth);

		// another member's auth arrives: the page's next poll (every 5 s) puts it on top
		StandInServer.store().list("auths").add(Json.obj("authMemHistSeq", 49001L, "memberKey", 1002L, "authContsId", 700104L, "authTypeCode", "ST",
				"chnlSeq", 101L, "regDate", System.currentTimeMillis(), "authImgPath", host + "/img/authimg3_640x640.png", "authCont", "방금 인증했어요"));
		await(() -> !ChannelTestSupport.texts(list, "방금 인증했어요").isEmpty() && !list.getItemAnimator().isRunning());

		View row = list.findViewHolderForAdapterPosition(0).itemView;
		assertEquals("방금 인증했어요", text(row, R.id.txt_auth_content));
		row.performClick();
		Intent viewer = ChannelTestSupport.nextStarted();
		assertEquals(StreamingAuthViewerActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals(49001L, ((AuthInfo) viewer.getParcelableExtra("auth_info")).authSeq);
	}
}
