package com.brametro.dalvetor.v2.channel;

import static com.brametro.dalvetor.v2.channel.ChannelTestSupport.await;
import static com.brametro.dalvetor.v2.channel.ChannelTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.TestHost;
import com.brametro.dalvetor.v2.channel.ChannelTestSupport;
import com.brametro.dalvetor.v2.chat.ui.ChattingFragment;
import com.brametro.dalvetor.v2.topic.post.PostTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import standin.Json;
import standin.StandInServer;

/**
 * Channel chat: entering the room, history, sending through chat/message.json and getting the echo back over MQTT
 * (mosquitto), a message of another member arriving, and the branches the bottom bar rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelChattingActivityTest {
	private String host;

	@Before
	public void setUp() throws Exception {
		host = TestHost.start();
		ChannelTestSupport.permitted();
		ChannelTestSupport.signIn(host, "fan1", "pass1234");
	}

	private ChannelChattingActivity open(long chnlSeq, long topicSeq, String status) {
		Intent intent = ChannelTestSupport.started(h -> ChannelChattingActivity.callStartActivity(h, "루나", null, chnlSeq, topicSeq, 501, status));
		ActivityController<ChannelChattingActivity> c = Robolectric.buildActivity(ChannelChattingActivity.class, intent).setup();
		return c.get();
	}

	/** The chat row holding this text whose send has been confirmed (full opacity), or null. */
	private static TextView confirmedRow(View root, String text) {
		for (TextView t : texts(root, text)) {
			View row = t;
			while (row.getParent() instanceof View && row.getId() != R.id.chatting_container) {
				row = (View) row.getParent();
			}
			if (row.getId() == R.id.chatting_container && row.getAlpha() == 1f) {
				return t;
			}
		}
		return null;
	}

	@Test
	public void sendsAndReceivesOverMqtt() throws Exception {
		ChannelChattingActivity a = open(101, 10199, "O");
		View root = a.getWindow().getDecorView();
		RecyclerView members = a.findViewById(R.id.recycler_chat_member);
		// connected to the broker: the member drawer reloads and lists who is in the room
		await(() -> members.getAdapter() != null && members.getAdapter().getItemCount() > 0);
		assertEquals(View.GONE, a.findViewById(R.id.layout_chat_entrance).getVisibility());

		EditText edit = a.findViewById(R.id.edit_chat);
		edit.setText("루나 오늘 무대 최고!");
		// a finger on the send button, where its word lies over the art: the word leaves the tap to the button
		ChannelTestSupport.fingerTap(a.findViewById(R.id.btn_chat_send));
		// the pending copy is replaced by the echo the server published to the room's topic
		await(() -> confirmedRow(root, "루나 오늘 무대 최고!") != null);
		assertEquals("", edit.getText().toString());

		// another fan's message reaches the screen through the broker
		ChannelTestSupport.post(host + "/dalvetor/chat/message.json", "memberKey=1002&chnlSeq=101&topicSeq=10199&v=1.0&aztkey=k1&message="
				+ URLEncoder.encode("별빛도 왔어요", "UTF-8"));
		await(() -> confirmedRow(root, "별빛도 왔어요") != null);
		assertTrue(texts(root, "별빛소녀").size() > 0);
	}

	/** The adapter position of the confirmed row holding this text. */
	private static int position(RecyclerView list, String text) {
		View v = confirmedRow(list, text);
		while (v.getParent() != list) {
			v = (View) v.getParent();
		}
		return list.getChildAdapterPosition(v);
	}

	@Test
	public void historyReadsOldestFirstAndANewMessageComesBelow() throws Exception {
		for (String text : new String[] {"첫 번째 인사", "두 번째 인사"}) {
			ChannelTestSupport.post(host + "/dalvetor/chat/message.json", "memberKey=1002&chnlSeq=101&topicSeq=10199&v=1.0&aztkey=h&message="
					+ URLEncoder.encode(text, "UTF-8"));
		}
		ChannelChattingActivity a = open(101, 10199, "O");
		RecyclerView list = a.findViewById(R.id.recycler_chatting);
		await(() -> confirmedRow(list, "두 번째 인사") != null);
		assertTrue(position(list, "첫 번째 인사") < position(list, "두 번째 인사"));

		// once connected to the broker, another fan's new message comes in at the bottom
		RecyclerView members = a.findViewById(R.id.recycler_chat_member);
		await(() -> members.getAdapter() != null && members.getAdapter().getItemCount() > 0);
		ChannelTestSupport.post(host + "/dalvetor/chat/message.json", "memberKey=1002&chnlSeq=101&topicSeq=10199&v=1.0&aztkey=h&message="
				+ URLEncoder.encode("세 번째 인사", "UTF-8"));
		await(() -> confirmedRow(list, "세 번째 인사") != null);
		assertEquals(list.getAdapter().getItemCount() - 1, position(list, "세 번째 인사"));
		assertTrue(position(list, "두 번째 인사") < position(list, "세 번째 인사"));
	}

	@Test
	public void olderPageOfUntypedMessagesShowsTheTopRowOnce() throws Exception {
		// a full page of messages and, before them, one of the old kind that has no type
		List<JsonObject> room = StandInServer.store().chat.computeIfAbsent(10199L, k -> new ArrayList<>());
		long now = System.currentTimeMillis();
		for (int i = 0; i <= 60; i++) {
			long sent = now - (61 - i) * 1000L;
			JsonObject m = Json.obj("key", "10199_" + (Long.MAX_VALUE - sent), "userType", "GENERAL", "message", "지난 인사 " + i,
					"sticker", "", "sendDate", sent, "senderMember", 1002L, "senderNick", "별빛소녀");
			if (i > 0) {
				m.addProperty("type", "G");
			}
			room.add(m);
		}
		ChannelChattingActivity a = open(101, 10199, "O");
		RecyclerView list = a.findViewById(R.id.recycler_chatting);
		await(() -> confirmedRow(list, "지난 인사 60") != null);
		int rows = list.getAdapter().getItemCount();

		// at the top the older page is asked for; its untyped messages are left out
		list.scrollToPosition(0);
		ChattingFragment f = (ChattingFragment) a.getSupportFragmentManager().findFragmentById(R.id.chat_content_frame);
		Field hasMore = ChattingFragment.class.getDeclaredField("mChatHasMore");
		hasMore.setAccessible(true);
		await(() -> {
			try {
				return !hasMore.getBoolean(f);
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		});
		list.scrollBy(0, -300);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(rows, list.getAdapter().getItemCount());
		assertEquals(1, texts(list, "지난 인사 1").size());
	}

	@Test
	public void toolbarMenuOpensTheMemberDrawerAndTheTitleOpensTheChannel() throws Exception {
		ChannelChattingActivity a = open(101, 10199, "O");
		DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
		View menu = a.findViewById(R.id.btn_menu_touch_layout);
		assertTrue(menu.getWidth() > 0 && menu.getHeight() > 0);
		ChannelTestSupport.tap(menu);
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			drawer.computeScroll();
		}
		assertTrue(drawer.isDrawerOpen(Gravity.END));
		drawer.closeDrawer(Gravity.END, false);

		View title = a.findViewById(R.id.title_layout);
		assertTrue(texts(title, "루나").size() > 0 && title.getWidth() > 0 && title.getHeight() > 0);
		ChannelTestSupport.tap(title);
		Intent channel = shadowOf(a).getNextStartedActivity();
		assertEquals(ChannelMainActivity.class.getName(), channel.getComponent().getClassName());
		assertEquals(101, channel.getLongExtra(ChannelMainActivity.INTENT_KEY_CHANNEL_SEQ, -1));
	}

	@Test
	public void notAFanSeesTheFanJoinBarAndJoins() throws Exception {
		// fan1 is no fan of channel 103
		ChannelChattingActivity a = open(103, 10399, "O");
		View needFan = a.findViewById(R.id.bottom_need_fan_container);
		await(() -> needFan.getVisibility() == View.VISIBLE && a.findViewById(R.id.layout_chat_entrance).getVisibility() == View.GONE);
		// a finger where the send button lies under the bar lands on the bar, not on the send button or 팬 되기
		View send = a.findViewById(R.id.btn_chat_send);
		long t = SystemClock.uptimeMillis();
		ChannelTestSupport.finger(send, MotionEvent.ACTION_DOWN, t);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout()));
		assertTrue(needFan.isPressed());
		ChannelTestSupport.finger(send, MotionEvent.ACTION_UP, t);

		ChannelTestSupport.tap(a.findViewById(R.id.txt_fan_join));
		await(() -> needFan.getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, a.findViewById(R.id.bottom_container).getVisibility());
	}

	@Test
	public void closedChatShowsTheBlockBar() {
		ChannelChattingActivity a = open(101, 10199, "C");
		View block = a.findViewById(R.id.bottom_chat_block_container);
		await(() -> block.getVisibility() == View.VISIBLE);
		assertEquals("채팅이 활성화 되지 않았어요.", ((TextView) a.findViewById(R.id.txt_chat_block)).getText().toString());
	}

	@Test
	public void unexpectedDropsAreRetriedThreeTimesOnly() {
		ChannelChattingActivity a = open(101, 10199, "O");
		RecyclerView members = a.findViewById(R.id.recycler_chat_member);
		await(() -> members.getAdapter() != null && members.getAdapter().getItemCount() > 0);
		ChattingFragment f = (ChattingFragment) a.getSupportFragmentManager().findFragmentById(R.id.chat_content_frame);

		for (int i = 0; i < 4; i++) {
			f.onDisconnected(true);
		}
		// three reconnects (chat/reconnect.json) go out; the fourth drop gives up with a notice
		await(() -> ShadowToast.getLatestToast() != null && "채팅 연결에 실패하였습니다.".contentEquals(
				((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txt_toast)).getText()));
	}

	@Test
	public void withoutTopicTheRoomIsRefused() {
		ChannelChattingActivity a = open(101, -1, "O");
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertTrue(d != null && d.isShowing());
		assertTrue(texts(d.getWindow().getDecorView(), "잘못된 채널정보 입니다.").size() > 0);
		assertEquals(null, a.getSupportFragmentManager().findFragmentById(R.id.chat_content_frame));
	}
}
