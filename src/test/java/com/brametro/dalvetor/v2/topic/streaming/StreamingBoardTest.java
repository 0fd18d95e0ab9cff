package com.brametro.dalvetor.v2.topic.streaming;

import static com.brametro.dalvetor.v2.channel.ChannelTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.TestHost;
import com.brametro.dalvetor.v2.channel.ChannelTestSupport;
import com.brametro.dalvetor.v2.channel.data.ChnlInfo;
import com.brametro.dalvetor.v2.topic.post.PostTestSupport;
import com.brametro.dalvetor.v2.topic.streaming.data.AuthInfo;
import com.brametro.dalvetor.v2.topic.streaming.fragment.StreamingBoardRankFragment;
import com.brametro.dalvetor.v2.topic.streaming.fragment.StreamingBoardRealtimeAuthFragment;
import com.brametro.dalvetor.v2.topic.streaming.fragment.StreamingBoardSummaryFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.nineoldandroids.animation.ValueAnimator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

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
		// an earlier test's board leaves its share tooltip bouncing; that test's looper is gone, and the stale animations would stall later ones (the register screen's steps)
		ValueAnimator.clearAllAnimations();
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
		// the seeded auths read newest on top
		assertEquals("1분전", text(list.getChildAt(0), R.id.txt_auth_date));
		assertEquals("3분전", text(list.getChildAt(1), R.id.txt_auth_date));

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

	@Test
	public void authRegisteredFromTheBoardLeavesOnePollSoTheNextAuthIsListedOnce() throws Exception {
		TestHost.bindUploaderService();
		StreamingBoardActivity a = board(StreamingBoardActivity.Board.BOARD_REAL_TIME);
		await(() -> a.findViewById(R.id.recycler_realtime_auth) != null && ((RecyclerView) a.findViewById(R.id.recycler_realtime_auth)).getChildCount() > 0);
		RecyclerView list = a.findViewById(R.id.recycler_realtime_auth);

		// 오늘 우리는's header leads to the last page, whose button opens the register screen
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (f instanceof StreamingBoardRealtimeAuthFragment) ChannelTestSupport.tap(f.getView().findViewById(R.id.next_title_container));
		}
		await(() -> a.getPager().getCurrentItem() == 2);
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (f instanceof StreamingBoardRankFragment) ChannelTestSupport.tap(f.getView().findViewById(R.id.btn_streaming_auth));
		}
		StreamingAuthRegisterActivity r = Robolectric.buildActivity(StreamingAuthRegisterActivity.class, ChannelTestSupport.nextStarted()).setup().get();
		View popup = messagePopup(r);
		int rows = list.getAdapter().getItemCount();
		ShadowChoreographer.setPaused(true);	// frames don't move the clock on: the board's refresh answer and the swipe back below fall in one 100 ms step
		ChannelTestSupport.tap(popup.findViewById(R.id.btn_streaming_auth_complete));

		// the register screen closes, the board (told to refresh) lists the member's auth, and they swipe back to 오늘 우리는 at once
		await(() -> r.isFinishing() && list.getAdapter().getItemCount() == rows + 1);
		a.getPager().setCurrentItem(1);

		// another member's auth arrives: the next poll lists it once
		StandInServer.store().list("auths").add(Json.obj("authMemHistSeq", StandInServer.store().nextSeq(), "memberKey", 1002L, "authContsId", 700104L, "authTypeCode", "ST",
				"chnlSeq", 101L, "regDate", System.currentTimeMillis(), "authImgPath", host + "/img/authimg3_640x640.png", "authCont", "뒤이어 인증했어요"));
		await(() -> !ChannelTestSupport.texts(list, "뒤이어 인증했어요").isEmpty() && !list.getItemAnimator().isRunning());
		// each of today's auths is listed once, over the page's three placeholder rows
		JsonArray auths = get("/dalvetor/web/contauth/streamingAuthList.json?chnlSeq=101&maxSeq=0").getAsJsonArray("listAuthMemHist");
		assertEquals(auths.size() + 3, list.getAdapter().getItemCount());
	}

	@Test
	@Config(qualifiers = "w411dp-h731dp")	// a phone's height: the rows under the new auth are on screen too
	public void authRegisteredBeforeTheRealtimePageIsShownIsListedOnce() throws Exception {
		TestHost.bindUploaderService();
		StreamingBoardActivity a = board(StreamingBoardActivity.Board.BOARD_SUMMARY);
		// the realtime page (not shown yet) loads today's auths and holds the newest back for its first showing
		await(() -> a.findViewById(R.id.recycler_realtime_auth) != null && !ChannelTestSupport.texts(a.findViewById(R.id.recycler_realtime_auth), "오늘도 스트리밍 인증 3").isEmpty());
		RecyclerView list = a.findViewById(R.id.recycler_realtime_auth);

		// the member registers a streaming auth: the register screen tells the board to refresh
		StreamingAuthRegisterActivity r = Robolectric.buildActivity(StreamingAuthRegisterActivity.class,
				ChannelTestSupport.started(host -> StreamingAuthRegisterActivity.callStartActivity(host, 101, "루나"))).setup().get();
		View popup = messagePopup(r);
		String mine = ((EditText) popup.findViewById(R.id.edit_streaming_auth_write)).getHint().toString();
		ChannelTestSupport.tap(popup.findViewById(R.id.btn_streaming_auth_complete));
		await(r::isFinishing);

		// back on the board, the first page's header leads to the realtime page
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (f instanceof StreamingBoardSummaryFragment) ChannelTestSupport.tap(f.getView().findViewById(R.id.next_title_container));
		}
		await(() -> !ChannelTestSupport.texts(list, mine).isEmpty() && a.getPager().getCurrentItem() == 1 && !list.getItemAnimator().isRunning());
		assertEquals(mine, text(list.findViewHolderForAdapterPosition(0).itemView, R.id.txt_auth_content));
		assertEquals(1, ChannelTestSupport.texts(list, "오늘도 스트리밍 인증 5").size());
	}

	@Test
	@Config(qualifiers = "w411dp-h2000dp")	// tall enough that every row of the page is on screen
	public void realtimeAuthPageKeepsItsThreePlaceholdersOverPolls() throws Exception {
		StreamingBoardActivity a = board(StreamingBoardActivity.Board.BOARD_REAL_TIME);
		await(() -> a.findViewById(R.id.recycler_realtime_auth) != null && ((RecyclerView) a.findViewById(R.id.recycler_realtime_auth)).getChildCount() > 0);
		RecyclerView list = a.findViewById(R.id.recycler_realtime_auth);

		// two auths arrive one after the other, each brought on top by the page's next poll (every 5 s)
		for (long seq = 49011L; seq <= 49012L; seq++) {
			String cont = "인증 " + seq;
			StandInServer.store().list("auths").add(Json.obj("authMemHistSeq", seq, "memberKey", 1002L, "authContsId", 700104L, "authTypeCode", "ST",
					"chnlSeq", 101L, "regDate", System.currentTimeMillis(), "authImgPath", host + "/img/authimg3_640x640.png", "authCont", cont));
			await(() -> !ChannelTestSupport.texts(list, cont).isEmpty() && !list.getItemAnimator().isRunning());
		}

		// each of today's auths is listed once, over the page's three placeholder rows only
		JsonArray auths = get("/dalvetor/web/contauth/streamingAuthList.json?chnlSeq=101&maxSeq=0").getAsJsonArray("listAuthMemHist");
		for (int i = 0; i < auths.size(); i++) {
			assertEquals(1, ChannelTestSupport.texts(list, auths.get(i).getAsJsonObject().get("authCont").getAsString()).size());
		}
		assertEquals(auths.size() + 3, list.getAdapter().getItemCount());
	}

	@Test
	public void realtimePageReachedLateStillPolls() throws Exception {
		StreamingBoardActivity a = board(StreamingBoardActivity.Board.BOARD_SUMMARY);
		await(() -> a.findViewById(R.id.recycler_realtime_auth) != null && !ChannelTestSupport.texts(a.findViewById(R.id.recycler_realtime_auth), "오늘도 스트리밍 인증 3").isEmpty());
		RecyclerView list = a.findViewById(R.id.recycler_realtime_auth);

		// the member stays 10 s on the first page, then its header leads to the realtime page
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (f instanceof StreamingBoardSummaryFragment) ChannelTestSupport.tap(f.getView().findViewById(R.id.next_title_container));
		}
		await(() -> a.getPager().getCurrentItem() == 1);

		// another member's auth arrives: the page's next poll puts it on top
		StandInServer.store().list("auths").add(Json.obj("authMemHistSeq", 49021L, "memberKey", 1002L, "authContsId", 700104L, "authTypeCode", "ST",
				"chnlSeq", 101L, "regDate", System.currentTimeMillis(), "authImgPath", host + "/img/authimg3_640x640.png", "authCont", "늦게 와도 보여요"));
		await(() -> !ChannelTestSupport.texts(list, "늦게 와도 보여요").isEmpty());
	}

	// steps the register screen on to its message popup and waits for the message the server offers
	private static View messagePopup(StreamingAuthRegisterActivity r) throws Exception {
		await(() -> ((TextView) r.findViewById(R.id.txt_song_name)).getText().length() > 0);
		ChannelTestSupport.tap(r.findViewById(R.id.btn_next));
		ChannelTestSupport.tap(r.findViewById(R.id.btn_next));
		await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		EditText edit = popup.findViewById(R.id.edit_streaming_auth_write);
		await(() -> edit.getHint() != null && edit.getHint().length() > 0);
		return popup;
	}
}
