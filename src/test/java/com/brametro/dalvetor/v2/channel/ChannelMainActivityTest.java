package com.brametro.dalvetor.v2.channel;

import static com.brametro.dalvetor.v2.channel.ChannelTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.brametro.dalvetor.DalvetorSchemeHelper;
import com.brametro.dalvetor.PushClickReceiver;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.TestHost;
import com.brametro.dalvetor.v2.channel.ChannelTestSupport;
import com.brametro.dalvetor.v2.channel.ui.ChannelTabListFragment;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;


/** Channel home: header and tabs from chnl_informBaseChnl.json, the chat button, the ranking action. */
@RunWith(RobolectricTestRunner.class)
public class ChannelMainActivityTest {
	/**
	 * Base URL from TestHost.start(), set again in every setUp and put in front of every request
	 * path.
	 */
	private String host;

	@Before
	public void setUp() throws Exception {
		// The order matters: signIn needs this host, and the permissions are granted before any
		// screen opens so that the screen gets past its permission gate.
		host = TestHost.start();
		ChannelTestSupport.permitted();
		ChannelTestSupport.signIn(host, "fan1", "pass1234");
	}

	/**
	 * Asks the server for the channel with memberKey 1001 and unwraps "data" when the answer has
	 * it, otherwise it uses the whole object, so assertions compare against whatever the screen
	 * itself was sent.
	 */
	private JsonObject channelFromServer(long chnlSeq) throws Exception {
		JsonObject o = TestHost.get(host + "/dalvetor/chnl/web/chnl_informBaseChnl.json?memberKey=1001&chnlSeq=" + chnlSeq);
		return o.has("data") ? o.getAsJsonObject("data") : o;
	}

	private ChannelMainActivity open(Intent intent) {
		// setup() takes the activity through create, start and resume; the screen's network
		// answers still arrive later, which is why each caller awaits.
		return Robolectric.buildActivity(ChannelMainActivity.class, intent).setup().get();
	}

	@Test
	public void showsTheChannelFromTheServer() throws Exception {
		// started() runs the app's real callStartActivity from a host Activity, so the screen gets
		// its extras exactly as the app builds them.
		ChannelMainActivity a = open(ChannelTestSupport.started(h -> ChannelMainActivity.callStartActivity(h, 101)));
		ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
		await(() -> pager.getAdapter() != null);

		JsonObject c = channelFromServer(101);
		assertEquals(c.get("chnlTitle").getAsString(), ((TextView) a.findViewById(R.id.txt_capture_title)).getText().toString());
		assertEquals(c.get("chRank").getAsString(), ((TextView) a.findViewById(R.id.txt_ch_ranking)).getText().toString());
		// no server menu titles: the six tabs of R.array.channel_category
		String[] tabs = a.getResources().getStringArray(R.array.channel_category);
		// Six pages and the title at index 2 show that the titles come from
		// R.array.channel_category rather than from the server.
		assertEquals(6, pager.getAdapter().getCount());
		assertEquals(tabs[2], pager.getAdapter().getPageTitle(2).toString());
	}

	@Test
	public void tabsSurviveFanJoinAndPullToRefresh() throws Exception {
		// fan1 is no fan of channel 103
		ChannelMainActivity a = open(ChannelTestSupport.started(h -> ChannelMainActivity.callStartActivity(h, 103)));
		ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
		await(() -> pager.getAdapter() != null);

		a.findViewById(R.id.img_fan).performClick();
		// The fan image opens a confirm dialog, and only its positive button sends the join.
		ShadowDialog.getLatestDialog().findViewById(R.id.positive_container).performClick();
		// the join reloads the channel (chnl_informBaseChnl.json), which keeps the tab titles
		await(() -> a.getChnlInfo().isFan());
		assertEquals(6, pager.getAdapter().getCount());

		SwipeRefreshLayout refresh = (SwipeRefreshLayout) a.findViewById(R.id.swipe_container);
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		// Refreshing is set to true before the listener runs, so the following wait on
		// !isRefreshing passes only once the screen itself ends the refresh.
		refresh.setRefreshing(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
		await(() -> !refresh.isRefreshing());
		// Moving to the last page (5) checks that the refreshed adapter still gives the array's
		// last title.
		pager.setCurrentItem(5);
		await(() -> pager.getCurrentItem() == 5);
		assertEquals(6, pager.getAdapter().getCount());
		assertEquals(a.getResources().getStringArray(R.array.channel_category)[5], pager.getAdapter().getPageTitle(5).toString());
	}

	@Test
	public void pullToRefreshAfterSigningInShowsTheLevelWithItsIcon() throws Exception {
		// a visitor has no level in the channel: the icon is hidden
		DalvetorLoginManager.logout(RuntimeEnvironment.getApplication());
		// The screen opens after logout, so its first load runs as a visitor.
		ChannelMainActivity a = open(ChannelTestSupport.started(h -> ChannelMainActivity.callStartActivity(h, 101)));
		ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
		await(() -> pager.getAdapter() != null);
		assertEquals(View.GONE, a.findViewById(R.id.img_temperature).getVisibility());

		// Signing in only changes the stored login; the refresh is what makes the open screen
		// reload with the member's level.
		ChannelTestSupport.signIn(host, "fan1", "pass1234");
		SwipeRefreshLayout refresh = (SwipeRefreshLayout) a.findViewById(R.id.swipe_container);
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		refresh.setRefreshing(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
		// The expected label is member 1001's stored temper as a plain integer string, for example
		// 35 becomes "35".
		String level = String.valueOf(StandInServer.store().member(1001).get("temper").getAsInt());
		await(() -> level.equals(((TextView) a.findViewById(R.id.txt_temperature)).getText().toString()));
		assertEquals(View.VISIBLE, a.findViewById(R.id.img_temperature).getVisibility());
	}

	@Test
	public void fanLetterPushTapAndWishLinkOpenTheirTabFilledEveryTime() {
		Activity front = Robolectric.buildActivity(Activity.class).setup().get(); // the app is in front: a tap is handled at once
		// Ten rounds check that each repeat opens on the right tab with a filled list, not only
		// the first one.
		for (int i = 0; i < 10; i++) {
			new PushClickReceiver().onReceive(front.getApplication(), new Intent().putExtra("trg", "fs").putExtra("ch", "101"));
			assertOpensFilled(2);
			DalvetorSchemeHelper.actionScheme(front, "aztalkapp://openWish?channelSeq=101");
			assertOpensFilled(5);
		}
	}

	/** The channel screen just started opens on the tab, and that tab's list fills. */
	private void assertOpensFilled(int tab) {
		// nextStarted reads the application's started Intents because the push receiver is handed
		// the application as its context.
		ActivityController<ChannelMainActivity> c = Robolectric.buildActivity(ChannelMainActivity.class, ChannelTestSupport.nextStarted()).setup();
		ViewPager pager = (ViewPager) c.get().findViewById(R.id.pager);
		await(() -> pager.getAdapter() != null);
		assertEquals(tab, pager.getCurrentItem());
		RecyclerView list = ((ChannelTabListFragment) c.get().getCurrentFragment()).getRecyclerView();
		await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
		c.pause().stop(); // the next open comes over it, as on a device (destroyed at once, its general tab's answers could come after it)
	}

	@Test
	public void emptyTabShowsTheServersNotice() {
		// channel 104 without any topic: its first tab comes back empty with the server's notice
		StandInServer.store().list("topics").removeIf(t -> t.has("parentChnlSeq") && t.get("parentChnlSeq").getAsLong() == 104);
		ChannelMainActivity a = open(ChannelTestSupport.started(h -> ChannelMainActivity.callStartActivity(h, 104)));
		// no_data_layout can be null until the tab's fragment view exists, so it is null-checked
		// before its visibility is read.
		await(() -> a.findViewById(R.id.no_data_layout) != null && a.findViewById(R.id.no_data_layout).getVisibility() == View.VISIBLE);
		// Exactly one match also shows that the notice is not shown twice.
		assertEquals(1, ChannelTestSupport.texts(a.findViewById(R.id.no_data_layout), "아직 글이 없어요. 첫 글을 남겨 보세요!").size());
	}

	@Test
	public void musicTopicWithoutWriterTypeShowsInTheList() {
		// channel 101 with only its music topic, whose writer type code is missing
		StandInServer.store().list("topics").removeIf(t -> t.has("parentChnlSeq") && t.get("parentChnlSeq").getAsLong() == 101 && t.get("moduleSeq").getAsLong() != 5004);
		StandInServer.store().topic(5004).remove("regerTypeCode");
		ChannelMainActivity a = open(ChannelTestSupport.started(h -> ChannelMainActivity.callStartActivity(h, 101)));
		await(() -> !ChannelTestSupport.texts(a.getWindow().getDecorView(), "루나 신곡 같이 들어요").isEmpty());
	}

	@Test
	public void chatButtonEntersTheChannelChat() throws Exception {
		ChannelMainActivity a = open(ChannelTestSupport.started(h -> ChannelMainActivity.callStartActivity(h, 101)));
		// A non-null channel info means the load finished, which the chat button needs before it
		// can build the chat Intent.
		await(() -> a.getChnlInfo() != null);

		ChannelTestSupport.tap(a.findViewById(R.id.txt_channel_chat));
		Intent chat = org.robolectric.Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals(ChannelChattingActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(101L, chat.getLongExtra("channel_seq", -1));
		// The topic extra must be the server's chatInfo.topicSeq for that channel.
		assertEquals(channelFromServer(101).getAsJsonObject("chatInfo").get("topicSeq").getAsLong(), chat.getLongExtra("topic_seq", -1));
	}

	@Test
	public void rankingActionOpensTheRanking() {
		// No tap here: the action passed with the start call alone makes the screen open the
		// ranking once the channel has loaded.
		ChannelMainActivity a = open(ChannelTestSupport.started(h -> ChannelMainActivity.callStartActivityAction(h, 101, ChannelMainActivity.ACTION_TYPE_RANKING)));
		await(() -> a.getChnlInfo() != null);

		Intent next = org.robolectric.Shadows.shadowOf(a).getNextStartedActivity();
		assertTrue(next != null && DalvetorChannelRankActivity.class.getName().equals(next.getComponent().getClassName()));
	}

	@Test
	public void nowTopicsSortSwitchReloadsThePopularOrder() {
		ChannelMainActivity a = open(ChannelTestSupport.started(h -> ChannelMainActivity.callStartActivity(h, 101)));
		await(() -> a.findViewById(R.id.topic_sorting_pop) != null);
		// The newest order starts out selected.
		assertTrue(a.findViewById(R.id.topic_sorting_new).isSelected());

		a.findViewById(R.id.topic_sorting_pop).performClick();
		// the general tab asks topic_listNowTopic.json again with orderBy=POP and rebinds its sort bar
		await(() -> a.findViewById(R.id.topic_sorting_pop) != null && a.findViewById(R.id.topic_sorting_pop).isSelected());
		assertTrue(!a.findViewById(R.id.topic_sorting_new).isSelected());
	}

	@Test
	public void fanLetterAndWishRowsShowTheHeartAndTalkTheMemberGave() {
		// fan1 hearted and talked on the fan letter 5010 and the wish 5011 of channel 101
		for (long seq : new long[]{5010, 5011}) {
			// A favor is stored as "member:topic:seq", here for member 1001, and each talk's
			// moduleSeq 99000 + seq (104010, 104011) stays apart from the topic numbers.
			StandInServer.store().favors.add("1001:topic:" + seq);
			JsonObject talk = new JsonObject();
			talk.addProperty("moduleSeq", 99000 + seq);
			talk.addProperty("parentTopicSeq", seq);
			talk.addProperty("parentChnlSeq", 101);
			talk.addProperty("regerKey", 1001);
			talk.addProperty("cont", "응원해요");
			StandInServer.store().list("talks").add(talk);
		}
		ChannelMainActivity a = open(ChannelTestSupport.started(h -> ChannelMainActivity.callStartActivity(h, 101)));
		ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
		await(() -> pager.getAdapter() != null);
		for (int tab : new int[]{2, 5}) {
			pager.setCurrentItem(tab);
			await(() -> pager.getCurrentItem() == tab);
			RecyclerView list = ((ChannelTabListFragment) a.getCurrentFragment()).getRecyclerView();
			// Rows bind asynchronously, so the test waits until at least one heart row is attached
			// before it checks them.
			await(() -> !rowsWithHeart(list).isEmpty());
			for (View row : rowsWithHeart(list)) {
				// The icons are compared through the resource id the drawable was created from,
				// and the counts through their ARGB text color.
				assertEquals(R.drawable.icon_talk_view_heart_on, org.robolectric.Shadows.shadowOf(((ImageView) row.findViewById(R.id.img_channel_heart)).getDrawable()).getCreatedFromResId());
				assertEquals(0xFFF15B5B, ((TextView) row.findViewById(R.id.tv_bravo_cnt)).getCurrentTextColor());
				assertEquals(R.drawable.icon_talk_view_talk_on, org.robolectric.Shadows.shadowOf(((ImageView) row.findViewById(R.id.img_channel_talk)).getDrawable()).getCreatedFromResId());
				assertEquals(0xFF04B39D, ((TextView) row.findViewById(R.id.tv_toc_cnt)).getCurrentTextColor());
			}
		}
	}

	/** The list's rows that show a heart and talk count (fan letters and wishes). */
	private static List<View> rowsWithHeart(RecyclerView list) {
		List<View> out = new ArrayList<>();
		// Only children attached to the RecyclerView are looked at, not every adapter item, and
		// rows without img_channel_heart are skipped.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getChildAt(i).findViewById(R.id.img_channel_heart) != null) {
				out.add(list.getChildAt(i));
			}
		}
		return out;
	}

	/** Channel 101 on its wish tab (5), with what the page change started set aside. */
	private ChannelMainActivity openOnWishTab() {
		ChannelMainActivity a = open(ChannelTestSupport.started(h -> ChannelMainActivity.callStartActivity(h, 101)));
		ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
		await(() -> pager.getAdapter() != null);
		pager.setCurrentItem(5);
		await(() -> pager.getCurrentItem() == 5);
		// Clearing here means a later getNextStartedActivity sees only what the write button
		// started.
		org.robolectric.Shadows.shadowOf(a).clearNextStartedActivities();
		return a;
	}

	@Test
	public void wishGateFollowsEachMembersOwnTemperature() throws Exception {
		// channel 101 takes wishes from 40 degrees; fan1 is below, fan2 above
		ChannelMainActivity a = openOnWishTab();
		// The header shows the signed-in member's own temper, here member 1001's.
		assertEquals(String.valueOf(StandInServer.store().member(1001).get("temper").getAsInt()), ((TextView) a.findViewById(R.id.txt_temperature)).getText().toString());
		a.findViewById(R.id.button_topic_list_write_channel).performClick();
		// Below the limit, the dialog shows the channel's wishLimitMessage and no activity starts,
		// so the next started Intent is null.
		assertEquals(a.getChnlInfo().wishLimitMessage, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
		assertEquals(null, org.robolectric.Shadows.shadowOf(a).getNextStartedActivity());

		// fan2 signs in and a second screen opens, so the gate is checked again with the new
		// member's temper (member 1002).
		ChannelTestSupport.signIn(host, "fan2", "pass5678");
		ChannelMainActivity b = openOnWishTab();
		assertEquals(String.valueOf(StandInServer.store().member(1002).get("temper").getAsInt()), ((TextView) b.findViewById(R.id.txt_temperature)).getText().toString());
		b.findViewById(R.id.button_topic_list_write_channel).performClick();
		// Above the limit, the write button opens the post editor instead of the dialog.
		assertEquals(com.brametro.dalvetor.v2.topic.post.PostTopicMultiContentActivity.class.getName(),
				org.robolectric.Shadows.shadowOf(b).getNextStartedActivity().getComponent().getClassName());
	}
}
