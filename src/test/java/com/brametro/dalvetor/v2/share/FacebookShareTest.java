/*
 * Drives FacebookManager under Robolectric through three flows: a share that needs a login first,
 * a share built without a name, and account linkage followed by logout. Each test signs in to the
 * test host and starts the activity with an Intent carrying either share extras from
 * ShareManagerActivity.toShareBundle or a run type. answerLogin then plays the login screen by
 * returning a token through the SDK's own result type. The share tests wait for the web share
 * dialog Intent and check its href; the first also answers with a post and checks the share log,
 * sticky event and throttle.
 */
package com.brametro.dalvetor.v2.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.TextView;

import com.brametro.dalvetor.DalvetorEventBus;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.TestHost;
import com.brametro.dalvetor.v2.channel.ChannelTestSupport;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.facebook.internal.NativeProtocol;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Date;

import de.greenrobot.event.EventBus;
import standin.StandInServer;

/** Facebook from the share dialog: login (the test plays Facebook's screen) → web share dialog → share log; linkage and logout. */
@RunWith(RobolectricTestRunner.class)
public class FacebookShareTest {
	@Before
	public void setUp() throws Exception {
		ChannelTestSupport.signIn(TestHost.start(), "fan1", "pass1234");
		// Clearing it means FacebookManager finds no token, so every test reaches the login screen
		// that answerLogin answers.
		AccessToken.setCurrentAccessToken(null); // the SDK keeps its token in a static across tests
	}

	/** Plays FacebookActivity: checks the login Intent FacebookManager started and answers it with a test token. */
	private static void answerLogin(ShadowActivity sa) throws Exception {
		// This consumes the login Intent, so the next Intent the share tests take is the share
		// dialog.
		ShadowActivity.IntentForResult login = sa.getNextStartedActivityForResult();
		assertEquals(FacebookActivity.class.getName(), login.intent.getComponent().getClassName());
		// A result is only matched to this login when it is built from the request FacebookManager
		// put into the login Intent.
		Parcelable request = login.intent.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
		// The permission list is FacebookManager.READ_PERMISSION and the expiry is 3,600,000 ms
		// (one hour) ahead, so FacebookManager sees a valid token; "10001" is the user id the
		// linkage test later finds as fbProviderUserId.
		AccessToken token = new AccessToken("fb-test-token", FacebookSdk.getApplicationId(), "10001", Arrays.asList(FacebookManager.READ_PERMISSION),
				null, null, AccessTokenSource.WEB_VIEW, new Date(System.currentTimeMillis() + 3_600_000L), null, null);
		// LoginClient.Result is the SDK's own (package-private) answer type
		Method result = Class.forName("com.facebook.login.LoginClient$Result").getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
		// The class is package-private, so calling its method from this package needs
		// setAccessible.
		result.setAccessible(true);
		// receiveResult delivers the result for the matching started Intent back to
		// FacebookManager, with the token result under the key the login fragment reads.
		sa.receiveResult(login.intent, Activity.RESULT_OK, new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) result.invoke(null, request, token)));
	}

	@Test
	public void shareLogsInThenOpensTheWebShareDialogAndLogsTheShare() throws Exception {
		// The last argument is the link; the test compares href with data.getLinkData() rather
		// than with this literal.
		ShareData data = new ShareData("루나 신곡", "", "", "달베터", "", "", "http://share.example/gate?chnlSeq=101&topicSeq=5001");
		// the extras DalvetorDialog's Facebook button puts on the Intent
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FacebookManager.class)
				.putExtras(ShareManagerActivity.toShareBundle(data, "WRT_DTL", "tpc", 5001L, 101L, true, true));
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET); // granted at install on a device
		FacebookManager a = Robolectric.buildActivity(FacebookManager.class, intent).setup().get();
		ShadowActivity sa = shadowOf(a);
		answerLogin(sa); // no token yet: Facebook's login screen first

		// the new token starts the share: Facebook's web share dialog with the topic link
		TestHost.waitFor(() -> sa.peekNextStartedActivityForResult() != null);
		// The share starts only after the token arrives, which is why the peek wait comes first.
		ShadowActivity.IntentForResult share = sa.getNextStartedActivityForResult();
		assertEquals(FacebookActivity.class.getName(), share.intent.getComponent().getClassName());
		// NativeProtocol unpacks the arguments the SDK packed into the Intent: "action" names the
		// dialog and "params" holds the share content.
		Bundle args = NativeProtocol.getMethodArgumentsFromIntent(share.intent);
		assertEquals("share", args.getString("action"));
		assertEquals(data.getLinkData(), args.getBundle("params").getString("href"));

		// Facebook answers with a post: share log, event 15, the 60 s throttle, finish
		Bundle posted = new Bundle();
		posted.putString("post_id", "10001_1");
		// The result wraps the post_id bundle with no error, so FacebookManager receives a
		// completed post for this call.
		sa.receiveResult(share.intent, Activity.RESULT_OK, NativeProtocol.createProtocolResultIntent(share.intent, posted, null));
		// The checks below wait for finishing so they do not race the work done after the post.
		TestHost.waitFor(a::isFinishing);
		// get(0) is this share's entry only while the store holds no earlier log.
		JsonObject log = StandInServer.store().shareLog.get(0);
		assertEquals(ShareOutPostingLogApi.REF_FACEBOOK, log.get("ref").getAsString());
		assertEquals("5001", log.get("sId").getAsString());
		assertEquals(DalvetorEventBus.TYPE_SHARE, EventBus.getDefault().getStickyEvent(DalvetorEventBus.class).getType());
		// False because this share has just started the throttle for TYPE_FACEBOOK.
		assertFalse(SnsPostingControlManager.getInstance().isEnabledShare(ShareManagerActivity.TYPE_FACEBOOK));
	}

	@Test
	public void aShareWithoutANameStillOpensTheWebShareDialog() throws Exception {
		// as MyPlayMainActivity builds it on a tab without the history item: a type, the sequences and the slogan, no name
		ShareData data = new ShareData(ShareData.SHARE_INTIMACY, 101L, -1L, 1001L, 501L);
		data.setDescription("달베터");
		data.setCaption("달베터");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FacebookManager.class)
				.putExtras(ShareManagerActivity.toShareBundle(data, "INTIMACY", "chn", 101L, 101L, false));
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
		ShadowActivity sa = shadowOf(Robolectric.buildActivity(FacebookManager.class, intent).setup().get());
		answerLogin(sa);

		// Even with no name set, only the login answer is needed before the share dialog opens.
		TestHost.waitFor(() -> sa.peekNextStartedActivityForResult() != null);
		Bundle args = NativeProtocol.getMethodArgumentsFromIntent(sa.getNextStartedActivityForResult().intent);
		assertEquals(data.getLinkData(), args.getBundle("params").getString("href"));
	}

	@Test
	public void linkageSendsTheTokenAndLogoutClearsTheLink() throws Exception {
		// The linkage run type carries no share data; the login leads to the token being stored on
		// the member instead of a share.
		Intent link = new Intent(RuntimeEnvironment.getApplication(), FacebookManager.class).putExtra(ShareManagerActivity.EXTRA_RUN_TYPE, ShareManagerActivity.RUN_TYPE_LINKAGE);
		FacebookManager a = Robolectric.buildActivity(FacebookManager.class, link).setup().get();
		answerLogin(shadowOf(a));
		// The object is fetched before the wait and checked after it, so the assertions rely on
		// the store updating this same object.
		JsonObject member = StandInServer.store().memberById("fan1");
		TestHost.waitFor(() -> "연동되었습니다".equals(message())); // the loading dialog gives way to the result
		assertEquals("fb-test-token", member.get("fbAccessToken").getAsString());
		assertEquals("10001", member.getAsJsonObject("fbLink").get("fbProviderUserId").getAsString());

		Intent logout = new Intent(RuntimeEnvironment.getApplication(), FacebookManager.class).putExtra(ShareManagerActivity.EXTRA_RUN_TYPE, ShareManagerActivity.RUN_TYPE_LOGOUT);
		// No login answer is needed for logout; it must clear both the member's fbLink and the
		// SDK's current token.
		Robolectric.buildActivity(FacebookManager.class, logout).setup();
		TestHost.waitFor(() -> "연동 해제되었습니다".equals(message()));
		assertFalse(member.has("fbLink"));
		assertNull(AccessToken.getCurrentAccessToken());
	}

	private static String message() {
		// Returns null while no dialog has shown or the dialog has no message view, so waitFor
		// callers keep polling instead of failing.
		TextView m = ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(R.id.message);
		return m == null ? null : m.getText().toString();
	}
}
