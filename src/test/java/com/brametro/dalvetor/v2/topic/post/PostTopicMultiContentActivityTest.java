/*
 * Drives the topic composer end to end under Robolectric, logged in as "fan1". Each test starts
 * the composer through its static callStartActivity, either fresh for channel 101 or on a stored
 * topic to modify it. It fills the fields, taps the OK touch layout, then waits for a dialog or
 * for the activity to finish and checks what the StandInServer store now holds. Picker, camera and
 * tag-editor answers go back through the shadow's receiveResult, using the same intent the
 * composer started, so the request codes match. Dialog checks search the latest dialog's view tree
 * for a shown text view with exactly the expected text.
 */
package com.brametro.dalvetor.v2.topic.post;

import static com.brametro.dalvetor.v2.topic.post.PostTestSupport.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.TestHost;
import com.brametro.dalvetor.v2.channel.ChannelTestSupport;
import com.brametro.dalvetor.v2.topic.TopicDetailActivity;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.topic.data.TopicCallData;
import com.brametro.dalvetor.v2.topic.post.PostTopicMultiContentActivity.POST_TYPE;
import com.brametro.dalvetor.v2.topic.post.PostTopicMultiContentActivity.TOPIC_STYLE;
import com.brametro.dalvetor.v2.topic.post.hashtag.HashTagView;
import com.brametro.dalvetor.v2.topic.post.hashtag.HashtagAddActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import loen.support.io.UploaderService;
import standin.Json;
import standin.StandInServer;
import standin.Views;

/** The composer, started the way the channel's write button and the topic's "modify" start it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PostTopicMultiContentActivityTest {

	/**
	 * Base address from TestHost.start, set before every test and handed to the login.
	 */
	private String host;

	@Before
	public void setUp() throws Exception {
		// Start has to come first because the login is given the address it returns.
		host = TestHost.start();
		PostTestSupport.login(host, "fan1", "pass1234");
	}

	/** ChannelMainActivity's write button: channel 101 "루나" of artist 501, a plain topic. */
	private PostTopicMultiContentActivity openFromChannel(POST_TYPE type) {
		// A bare Activity is the caller: callStartActivity only records the intent on it, and
		// shadowOf hands that intent back without launching anything.
		Activity channel = Robolectric.buildActivity(Activity.class).setup().get();
		// A null type gives the plain text topic, which the first test checks is stored with
		// moduleType "G20001".
		PostTopicMultiContentActivity.callStartActivity(channel, "루나", 101, 501, type, TOPIC_STYLE.TOPIC, -1);
		Intent intent = shadowOf(channel).getNextStartedActivity();
		// setup() runs create, start and resume, so the views exist when the activity is returned;
		// the controller is dropped and the activity is never destroyed.
		ActivityController<PostTopicMultiContentActivity> c = Robolectric.buildActivity(PostTopicMultiContentActivity.class, intent).setup();
		return c.get();
	}

	private static List<JsonObject> topicsOf(long chnlSeq) {
		// Reads the store directly rather than through the app, so a count taken before and after
		// a tap shows whether a request reached the server.
		return StandInServer.store().topics(t -> Json.l(t, "parentChnlSeq") == chnlSeq);
	}

	/**
	 * setText goes around key events, but any TextWatcher on the field still runs.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Depth-first search of the view tree. A TextView whose whole text equals the given text
	 * answers with isShown, so a hidden match counts as no match and the search goes on through
	 * its siblings. The match is exact: "36" does not match a view reading "36˚".
	 */
	private static boolean shows(View v, String text) {
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			return v.isShown();
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (shows(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** The writer's temperature as the stand-in server keeps it (the complete popup shows it). */
	private static String writersTemperature() {
		// Member 1001 is the writer: the stored topics carry it as regerKey after fan1 posts. The
		// int is turned into a string, so a temper of 36 has to appear as a text view reading just
		// "36".
		return String.valueOf(Json.i(StandInServer.store().member(1001), "temper"));
	}

	private static boolean dialogShows(String text) {
		// Only the most recently created dialog is checked, so an older one that is still showing
		// does not count.
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() && shows(d.getWindow().getDecorView(), text);
	}

	@Test
	public void textTopic_isStoredAndTheCompletePopupShowsTheWritersTemperature() throws Exception {
		PostTopicMultiContentActivity a = openFromChannel(null);
		EditText content = a.findViewById(R.id.ed_content);
		// Waiting for this exact hint keeps the typing from racing the composer's set-up.
		TestHost.waitFor(() -> "내용을 입력해 주세요 (10512)".contentEquals(String.valueOf(content.getHint())));
		assertEquals("루나", ((TextView) a.findViewById(R.id.tv_ch_title)).getText().toString());

		content.setText("오늘 무대 최고");
		tap(a.findViewById(R.id.tv_ok_touch_layout));

		// The wait covers the asynchronous post; the store is read only once the popup is up, so
		// the topic is already saved.
		TestHost.waitFor(() -> dialogShows(writersTemperature()));
		JsonObject t = topicsOf(101).get(0);
		assertEquals("오늘 무대 최고", Json.s(t, "cont"));
		assertEquals("G20001", Json.s(t, "moduleType"));
		assertEquals(1001, Json.l(t, "regerKey"));
		// The channel title comes back as the first hashtag even though the user added none.
		assertEquals("루나", t.getAsJsonArray("hashTags").get(0).getAsJsonObject().get("hashTag").getAsString());
	}

	@Test
	public void emptyText_isRefusedAndNothingIsSent() throws Exception {
		PostTopicMultiContentActivity a = openFromChannel(null);
		int before = topicsOf(101).size();

		// Spaces only are treated as empty.
		type(a, R.id.ed_content, "   ");
		tap(a.findViewById(R.id.tv_ok_touch_layout));

		// No wait here: the refusal dialog is already showing right after the tap, and the
		// unchanged count proves nothing was sent.
		assertTrue(dialogShows(a.getString(R.string.alert_message_contents_empty)));
		assertEquals(before, topicsOf(101).size());
	}

	@Test
	public void twoPickedImages_areUploadedAndTheTopicComesBackWithTheirUrls() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Bound so that the picked images can actually be uploaded before the topic is posted.
		TestHost.bindUploaderService();
		File one = PostTestSupport.png("one.png", 64, 48);
		File two = PostTestSupport.png("two.png", 32, 40);

		PostTopicMultiContentActivity a = openFromChannel(POST_TYPE.IMAGE);
		// Opening with IMAGE starts the multiple-pick request at once, so it is already queued
		// here.
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals("ACTION_MULTIPLE_PICK", pick.intent.getAction());
		// "all_path" and "image_rotate" are parallel arrays with one rotation per path, so both
		// must have the same length.
		Intent picked = new Intent().putExtra("all_path", new String[] {one.getPath(), two.getPath()}).putExtra("image_rotate", new int[] {0, 0});
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, picked);
		// The count label may carry padding, hence the trim.
		assertEquals("2", ((TextView) a.findViewById(R.id.imageCount)).getText().toString().trim());

		type(a, R.id.ed_content, "직찍 두 장");
		tap(a.findViewById(R.id.tv_ok_touch_layout));

		TestHost.waitFor(() -> dialogShows(writersTemperature()));
		JsonObject t = topicsOf(101).get(0);
		assertEquals("G20002", Json.s(t, "moduleType"));
		assertEquals(2, t.getAsJsonArray("images").size());
		List<JsonObject> images = Json.list(t.getAsJsonArray("images"));
		for (JsonObject img : images) {
			// filePath is a full URL; only its path is the key of the store's files map.
			String path = java.net.URI.create(Json.s(img, "filePath")).getPath();
			assertTrue(path, StandInServer.store().files.containsKey(path));
		}
		// The sizes come from the decoded files and are kept in pick order: the 64x48 first gives
		// fileWidth "64", the 32x40 second gives fileHeight "40", both as strings.
		assertEquals("64", Json.s(images.get(0), "fileWidth"));
		assertEquals("40", Json.s(images.get(1), "fileHeight"));
	}

	@Test
	public void photoTopicOfThreePictures_isStoredOnceWithOneCompletePopup() throws Exception {
		TestHost.bindUploaderService();
		String[] paths = {PostTestSupport.png("a.png", 8, 8).getPath(), PostTestSupport.png("b.png", 8, 8).getPath(), PostTestSupport.png("c.png", 8, 8).getPath()};
		PostTopicMultiContentActivity a = openFromChannel(POST_TYPE.IMAGE);
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("all_path", paths).putExtra("image_rotate", new int[] {0, 0, 0}));
		type(a, R.id.ed_content, "직찍 세 장");
		tap(a.findViewById(R.id.tv_ok_touch_layout));

		// the complete popup, then a while for a second one
		String complete = a.getString(R.string.posted_message1);
		// Once the first popup shows, two more seconds of wall time pass so that a duplicate post
		// or a second popup would have time to appear before the counts below.
		TestHost.waitFor(() -> dialogShows(complete));
		long settled = System.currentTimeMillis() + 2000;
		TestHost.waitFor(() -> System.currentTimeMillis() > settled);
		// Exactly one stored topic with this text and exactly one shown complete dialog mean the
		// three uploads ended in a single post.
		assertEquals(1, topicsOf(101).stream().filter(t -> "직찍 세 장".equals(Json.s(t, "cont"))).count());
		assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> shows(d.getWindow().getDecorView(), complete)).count());
	}

	/** The device gallery, which also hands the camera a new row to write its photo to. */
	public static class CameraGallery extends PostTestSupport.Gallery {
		/**
		 * Inserting into the gallery answers with row id 9.
		 */
		@Override
		public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
			// 9 is the same id given to the gallery row below, so the row the camera writes into
			// is the row that points at the prepared file.
			return android.content.ContentUris.withAppendedId(uri, 9);
		}
	}

	@Test
	public void cameraPhoto_isUploadedWithTheTopic() throws Exception {
		TestHost.bindUploaderService();
		File shot = PostTestSupport.png("shot.png", 48, 36);
		// One gallery row: path, id 9, MIME type and size in bytes.
		PostTestSupport.gallery(new Object[][] {{shot.getPath(), 9, "image/png", shot.length()}});
		Robolectric.setupContentProvider(CameraGallery.class, "media");
		PostTopicMultiContentActivity a = openFromChannel(POST_TYPE.CAMERA_PIC);
		ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The result intent is empty: the composer has to find the photo through the row it
		// inserted, not through the result data.
		shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());

		type(a, R.id.ed_content, "방금 찍은 사진");
		tap(a.findViewById(R.id.tv_ok_touch_layout));

		TestHost.waitFor(() -> dialogShows(writersTemperature()));
		JsonObject t = topicsOf(101).get(0);
		assertEquals("방금 찍은 사진", Json.s(t, "cont"));
		assertEquals("G20002", Json.s(t, "moduleType"));
		List<JsonObject> images = Json.list(t.getAsJsonArray("images"));
		assertEquals(1, images.size());
		// 48 is the width of the 48x36 file behind row 9.
		assertEquals("48", Json.s(images.get(0), "fileWidth"));
	}

	@Test
	public void gifWithAnotherImage_isRefused() throws Exception {
		File gif = new File(PostTestSupport.app().getCacheDir(), "moving.gif");
		// Only the GIF signature bytes are written, which is enough for the file to count as a
		// GIF.
		java.nio.file.Files.write(gif.toPath(), "GIF89a".getBytes());
		File png = PostTestSupport.png("still.png", 16, 16);
		PostTopicMultiContentActivity a = openFromChannel(POST_TYPE.IMAGE);
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().putExtra("all_path", new String[] {gif.getPath(), png.getPath()}).putExtra("image_rotate", new int[] {0, 0}));
		int before = topicsOf(101).size();

		type(a, R.id.ed_content, "움짤");
		tap(a.findViewById(R.id.tv_ok_touch_layout));

		// Refused with a toast before any request, as the unchanged topic count shows.
		assertEquals(a.getString(R.string.gif_one_piece_support), PostTestSupport.toastText());
		assertEquals(before, topicsOf(101).size());
	}

	private static boolean bannedWordsArrived(PostTopicMultiContentActivity a) {
		try {
			// Reads the composer's private mBannedWordList; a non-null value means the banned-word
			// answer has arrived.
			java.lang.reflect.Field f = PostTopicMultiContentActivity.class.getDeclaredField("mBannedWordList");
			f.setAccessible(true);
			return f.get(a) != null;
		} catch (ReflectiveOperationException e) {
			// A reflection failure fails the test at once rather than leaving the wait to run on.
			throw new AssertionError(e);
		}
	}

	@Test
	public void hashtagAddedInTheTagEditor_isPostedAndABannedTagIsRefused() throws Exception {
		PostTopicMultiContentActivity a = openFromChannel(null);
		View tags = a.findViewById(R.id.recycler_hash_tag);
		// the tag editor gets the banned words only once the composer has their answer
		TestHost.waitFor(() -> bannedWordsArrived(a));
		// A synthetic down and up at (5, 5), 20 ms apart, sent straight to the tag list; the
		// composer answers it by opening the tag editor.
		long t0 = SystemClock.uptimeMillis();
		tags.dispatchTouchEvent(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		tags.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + 20, MotionEvent.ACTION_UP, 5, 5, 0));
		ShadowActivity.IntentForResult edit = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(new ComponentName(a, HashtagAddActivity.class), edit.intent.getComponent());
		// The editor is started for a result with request code 55 and is given the banned words as
		// a string list.
		assertEquals(55, edit.requestCode);
		assertTrue(edit.intent.getStringArrayListExtra("bannedWords").contains("금지어"));

		HashtagAddActivity editor = Robolectric.buildActivity(HashtagAddActivity.class, edit.intent).setup().get();
		// Lets the editor's queued main-thread work run for 100 ms before its input field is used.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		HashTagView view = editor.findViewById(R.id.view_hashtag);
		view.getCurrentInputField().setText("금지어");
		tap(editor.findViewById(R.id.btn_hash_tag_add));
		assertEquals(editor.getString(R.string.hashtag_banned_tag_msg), PostTestSupport.toastText());
		// A banned tag gives only the toast: no result is set, so nothing would go back to the
		// composer.
		assertNull(shadowOf(editor).getResultIntent());

		view.getCurrentInputField().setText("무대");
		tap(editor.findViewById(R.id.btn_hash_tag_add));
		Intent result = shadowOf(editor).getResultIntent();
		assertNotNull(result);
		// Hands the editor's own result code and intent to the composer as if the editor had
		// closed.
		shadowOf(a).receiveResult(edit.intent, shadowOf(editor).getResultCode(), result);

		type(a, R.id.ed_content, "태그 달기");
		tap(a.findViewById(R.id.tv_ok_touch_layout));
		TestHost.waitFor(() -> dialogShows(writersTemperature()));
		List<String> stored = new ArrayList<>();
		for (JsonObject h : Json.list(topicsOf(101).get(0).getAsJsonArray("hashTags"))) {
			stored.add(Json.s(h, "hashTag"));
		}
		// The channel title comes first, then the tag added in the editor, in that order.
		assertEquals(List.of("루나", "무대"), stored);
	}

	@Test
	public void hashSignAndSpaceAloneInTheTagEditor_onlyClearTheField() throws Exception {
		// The editor is opened with no extras at all, so there is no banned-word list here.
		HashtagAddActivity editor = Robolectric.buildActivity(HashtagAddActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), HashtagAddActivity.class)).setup().get();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		HashTagView view = editor.findViewById(R.id.view_hashtag);
		// A hash sign and a space typed alone clear the field and leave no tag behind.
		view.getCurrentInputField().setText("# ");
		assertEquals("", view.getCurrentInputField().getText().toString());
		assertTrue(view.getAllTagData().isEmpty());
	}

	@Test
	public void vsVote_isPostedWithItsTwoItems() throws Exception {
		PostTopicMultiContentActivity a = openFromChannel(POST_TYPE.SRVY);
		// SRVY shows the two-item VS layout, whose fields are filled below.
		assertEquals(View.VISIBLE, a.findViewById(R.id.layout_theme_vs).getVisibility());

		type(a, R.id.ed_content, "다음 콘셉트는?");
		type(a, R.id.ed_vs_item1, "청량");
		type(a, R.id.ed_vs_item2, "다크");
		tap(a.findViewById(R.id.tv_ok_touch_layout));

		TestHost.waitFor(() -> dialogShows(writersTemperature()));
		JsonObject t = topicsOf(101).get(0);
		// A VS vote is stored as "G20006", with its items under srvyInfo in the order they were
		// typed.
		assertEquals("G20006", Json.s(t, "moduleType"));
		List<JsonObject> items = Json.list(t.getAsJsonObject("srvyInfo").getAsJsonArray("srvyClaseInfoList"));
		assertEquals("청량", Json.s(items.get(0), "srvyClaseCont"));
		assertEquals("다크", Json.s(items.get(1), "srvyClaseCont"));
	}

	/** The composer opened on a stored topic to modify it, as the topic's more-menu does. */
	private static PostTopicMultiContentActivity modifying(JsonObject stored) {
		// Views.topic builds the stored topic as member 1001 sees it, and Gson maps that into the
		// app's Topic, the type callStartActivity takes for a modification.
		Topic topic = new Gson().fromJson(Views.topic(StandInServer.store(), stored, 1001), Topic.class);
		Activity dialog = Robolectric.buildActivity(Activity.class).setup().get();
		// Channel title, channel, artist and group all come from the topic itself; the type is
		// null here.
		PostTopicMultiContentActivity.callStartActivity(dialog, topic, topic.chnlTitle, topic.parentChnlSeq, topic.atistId, null, TOPIC_STYLE.TOPIC, topic.topicGroupSeq);
		return Robolectric.buildActivity(PostTopicMultiContentActivity.class, shadowOf(dialog).getNextStartedActivity()).setup().get();
	}

	@Test
	public void modify_changesTheSameTopicAndOpensItsDetail() throws Exception {
		JsonObject stored = StandInServer.store().topic(5001);
		PostTopicMultiContentActivity a = modifying(stored);
		EditText content = a.findViewById(R.id.ed_content);
		// The composer opens with the stored text already filled in.
		assertEquals(Json.s(stored, "cont"), content.getText().toString());
		int before = topicsOf(101).size();

		content.setText("수정한 글");
		tap(a.findViewById(R.id.tv_ok_touch_layout));

		// A modification ends with the composer finishing rather than a popup; the unchanged count
		// shows that the same topic was updated and no new one was added.
		TestHost.waitFor(a::isFinishing);
		assertEquals("수정한 글", Json.s(StandInServer.store().topic(5001), "cont"));
		assertEquals(before, topicsOf(101).size());
		assertEquals(new ComponentName(a, TopicDetailActivity.class), shadowOf(a).getNextStartedActivity().getComponent());
	}

	@Test
	public void videoTopic_completePopupClosesTheComposerAndOpensThePostedTopic() throws Exception {
		// Run before the composer is built.
		PostTestSupport.videoHostKeys();
		File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
		java.nio.file.Files.write(clip.toPath(), "bytes of a clip".getBytes());
		PostTopicMultiContentActivity a = PostTestSupport.videoComposer(clip, "직캠 한 편");
		tap(a.findViewById(R.id.tv_ok_touch_layout));

		// VideoUpload's answer (getResult) shows the complete popup; its OK closes the composer and opens the topic
		TestHost.waitFor(() -> dialogShows(writersTemperature()));
		// The popup's OK is clicked directly; it finishes the composer and starts the detail
		// screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.positive_container).performClick();
		assertTrue(a.isFinishing());
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(new ComponentName(a, TopicDetailActivity.class), detail.getComponent());
		// The detail intent carries the new topic's seq, which is used to read the topic back from
		// the store.
		TopicCallData call = (TopicCallData) detail.getSerializableExtra(TopicDetailActivity.INTENT_KEY_CALLDATA);
		assertEquals("직캠 한 편", Json.s(StandInServer.store().topic(call.getTopicSeq()), "cont"));
	}

	@Test
	public void modifyWithImages_closesTheComposerAndOpensTheTopic() throws Exception {
		PostTopicMultiContentActivity a = modifying(StandInServer.store().topic(5002));

		type(a, R.id.ed_content, "사진 글 고침");
		tap(a.findViewById(R.id.tv_ok_touch_layout));

		// the pictures go through ImageUpload, whose answer (getResult) closes the composer and opens the topic
		TestHost.waitFor(a::isFinishing);
		assertEquals("사진 글 고침", Json.s(StandInServer.store().topic(5002), "cont"));
		// Text alone was changed, so all three stored pictures are kept.
		assertEquals(3, StandInServer.store().topic(5002).getAsJsonArray("images").size());
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(new ComponentName(a, TopicDetailActivity.class), detail.getComponent());
		assertEquals(5002, ((TopicCallData) detail.getSerializableExtra(TopicDetailActivity.INTENT_KEY_CALLDATA)).getTopicSeq());
	}

	@Test
	@Config(qualifiers = "w411dp-h731dp")
	public void photoStrip_showsEachPicturesDeleteAndTheAddTile_andAFingerOnDeleteRemovesOne() throws Exception {
		PostTopicMultiContentActivity a = modifying(StandInServer.store().topic(5002));
		// The tiles sit in the first child of the list view.
		ViewGroup tiles = (ViewGroup) ((ViewGroup) a.findViewById(R.id.listview)).getChildAt(0);
		Rect r = new Rect();
		for (int i = 0; i < 4; i++) {
			// each picture's 삭제, then the add tile, whole on the screen
			View control = tiles.getChildAt(i).findViewById(i < 3 ? i : R.id.horizontal_photo);
			// The visible rect must exist and match the view's full size, so a clipped or
			// off-screen control fails.
			assertTrue(control.getGlobalVisibleRect(r) && r.width() == control.getWidth() && r.height() == control.getHeight());
		}

		// a finger on the first picture's 삭제, as the window gets it
		ChannelTestSupport.fingerTap(tiles.getChildAt(0).findViewById(0));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Three pictures become two, and the strip drops from four tiles to three: two pictures
		// and the add tile.
		assertEquals("2", ((TextView) a.findViewById(R.id.imageCount)).getText().toString());
		assertEquals(3, tiles.getChildCount());
	}

	@Test
	public void modifyAddingAPicture_uploadsItAndKeepsTheStoredOnes() throws Exception {
		JsonObject stored = StandInServer.store().topic(5002);
		// Path of the first stored picture, which has to survive the modification unchanged.
		String kept = Json.s(Json.list(stored.getAsJsonArray("images")).get(0), "filePath");
		File added = PostTestSupport.png("added.png", 50, 30);
		PostTopicMultiContentActivity a = modifying(stored);
		ViewGroup tiles = (ViewGroup) ((ViewGroup) a.findViewById(R.id.listview)).getChildAt(0);
		// With three stored pictures, tile 3 is the add tile.
		tap(tiles.getChildAt(3).findViewById(R.id.horizontal_photo));
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("all_path", new String[] {added.getPath()}).putExtra("image_rotate", new int[] {0}));
		tap(a.findViewById(R.id.tv_ok_touch_layout));

		TestHost.waitFor(a::isFinishing);
		List<JsonObject> images = Json.list(StandInServer.store().topic(5002).getAsJsonArray("images"));
		// The stored picture stays first and the added one is the fourth.
		assertEquals(kept, Json.s(images.get(0), "filePath"));
		// The stored filePath is passed through Config.getPhaseUrl before it is opened, and the
		// bytes served must equal the picked file's bytes.
		try (InputStream in = new URL(loen.support.Config.getPhaseUrl(Json.s(images.get(3), "filePath"))).openStream()) {
			assertArrayEquals(Files.readAllBytes(added.toPath()), in.readAllBytes());
		}
	}
}
