/*
 * Exercises the talk list under a topic and the talk list popup against StandInServer's store:
 * paging and the popular filter, the top button, opening around a called talk, writing with a
 * sticker or photo, the empty-talk guard, a locked sticker category, delete, heart, the talk
 * detail pager, and the popup's more menu, sticker keyboard and photo removal. Topic tests open
 * TopicDetailActivity through TopicDetailActivityTest.open, take the current
 * TopicDetailListFragment from page, and read its private mTopicNTalkList by reflection through
 * field and talkSeqs. setUp clears sticky events and the auth token, starts the host and logs in.
 */
package com.brametro.dalvetor.v2.topic;

import static com.brametro.dalvetor.v2.topic.TopicDetailActivityTest.app;
import static com.brametro.dalvetor.v2.topic.TopicDetailActivityTest.idleFor;
import static com.brametro.dalvetor.v2.topic.TopicDetailActivityTest.open;
import static com.brametro.dalvetor.v2.topic.TopicDetailActivityTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.ExifInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brametro.dalvetor.DalvetorEventBus;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.TestHost;
import com.brametro.dalvetor.custom.DalvetorStickerKeyboard;
import com.brametro.dalvetor.v2.common.DalvetorDialog;
import com.brametro.dalvetor.v2.topic.data.TopicCallData;
import com.brametro.dalvetor.v2.topic.post.PostTestSupport;
import com.brametro.dalvetor.v2.topic.talk.TalkDetailActivity;
import com.brametro.dalvetor.v2.topic.talk.TalkListPopupActivity;
import com.brametro.dalvetor.v2.topic.talk.ui.TalkMoreActionDialog;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.topic.talk.data.Talk;
import com.brametro.dalvetor.v2.topic.ui.TopicDetailListFragment;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import de.greenrobot.event.EventBus;
import standin.Json;
import standin.StandInServer;
import standin.Store;

/** The talk list under a topic, writing talks with a sticker, talk delete and heart, the talk detail pager. */
@RunWith(RobolectricTestRunner.class)
public class TalkTest {

	private String host;

	@Before
	public void setUp() throws Exception {
		// The default EventBus keeps sticky events across tests, so they are cleared before each
		// one.
		EventBus.getDefault().removeAllStickyEvents();
		// Cleared before the login so the login sets it fresh; tearDown clears it again after the
		// test.
		DalvetorLoginManager.setAuthToken(null);
		host = TestHost.start();
		TopicDetailActivityTest.login(host);
	}

	@After
	public void tearDown() {
		DalvetorLoginManager.setAuthToken(null);
	}

	/**
	 * Walks up the class chain because getDeclaredField sees only fields declared on that exact
	 * class, so a superclass field is found on a later pass; it throws only once getSuperclass
	 * returns null past Object.
	 */
	static Object field(Object o, String name) throws Exception {
		Class<?> c = o.getClass();
		while (c != null) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				c = c.getSuperclass();
			}
		}
		throw new NoSuchFieldException(name);
	}

	@SuppressWarnings("unchecked")
	static List<Long> talkSeqs(TopicDetailListFragment f) throws Exception {
		List<Long> out = new ArrayList<>();
		// mTopicNTalkList mixes the topic with the talks; only Talk entries are kept, giving the
		// talk seqs in list order.
		for (Object o : (List<Object>) field(f, "mTopicNTalkList")) {
			if (o instanceof Talk) {
				out.add(((Talk) o).moduleSeq);
			}
		}
		return out;
	}

	/**
	 * Waits until topics are loaded and the current fragment is a list fragment, so the cast below
	 * cannot fail.
	 */
	static TopicDetailListFragment page(TopicDetailActivity a) {
		TestHost.waitFor(() -> a.getTopicList().size() > 0 && a.getCurrentTopicFragment() instanceof TopicDetailListFragment);
		return (TopicDetailListFragment) a.getCurrentTopicFragment();
	}

	/**
	 * Talk i gets seq 95000 + i and a regDate rising with i, so the highest seq is the newest.
	 * favorCnt is i % 7 and cycles 0 to 6, so for 40 talks the top heart count is 6 (i = 6, 13,
	 * 20, ...).
	 */
	static void addTalks(Store st, long topicSeq, int n) {
		for (int i = 0; i < n; i++) {
			st.list("talks").add(Json.obj("moduleSeq", 95000L + i, "parentTopicSeq", topicSeq, "parentChnlSeq", 101L, "regerKey", 1002L,
					"cont", "톡 " + i, "moduleType", "G20001", "stickerSeq", 0L, "regDate", 1765900000000L + i, "favorCnt", i % 7, "viewCnt", 0));
		}
	}

	/** The row at an adapter position, scrolled into view first. */
	static View row(RecyclerView list, int position) {
		// Scrolling first makes the list bind a holder there; findViewHolderForAdapterPosition
		// returns null for rows not laid out.
		list.scrollToPosition(position);
		TestHost.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	@Test
	public void talkListPagesAndFilters() throws Exception {
		Store st = StandInServer.store();
		addTalks(st, 5003, 40);
		TopicDetailActivity a = open(TopicCallData.createCall(app(), 5003, 101));
		TopicDetailListFragment f = page(a);
		// Topic 5003 starts with 3 talks, as the other tests wait for, so after 40 more the full
		// list is 43; the first page brings at least 30.
		TestHost.waitFor(() -> talkSeqsQuiet(f).size() >= 30);
		// newest first
		assertEquals(Long.valueOf(95039), talkSeqs(f).get(0));

		RecyclerView list = a.findViewById(R.id.recycler_talk);
		// Reaching the last row loads the next page; the wait for 43 shows it was appended.
		list.scrollToPosition(list.getAdapter().getItemCount() - 1);
		TestHost.waitFor(() -> talkSeqsQuiet(f).size() == 43);

		// the popular filter asks again and orders by hearts
		View popular = row(list, 1).findViewById(R.id.txt_talk_popular);
		// Row 1 is the filter header under the topic row; its popular button reloads the list.
		popular.performClick();
		// The head of the reloaded list must have favorCnt 6, the highest addTalks sets, showing
		// the order is by hearts.
		TestHost.waitFor(() -> talkSeqsQuiet(f).size() >= 30 && Json.i(st.talk(talkSeqsQuiet(f).get(0)), "favorCnt") == 6);
		assertTrue(popular.isSelected());
	}

	@Test
	public void topButtonBringsTheTalkListBackToTheTopic() throws Exception {
		addTalks(StandInServer.store(), 5003, 40);
		TopicDetailActivity a = open(TopicCallData.createCall(app(), 5003, 101));
		TopicDetailListFragment f = page(a);
		TestHost.waitFor(() -> talkSeqsQuiet(f).size() >= 30);
		RecyclerView list = f.getView().findViewById(R.id.recycler_talk);
		View top = f.getView().findViewById(R.id.button_top);
		// the user reads the topic a moment before scrolling down
		idleFor(500);
		// The looper is idled after the scroll so the work it posts runs before the button is
		// checked.
		list.scrollBy(0, 1500);
		shadowOf(Looper.getMainLooper()).idle();
		// The button counts as showing only if it is visible through its parents, has a size and
		// has its image.
		assertTrue(top.isShown() && top.getWidth() > 0 && top.getHeight() > 0 && ((android.widget.ImageView) top).getDrawable() != null);
		PostTestSupport.tap(top);
		idleFor(200);
		// After the tap the first visible row is 0, the topic itself, and the button is hidden
		// again.
		assertEquals(0, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
		assertFalse(top.isShown());
	}

	/**
	 * Turns talkSeqs' checked exception into a RuntimeException so it can be called inside waitFor
	 * lambdas.
	 */
	static List<Long> talkSeqsQuiet(TopicDetailListFragment f) {
		try {
			return talkSeqs(f);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void talkCallOpensTheListAroundThatTalk() throws Exception {
		Store st = StandInServer.store();
		addTalks(st, 5003, 40);
		// The call names talk 95010, so the list is loaded around that talk rather than from the
		// newest.
		TopicDetailActivity a = open(TopicCallData.createTalkCall(app(), 5003, 101, 95010));
		TopicDetailListFragment f = page(a);

		// the anchor with the older talks after it (direction 0) and the newer ones before it (direction 1)
		TestHost.waitFor(() -> talkSeqsQuiet(f).size() == 43);
		List<Long> seqs = talkSeqs(f);
		// 95039 still leads, so the newer talks before the anchor were loaded in full.
		assertEquals(Long.valueOf(95039), seqs.get(0));
		// 95011 sits right before the anchor and 95009 right after it, so the two directions meet
		// at 95010 with no gap or repeat.
		assertEquals(seqs.indexOf(95011L) + 1, seqs.indexOf(95010L));
		assertEquals(seqs.indexOf(95010L) + 1, seqs.indexOf(95009L));
	}

	@Test
	public void talkCallForADeletedTalkStillShowsTheTopic() throws Exception {
		// the topic's talks are gone by the time the alarm for one of them is opened
		StandInServer.store().list("talks").removeIf(k -> Json.l(k, "parentTopicSeq") == 5003);
		// The call still names talk 95010, which is no longer in the store.
		TopicDetailActivity a = open(TopicCallData.createTalkCall(app(), 5003, 101, 95010));
		View v = page(a).getView();
		RecyclerView list = v.findViewById(R.id.recycler_talk);

		// the topic, the filters and the no-talk row, and pull-to-refresh on
		TestHost.waitFor(() -> list.getAdapter().getItemCount() == 3 && v.findViewById(R.id.swipe_container).isEnabled());
		// Row 1 is the filter header, present even with no talks.
		assertNotNull(row(list, 1).findViewById(R.id.txt_talk_popular));
	}

	@Test
	public void talkWrittenWithStickerShowsInTheList() throws Exception {
		Store st = StandInServer.store();
		TopicDetailActivity a = open(TopicCallData.createCall(app(), 5003, 101));
		TopicDetailListFragment f = page(a);
		TestHost.waitFor(() -> talkSeqsQuiet(f).size() == 3);

		// Opens the sticker popup; its view is private in the fragment and read by reflection.
		a.findViewById(R.id.action_add_emoticon).performClick();
		View popup = (View) field(f, "mPopupView");
		// Waits until the grid has items and laid-out children, so getChildAt(0) below exists.
		TestHost.waitFor(() -> {
			RecyclerView grid = popup.findViewById(R.id.recycler_sticker_grid);
			return grid != null && grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0 && grid.getChildCount() > 0;
		});
		RecyclerView grid = popup.findViewById(R.id.recycler_sticker_grid);
		// The first sticker is picked; the written talk carries it as stickerSeq 101.
		grid.getChildAt(0).performClick();
		assertTrue(a.findViewById(R.id.talk_content_sticker_container).getVisibility() == View.VISIBLE);

		((EditText) a.findViewById(R.id.edit_talk_content)).setText("스티커 붙여요");
		a.findViewById(R.id.action_talk_write).performClick();

		// The 3 existing talks plus the new one.
		TestHost.waitFor(() -> talkSeqsQuiet(f).size() == 4);
		Talk mine = null;
		for (Object o : (List<?>) field(f, "mTopicNTalkList")) {
			// The new talk is found by its text because its seq is not known beforehand.
			if (o instanceof Talk && "스티커 붙여요".equals(((Talk) o).cont)) {
				mine = (Talk) o;
			}
		}
		assertNotNull(mine);
		assertEquals(101, mine.stickerSeq);
		// regerKey 1001 is the logged-in member as the store records it.
		assertEquals(1001, Json.l(st.talk(mine.moduleSeq), "regerKey"));
		TestHost.waitFor(() -> shows(a.getWindow().getDecorView(), "스티커 붙여요"));
	}

	@Test
	public void talkWithPickedPhotoIsUploadedAndWritten() throws Exception {
		Store st = StandInServer.store();
		TopicDetailActivity a = openWithPickedPhoto();
		TopicDetailListFragment f = page(a);
		// The picked file must show in the photo container before the send.
		assertEquals(View.VISIBLE, a.findViewById(R.id.talk_content_photo_container).getVisibility());
		a.findViewById(R.id.action_talk_write).performClick();

		TestHost.waitFor(() -> talkSeqsQuiet(f).size() == 4);
		JsonObjectHolder h = new JsonObjectHolder();
		for (com.google.gson.JsonObject t : st.talksOf(5003)) {
			// Member 1001's talk with a filePath is the one carrying the upload; the next test
			// checks that a text-only talk has none.
			if (Json.l(t, "regerKey") == 1001 && Json.s(t, "filePath") != null) {
				h.o = t;
			}
		}
		assertNotNull("talk with the uploaded image", h.o);
	}

	@Test
	public void talkWrittenAfterItsPhotoIsRemovedIsPostedAsText() throws Exception {
		Store st = StandInServer.store();
		TopicDetailActivity a = openWithPickedPhoto();
		TopicDetailListFragment f = page(a);

		// the member takes the photo off again and sends the text alone
		a.findViewById(R.id.img_remove_talk_photo_content).performClick();
		((EditText) a.findViewById(R.id.edit_talk_content)).setText("사진 없이 보내요");
		a.findViewById(R.id.action_talk_write).performClick();

		TestHost.waitFor(() -> talkSeqsQuiet(f).size() == 4);
		JsonObjectHolder h = new JsonObjectHolder();
		for (com.google.gson.JsonObject t : st.talksOf(5003)) {
			if ("사진 없이 보내요".equals(Json.s(t, "cont"))) {
				h.o = t;
			}
		}
		assertNotNull(h.o);
		// No filePath shows the removed photo was not sent with the talk.
		assertNull(Json.s(h.o, "filePath"));
	}

	/** Opens topic 5003 with its talks and answers the talk's photo picker with a picked file. */
	private TopicDetailActivity openWithPickedPhoto() throws Exception {
		// A 64x48 PNG file for the picker to return.
		String png = PostTestSupport.png("talk_photo.png", 64, 48).getPath();
		// The uploader service is bound before the talk is written, since the photo goes up
		// through it.
		TestHost.bindUploaderService();
		TopicDetailActivity a = open(TopicCallData.createCall(app(), 5003, 101));
		TopicDetailListFragment f = page(a);
		TestHost.waitFor(() -> talkSeqsQuiet(f).size() == 3);
		// Clears earlier started activities so the next one is the picker.
		shadowOf(a).clearNextStartedActivities();

		a.findViewById(R.id.action_talk_add_content).performClick();
		// The request code is masked to its lower 16 bits before it reaches the fragment, because
		// the code the activity started with carries the fragment's index in the upper bits.
		org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals("ACTION_SINGLE_PICK", pick.intent.getAction());

		// the picker answers with the picked file
		f.onActivityResult(pick.requestCode & 0xffff, android.app.Activity.RESULT_OK, new Intent().putExtra("single_path", png));
		return a;
	}

	/**
	 * Mutable box so the loop can keep the matched talk.
	 */
	static class JsonObjectHolder {
		com.google.gson.JsonObject o;
	}

	@Test
	public void emptyTalkIsNotSent() throws Exception {
		Store st = StandInServer.store();
		// Counted before opening, so any talk sent would raise it.
		int before = st.list("talks").size();
		TopicDetailActivity a = open(TopicCallData.createCall(app(), 5003, 101));
		TopicDetailListFragment f = page(a);
		TestHost.waitFor(() -> talkSeqsQuiet(f).size() == 3);

		((EditText) a.findViewById(R.id.edit_talk_content)).setText("");
		a.findViewById(R.id.action_talk_write).performClick();
		// Idling a second gives a send time to reach the store; both counts must stay unchanged.
		idleFor(1000);

		assertEquals(before, st.list("talks").size());
		assertEquals(3, talkSeqs(f).size());
	}

	@Test
	public void lockedStickerCategoryShowsTheTemperatureLimit() throws Exception {
		// member 1001 is at 36 degrees; category 2 needs 50
		TopicDetailActivity a = open(TopicCallData.createCall(app(), 5003, 101));
		TopicDetailListFragment f = page(a);
		a.findViewById(R.id.action_add_emoticon).performClick();
		View popup = (View) field(f, "mPopupView");
		RecyclerView cats = popup.findViewById(R.id.recycler_sticker_category);
		// At least two categories laid out, so getChildAt(1) exists.
		TestHost.waitFor(() -> cats.getAdapter() != null && cats.getChildCount() >= 2);
		// the first category's stickers are in before the second is picked
		androidx.viewpager.widget.ViewPager stickers = popup.findViewById(R.id.pager_sticker);
		// The wait makes sure the first category's load has ended before the second is picked.
		TestHost.waitFor(() -> stickers.getAdapter() != null && stickers.getVisibility() == View.VISIBLE);
		cats.getChildAt(1).performClick();

		TestHost.waitFor(() -> popup.findViewById(R.id.sticker_limit_container).getVisibility() == View.VISIBLE);
		// The text is sticker_limit formatted with 50, the temperature the category needs.
		assertEquals(app().getString(R.string.sticker_limit, 50),
				((android.widget.TextView) popup.findViewById(R.id.tv_sticker_limit)).getText().toString());
	}

	@Test
	public void onlyOwnTalkOffersDeleteAndDeleteReachesTheServer() throws Exception {
		Store st = StandInServer.store();
		TopicDetailActivity a = open(TopicCallData.createCall(app(), 5001, 101));
		TopicDetailListFragment f = page(a);
		TestHost.waitFor(() -> talkSeqsQuiet(f).size() == 3);
		RecyclerView list = a.findViewById(R.id.recycler_talk);

		// rows: topic, filter header, then talks newest first: 90003 (artist), 90002 (mine), 90001 (member 1002)
		shadowOf(a).clearNextStartedActivities();
		// Row 3 is 90002, the member's own talk; its more button starts DalvetorDialog with type
		// 301, while row 4, another member's talk, gets 300.
		row(list, 3).findViewById(R.id.btn_talk_more).performClick();
		// getNextStartedActivity consumes the Intent, so the next call finds the one for row 4.
		Intent own = shadowOf(a).getNextStartedActivity();
		assertEquals(DalvetorDialog.class.getName(), own.getComponent().getClassName());
		assertEquals(301, own.getIntExtra(DalvetorDialog.EXTRA_DIALOG_TYPE, -1));

		row(list, 4).findViewById(R.id.btn_talk_more).performClick();
		Intent other = shadowOf(a).getNextStartedActivity();
		assertEquals(300, other.getIntExtra(DalvetorDialog.EXTRA_DIALOG_TYPE, -1));

		// the dialog's delete for the own talk
		Talk mineTalk = null;
		for (Object o : (List<?>) field(f, "mTopicNTalkList")) {
			if (o instanceof Talk && ((Talk) o).moduleSeq == 90002) {
				mineTalk = (Talk) o;
			}
		}
		// Posting event type 7 to TopicDetailActivity with the Talk triggers the delete without
		// the dialog screen.
		DalvetorEventBus.sendEvent(7, TopicDetailActivity.class, mineTalk);
		// Two waits: first the server copy is gone, then the fragment's list no longer holds it.
		TestHost.waitFor(() -> st.talk(90002) == null);
		TestHost.waitFor(() -> !talkSeqsQuiet(f).contains(90002L));
	}

	@Test
	public void talkHeartCountsOnTheServer() throws Exception {
		Store st = StandInServer.store();
		TopicDetailActivity a = open(TopicCallData.createCall(app(), 5001, 101));
		TopicDetailListFragment f = page(a);
		RecyclerView list = a.findViewById(R.id.recycler_talk);
		TestHost.waitFor(() -> talkSeqsQuiet(f).size() == 3);

		// Row 4 is talk 90001 by member 1002, so the heart goes to another member's talk.
		row(list, 4).findViewById(R.id.layout_tok_bravo).performClick();
		// Idles 3 s of main-looper time so a posted heart request can run before the store is
		// checked.
		idleFor(3000);
		// The favor key joins member 1001 and talk 90001; favorCnt must go from 0 to 1.
		TestHost.waitFor(() -> st.favors.contains("1001:toc:90001"));
		assertEquals(1, Json.i(st.talk(90001), "favorCnt"));
	}

	@Test
	public void tapOnTalkOpensTalkDetailPager() throws Exception {
		TopicDetailActivity a = open(TopicCallData.createCall(app(), 5001, 101));
		TopicDetailListFragment f = page(a);
		RecyclerView list = a.findViewById(R.id.recycler_talk);
		TestHost.waitFor(() -> talkSeqsQuiet(f).size() == 3);
		View mine = row(list, 3);
		shadowOf(a).clearNextStartedActivities();

		// Tapping the content area, not the more button, opens the detail screen.
		mine.findViewById(R.id.layout_talk_item_main_contents_container_content).performClick();
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(TalkDetailActivity.class.getName(), intent.getComponent().getClassName());

		TalkDetailActivity d = Robolectric.buildActivity(TalkDetailActivity.class, intent).setup().get();
		// The first wait finds the tapped talk's text; the second accepts either of two names.
		TestHost.waitFor(() -> shows(d.getWindow().getDecorView(), "좋아요!"));
		TestHost.waitFor(() -> shows(d.getWindow().getDecorView(), "별빛") || shows(d.getWindow().getDecorView(), "달베팬"));
	}

	@Test
	public void talkDetailPagerKeepsItsPageOverARotation() throws Exception {
		TopicDetailActivity a = open(TopicCallData.createCall(app(), 5001, 101));
		TopicDetailListFragment f = page(a);
		RecyclerView list = a.findViewById(R.id.recycler_talk);
		TestHost.waitFor(() -> talkSeqsQuiet(f).size() == 3);
		shadowOf(a).clearNextStartedActivities();
		row(list, 3).findViewById(R.id.layout_talk_item_main_contents_container_content).performClick();
		ActivityController<TalkDetailActivity> c = Robolectric.buildActivity(TalkDetailActivity.class, shadowOf(a).getNextStartedActivity()).setup();
		ViewPager pager = c.get().findViewById(R.id.pager_talk_detail);
		// Picks a page other than the current one: 2 when the pager is on 1, otherwise 1.
		int other = pager.getCurrentItem() == 1 ? 2 : 1;

		// the member pages to another talk, then turns the phone
		pager.setCurrentItem(other);
		// recreate destroys and rebuilds the activity as a rotation does; the new pager must
		// restore the chosen page.
		c.recreate();
		TestHost.waitFor(() -> c.get().findViewById(R.id.pager_talk_detail) != null);
		assertEquals(other, ((ViewPager) c.get().findViewById(R.id.pager_talk_detail)).getCurrentItem());
	}

	/** Topic 5001's talk list popup, started as the streaming relay screen starts it (any Activity stands for that screen here). */
	private static TalkListPopupActivity openTalkListPopup() {
		Topic topic = new Topic();
		topic.moduleSeq = 5001;
		topic.parentChnlSeq = 101;
		// Any plain Activity can start the popup; the Intent callStartActivity started is taken
		// from its shadow.
		android.app.Activity caller = Robolectric.buildActivity(android.app.Activity.class).setup().get();
		TalkListPopupActivity.callStartActivity(caller, topic);
		return Robolectric.buildActivity(TalkListPopupActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
	}

	@Test
	public void talkListPopupShowsTalksAndItsMoreMenuSavesToStorage() throws Exception {
		Store st = StandInServer.store();
		TalkListPopupActivity p = openTalkListPopup();
		TestHost.waitFor(() -> shows(p.getWindow().getDecorView(), "좋아요!"));

		RecyclerView list = p.findViewById(R.id.recycler_talk);
		View mineRow = null;
		// Keeps the child that shows the member's own talk text.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (shows(list.getChildAt(i), "좋아요!")) {
				mineRow = list.getChildAt(i);
			}
		}
		mineRow.findViewById(R.id.btn_talk_more).performClick();
		Dialog more = ShadowDialog.getLatestDialog();
		// In the popup the more button shows a TalkMoreActionDialog, while the topic screen starts
		// DalvetorDialog.
		assertTrue(more instanceof TalkMoreActionDialog);
		// own talk: edit and delete, no report
		assertTrue(more.findViewById(R.id.action_delete_container).getVisibility() == View.VISIBLE);
		assertTrue(more.findViewById(R.id.action_report_container).getVisibility() == View.GONE);
		// Storage saves the talk; the store's pickups key joins member 1001 and talk 90002.
		more.findViewById(R.id.action_storage_container).performClick();
		TestHost.waitFor(() -> st.pickups.contains("1001:toc:90002"));
	}

	@Test
	public void talkListPopupTopButtonScrollsBackToTheFilters() throws Exception {
		addTalks(StandInServer.store(), 5001, 40);
		TalkListPopupActivity p = openTalkListPopup();
		RecyclerView list = p.findViewById(R.id.recycler_talk);
		// More than 20 items, so position 20 exists to scroll to.
		TestHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 20);
		View top = p.findViewById(R.id.top_btn);
		idleFor(500);
		list.scrollToPosition(20);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(top.isShown() && top.getWidth() > 0 && top.getHeight() > 0 && ((android.widget.ImageView) top).getDrawable() != null);
		PostTestSupport.tap(top);
		idleFor(200);
		// Position 0 must be completely visible, so the filters are fully back in view.
		assertEquals(0, ((LinearLayoutManager) list.getLayoutManager()).findFirstCompletelyVisibleItemPosition());
		assertFalse(top.isShown());
	}

	@Test
	public void talkListPopupStickerKeyboardClosedWithTheSoftKeyboardTellsItsListener() throws Exception {
		TalkListPopupActivity p = openTalkListPopup();
		TestHost.waitFor(() -> shows(p.getWindow().getDecorView(), "좋아요!"));
		DalvetorStickerKeyboard keyboard = p.findViewById(R.id.sticker_keyboard);
		// The keyboard's own listener is read by reflection and wrapped, so the screen still gets
		// each call while the test records it.
		DalvetorStickerKeyboard.OnStickerKeyboardVisibleChanged screen =
				(DalvetorStickerKeyboard.OnStickerKeyboardVisibleChanged) field(keyboard, "mStickerKeyboardVisibleChanged");
		List<Boolean> told = new ArrayList<>();
		keyboard.setOnStickerKeyboardVisibleChanged(visible -> {
			told.add(visible);
			screen.onStickerKeyboardVisibleChanged(visible);
		});
		// the soft keyboard covers the lower 600 px of the window, then the sticker keyboard opens over it
		View decor = p.getWindow().getDecorView();
		int width = decor.getWidth();
		int height = decor.getHeight();
		decor.layout(0, 0, width, height + 600);
		// layout() alone does not run global layout listeners, so they are dispatched by hand for
		// the keyboard to see the new size.
		decor.getViewTreeObserver().dispatchOnGlobalLayout();
		assertTrue(keyboard.isSoftKeyboardVisible());
		p.findViewById(R.id.action_add_emoticon).performClick();
		assertTrue(keyboard.isShowing());

		// the soft keyboard closes: the sticker keyboard closes with it and says so
		decor.layout(0, 0, width, height);
		// Back to the first size, then dispatched again so the keyboard sees the soft keyboard
		// close.
		decor.getViewTreeObserver().dispatchOnGlobalLayout();
		assertFalse(keyboard.isShowing());
		// Exactly true then false: the opening and the closing, each told once.
		assertEquals(java.util.Arrays.asList(true, false), told);
	}

	/**
	 * NATIVE graphics mode lets the JPEG be decoded for real, which the upright copy needs.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void talkListPopupKeepsThePickedTurnedPhotoWhenItIsRemoved() throws Exception {
		// a camera photo stored turned: the popup shows an upright copy of it
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "turned.jpg");
		// A 64x48 image in the default black, written as JPEG, whose orientation tag is then set
		// to rotate 90.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		ExifInterface exif = new ExifInterface(photo.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		// saveAttributes writes the changed tag back into the file.
		exif.saveAttributes();
		TalkListPopupActivity p = openTalkListPopup();
		TestHost.waitFor(() -> shows(p.getWindow().getDecorView(), "좋아요!"));

		p.findViewById(R.id.action_talk_add_content).performClick();
		// The started picker Intent is answered directly with the turned photo's path.
		shadowOf(p).receiveResult(shadowOf(p).getNextStartedActivity(), android.app.Activity.RESULT_OK, new Intent().putExtra("single_path", photo.getPath()));
		assertEquals(View.VISIBLE, p.findViewById(R.id.talk_content_photo_container).getVisibility());

		// the member takes the photo off the talk again: their own photo stays in storage
		p.findViewById(R.id.img_remove_talk_photo_content).performClick();
		assertEquals(View.GONE, p.findViewById(R.id.talk_content_photo_container).getVisibility());
		// Removing the photo drops it from the talk only; the member's original file must still
		// exist.
		assertTrue(photo.exists());
	}
}
