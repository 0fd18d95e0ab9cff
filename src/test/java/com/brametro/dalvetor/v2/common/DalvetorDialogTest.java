/*
 * Tests DalvetorDialog's menus end to end by tapping the button on a real screen, building the
 * dialog activity from the intent that screen started, pressing one row and following what happens
 * next. The next screen may be a share manager, a web page or the camera, or a change stored on
 * the test server. started() drains the queue of launched intents until it finds the wanted class,
 * and answer() forwards the dialog's result back to the opening screen, so calls must follow the
 * order the app starts things. Each test signs in as one member first, and the store's pickups,
 * blocks and records are checked for the server-side effect. Tests that expect a confirm popup tap
 * OK with confirm().
 */
package com.brametro.dalvetor.v2.common;

import static com.brametro.dalvetor.v2.channel.ChannelTestSupport.await;
import static com.brametro.dalvetor.v2.channel.ChannelTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.TestHost;
import com.brametro.dalvetor.v1.ui.WebViewActivity;
import com.brametro.dalvetor.v2.channel.ChannelMainActivity;
import com.brametro.dalvetor.v2.channel.ChannelTestSupport;
import com.brametro.dalvetor.v2.channel.data.ChnlInfo;
import com.brametro.dalvetor.v2.common.ui.ErrorFragment;
import com.brametro.dalvetor.v2.my.MyMainActivity;
import com.brametro.dalvetor.v2.my.MyPlayMainActivity;
import com.brametro.dalvetor.v2.my.ProfileChangeActivity;
import com.brametro.dalvetor.v2.share.FacebookManager;
import com.brametro.dalvetor.v2.share.KakaoManager;
import com.brametro.dalvetor.v2.share.ShareManagerActivity;
import com.brametro.dalvetor.v2.share.TwitterManager;
import com.brametro.dalvetor.v2.topic.TopicDetailActivity;
import com.brametro.dalvetor.v2.topic.data.TopicCallData;
import com.brametro.dalvetor.v2.topic.post.PostTopicMultiContentActivity;
import com.brametro.dalvetor.v2.topic.streaming.StreamingAuthViewerActivity;
import com.brametro.dalvetor.v2.topic.streaming.StreamingBoardActivity;
import com.brametro.dalvetor.v2.topic.streaming.data.AuthInfo;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import de.greenrobot.event.EventBus;
import standin.Json;
import standin.StandInServer;
import standin.Store;

/**
 * DalvetorDialog's menus, each opened from the button a user taps and answered by tapping its rows: the share
 * dialogs (topic, wish, MyPlay, streaming board, channel), the topic and talk more menus, the photo source choice and
 * the streaming-auth viewer's menu.
 */
@RunWith(RobolectricTestRunner.class)
public class DalvetorDialogTest {
	/**
	 * Base URL of the test server, used to sign in and to build image URLs that the app can load.
	 */
	private String host;

	@Before
	public void setUp() throws Exception {
		// Sticky events left on the default bus by an earlier test would be delivered to screens
		// created here, so they are cleared first.
		EventBus.getDefault().removeAllStickyEvents();
		host = TestHost.start();
		ChannelTestSupport.permitted();
		// Every test runs as the same signed-in member; the pickup and block keys checked below
		// use that member's key, 1001.
		DalvetorLoginManager.setAuthToken(ChannelTestSupport.signIn(host, "fan1", "pass1234"));
	}

	@After
	public void tearDown() {
		// Clears the static token so that a later test class does not start out signed in.
		DalvetorLoginManager.setAuthToken(null);
	}

	/** The next screen of that class the app started, skipping the others (tutorial overlays); waits for it. */
	static Intent started(Class<?> cls) {
		// A one-element array, because the lambda can only assign into an effectively final
		// holder.
		Intent[] found = new Intent[1];
		await(() -> {
			// Intents that do not match are consumed and dropped, so a test that needs one of them
			// must ask for it before asking for a later one.
			for (Intent i = ChannelTestSupport.nextStarted(); i != null; i = ChannelTestSupport.nextStarted()) {
				if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
					found[0] = i;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** Runs the DalvetorDialog the screen started, taps the row and hands its result (if any) back to the screen. */
	static DalvetorDialog answer(Activity from, int row) {
		// Uses the dialog intent the screen launched, so the dialog sees the screen's real extras.
		Intent asked = started(DalvetorDialog.class);
		DalvetorDialog d = Robolectric.buildActivity(DalvetorDialog.class, asked).setup().get();
		press(d.findViewById(row));
		// Every row tested here ends the dialog; a row that left it open would fail here.
		assertTrue(d.isFinishing());
		// Rows that only cancel leave no result intent, so nothing is forwarded and the screen
		// gets no onActivityResult.
		if (shadowOf(d).getResultIntent() != null) {
			// Delivered against the original intent so that the screen matches it to its pending
			// request.
			shadowOf(from).receiveResult(asked, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
		}
		return d;
	}

	/** Taps a row that a finger can find: shown, with a size. */
	static void press(View row) {
		// Runs pending main-thread work first so that layout has given the row its size before the
		// check.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Guards against clicking a view a user could not reach, such as a hidden or zero-sized
		// row.
		assertTrue(row.isShown() && row.getWidth() > 0 && row.getHeight() > 0);
		row.performClick();
	}

	/** The more menu of the topic on screen, as its button opens it. */
	static DalvetorDialog more(TopicDetailActivity a, int type) throws Exception {
		tap(a.findViewById(R.id.more_action_container));
		Intent asked = started(DalvetorDialog.class);
		// The default of -1 makes a missing type extra fail as well as a wrong one.
		assertEquals(type, asked.getIntExtra(DalvetorDialog.EXTRA_DIALOG_TYPE, -1));
		// Returns the dialog with no row pressed; callers press one, and each further menu needs a
		// fresh more() call because a pressed menu finishes.
		return Robolectric.buildActivity(DalvetorDialog.class, asked).setup().get();
	}

	static TopicDetailActivity topic(long topicSeq, long chnlSeq) {
		// Started the way the app opens a topic, then picked out of the launch queue, so the
		// activity runs with the app's own intent.
		TopicDetailActivity.callStartActivity(RuntimeEnvironment.getApplication(), TopicCallData.createCall(RuntimeEnvironment.getApplication(), topicSeq, chnlSeq));
		TopicDetailActivity a = Robolectric.buildActivity(TopicDetailActivity.class, started(TopicDetailActivity.class)).setup().get();
		// Both the topic data and its fragment must be ready before the action buttons can be
		// used.
		await(() -> a.getCurrentTopic() != null && a.getCurrentTopicFragment() != null);
		return a;
	}

	/** Taps OK of the confirm popup on screen. */
	static void confirm() {
		Dialog popup = ShadowDialog.getLatestDialog();
		assertTrue(popup.isShowing());
		// Assumes the latest shown dialog is the confirm popup with a positive_container row.
		popup.findViewById(R.id.positive_container).performClick();
	}

	@Test
	public void topicShareRowsGoOnToTheirManagers() throws Exception {
		TopicDetailActivity a = topic(5001, 101);
		Object[][] rows = {{R.id.layout_facebook, FacebookManager.class}, {R.id.layout_twitter, TwitterManager.class}, {R.id.layout_kakao, KakaoManager.class}};
		for (Object[] row : rows) {
			// Tapped again on each pass because answering finishes the previous share dialog.
			tap(a.findViewById(R.id.share_action_container));
			answer(a, (int) row[0]);
			Intent share = started((Class<?>) row[1]);
			assertEquals("WRT_DTL", share.getStringExtra(ShareManagerActivity.EXTRA_SHARE_PAGE));
			assertEquals(5001L, share.getLongExtra(ShareManagerActivity.EXTRA_SHARE_SID, -1));
			// The default of true means the flag must be present and false, not just absent.
			assertFalse(share.getBooleanExtra(ShareManagerActivity.EXTRA_SHARE_WISH, true));
		}
	}

	@Test
	public void wishShareRowsGoOnAsWishesAndCloseCancels() throws Exception {
		TopicDetailActivity a = topic(5011, 101);
		for (Object[] row : new Object[][] {{R.id.btn_facebook, FacebookManager.class}, {R.id.btn_twitter, TwitterManager.class}}) {
			tap(a.findViewById(R.id.wish_action_container));
			answer(a, (int) row[0]);
			Intent share = started((Class<?>) row[1]);
			// The default of false means this only passes if the wish flag is set.
			assertTrue(share.getBooleanExtra(ShareManagerActivity.EXTRA_SHARE_WISH, false));
			assertEquals(5011L, share.getLongExtra(ShareManagerActivity.EXTRA_SHARE_SID, -1));
		}

		tap(a.findViewById(R.id.wish_action_container));
		DalvetorDialog d = answer(a, R.id.img_close);
		// The close row only cancels, so answer() forwards nothing and the dialog's code stays
		// canceled.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(d).getResultCode());
	}

	@Test
	public void myPlayShareGoesOnToKakao() {
		MyPlayMainActivity a = Robolectric.buildActivity(MyPlayMainActivity.class, ChannelTestSupport.started(h -> MyMainActivity.callMyPlayActivity(h, 0, 501, null, "루나", 101))).setup().get();
		// The share row is only usable once the info area has loaded and is shown.
		await(() -> a.findViewById(R.id.layout_info_share) != null && a.findViewById(R.id.layout_info_share).isShown());

		a.findViewById(R.id.layout_info_share).performClick();
		answer(a, R.id.layout_kakao);
		Intent share = started(KakaoManager.class);
		assertEquals("INTIMACY", share.getStringExtra(ShareManagerActivity.EXTRA_SHARE_PAGE));
		assertEquals(101L, share.getLongExtra(ShareManagerActivity.EXTRA_SHARE_CHNL_SEQ, -1));
	}

	@Test
	public void streamingBoardShareGoesOnToTwitter() throws Exception {
		ChnlInfo channel = new ChnlInfo();
		channel.chnlSeq = 101;
		channel.chnlTitle = "루나";
		// The channel is built locally, so the board opens without waiting for a channel request.
		StreamingBoardActivity a = Robolectric.buildActivity(StreamingBoardActivity.class,
				ChannelTestSupport.started(h -> StreamingBoardActivity.callStartActivity(h, channel))).setup().get();

		tap(a.findViewById(R.id.btn_share));
		answer(a, R.id.layout_twitter);
		Intent share = started(TwitterManager.class);
		assertEquals("ST_BOARD", share.getStringExtra(ShareManagerActivity.EXTRA_SHARE_PAGE));
		assertEquals(101L, share.getLongExtra(ShareManagerActivity.EXTRA_SHARE_CHNL_SEQ, -1));
	}

	/** Not one of the menus: the error screen a channel shows when its request fails, kept when the screen is re-created. */
	@Test
	public void theErrorScreenOfAChannelThatFailsOutlivesARecreation() {
		// Channel 999 is expected to have no data on the server, so its request fails and the
		// error fragment appears.
		ActivityController<ChannelMainActivity> screen = Robolectric.buildActivity(ChannelMainActivity.class,
				ChannelTestSupport.started(h -> ChannelMainActivity.callStartActivity(h, 999))).setup();
		await(() -> {
			// Pending fragment transactions are run first, otherwise an error fragment already
			// committed might not be listed yet.
			screen.get().getSupportFragmentManager().executePendingTransactions();
			return screen.get().getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ErrorFragment);
		});
		// as on a rotation
		screen.recreate();
		// Requires the fragment to come back with a view after recreation, not just be listed.
		assertTrue(screen.get().getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ErrorFragment && f.getView() != null));
	}

	@Test
	public void channelShareRowsGoOnAndTheShortcutIsPinned() throws Exception {
		ChannelMainActivity a = Robolectric.buildActivity(ChannelMainActivity.class, ChannelTestSupport.started(h -> ChannelMainActivity.callStartActivity(h, 101))).setup().get();
		// The share menu needs the loaded channel info, so the taps wait for it.
		await(() -> a.getChnlInfo() != null);

		Object[][] rows = {{R.id.layout_kakao, KakaoManager.class}, {R.id.layout_facebook, FacebookManager.class}, {R.id.layout_twitter, TwitterManager.class}};
		for (Object[] row : rows) {
			tap(a.findViewById(R.id.btn_share));
			answer(a, (int) row[0]);
			Intent share = started((Class<?>) row[1]);
			assertEquals("CHNL", share.getStringExtra(ShareManagerActivity.EXTRA_SHARE_PAGE));
			assertEquals(101L, share.getLongExtra(ShareManagerActivity.EXTRA_SHARE_SID, -1));
		}

		// the home-screen shortcut: the channel's picture is fetched and the launcher asked to pin it
		tap(a.findViewById(R.id.btn_share));
		answer(a, R.id.btn_shortcut);
		ShortcutManager shortcuts = a.getSystemService(ShortcutManager.class);
		// The shortcut is pinned only after the channel's picture has been fetched, so the count
		// is awaited.
		await(() -> shortcuts.getPinnedShortcuts().size() == 1);
		// The pinned shortcut's id is the channel's sequence number as text.
		assertEquals("101", shortcuts.getPinnedShortcuts().get(0).getId());
	}

	@Test
	public void reportMenuOfAnotherMembersTopicReportsStoresAndBlocks() throws Exception {
		Store st = StandInServer.store();
		TopicDetailActivity a = topic(5040, 104);

		// Each more() opens a fresh menu, because pressing a row finishes the one before.
		press(more(a, DalvetorDialog.TOPIC_DETAIL_MORE_REPORT).findViewById(R.id.dialog_topic_report_layout));
		Intent page = started(WebViewActivity.class);
		assertTrue(page.getStringExtra(WebViewActivity.URL).endsWith("/setting/web/toc_webView.htm"));
		// The report page gets the topic's sequence number in its parameter map, not in the URL.
		assertEquals(5040L, ((Map<?, ?>) page.getSerializableExtra(WebViewActivity.INTENT_KEY_PARAM)).get("topicSeq"));

		press(more(a, DalvetorDialog.TOPIC_DETAIL_MORE_REPORT).findViewById(R.id.dialog_topic_storage_layout));
		// The pickup key combines member key, kind and sequence, as read from the test store.
		await(() -> st.pickups.contains("1001:topic:5040"));

		// block the author: confirmed, stored by the server, and the screen closes
		press(more(a, DalvetorDialog.TOPIC_DETAIL_MORE_REPORT).findViewById(R.id.dialog_topic_block_layout));
		confirm();
		// Blocking ends on the server, which records member 1001 blocking the topic's author 1002,
		// and on the topic screen closing.
		await(() -> st.blocked(1001, 1002) && a.isFinishing());
	}

	@Test
	public void ownTopicMenuModifiesAndRemoves() throws Exception {
		Store st = StandInServer.store();
		TopicDetailActivity a = topic(5001, 101);

		press(more(a, DalvetorDialog.TOPIC_DETAIL_MORE_MYTOPIC).findViewById(R.id.dialog_topic_my_modify));
		assertEquals(5001L, ((com.brametro.dalvetor.v2.topic.data.Topic) started(PostTopicMultiContentActivity.class).getSerializableExtra("topic")).moduleSeq);

		DalvetorDialog menu = more(a, DalvetorDialog.TOPIC_DETAIL_MORE_MYTOPIC);
		press(menu.findViewById(R.id.dialog_topic_my_remove));
		// While the confirm popup is up, the menu hides its own content but stays open until the
		// removal finishes.
		assertEquals(View.INVISIBLE, menu.findViewById(R.id.root_view).getVisibility());
		confirm();
		// The topic is gone from the store and both the menu and the topic screen have finished.
		await(() -> st.topic(5001) == null && menu.isFinishing() && a.isFinishing());
	}

	@Test
	public void storageMenuTogglesTheStorageBox() throws Exception {
		Store st = StandInServer.store();
		// an artist's daily topic: its menu offers storage only
		TopicDetailActivity a = topic(5009, 101);

		DalvetorDialog put = more(a, DalvetorDialog.TOPIC_DETAIL_MORE_STORAGE);
		// Before storing, the row shows the app's own add-to-storage label.
		assertEquals(a.getString(R.string.dialog_more_storage), ((TextView) put.findViewById(R.id.txt_storage)).getText().toString());
		press(put.findViewById(R.id.dialog_topic_storage_layout));
		// The wait covers both the server's stored pickup and the screen's copy of the topic
		// marked "Y", so the next menu is built from the updated state.
		await(() -> st.pickups.contains("1001:topic:5009") && "Y".equals(a.getCurrentTopic().userPickupYn));

		DalvetorDialog remove = more(a, DalvetorDialog.TOPIC_DETAIL_MORE_STORAGE);
		// Once stored, the same row switches to its remove label.
		assertEquals("보관함에서 삭제", ((TextView) remove.findViewById(R.id.txt_storage)).getText().toString());
		press(remove.findViewById(R.id.dialog_topic_storage_layout));
		// Pressing the row again removes the pickup, so the same row toggles.
		await(() -> !st.pickups.contains("1001:topic:5009"));
	}

	@Test
	public void talkReportMenuReportsStoresAndBlocks() throws Exception {
		Store st = StandInServer.store();
		TopicDetailActivity a = topic(5001, 101);
		RecyclerView talks = a.getCurrentTopicFragment().getView().findViewById(R.id.recycler_talk);
		// rows: the topic, the filter header, then the talks newest first; the last, 90001, was written by member 1002
		await(() -> talks.getAdapter() != null && talks.getAdapter().getItemCount() > 4);
		// Scrolls first so the row at position 4 gets a view holder before it is read.
		talks.scrollToPosition(4);
		await(() -> talks.findViewHolderForAdapterPosition(4) != null);
		View row = talks.findViewHolderForAdapterPosition(4).itemView;
		// Confirms position 4 is the talk expected, by its text, before acting on it.
		assertEquals(1, ChannelTestSupport.texts(row, "저도 그렇게 생각해요").size());
		// The same more button is reused for all three menus, which assumes the row's view is not
		// rebound in between.
		View more = row.findViewById(R.id.btn_talk_more);

		more.performClick();
		answer(a, R.id.dialog_topic_report_layout);
		Intent page = started(WebViewActivity.class);
		assertTrue(page.getStringExtra(WebViewActivity.URL).endsWith("/setting/web/toc_webView.htm"));
		// A talk is reported by its own sequence number under "tocSeq", unlike a topic's
		// "topicSeq".
		assertEquals(90001L, ((Map<?, ?>) page.getSerializableExtra(WebViewActivity.INTENT_KEY_PARAM)).get("tocSeq"));

		more.performClick();
		answer(a, R.id.dialog_topic_storage_layout);
		// Talks are stored under kind "toc" in the pickup key.
		await(() -> st.pickups.contains("1001:toc:90001"));

		more.performClick();
		answer(a, R.id.dialog_topic_block_layout);
		confirm();
		await(() -> st.blocked(1001, 1002));
	}

	@Test
	public void reportNoticeClosesAsksForAnInquiryAndOpensTheHelp() throws Exception {
		Store st = StandInServer.store();
		// Sets a status code on the stored topic and adds a report record, so the topic opens with
		// the report notice.
		st.topic(5040).addProperty("stausCode", 6);
		st.list("reports").add(Json.obj("kind", "topic", "seq", 5040L, "memberKey", 1002L));
		Object[][] rows = {{R.id.iv_report_noti_close, null}, {R.id.txt_report_noti_inquiry, "/inquire_form.htm"}, {R.id.txt_report_noti_help, "/setting_listFaq.htm"}};
		for (Object[] row : rows) {
			// The topic is reopened on each pass because every row closes the notice.
			topic(5040, 104);
			// Waits for a dialog that has the notice's text view, so an earlier dialog is not
			// mistaken for the notice.
			await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
					&& ShadowDialog.getLatestDialog().findViewById(R.id.txt_topic_noti) != null);
			Dialog notice = ShadowDialog.getLatestDialog();
			press(notice.findViewById((int) row[0]));
			// Only the inquiry row asks for confirmation before opening its page.
			if (row[0].equals(R.id.txt_report_noti_inquiry)) {
				confirm();
			}
			assertFalse(notice.isShowing());
			// A null page means the close row, which opens nothing.
			if (row[1] != null) {
				assertTrue(started(WebViewActivity.class).getStringExtra(WebViewActivity.URL).contains((String) row[1]));
			}
		}
	}

	@Test
	public void cameraChoiceOpensTheCamera() throws Exception {
		ProfileChangeActivity a = Robolectric.buildActivity(ProfileChangeActivity.class, ChannelTestSupport.started(h -> ProfileChangeActivity.callActivity(h, null, null))).setup().get();

		tap(a.findViewById(R.id.profile_change_image_btn));
		answer(a, R.id.dialog_photo_camera);
		// Takes the very next launch without filtering, so nothing else may be started between the
		// photo-source choice and the camera.
		Intent camera = ChannelTestSupport.nextStarted();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
	}

	@Test
	public void authViewerMenuSavesAndDeletes() throws Exception {
		Store st = StandInServer.store();
		AuthInfo own = new AuthInfo();
		own.authSeq = 40001;
		own.memberKey = 1001;
		// The image URL is on the test host, so the viewer can load a real picture.
		own.authImgUrl = host + "/img/authimg0_640x640.png";
		StreamingAuthViewerActivity a = Robolectric.buildActivity(StreamingAuthViewerActivity.class,
				ChannelTestSupport.started(h -> StreamingAuthViewerActivity.callStartActivity(h, own))).setup().get();

		// save answers 0, from which the viewer saves the picture (ImageSaveTest follows it into the gallery)
		tap(a.findViewById(R.id.btn_more));
		DalvetorDialog save = answer(a, R.id.save_streaming_auth_image);
		// The save row returns 0 in its result extra; the default of -1 catches a missing extra.
		assertEquals(0, shadowOf(save).getResultIntent().getIntExtra(DalvetorDialog.RESULT_STREAMING_AUTH_VIEWER, -1));
		// Waiting for the toast keeps the save's background work from finishing during a later
		// test.
		await(() -> ShadowToast.getLatestToast() != null); // the save ends with its toast here, not in the next test

		tap(a.findViewById(R.id.btn_more));
		answer(a, R.id.delete_streaming_auth);
		confirm();
		// The auth record is matched on its history sequence, the same number as authSeq, and the
		// viewer closes after the deletion.
		await(() -> st.list("auths").stream().noneMatch(x -> Json.l(x, "authMemHistSeq") == 40001) && a.isFinishing());
	}
}
