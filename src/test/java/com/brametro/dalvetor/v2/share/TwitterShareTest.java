package com.brametro.dalvetor.v2.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.brametro.dalvetor.TestHost;
import com.brametro.dalvetor.v2.channel.ChannelTestSupport;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StandInServer;

/** A topic shared to Twitter from the share dialog: not linked → OAuth PIN page → linkage → status posted → share log. */
@RunWith(RobolectricTestRunner.class)
public class TwitterShareTest {
	private String host;

	@Before
	public void setUp() throws Exception {
		host = TestHost.start();
		ChannelTestSupport.signIn(host, "fan1", "pass1234");
	}

	@Test
	public void topicShareLinksFirstThenPostsTheStatusAndLogsTheShare() throws Exception {
		ShareData data = new ShareData("루나", "", "채널", "루나 신곡 같이 들어요", "", "http://share.example/gate?chnlSeq=101&topicSeq=5001", "");
		// the extras DalvetorDialog's Twitter button puts on the Intent
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TwitterManager.class)
				.putExtras(ShareManagerActivity.toShareBundle(data, "WRT_DTL", "tpc", 5001L, 101L, true, true));
		assertFalse(TwitterManager.isLoggedInAlready(RuntimeEnvironment.getApplication()));
		TwitterManager a = Robolectric.buildActivity(TwitterManager.class, intent).setup().get();
		ShadowActivity sa = shadowOf(a);

		// not linked: the request token comes from the stand-in and the PIN page opens in TwitterActivity
		TestHost.waitFor(() -> sa.peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult auth = sa.getNextStartedActivityForResult();
		assertEquals(TwitterActivity.class.getName(), auth.intent.getComponent().getClassName());
		String page = auth.intent.getStringExtra(TwitterActivity.KEY_URL);
		assertTrue(page.startsWith(host + "/oauth/authorize?oauth_token="));

		// the PIN the page shows (TwitterActivity reads it through its JS bridge) goes back to TwitterManager
		String html;
		try (InputStream in = new URL(page).openStream()) {
			html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		Matcher m = Pattern.compile("id='oauth_pin'>(\\d+)<").matcher(html);
		assertTrue(m.find());
		sa.receiveResult(auth.intent, Activity.RESULT_OK, new Intent().putExtra("pin", m.group(1)));

		// access token → linkage with the member server → status update → share log
		TestHost.waitFor(() -> StandInServer.store().shareLog.size() == 1);
		assertTrue(TwitterManager.isLoggedInAlready(a));
		assertEquals(1, StandInServer.store().list("tweets").size());
		JsonObject tweet = StandInServer.store().list("tweets").get(0);
		assertEquals("루나 신곡 같이 들어요 http://share.example/gate?chnlSeq=101&topicSeq=5001", tweet.get("text").getAsString());
		JsonObject log = StandInServer.store().shareLog.get(0);
		assertEquals("5001", log.get("sId").getAsString());
		assertEquals(ShareOutPostingLogApi.REF_TWIITER, log.get("ref").getAsString());
		TestHost.waitFor(a::isFinishing); // onShareComplete: toast and finish
	}

	@Test
	public void logoutClearsTheLinkAndAWrongPinPostsNothing() throws Exception {
		Intent share = new Intent(RuntimeEnvironment.getApplication(), TwitterManager.class)
				.putExtras(ShareManagerActivity.toShareBundle(new ShareData("루나", "", "", "글", "", "", ""), "WRT_DTL", "tpc", 5001L, 101L, true, true));
		TwitterManager a = Robolectric.buildActivity(TwitterManager.class, share).setup().get();
		TestHost.waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult auth = shadowOf(a).getNextStartedActivityForResult();
		shadowOf(a).receiveResult(auth.intent, Activity.RESULT_OK, new Intent().putExtra("pin", "0"));
		TestHost.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
				&& org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
		assertFalse(TwitterManager.isLoggedInAlready(a));
		assertEquals(0, StandInServer.store().list("tweets").size());

		// a stored link is cleared by the logout run type
		a.getSharedPreferences(a.getString(com.brametro.dalvetor.R.string.app_name), 0).edit()
				.putString("twitterAccessToken", "t").putString("twitterTokenSecret", "s").commit();
		assertTrue(TwitterManager.isLoggedInAlready(a));
		Intent logout = new Intent(RuntimeEnvironment.getApplication(), TwitterManager.class).putExtra(ShareManagerActivity.EXTRA_RUN_TYPE, ShareManagerActivity.RUN_TYPE_LOGOUT);
		TwitterManager b = Robolectric.buildActivity(TwitterManager.class, logout).setup().get();
		assertFalse(TwitterManager.isLoggedInAlready(b));
		assertTrue(b.isFinishing());
	}
}
