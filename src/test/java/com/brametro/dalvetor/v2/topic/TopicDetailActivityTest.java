/*
 * Exercises TopicDetailActivity under Robolectric against the test host and its store: paging
 * around an entry topic, the toolbar, the heart toggle, survey votes, tolerance of unusual topic
 * JSON, the report notice, the block check, recommended picks, and which fetcher renders each
 * module type. Several tests edit a topic's JSON in the store before opening the screen. Tests
 * then poll with TestHost.waitFor on views or store state, because loading finishes
 * asynchronously. The static helpers here are imported by the other topic test classes. setUp
 * clears sticky events and logs out, and tearDown logs out again so a token never carries into the
 * next test.
 */
package com.brametro.dalvetor.v2.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brametro.dalvetor.DalvetorLoadingDialog;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.TestHost;
import com.brametro.dalvetor.v2.channel.ChannelMainActivity;
import com.brametro.dalvetor.v2.channel.ChannelTestSupport;
import com.brametro.dalvetor.v2.common.DalvetorDialog;
import com.brametro.dalvetor.v2.common.LoginActivity;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.topic.data.TopicCallData;
import com.brametro.dalvetor.v2.topic.data.TopicInfo;
import com.brametro.dalvetor.v2.topic.post.PostTestSupport;
import com.brametro.dalvetor.v2.topic.ui.TopicPhotoFetcher;
import com.brametro.dalvetor.v2.topic.ui.TopicRecommandFetcher;
import com.brametro.dalvetor.v2.topic.ui.TopicSrvyFetcher;
import com.brametro.dalvetor.v2.topic.ui.TopicTextFetcher;
import com.brametro.dalvetor.v2.topic.ui.TopicVideoFetcher;
import com.brametro.dalvetor.v2.topic.ui.TopicMusicFetcher;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;
import com.brametro.dalvetor.v2.widget.DalvetorToolbar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import standin.Json;
import standin.StandInServer;
import standin.Store;

/** Topic detail: the entry topic and the group around it, heart, survey vote, the more menu, report notice, block check. */
@RunWith(RobolectricTestRunner.class)
public class TopicDetailActivityTest {

	private String host;

	@Before
	public void setUp() throws Exception {
		EventBus.getDefault().removeAllStickyEvents();
		DalvetorLoginManager.setAuthToken(null);
		host = TestHost.start();
	}

	/** Signs member 1001 (fan1) in, as the login screen leaves it. */
	static void login(String host) throws Exception {
		// Gets a real token from the host's login for fan1 and installs it, so later requests
		// count as member 1001; setUp must already have started the host.
		DalvetorLoginManager.setAuthToken(PostTestSupport.login(host, "fan1", "pass1234"));
	}

	@After
	public void tearDown() {
		DalvetorLoginManager.setAuthToken(null);
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Starts the screen the way the lists do, with the Intent callStartActivity builds. */
	static TopicDetailActivity open(TopicCallData callData) {
		TopicDetailActivity.callStartActivity(app(), callData);
		Intent intent = shadowOf(app()).getNextStartedActivity();
		assertEquals(TopicDetailActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(TopicDetailActivity.class, intent).setup().get();
	}

	/**
	 * Searches the tree depth first for a TextView whose text contains the string and which
	 * isShown, so a match inside a hidden ancestor does not count; because the match is a
	 * substring, a tag is also found inside a longer title.
	 */
	static boolean shows(View root, String text) {
		if (root instanceof TextView && ((TextView) root).getText().toString().contains(text) && root.isShown()) {
			return true;
		}
		if (root instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				if (shows(g.getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	static View decor(TopicDetailActivity a) {
		return a.getWindow().getDecorView();
	}

	/**
	 * Collects moduleSeq values in list order, so tests can check both which topics loaded and
	 * their order.
	 */
	static List<Long> seqs(TopicDetailActivity a) {
		List<Long> out = new ArrayList<>();
		for (TopicInfo t : a.getTopicList()) {
			out.add(t.moduleSeq);
		}
		return out;
	}

	/**
	 * Reads the private mTopicBravoRequest flag by reflection through TalkTest.field and rethrows
	 * any failure as an AssertionError, so the helper can run inside waitFor lambdas without a
	 * checked exception.
	 */
	static boolean bravoPending(TopicDetailActivity a) {
		try {
			return (Boolean) TalkTest.field(a, "mTopicBravoRequest");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Advances the paused main looper by ms of virtual time and runs any delayed posts that fall
	 * inside that window.
	 */
	static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void hashTagCallShowsEntryTopicAndPagesAroundIt() throws Exception {
		login(host);
		TopicDetailActivity a = open(TopicCallData.createHashTagCall(app(), 60, 5014, 102, "무대"));
		TestHost.waitFor(() -> a.getTopicList().size() == 3 && a.getCurrentTopicFragment() != null);

		// newest first on the server: 5001 before the entry, 5027 after it
		assertEquals(List.of(5001L, 5014L, 5027L), seqs(a));
		// The entry topic 5014 sits at index 1, between its two neighbours.
		assertEquals(1, a.getSelectPosition());
		assertEquals(5014, a.getCurrentTopic().moduleSeq);
		TestHost.waitFor(() -> shows(decor(a), "솔라 오늘 무대 최고였어요!"));
		assertTrue(shows(a.getToolbar(), "#무대"));

		// both ends reached: turning to the first page asks for nothing more
		a.setSelectPosition(0);
		// Half a second lets any delayed page request fire; the list still holding exactly these
		// three seqs shows that none added topics.
		idleFor(500);
		TestHost.waitFor(() -> a.getCurrentTopic().moduleSeq == 5001);
		assertEquals(List.of(5001L, 5014L, 5027L), seqs(a));
	}

	@Test
	public void toolbarTitleOpensTheTopicsChannel() {
		TopicDetailActivity a = open(TopicCallData.createCall(app(), 5014, 102));
		TestHost.waitFor(() -> a.getCurrentTopic() != null);
		// Idling lets the toolbar lay out before its size is checked.
		shadowOf(Looper.getMainLooper()).idle();
		View title = a.getToolbar().findViewById(R.id.title_layout);
		assertTrue(title.isShown() && title.getWidth() > 0 && title.getHeight() > 0);
		// Drops the Intents queued during loading, so the next read is the one that the tap
		// starts.
		shadowOf(a).clearNextStartedActivities();

		PostTestSupport.tap(title);
		Intent channel = shadowOf(a).getNextStartedActivity();
		assertEquals(ChannelMainActivity.class.getName(), channel.getComponent().getClassName());
		// The channel extra must equal the call's channel, 102.
		assertEquals(102, channel.getLongExtra(ChannelMainActivity.INTENT_KEY_CHANNEL_SEQ, -1));
	}

	@Test
	public void groupToolbarShowsItsTitleAndPrevGoesBack() {
		TopicDetailActivity a = open(TopicCallData.createCall(app(), 5014, 102));
		TestHost.waitFor(() -> a.getCurrentTopic() != null);
		DalvetorToolbar toolbar = a.getToolbar();
		// The toolbar is switched to the group type by hand; the test then checks only the title
		// rendering and that prev finishes the activity.
		toolbar.setType(DalvetorToolbar.TYPE_TOPIC_DETAIL_GROUP);
		toolbar.setTitle("전체보기");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shows(toolbar, "전체보기"));

		PostTestSupport.tap(toolbar.findViewById(R.id.btn_prev));
		assertTrue(a.isFinishing());
	}

	@Test
	public void heartGoesOnAndOffWithTheServerCount() throws Exception {
		login(host);
		Store st = StandInServer.store();
		TopicDetailActivity a = open(TopicCallData.createCall(app(), 5002, 101));
		TestHost.waitFor(() -> a.getCurrentTopic() != null);
		TextView count = a.findViewById(R.id.txt_bravo_count);

		a.findViewById(R.id.bravo_action_container).performClick();
		// Three seconds of looper time lets any delayed send run before the store is polled.
		idleFor(3000);
		TestHost.waitFor(() -> st.favors.contains("1001:topic:5002"));
		// the server's answer must reach the screen too: a tap while it is pending sends nothing
		TestHost.waitFor(() -> !bravoPending(a));
		// The store and the label must agree: favorCnt becomes 1 and the count view shows "1".
		assertEquals(1, Json.i(st.topic(5002), "favorCnt"));
		assertEquals("1", count.getText().toString());

		// A second tap undoes the heart: the key leaves the store and both counts return to 0.
		a.findViewById(R.id.bravo_action_container).performClick();
		idleFor(3000);
		TestHost.waitFor(() -> !st.favors.contains("1001:topic:5002"));
		assertEquals(0, Json.i(st.topic(5002), "favorCnt"));
		assertEquals("0", count.getText().toString());
	}

	@Test
	public void heartWhileLoggedOutOpensLogin() {
		TopicDetailActivity a = open(TopicCallData.createCall(app(), 5002, 101));
		TestHost.waitFor(() -> a.getCurrentTopic() != null);
		shadowOf(a).clearNextStartedActivities();

		// Logged out, the tap starts LoginActivity, and the store gains no favor key for member
		// 1001.
		a.findViewById(R.id.bravo_action_container).performClick();

		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertFalse(StandInServer.store().favors.contains("1001:topic:5002"));
	}

	@Test
	public void surveyVoteIsSentAndResultShown() throws Exception {
		login(host);
		Store st = StandInServer.store();
		TopicDetailActivity a = open(TopicCallData.createCall(app(), 5005, 101));
		// The survey's left button only exists once the survey module has been drawn.
		TestHost.waitFor(() -> a.findViewById(R.id.topic_vs_select_left_btn) != null);

		a.findViewById(R.id.topic_vs_select_left_btn).performClick();

		// Vote keys have the form member:topic, here 1001:5005.
		TestHost.waitFor(() -> st.srvyVotes.containsKey("1001:5005"));
		TestHost.waitFor(() -> a.findViewById(R.id.layout_i_topic_detail_module_result_container).isShown());
		// Once the result shows, the screen's own topic copy must carry srvyPtcpYn "Y".
		assertEquals("Y", a.getCurrentTopic().srvyInfo.srvyPtcpYn);
	}

	@Test
	public void linkWithoutPositionStillShowsTheTopic() {
		// Adds to topic 5001 a link entry with type, text and URL but no position field; the topic
		// text must still appear.
		StandInServer.store().topic(5001).add("linkInfos", Json.el(List.of(
				Json.obj("topicLinkType", "U", "topicLinkText", "공식 사이트", "topicLinkUrl", "http://127.0.0.1/"))));
		TopicDetailActivity a = open(TopicCallData.createCall(app(), 5001, 101));

		TestHost.waitFor(() -> shows(decor(a), "루나 오늘 무대 최고였어요!"));
	}

	@Test
	public void photoWithoutOriginalWidthIsShownWindowWide() {
		// With originalFileWidth removed from the first image, the image's layout height is
		// expected to equal the window width.
		StandInServer.store().topic(5042).getAsJsonArray("images").get(0).getAsJsonObject().remove("originalFileWidth");
		TopicDetailActivity a = open(TopicCallData.createCall(app(), 5042, 101));

		TestHost.waitFor(() -> a.findViewById(R.id.iv_i_topic_detail_module_photo_image) != null
				&& a.findViewById(R.id.iv_i_topic_detail_module_photo_image).getLayoutParams().height == DeviceScreenUtil.getWindowWidth());
	}

	@Test
	public void surveyWithOneChoiceStillShows() {
		Store st = StandInServer.store();
		// Removing the second choice leaves the survey with only one, and its content text must
		// still render.
		st.topic(5005).getAsJsonObject("srvyInfo").getAsJsonArray("srvyClaseInfoList").remove(1);
		TopicDetailActivity a = open(TopicCallData.createCall(app(), 5005, 101));

		TestHost.waitFor(() -> a.findViewById(R.id.tv_i_topic_detail_module_survey_cont) != null
				&& shows(a.findViewById(R.id.tv_i_topic_detail_module_survey_cont), "루나 다음 앨범 콘셉트는?"));
	}

	@Test
	public void blindedTopicShowsReportNotice() throws Exception {
		login(host);
		Store st = StandInServer.store();
		// Sets stausCode to 6 on topic 5040 and records one report from member 1002, which the
		// notice text below counts as one.
		st.topic(5040).addProperty("stausCode", 6);
		st.list("reports").add(Json.obj("kind", "topic", "seq", 5040L, "memberKey", 1002L));
		TopicDetailActivity a = open(TopicCallData.createCall(app(), 5040, 104));

		// the loading dialog shows first, until the topic's answer; the notice comes after it
		TestHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& !(ShadowDialog.getLatestDialog() instanceof DalvetorLoadingDialog));
		View notice = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertTrue(shows(notice, "신고 1건이 접수된 글입니다."));
		TestHost.waitFor(() -> a.findViewById(R.id.layout_blind) != null && a.findViewById(R.id.layout_blind).isShown());

		// no more menu for a blinded topic
		shadowOf(a).clearNextStartedActivities();
		PostTestSupport.tap(a.findViewById(R.id.more_action_container));
		Intent next = shadowOf(a).getNextStartedActivity();
		// The test passes if nothing is started or if the started activity is not DalvetorDialog.
		assertTrue(next == null || !DalvetorDialog.class.getName().equals(next.getComponent().getClassName()));
	}

	@Test
	public void talkCallChecksWhetherTheAuthorIsBlocked() throws Exception {
		login(host);
		Store st = StandInServer.store();
		// The store's blocks set gets the pair 1001:1002, which pairs the logged-in member with
		// the talk's author.
		st.blocks.add("1001:1002");
		// talk 90001 on topic 5001 was written by member 1002
		open(TopicCallData.createTalkCall(app(), 5001, 101, 90001));

		// Opening the screen alone must lead to a dialog whose text matches the
		// block_dialog_enabled string resource.
		TestHost.waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app().getString(R.string.block_dialog_enabled)));
	}

	@Test
	public void recommendedPickShowsTheChannelsTopicsAndOpensOne() throws Exception {
		login(host);
		TopicDetailActivity a = open(TopicCallData.createCall(app(), 5041, 101));
		TestHost.waitFor(() -> a.findViewById(R.id.recycler_recommend_grid) != null);
		RecyclerView grid = a.findViewById(R.id.recycler_recommend_grid);
		// header, then the channel's other topics from topic_listRecommendationTopic.json
		TestHost.waitFor(() -> grid.getAdapter() != null && grid.getChildCount() > 1 && shows(grid, "루나 직찍 사진 모음"));
		assertTrue(shows(grid, "추천 토픽"));

		// Clears the application's queue so that the next Intent read is the one the pick starts.
		shadowOf(app()).clearNextStartedActivities();
		View pick = TopicBundleAndThemeTest.row(ChannelTestSupport.texts(grid, "루나 직찍 사진 모음").get(0));
		pick.performClick();
		Intent next = shadowOf(app()).getNextStartedActivity();
		// The picked row's call data must name topic 5002.
		assertEquals(5002, ((TopicCallData) next.getSerializableExtra(TopicDetailActivity.INTENT_KEY_CALLDATA)).getTopicSeq());
	}

	@Test
	public void moduleTypePicksTheRenderer() {
		// Each case pairs a module type code with the fetcher class expected for it, and every
		// topic gets the template LTL0.
		Object[][] cases = {{"G20001", TopicTextFetcher.class}, {"G20002", TopicPhotoFetcher.class}, {"G20003", TopicVideoFetcher.class},
				{"G20004", TopicMusicFetcher.class}, {"G20006", TopicSrvyFetcher.class}, {"G40001", TopicRecommandFetcher.class}};
		for (Object[] c : cases) {
			Topic t = new Topic();
			t.moduleType = (String) c[0];
			t.setTopicTplt("LTL0");
			// The failure message names the code and the class actually returned, so a mismatch
			// shows which mapping differed.
			assertTrue(c[0] + " → " + t.getViewFetcher().getClass(), ((Class<?>) c[1]).isInstance(t.getViewFetcher()));
		}
	}
}
