/*
 * Drives the vote auth register screen against the test host for member 1001 on channel 101, after
 * setUp logs in and binds the uploader service. One test compares the listed rows with the
 * server's two vote sections, checks the time shown on dated rows and the selected item's date,
 * then presses complete and confirms through the server's total count that exactly one auth was
 * stored, for the first weekly-award vote. The other two tests draw the screen in native graphics
 * mode and read pixels. One checks that the sticker's stamp is an outline around its count, and
 * the other that each colour chip keeps its own fill and that only the chosen chip has a coloured
 * ring.
 */
package com.brametro.dalvetor.v2.topic.streaming;

import static com.brametro.dalvetor.v2.channel.ChannelTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.TestHost;
import com.brametro.dalvetor.v2.channel.ChannelTestSupport;
import com.brametro.dalvetor.v2.topic.post.PostTestSupport;
import com.brametro.dalvetor.v2.topic.streaming.ui.sticker.StickerView;
import com.brametro.dalvetor.v2.topic.vote.VoteAuthRegisterActivity;
import com.brametro.dalvetor.v2.topic.vote.data.VoteItem;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;



/** Vote auth: today's votes listed by section, the first open vote gets the sticker, register stores a vote auth. */
@RunWith(RobolectricTestRunner.class)
public class VoteAuthRegisterTest {
	private String host;

	@Before
	public void setUp() throws Exception {
		host = TestHost.start();
		PostTestSupport.login(host, "fan1", "pass1234");
		TestHost.bindUploaderService();
	}

	private JsonObject get(String path) throws Exception {
		return TestHost.get(host + path);
	}

	private int voteAuthCount() throws Exception {
		// Only authTotalCount is read, for member 1001 with the WA and PA type codes; the later
		// lookup for the stored auth uses channel 101 and WA alone.
		return get("/dalvetor/web/contauth/auth_listUserAuthInfo.json?memberKey=1001&chnlSeq=-1&authTypeCodes=WA,PA").get("authTotalCount").getAsInt();
	}

	@Test
	public void firstOpenVoteIsRegistered() throws Exception {
		// Read before the screen is built, so the count after pressing complete can be required to
		// be exactly before + 1.
		int before = voteAuthCount();
		JsonObject votes = get("/dalvetor/web/contauth/listTodayVoteSong.json?memberKey=1001&chnlSeq=101");
		// The first row of the weekly-award section; its contId is later compared with the stored
		// auth's authContsId.
		JsonObject first = votes.getAsJsonArray("listWeeklyAwardTodayVoteSong").get(0).getAsJsonObject();

		VoteAuthRegisterActivity a = Robolectric.buildActivity(VoteAuthRegisterActivity.class,
				ChannelTestSupport.started(host -> VoteAuthRegisterActivity.callStartActivity(host, 101, "루나"))).setup().get();
		// both sections are listed with their votes
		int rows = 2 + votes.getAsJsonArray("listWeeklyAwardTodayVoteSong").size() + votes.getAsJsonArray("listPopularMusicAwardVoteSong").size();
		RecyclerView list = a.findViewById(R.id.recycler_vote_list);
		// The expected count is one extra row for each of the two sections plus their votes, so 3
		// weekly and 2 popular votes give 7 adapter items.
		await(() -> list.getAdapter().getItemCount() == rows);
		// each open vote row shows the vote's time and the sticker the vote's day, not the server's raw digits
		int dated = 0;
		// Only the children that are currently laid out are checked, not every adapter position.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView date = list.getChildAt(i).findViewById(R.id.txt_vote_auth_date);
			if (date != null && date.getVisibility() == View.VISIBLE) {
				// The pattern takes a Korean AM/PM marker and an h:mm time, such as "오후 3:07",
				// which rules out the server's raw digits. The failure message carries the text
				// that was actually shown.
				assertTrue("row date " + date.getText(), date.getText().toString().matches("(오전|오후) \\d{1,2}:\\d{2}"));
				dated++;
			}
		}
		// Keeps the loop from passing when no row had a visible date at all.
		assertTrue(dated > 0);
		// The private field mSelectedItem is read by reflection, so renaming it makes
		// getDeclaredField throw NoSuchFieldException at run time.
		Field selected = VoteAuthRegisterActivity.class.getDeclaredField("mSelectedItem");
		selected.setAccessible(true);
		// Expects today's date formatted as a four-digit year, month and day separated by dots,
		// which is the sticker's day and not the raw value.
		assertEquals(new SimpleDateFormat("yyyy.MM.dd", Locale.KOREA).format(new Date()), ((VoteItem) selected.get(a)).getAuthDate());

		a.findViewById(R.id.btn_vote_auth_complete).performClick();
		// Polls the server until the total grows by one. A request that throws counts as not yet,
		// so a failed call only delays the wait.
		await(() -> {
			try {
				return voteAuthCount() == before + 1;
			} catch (Exception e) {
				return false;
			}
		});
		// Relies on the newly stored auth being the first entry of the WA list for channel 101.
		JsonObject mine = get("/dalvetor/web/contauth/auth_listUserAuthInfo.json?memberKey=1001&chnlSeq=101&authTypeCodes=WA").getAsJsonArray("listAuthMemHist").get(0).getAsJsonObject();
		assertEquals(first.get("contId").getAsString(), mine.get("authContsId").getAsString());
		// Checked only after the server has stored the auth.
		await(a::isFinishing);	// the screen closes once the answer arrives
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void stampShowsTheCountInsideItsOutline() throws Exception {
		VoteAuthRegisterActivity a = Robolectric.buildActivity(VoteAuthRegisterActivity.class,
				ChannelTestSupport.started(host -> VoteAuthRegisterActivity.callStartActivity(host, 101, "루나"))).setup().get();
		StickerView stickers = a.findViewById(R.id.sticker_view);
		// Drawing before any sticker is placed would give a bitmap with no stamp to find.
		await(() -> stickers.getStickerCount() > 0);
		View container = a.findViewById(R.id.vote_sticker_container);
		// The container must already be laid out, because Bitmap.createBitmap rejects a zero width
		// or height.
		Bitmap b = Bitmap.createBitmap(container.getWidth(), container.getHeight(), Bitmap.Config.ARGB_8888);
		container.draw(new Canvas(b));
		// the first (light) colour: a 0xffe5004f stamp on the sticker's own colour; across the stamp's middle row
		// the sticker's colour shows between the outlines, around the count (a solid stamp hid the count)
		int stamp = 0xffe5004f, sticker = a.getResources().getIntArray(R.array.auth_colors)[0];
		int top = -1, bottom = -1, left = -1, right = -1, inside = 0;
		// Scans every pixel for the exact stamp colour and keeps the first and last rows where it
		// appears, so top stays -1 if the stamp is never drawn.
		for (int y = 0; y < b.getHeight(); y++) for (int x = 0; x < b.getWidth(); x++) if (b.getPixel(x, y) == stamp) { if (top < 0) top = y; bottom = y; }
		// For example, stamp rows 10 to 50 give a middle row of 30.
		int middle = (top + bottom) / 2;
		// Finds the leftmost and rightmost stamp pixels on the middle row.
		for (int x = 0; x < b.getWidth(); x++) if (b.getPixel(x, middle) == stamp) { if (left < 0) left = x; right = x; }
		// Counts sticker-coloured pixels between the two outer stamp pixels; a solid stamp leaves
		// this at 0.
		for (int x = left; x < right; x++) if (b.getPixel(x, middle) == sticker) inside++;
		assertTrue("stamp rows " + top + ".." + bottom + " solid from x " + left + " to " + right, top >= 0 && inside > 0);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void colourChipsKeepTheirColoursAndTheChosenOneStandsApart() throws Exception {
		VoteAuthRegisterActivity a = Robolectric.buildActivity(VoteAuthRegisterActivity.class,
				ChannelTestSupport.started(host -> VoteAuthRegisterActivity.callStartActivity(host, 101, "루나"))).setup().get();
		RecyclerView chips = a.findViewById(R.id.recycler_color_picker);
		chips.findViewHolderForAdapterPosition(7).itemView.performClick();
		// Runs the pending main-looper work so the selection change is applied before the chips
		// are drawn.
		shadowOf(Looper.getMainLooper()).idle();
		// each chip is filled with its own colour (chips 0-4 took those of 7-11); only the chosen chip 7 has a non-white ring
		int[] colors = a.getResources().getIntArray(R.array.auth_colors);
		for (int i = 0; i < colors.length; i++) {
			View chip = chips.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.color_circle_view);
			Bitmap b = Bitmap.createBitmap(chip.getWidth(), chip.getHeight(), Bitmap.Config.ARGB_8888);
			chip.draw(new Canvas(b));
			// The centre pixel is compared as hex strings, so a failure shows both colours
			// readably.
			assertEquals("chip " + i + " fill", Integer.toHexString(colors[i]), Integer.toHexString(b.getPixel(b.getWidth() / 2, b.getHeight() / 2)));
			// The pixel one row below the chip's top edge is taken as the ring, which must be
			// non-white only for chip 7.
			assertEquals("chip " + i + " ring", i == 7, b.getPixel(b.getWidth() / 2, 1) != Color.WHITE);
		}
		// the dark chip 2 chosen: its ring is neither white nor the screen's #313438 background (on which it vanished)
		chips.findViewHolderForAdapterPosition(2).itemView.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View dark = chips.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.color_circle_view);
		Bitmap d = Bitmap.createBitmap(dark.getWidth(), dark.getHeight(), Bitmap.Config.ARGB_8888);
		dark.draw(new Canvas(d));
		int ring = d.getPixel(d.getWidth() / 2, 1);
		// The ring must differ both from white and from the screen's background colour.
		assertTrue("dark chip ring " + Integer.toHexString(ring), ring != Color.WHITE && ring != 0xff313438);
	}
}
