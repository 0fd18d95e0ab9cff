package com.brametro.dalvetor.v2.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.brametro.dalvetor.R;

import com.brametro.dalvetor.TestHost;
import com.brametro.dalvetor.v2.channel.ChannelTestSupport;
import com.brametro.dalvetor.v2.topic.TopicDetailActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StandInServer;

/** A topic shared to Twitter from the share dialog: not linked → sign-in page → allow → callback with the verifier → linkage → status with the topic link → share log → the 60 s throttle. */
@RunWith(RobolectricTestRunner.class)
public class TwitterShareTest {
	private String host;

	@Before
	public void setUp() throws Exception {
		host = TestHost.start();
		ChannelTestSupport.signIn(host, "fan1", "pass1234");
	}

	@Test
	public void topicShareFromTheDialogLinksThroughTheCallbackTweetsTheTopicLinkAndASecondTweetWaits() throws Exception {
		// a text topic (no picture link): the share button → the share dialog → its Twitter row
		TopicDetailActivity topic = ChannelTestSupport.sharedFrom(5001, R.id.layout_twitter);
		assertFalse(TwitterManager.isLoggedInAlready(topic));
		TwitterManager a = Robolectric.buildActivity(TwitterManager.class, shadowOf(topic).getNextStartedActivity()).setup().get();
		ShadowActivity sa = shadowOf(a);

		// not linked: the request token comes from the stand-in and its sign-in page opens in TwitterActivity's WebView
		TestHost.waitFor(() -> sa.peekNextStartedActivityForResult() != null
				&& sa.peekNextStartedActivityForResult().intent.hasExtra(TwitterActivity.KEY_URL));
		ShadowActivity.IntentForResult auth = sa.getNextStartedActivityForResult();
		TwitterActivity signIn = Robolectric.buildActivity(TwitterActivity.class, auth.intent).setup().get();
		WebView web = signIn.findViewById(R.id.webView);
		String page = shadowOf(web).getLastLoadedUrl();
		assertTrue(page.startsWith(host + "/oauth/authorize?oauth_token="));

		// signing in with the Twitter account and "allow" lead the WebView to the callback the token was asked with, carrying the verifier
		String html;
		try (InputStream in = new URL(page).openStream()) {
			html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		Matcher m = Pattern.compile("id='allow' method='post' action='([^']+)'").matcher(html);
		assertTrue(m.find());
		HttpURLConnection allow = (HttpURLConnection) new URL(host + m.group(1)).openConnection();
		allow.setInstanceFollowRedirects(false);
		allow.setDoOutput(true);
		allow.getOutputStream().write((page.substring(page.indexOf('?') + 1) + "&screen_name=dalvetor_fan&password=tw1234&allow=Y").getBytes(StandardCharsets.UTF_8));
		assertEquals(302, allow.getResponseCode());
		String callback = allow.getHeaderField("Location");
		assertTrue(callback, callback.contains("oauth_verifier="));
		shadowOf(web).getWebViewClient().onPageStarted(web, callback, null);
		assertTrue(signIn.isFinishing());
		sa.receiveResult(auth.intent, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());

		// access token → linkage with the member server → the tweet with the topic's link → share log
		TestHost.waitFor(() -> StandInServer.store().shareLog.size() == 1);
		assertTrue(TwitterManager.isLoggedInAlready(a));
		assertEquals(1, StandInServer.store().list("tweets").size());
		String link = new ShareData(ShareData.SHARE_TOPIC, 101L, 5001L, 0L, 0L).getLinkData();
		assertEquals("루나 오늘 무대 최고였어요! #무대 #루나 " + link, StandInServer.store().list("tweets").get(0).get("text").getAsString());
		JsonObject log = StandInServer.store().shareLog.get(0);
		assertEquals("5001", log.get("sId").getAsString());
		assertEquals(ShareOutPostingLogApi.REF_TWIITER, log.get("ref").getAsString());
		TestHost.waitFor(a::isFinishing); // onShareComplete: toast and finish

		// a second tweet within the minute: the dialog's Twitter row refuses it
		assertFalse(SnsPostingControlManager.getInstance().isEnabledShare(ShareManagerActivity.TYPE_TWITTER));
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
		a.getSharedPreferences(a.getString(com.brametro.dalvetor.R.string.app_name), Context.MODE_PRIVATE).edit()
				.putString("twitterAccessToken", "t").putString("twitterTokenSecret", "s").commit();
		assertTrue(TwitterManager.isLoggedInAlready(a));
		Intent logout = new Intent(RuntimeEnvironment.getApplication(), TwitterManager.class).putExtra(ShareManagerActivity.EXTRA_RUN_TYPE, ShareManagerActivity.RUN_TYPE_LOGOUT);
		TwitterManager b = Robolectric.buildActivity(TwitterManager.class, logout).setup().get();
		assertFalse(TwitterManager.isLoggedInAlready(b));
		assertTrue(b.isFinishing());
	}
}
