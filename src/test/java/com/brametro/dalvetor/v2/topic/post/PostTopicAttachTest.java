package com.brametro.dalvetor.v2.topic.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.TestHost;
import com.brametro.dalvetor.v2.topic.data.MelonCont;
import com.brametro.dalvetor.v2.topic.post.PostTopicMultiContentActivity.POST_TYPE;
import com.brametro.dalvetor.v2.topic.post.PostTopicMultiContentActivity.TOPIC_STYLE;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import loen.support.ui.widget.LoenTextView;
import standin.Json;
import standin.StandInServer;

/** The composer's attach screens: music search, YouTube search and NOW stickers, each handing its pick back to the composer. */
@RunWith(RobolectricTestRunner.class)
public class PostTopicAttachTest {

	@Before
	public void setUp() throws Exception {
		// The login stores fan1's token the way the login screen does and grants the app's
		// permissions, so each composer and picker opens for a signed-in member.
		String host = TestHost.start();
		PostTestSupport.login(host, "fan1", "pass1234");
	}

	private PostTopicMultiContentActivity openFromChannel(POST_TYPE type) {
		// A bare Activity stands for the channel screen; callStartActivity only records the intent
		// there, so the composer is built from shadowOf(channel).getNextStartedActivity().
		Activity channel = Robolectric.buildActivity(Activity.class).setup().get();
		PostTopicMultiContentActivity.callStartActivity(channel, "루나", 101, 501, type, TOPIC_STYLE.TOPIC, -1);
		return Robolectric.buildActivity(PostTopicMultiContentActivity.class, shadowOf(channel).getNextStartedActivity()).setup().get();
	}

	@Test
	public void musicSearch_findsTheChannelsSongsAndTheComposerShowsThePick() throws Exception {
		PostTopicMultiContentActivity composer = openFromChannel(POST_TYPE.MUSIC);
		// Opening the composer starts its picker at once, so the picker's intent is already
		// recorded here; the test keeps it to route the result back under the same request.
		ShadowActivity.IntentForResult search = shadowOf(composer).getNextStartedActivityForResult();
		assertEquals(new ComponentName(composer, PostTopicSubMediaActivity.class), search.intent.getComponent());
		assertEquals(1006, search.requestCode);

		PostTopicSubMediaActivity media = Robolectric.buildActivity(PostTopicSubMediaActivity.class, search.intent).setup().get();
		ListView list = ((PostTopicSubMediaActivity.MediaListFragment) media.getSupportFragmentManager().findFragmentById(R.id.mediaList)).getListView();
		// More than one row is awaited, so the list has surely been filled from the server and is
		// not an empty or partial adapter.
		TestHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		MelonCont first = (MelonCont) list.getAdapter().getItem(0);
		assertEquals("노래 1", first.contTilte);
		// performItemClick selects row 0 without a touch; the OK button then puts that pick into
		// the picker's result.
		list.performItemClick(list.getChildAt(0), 0, 0);
		media.findViewById(R.id.tv_ok).performClick();

		// The result is handed over by hand because Robolectric does not deliver one activity's
		// result to another.
		shadowOf(composer).receiveResult(search.intent, shadowOf(media).getResultCode(), shadowOf(media).getResultIntent());
		assertEquals("노래 1", ((TextView) composer.findViewById(R.id.tv_music_title)).getText().toString());
		assertEquals("루나", ((TextView) composer.findViewById(R.id.tv_music_artist)).getText().toString());
	}

	@Test
	public void searchWord_listsItsSongsAndItsMusicVideos() throws Exception {
		// The same flow runs once for songs and once for music videos; only the expected title
		// lists differ by type.
		for (POST_TYPE type : new POST_TYPE[]{POST_TYPE.MUSIC, POST_TYPE.MELON_TV}) {
			String channels = type == POST_TYPE.MUSIC ? "[노래 1, 노래 4]" : "[뮤직비디오 1, 뮤직비디오 4]";
			String word = type == POST_TYPE.MUSIC ? "[노래 2, 노래 5]" : "[뮤직비디오 2]";
			PostTopicMultiContentActivity composer = openFromChannel(type);
			Intent search = shadowOf(composer).getNextStartedActivityForResult().intent;
			PostTopicSubMediaActivity media = Robolectric.buildActivity(PostTopicSubMediaActivity.class, search).setup().get();
			ListView list = ((PostTopicSubMediaActivity.MediaListFragment) media.getSupportFragmentManager().findFragmentById(R.id.mediaList)).getListView();
			// the channel's title is searched first
			TestHost.waitFor(() -> channels.equals(titles(list)));

			EditText field = media.findViewById(R.id.editSearch);
			PostTestSupport.tap(field); // a finger on the field gives it the focus
			assertTrue(field.isFocused());
			// Robolectric's ShadowActivity answers getCurrentFocus() from its own field, not from the window:
			// hand it the window's focus, which a device's Activity.getCurrentFocus() returns
			shadowOf(media).setCurrentFocus(media.getWindow().getDecorView().findFocus());
			field.setText("솔라");
			// Child 1 of the field's parent is taken as the search button next to the field.
			PostTestSupport.tap(((ViewGroup) field.getParent()).getChildAt(1)); // 검색
			TestHost.waitFor(() -> word.equals(titles(list)));
		}
	}

	@Test
	public void newWordWhileTheNextPageLoads_listsOnlyTheNewWordsSongs() throws Exception {
		// the channel has more songs than one page of 15
		for (int i = 1; i <= 18; i++) {
			StandInServer.store().list("songs").add(Json.obj("contId", 800000 + i, "contTilte", "루나 곡 " + i, "artistNameBasket", "루나",
					"imgPath", StandInServer.store().url("/img/album_s0_300x300.png"), "adultFlg", "N"));
		}
		PostTopicMultiContentActivity composer = openFromChannel(POST_TYPE.MUSIC);
		Intent search = shadowOf(composer).getNextStartedActivityForResult().intent;
		PostTopicSubMediaActivity media = Robolectric.buildActivity(PostTopicSubMediaActivity.class, search).setup().get();
		PostTopicSubMediaActivity.MediaListFragment fragment = (PostTopicSubMediaActivity.MediaListFragment) media.getSupportFragmentManager().findFragmentById(R.id.mediaList);
		ListView list = fragment.getListView();
		// Exactly 15 rows show on the first page, so with the 18 added songs another page is left
		// to ask for.
		TestHost.waitFor(() -> fragment.getListAdapter() != null && fragment.getListAdapter().getCount() == 15);
		EditText field = media.findViewById(R.id.editSearch);
		PostTestSupport.tap(field);
		shadowOf(media).setCurrentFocus(media.getWindow().getDecorView().findFocus());

		// the end of the list comes into view: the next page is asked for, and a new word is searched before it comes
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
		// Laying the list out 100000 pixels tall puts its last row in view, which makes it ask for
		// the next page; isLoading confirms that request is in flight before the new word goes
		// out.
		list.layout(0, 0, 1080, 100000);
		assertTrue(PostTopicSubMediaActivity.isLoading);
		field.setText("솔라");
		// onEditorAction with IME_ACTION_SEARCH sends the word as the keyboard's search key does.
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

		TestHost.waitFor(() -> fragment.getListAdapter() != null && "[노래 2, 노래 5]".equals(titles(list)));
		// Once the new word's list shows, two more seconds of wall time pass before the list is
		// checked again, so a late answer to the old page that added its rows would fail the test.
		long settled = System.currentTimeMillis() + 2000;
		TestHost.waitFor(() -> System.currentTimeMillis() > settled);
		assertEquals("[노래 2, 노래 5]", titles(list));
	}

	@Test
	public void songSharedFromTheMusicApp_opensTheComposerShowingIt() throws Exception {
		// the music app's share link carries a song without a picture, and no channel
		MelonCont song = new MelonCont();
		// The song carries only a title and artist, with no picture and no channel, so the
		// composer must fill its music views from this object alone.
		song.contTilte = "노래 1";
		song.artistName = "루나";
		Activity app = Robolectric.buildActivity(Activity.class).setup().get();
		PostTopicMultiContentActivity.callStartActivity(app, song, POST_TYPE.MUSIC);
		PostTopicMultiContentActivity composer = Robolectric.buildActivity(PostTopicMultiContentActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		assertEquals("노래 1", ((TextView) composer.findViewById(R.id.tv_music_title)).getText().toString());
		assertEquals("루나", ((TextView) composer.findViewById(R.id.tv_music_artist)).getText().toString());
	}

	/**
	 * The adapter's titles are joined in order in List.toString form, e.g. rows "노래 2" and "노래 5"
	 * give "[노래 2, 노래 5]"; a null adapter gives "[]".
	 */
	private static String titles(ListView list) {
		List<String> titles = new ArrayList<>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			titles.add(((MelonCont) list.getAdapter().getItem(i)).contTilte);
		}
		return titles.toString();
	}

	@Test
	public void youTubeSearch_returnsTheVideoTheComposerShows() throws Exception {
		PostTopicMultiContentActivity composer = openFromChannel(POST_TYPE.YOUTUBE);
		ShadowActivity.IntentForResult search = shadowOf(composer).getNextStartedActivityForResult();
		// The YouTube picker uses request code 1008, apart from 1006 for songs and 1005 for NOW
		// stickers.
		assertEquals(1008, search.requestCode);

		PostTopicSubYouTubeActivity youTube = Robolectric.buildActivity(PostTopicSubYouTubeActivity.class, search.intent).setup().get();
		ListView list = ((PostTopicSubYouTubeActivity.MediaListFragment) youTube.getSupportFragmentManager().findFragmentById(R.id.mediaList)).getListView();
		TestHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		list.performItemClick(list.getChildAt(0), 0, 0);
		youTube.findViewById(R.id.tv_ok).performClick();

		Intent picked = shadowOf(youTube).getResultIntent();
		// The picked video's id comes back in the "youtube_videoId" extra; the composer then shows
		// the title of that video.
		assertEquals("ytv0001", picked.getStringExtra("youtube_videoId"));
		shadowOf(composer).receiveResult(search.intent, shadowOf(youTube).getResultCode(), picked);
		assertEquals("루나 영상 1", ((LoenTextView) composer.findViewById(R.id.tv_youtube_title)).getText().toString());
	}

	@Test
	public void youTubeOk_whileANewSearchIsPending_keepsTheScreenOpen() throws Exception {
		PostTopicMultiContentActivity composer = openFromChannel(POST_TYPE.YOUTUBE);
		ShadowActivity.IntentForResult search = shadowOf(composer).getNextStartedActivityForResult();
		PostTopicSubYouTubeActivity youTube = Robolectric.buildActivity(PostTopicSubYouTubeActivity.class, search.intent).setup().get();
		ListView list = ((PostTopicSubYouTubeActivity.MediaListFragment) youTube.getSupportFragmentManager().findFragmentById(R.id.mediaList)).getListView();
		TestHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		list.performItemClick(list.getChildAt(0), 0, 0);

		// a new word is searched, and OK is tapped before its answer comes
		EditText field = youTube.findViewById(R.id.editSearch);
		field.setText("솔라");
		// The search is sent, and OK is tapped right after without waiting for its answer.
		PostTestSupport.tap(((ViewGroup) field.getParent()).getChildAt(1)); // 검색
		youTube.findViewById(R.id.tv_ok).performClick();
		// An OK that comes while the new search is pending must leave the picker open; the test
		// ends without waiting for the search's answer.
		assertFalse(youTube.isFinishing());
	}

	@Test
	public void nowSticker_isPickedFromTheServersNowSet() throws Exception {
		PostTopicMultiContentActivity composer = openFromChannel(POST_TYPE.NOW);
		ShadowActivity.IntentForResult pick = shadowOf(composer).getNextStartedActivityForResult();
		assertEquals(1005, pick.requestCode);

		PostTopicSubNowActivity now = Robolectric.buildActivity(PostTopicSubNowActivity.class, pick.intent).setup().get();
		GridView grid = now.findViewById(R.id.gridView1);
		// At least one sticker is awaited before row 0 is picked, since the grid fills from the
		// server after setup.
		TestHost.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		now.findViewById(R.id.tv_ok).performClick();

		Intent picked = shadowOf(now).getResultIntent();
		assertEquals("스티커301", picked.getStringExtra("stickerTitle"));
		assertTrue(picked.getStringExtra("stickerImgUrl").endsWith("/img/sticker301_160x160.png"));
		shadowOf(composer).receiveResult(pick.intent, shadowOf(now).getResultCode(), picked);
		// The sticker's title is written into the composer's content box, where the test finds it
		// after the result.
		assertEquals("스티커301", ((TextView) composer.findViewById(R.id.ed_content)).getText().toString());
	}
}
