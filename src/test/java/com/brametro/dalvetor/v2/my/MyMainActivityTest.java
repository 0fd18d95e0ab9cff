/*
 * Opens MyMainActivity on a chosen tab and checks what each tab shows against the seeded server
 * data for fan1. alarms waits until the rows are bound before returning the list. row climbs from
 * a matching text view to the list's direct child, so adapter positions and clicks use the whole
 * row. The tests cover the alarm order, the tab count and switching, and the channel list. They
 * also cover a fan letter written in the channel showing under to-star, an alarm tap opening its
 * channel, a blocked member's alarm showing only a notice, and three list APIs answering on their
 * paths.
 */
package com.brametro.dalvetor.v2.my;

import static com.brametro.dalvetor.v2.channel.ChannelTestSupport.await;
import static com.brametro.dalvetor.v2.channel.ChannelTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brametro.dalvetor.DalvetorApi;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.TestHost;
import com.brametro.dalvetor.v2.channel.ChannelMainActivity;
import com.brametro.dalvetor.v2.channel.ChannelTestSupport;
import com.brametro.dalvetor.v2.my.data.MyAlarmBody;
import com.brametro.dalvetor.v2.my.data.MyChannelPlayListApi;
import com.brametro.dalvetor.v2.my.data.MyWriteListApi;
import com.brametro.dalvetor.v2.my.data.MyWriteTalkListApi;
import com.brametro.dalvetor.v2.my.fragment.MyChannelFragment;
import com.brametro.dalvetor.v2.my.fragment.MyToStarFragment;
import com.brametro.dalvetor.v2.topic.post.PostTestSupport;
import com.brametro.dalvetor.v2.topic.post.PostTopicMultiContentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import loen.support.io.BaseRequest;
import loen.support.io.NetworkError;
import loen.support.io.model.Response;
import loen.support.io.toolbox.LoenRequest;
import standin.Json;
import standin.StandInServer;

/** My page: the alarm tab from noti_listNotiNew.json, a tap through the block check, the to-star tab. */
@RunWith(RobolectricTestRunner.class)
public class MyMainActivityTest {
	private String host;

	@Before
	public void setUp() throws Exception {
		host = TestHost.start();
		ChannelTestSupport.permitted();
		ChannelTestSupport.signIn(host, "fan1", "pass1234");
	}

	private MyMainActivity open(int pos) {
		// The launch intent is built by callMyActivity inside started; pos selects the tab the
		// activity opens on.
		return Robolectric.buildActivity(MyMainActivity.class, ChannelTestSupport.started(h -> MyMainActivity.callMyActivity(h, MyMainActivity.OPEN_TYPE_MY, pos))).setup().get();
	}

	/** The alarm list once its rows are bound; alarms are newest first (mnewsSeq 3002, 3001, 3000 in the seed). */
	private static RecyclerView alarms(MyMainActivity a) {
		RecyclerView rv = a.findViewById(R.id.recycler_my_alarm);
		// The awaited title is the one alarmTabShowsTheMembersAlarms expects last in the list.
		await(() -> !texts(rv, "내 토픽에 새 톡이 달렸어요").isEmpty());
		return rv;
	}

	private static View row(RecyclerView rv, String title) {
		View v = texts(rv, title).get(0);
		// texts yields the view holding the text; climbing until the parent is rv gives the item
		// view that getChildAdapterPosition and performClick need.
		while (v.getParent() != rv) {
			v = (View) v.getParent();
		}
		return v;
	}

	@Test
	public void alarmTabShowsTheMembersAlarms() {
		MyMainActivity a = open(MyMainActivity.MY_ALARM);
		RecyclerView rv = alarms(a);
		String[] order = {"공지사항이 있어요", "루나 채널에 새 글", "내 토픽에 새 톡이 달렸어요"};
		// prev starts at -1 so the first title may sit at position 0; each later title must sit
		// strictly after the one before, as with positions 0, 1, 2.
		int prev = -1;
		for (String title : order) {
			int at = rv.getChildAdapterPosition(row(rv, title));
			assertTrue(title, at > prev);
			prev = at;
		}
		// another member's alarm is not listed
		assertTrue(texts(rv, "솔라 채널 새 토픽").isEmpty());

		ViewPager pager = a.findViewById(R.id.pager);
		// The pager has one page per entry of my_category.
		assertEquals(a.getResources().getStringArray(R.array.my_category).length, pager.getAdapter().getCount());
		pager.setCurrentItem(MyMainActivity.MY_TOSTAR);
		// The current fragment changes after setCurrentItem, so the switch is awaited rather than
		// checked at once.
		await(() -> a.getCurrentFragment() instanceof MyToStarFragment);
	}

	@Test
	public void myChannelsListTheMembersChannels() {
		MyMainActivity a = open(MyMainActivity.MY_CHANNEL);
		// The fragment's view appears some time after the fragment itself, so both are awaited
		// before the view is read.
		await(() -> a.getCurrentFragment() instanceof MyChannelFragment && a.getCurrentFragment().getView() != null);
		View list = a.getCurrentFragment().getView();
		// fan1 is a fan of 루나 (101) and 솔라 (102): their rows, no recommendations
		await(() -> !texts(list, "루나").isEmpty());
		assertFalse(texts(list, "솔라").isEmpty());
		assertTrue(texts(list, "노바").isEmpty());
	}

	@Test
	public void aFanLetterWrittenInTheChannelShowsInThisMonthsToStar() throws Exception {
		// the channel's fan letter group runs this month
		StandInServer.store().topic(5010).addProperty("regDate", System.currentTimeMillis());
		ChannelMainActivity c = Robolectric.buildActivity(ChannelMainActivity.class, ChannelTestSupport.started(h -> ChannelMainActivity.callStartActivity(h, 101))).setup().get();
		ViewPager pager = (ViewPager) c.findViewById(R.id.pager);
		await(() -> pager.getAdapter() != null);
		// Page index 2 is the one whose group-running text and month label are checked below.
		pager.setCurrentItem(2);
		// Calendar.MONTH counts from zero, so one is added before the R.string.month suffix; for
		// March, 2 + 1 gives 3 followed by the suffix.
		String month = (Calendar.getInstance().get(Calendar.MONTH) + 1) + c.getString(R.string.month);
		await(() -> texts(c.getWindow().getDecorView(), c.getString(R.string.channel_tostar_group_run)).size() > 0);
		assertFalse(texts(c.getWindow().getDecorView(), month).isEmpty());

		ChannelTestSupport.tap(c.findViewById(R.id.button_topic_list_write_channel));
		// The post screen is built from the very intent the write button started, so it carries
		// whatever extras the channel put in.
		PostTopicMultiContentActivity post = Robolectric.buildActivity(PostTopicMultiContentActivity.class, shadowOf(c).getNextStartedActivity()).setup().get();
		((EditText) post.findViewById(R.id.ed_content)).setText("루나에게 이번 달 편지");
		PostTestSupport.tap(post.findViewById(R.id.tv_ok_touch_layout));
		// Besides its text, the stored topic must have topicStyle F.
		await(() -> !StandInServer.store().topics(t -> "루나에게 이번 달 편지".equals(Json.s(t, "cont")) && "F".equals(Json.s(t, "topicStyle"))).isEmpty());

		MyMainActivity a = open(MyMainActivity.MY_TOSTAR);
		await(() -> !texts(a.getWindow().getDecorView(), "루나에게 이번 달 편지").isEmpty());
	}

	@Test
	public void alarmTapOpensItsLink() {
		MyMainActivity a = open(MyMainActivity.MY_ALARM);
		RecyclerView rv = alarms(a);
		row(rv, "루나 채널에 새 글").performClick();
		// peekNextStartedActivity leaves the intent in place for ChannelTestSupport.nextStarted to
		// read.
		await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent next = ChannelTestSupport.nextStarted();
		assertEquals(ChannelMainActivity.class.getName(), next.getComponent().getClassName());
		// The default of -1 makes a missing channel extra fail the check.
		assertEquals(101L, next.getLongExtra(ChannelMainActivity.INTENT_KEY_CHANNEL_SEQ, -1));
	}

	@Test
	public void alarmFromABlockedMemberOnlyShowsANotice() throws Exception {
		// The block is made on the server before the page opens, so the alarms load with member
		// 1002 already blocked by 1001.
		ChannelTestSupport.post(host + "/dalvetor/reprt/web/insert_blockMember.json", "memberKey=1001&blockMemberKey=1002");
		MyMainActivity a = open(MyMainActivity.MY_ALARM);
		RecyclerView rv = alarms(a);
		row(rv, "내 토픽에 새 톡이 달렸어요").performClick();
		await(() -> ShadowDialog.getLatestDialog() != null);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(texts(d.getWindow().getDecorView(), a.getString(R.string.block_dialog_enabled)).size() > 0);
		// The tap must start no activity, only the notice.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
	}

	/** The write, write-talk and channel-play list requests reach a path the server answers. */
	@Test
	public void writeAndPlayListRequestsAreAnswered() {
		MyWriteListApi write = new MyWriteListApi();
		MyWriteTalkListApi talk = new MyWriteTalkListApi();
		MyChannelPlayListApi play = new MyChannelPlayListApi();
		write.setmMemberKey("1001");
		talk.setmMemberKey("1001");
		play.setmMemberKey("1001");
		for (DalvetorApi api : new DalvetorApi[] {write, talk, play}) {
			// Holds null until the callback fires, then "answered" or the NetworkError.
			Object[] got = {null};
			// All three requests use MyAlarmBody as the body type; only whether onResult or
			// onError is reached matters here.
			new LoenRequest(api).request(RuntimeEnvironment.getApplication(), new BaseRequest.OnRequestCallback<MyAlarmBody>() {
				@Override
				public void onResult(Response response, MyAlarmBody body) {
					got[0] = "answered";
				}

				@Override
				public void onError(NetworkError error) {
					got[0] = error;
				}
			});
			TestHost.waitFor(() -> got[0] != null);
			// The API's path is the message, so a failure names the request that got an error.
			assertEquals(api.getPath(), "answered", got[0]);
		}
	}
}
