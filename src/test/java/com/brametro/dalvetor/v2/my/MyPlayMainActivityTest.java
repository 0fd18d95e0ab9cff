/*
 * Opens MyPlayMainActivity for artist 501 in channel 101 and checks it against what the local host
 * serves. get fetches a JSON path from the host, so expected values come from the data the screen
 * reads rather than literals. The own-page tests check the header fields and the first-meet badge
 * opening a DalvetorDialog card. With fan2 signed in and native graphics, another test checks that
 * an unearned badge still draws pixels. The last test opens member 1002's page through
 * callStartActivity and checks its nickname, tab count and hidden footer.
 */
package com.brametro.dalvetor.v2.my;

import static com.brametro.dalvetor.v2.channel.ChannelTestSupport.await;
import static com.brametro.dalvetor.v2.channel.ChannelTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.StartTest;
import com.brametro.dalvetor.TestHost;
import com.brametro.dalvetor.v2.channel.ChannelTestSupport;
import com.brametro.dalvetor.v2.common.DalvetorDialog;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;


/** MyPlay (intimacy page): one's own page from artistuserhistory_view.json, and another member's page. */
@RunWith(RobolectricTestRunner.class)
public class MyPlayMainActivityTest {
	private String host;

	@Before
	public void setUp() throws Exception {
		host = TestHost.start();
		ChannelTestSupport.permitted();
		ChannelTestSupport.signIn(host, "fan1", "pass1234");
	}

	private JsonObject get(String path) throws Exception {
		return TestHost.get(host + path);
	}

	@Test
	public void ownPageShowsTheIntimacyInfo() throws Exception {
		// Fetched before the screen opens, so the header fields below can be compared with the
		// server's answer for member 1001 and artist 501.
		JsonObject hist = get("/dalvetor/chnl/web/artistuserhistory_view.json?memberKey=1001&atistId=501&memType=M");
		// The screen is opened for artist 501 and channel 101, the same pair the history request
		// names.
		MyPlayMainActivity a = Robolectric.buildActivity(MyPlayMainActivity.class, ChannelTestSupport.started(h -> MyMainActivity.callMyPlayActivity(h, 0, 501, null, "루나", 101))).setup().get();
		// The header is awaited until visible, not merely present, before its fields are read.
		await(() -> a.findViewById(R.id.layout_user_info) != null && a.findViewById(R.id.layout_user_info).getVisibility() == View.VISIBLE);

		// a fan of 501's channel: nickname, artist and rank of the ranked-fan header
		assertEquals(hist.get("MEMBERNICKNAME").getAsString(), ((TextView) a.findViewById(R.id.txt_nickname)).getText().toString());
		assertEquals(hist.get("ARTISTNAME").getAsString(), ((TextView) a.findViewById(R.id.txt_user_artist)).getText().toString());
		// The rank is shown with separators, so commas are stripped before comparing; "1,234"
		// becomes "1234".
		assertEquals(hist.get("USERRANK").getAsString(), ((TextView) a.findViewById(R.id.txt_user_fan)).getText().toString().replace(",", ""));
		ViewPager pager = a.findViewById(R.id.pager);
		// One tab per entry of my_play.
		assertEquals(a.getResources().getStringArray(R.array.my_play).length, pager.getAdapter().getCount());
	}

	@Test
	public void firstMeetBadgeOpensItsCard() throws Exception {
		MyPlayMainActivity a = Robolectric.buildActivity(MyPlayMainActivity.class, ChannelTestSupport.started(h -> MyMainActivity.callMyPlayActivity(h, 0, 501, null, "루나", 101))).setup().get();
		// More than three items are required because the badge row is at position 3.
		await(() -> a.findViewById(R.id.recyclerView) != null && ((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter() != null
				&& ((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter().getItemCount() > 3);
		RecyclerView list = a.findViewById(R.id.recyclerView);
		// Scrolling lays out position 3; isShown and a non-zero size are then checked so the tap
		// lands on a real view.
		list.scrollToPosition(3);
		await(() -> a.findViewById(R.id.txt_hi) != null && a.findViewById(R.id.txt_hi).isShown());
		TextView hi = a.findViewById(R.id.txt_hi);
		assertEquals(a.getString(R.string.my_play_anniversary_hi), hi.getText().toString());
		assertTrue(hi.getWidth() > 0 && hi.getHeight() > 0);

		ChannelTestSupport.tap(hi);
		// StartTest.next reads the intent that the tap started from a.
		android.content.Intent card = StartTest.next(a);
		assertEquals(DalvetorDialog.class.getName(), card.getComponent().getClassName());
		// the first song the member met, as a song card that closes
		DalvetorDialog d = Robolectric.buildActivity(DalvetorDialog.class, card).setup().get();
		assertTrue(((TextView) d.findViewById(R.id.first_meet_title)).getText().length() > 0);
		ChannelTestSupport.tap(d.findViewById(R.id.first_meet_close));
		// Tapping close finishes the card activity.
		assertTrue(d.isFinishing());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void badgeNotEarnedShowsAPicture() throws Exception {
		// Signing in again makes fan2 the member whose page opens.
		ChannelTestSupport.signIn(host, "fan2", "pass5678");
		MyPlayMainActivity a = Robolectric.buildActivity(MyPlayMainActivity.class, ChannelTestSupport.started(h -> MyMainActivity.callMyPlayActivity(h, 0, 501, null, "루나", 101))).setup().get();
		await(() -> a.findViewById(R.id.recyclerView) != null && ((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter() != null
				&& ((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter().getItemCount() > 3);
		((RecyclerView) a.findViewById(R.id.recyclerView)).scrollToPosition(3);
		await(() -> a.findViewById(R.id.img_talk) != null && a.findViewById(R.id.img_talk).isShown());
		// luna has not talked on fan2's topics: 스타 댓글 is not earned, its badge still shows (grey), not a blank
		View talk = a.findViewById(R.id.img_talk);
		// The bitmap matches the view's size and its centre pixel is sampled; for a 100 by 100
		// view that is pixel (50, 50), and transparent there would mean nothing was drawn.
		Bitmap b = Bitmap.createBitmap(talk.getWidth(), talk.getHeight(), Bitmap.Config.ARGB_8888);
		talk.draw(new Canvas(b));
		assertNotEquals(Color.TRANSPARENT, b.getPixel(b.getWidth() / 2, b.getHeight() / 2));
	}

	@Test
	public void anotherMembersPageLoadsTheirProfile() throws Exception {
		// callStartActivity names member 1002 next to artist 501 and channel 101, opening another
		// member's page.
		MyPlayMainActivity a = Robolectric.buildActivity(MyPlayMainActivity.class, ChannelTestSupport.started(h -> MyPlayMainActivity.callStartActivity(h, 0, null, null, null, 501, 1002, null, "루나", 101))).setup().get();
		String nick = get("/dalvetor/profile/web/simpleProfile.json?memberKey=1002").get("REALNICKNAME").getAsString();
		TextView title = a.findViewById(R.id.title);
		// contentEquals compares with the CharSequence directly, so the title can be polled until
		// it holds the nickname.
		await(() -> nick.contentEquals(title.getText()));

		ViewPager pager = a.findViewById(R.id.pager);
		// Another member's page uses the my_play_other tab set rather than my_play.
		assertEquals(a.getResources().getStringArray(R.array.my_play_other).length, pager.getAdapter().getCount());
		// no streaming / vote buttons on someone else's page
		assertEquals(View.GONE, a.findViewById(R.id.footer_action_button).getVisibility());
		// The artist's name still appears on another member's page.
		assertTrue(texts(a.getWindow().getDecorView(), "루나").size() > 0);
	}
}
