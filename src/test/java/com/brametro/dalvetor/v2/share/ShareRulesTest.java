/*
 * Checks two rules around sharing: SnsPostingControlManager blocks a second share to the same SNS
 * for 60 seconds while other SNS stay open, and ShortenUrlApi returns a shorter URL whose 302
 * redirect leads back to the long one. The throttle test advances the main looper's clock instead
 * of sleeping; the shortener test waits for the LoenRequest callback, then reads the redirect by
 * hand.
 */
package com.brametro.dalvetor.v2.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brametro.dalvetor.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import loen.support.io.BaseRequest;
import loen.support.io.toolbox.LoenRequest;
import loen.support.io.NetworkError;
import loen.support.io.model.Response;

/** After a share: the 60 s throttle per SNS; the URL shortener the streaming-auth Twitter post uses. */
@RunWith(RobolectricTestRunner.class)
public class ShareRulesTest {
	@Before
	public void setUp() {
		TestHost.start();
	}

	@Test
	public void aSecondShareToTheSameSnsWaitsSixtySeconds() {
		SnsPostingControlManager m = SnsPostingControlManager.getInstance();
		m.startPostingControlTimer(ShareManagerActivity.TYPE_KAKAO);
		// 59 s is just under the limit and the further 2 s (61 s total) passes it, so a one-second
		// margin on each side pins the limit at 60 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
		assertFalse(m.isEnabledShare(ShareManagerActivity.TYPE_KAKAO));
		assertTrue(m.isEnabledShare(ShareManagerActivity.TYPE_FACEBOOK));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(m.isEnabledShare(ShareManagerActivity.TYPE_KAKAO));
	}

	@Test
	public void shortenedUrlLeadsBackToTheLongOne() throws Exception {
		String longUrl = "http://share.example/gate?page=ST_BOARD&channelSeq=101";
		// A one-element array lets the anonymous callback write the result; onError stores a
		// non-null value so waitFor ends on failure too.
		String[] shorten = {null};
		new LoenRequest(new ShortenUrlApi(longUrl)).request(RuntimeEnvironment.getApplication(), new BaseRequest.OnRequestCallback<ShortenUrlBody>() {
			@Override
			public void onResult(Response response, ShortenUrlBody body) {
				shorten[0] = body.shortenUrl;
			}

			@Override
			public void onError(NetworkError error) {
				shorten[0] = "error";
			}
		});
		TestHost.waitFor(() -> shorten[0] != null);
		assertTrue(shorten[0].length() < longUrl.length());
		HttpURLConnection c = (HttpURLConnection) new URL(shorten[0]).openConnection();
		// Redirects are not followed, so the 302 code and its Location header can be read
		// directly.
		c.setInstanceFollowRedirects(false);
		assertEquals(302, c.getResponseCode());
		assertEquals(longUrl, c.getHeaderField("Location"));
	}
}
