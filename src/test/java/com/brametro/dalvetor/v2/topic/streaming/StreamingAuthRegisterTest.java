/*
 * Exercises the streaming-auth register screen for channel 101 through TestHost's server as fan1.
 * The first test asks the server for today's songs and expects the first one not yet authenticated
 * in the header. It steps through next twice to the write popup and submits with the hint left as
 * the text. It then polls the user's auth list until the count grows by one. The second test draws
 * the list rows with native graphics and checks how well each open row's title reads against its
 * background.
 */
package com.brametro.dalvetor.v2.topic.streaming;

import static com.brametro.dalvetor.v2.channel.ChannelTestSupport.await;
import static com.brametro.dalvetor.v2.topic.post.PostTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.TestHost;
import com.brametro.dalvetor.v2.channel.ChannelTestSupport;
import com.brametro.dalvetor.v2.topic.post.PostTestSupport;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;



/** Streaming-auth creation: today's song with its sticker card, the random message as hint, register reaching the server. */
@RunWith(RobolectricTestRunner.class)
public class StreamingAuthRegisterTest {
	/**
	 * Base address from TestHost.start; every request path below is appended to it.
	 */
	private String host;

	@Before
	public void setUp() throws Exception {
		host = TestHost.start();
		PostTestSupport.login(host, "fan1", "pass1234");
		// Bound before each test so that the sticker card can be uploaded when the auth is
		// registered.
		TestHost.bindUploaderService();
	}

	private JsonObject get(String path) throws Exception {
		return TestHost.get(host + path);
	}

	private int myAuthCount() throws Exception {
		// authTotalCount is read before and after registering to tell when one new auth has
		// arrived.
		return get("/dalvetor/web/contauth/auth_listUserAuthInfo.json?memberKey=1001&chnlSeq=-1").get("authTotalCount").getAsInt();
	}

	@Test
	public void stickerCardIsRegistered() throws Exception {
		int before = myAuthCount();
		StreamingAuthRegisterActivity a = Robolectric.buildActivity(StreamingAuthRegisterActivity.class,
				ChannelTestSupport.started(host -> StreamingAuthRegisterActivity.callStartActivity(host, 101, "루나"))).setup().get();

		// the first song of today not yet authenticated is preselected into the header
		JsonObject song = null;
		// Finds the first song with authYN "N"; if there is none, song stays null and the test
		// fails on the next line.
		for (com.google.gson.JsonElement e : get("/dalvetor/web/contauth/listTodayRecentSong.json?memberKey=1001&chnlSeq=101").getAsJsonArray("listSong")) {
			if ("N".equals(e.getAsJsonObject().get("authYN").getAsString())) {
				song = e.getAsJsonObject();
				break;
			}
		}
		// "contTilte" is spelled as the server sends it.
		String title = song.get("contTilte").getAsString();
		TextView songName = a.findViewById(R.id.txt_song_name);
		await(() -> title.contentEquals(songName.getText()));

		// Each tap moves the screen one step on, so the two taps must come in this order.
		tap(a.findViewById(R.id.btn_next));	// SELECTED_SONG -> EDIT (sticker card)
		tap(a.findViewById(R.id.btn_next));	// EDIT -> WRITE (popup)
		// The write popup is a PopupWindow, so it is found through the application's shadow rather
		// than the activity.
		await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		EditText edit = popup.getContentView().findViewById(R.id.edit_streaming_auth_write);
		// the random message for the song is the hint (and the text sent when nothing is typed)
		await(() -> edit.getHint() != null && edit.getHint().toString().endsWith(title));

		tap(popup.getContentView().findViewById(R.id.btn_streaming_auth_complete));
		// A failed request counts as not yet, so the wait keeps polling instead of failing.
		await(() -> {
			try {
				return myAuthCount() == before + 1;
			} catch (Exception e) {
				return false;
			}
		});
		// The newest entry for channel 101 is taken to be the auth just registered.
		JsonObject mine = get("/dalvetor/web/contauth/auth_listUserAuthInfo.json?memberKey=1001&chnlSeq=101").getAsJsonArray("listAuthMemHist").get(0).getAsJsonObject();
		assertEquals(song.get("contId").getAsString(), mine.get("authContsId").getAsString());
		// Nothing was typed, so the sent text must equal the hint.
		assertEquals(edit.getHint().toString(), mine.get("authCont").getAsString());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void songTitlesReadOnTheList() throws Exception {
		StreamingAuthRegisterActivity a = Robolectric.buildActivity(StreamingAuthRegisterActivity.class,
				ChannelTestSupport.started(host -> StreamingAuthRegisterActivity.callStartActivity(host, 101, "루나"))).setup().get();
		TextView songName = a.findViewById(R.id.txt_song_name);
		await(() -> songName.getText().length() > 0);
		RecyclerView list = a.findViewById(R.id.recycler_streaming_confirm);
		// every open row (the preselected one and the others) drawn as on screen: its title against the row's background
		int open = 0;
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			TextView title = row.findViewById(R.id.txt_song_title);
			// Rows without a title are skipped, and so are rows whose date view is not visible;
			// only open rows count.
			if (title == null || row.findViewById(R.id.txt_streaming_date).getVisibility() != View.VISIBLE) continue;
			Bitmap b = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
			row.draw(new Canvas(b));
			// The background is sampled at pixel (1, 1), near the top-left corner of the row.
			double contrast = ColorUtils.calculateContrast(title.getCurrentTextColor(), b.getPixel(1, 1));
			// A ratio below 3 fails and names the title and its measured contrast.
			assertTrue(title.getText() + " contrast " + contrast, contrast >= 3);
			open++;
		}
		// At least two open rows must have been checked, so an empty or collapsed list does not
		// pass.
		assertTrue(open >= 2);
	}
}
