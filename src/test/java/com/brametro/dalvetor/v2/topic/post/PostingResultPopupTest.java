/*
 * Opens the two posting-result popups directly with hand-built extras, then checks their text and
 * what their link button does. SuccessPostingActivity takes a Parcelable PostTopic under "result".
 * FailPostingActivity takes either a message string under "result" or an int under "resultcode".
 */
package com.brametro.dalvetor.v2.topic.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.widget.TextView;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.TestHost;
import com.brametro.dalvetor.v2.common.LoginActivity;
import com.brametro.dalvetor.v2.topic.post.data.PostTopic;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Json;
import standin.StandInServer;
import standin.Views;

/** The posting result popups, opened with the extras the NOW screen's posting result gives them. */
@RunWith(RobolectricTestRunner.class)
public class PostingResultPopupTest {

	@Before
	public void setUp() throws Exception {
		// Logged in as fan1 so that the stored topic is seen as member 1001 sees it.
		PostTestSupport.login(TestHost.start(), "fan1", "pass1234");
	}

	@Test
	public void success_showsTheWritersTemperatureAndClosesWithOk() throws Exception {
		// Stored topic 5006, wrapped as {"topicInfo": ...} and parsed into PostTopic; the cast
		// below picks the Parcelable overload of putExtra.
		PostTopic posted = new Gson().fromJson(Json.obj("topicInfo", Views.topic(StandInServer.store(), StandInServer.store().topic(5006), 1001)), PostTopic.class);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SuccessPostingActivity.class).putExtra("result", (Parcelable) posted);
		SuccessPostingActivity a = Robolectric.buildActivity(SuccessPostingActivity.class, intent).setup().get();

		// The writer's temperature, shown with a degree sign.
		assertEquals("36˚", ((TextView) a.findViewById(R.id.relativePoint)).getText().toString());
		// Called directly with a null view; the popup ends with RESULT_OK.
		a.onClickLink(null);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
	}

	@Test
	public void failure_breaksTheMessageAfterTheChannelAndAnExpiredLoginOpensTheLogin() throws Exception {
		Intent fail = new Intent(RuntimeEnvironment.getApplication(), FailPostingActivity.class).putExtra("result", "루나 채널의 글쓰기가 제한되었습니다.");
		FailPostingActivity a = Robolectric.buildActivity(FailPostingActivity.class, fail).setup().get();
		// The message is broken after "채널의", and the space that followed it is kept at the start
		// of the second line.
		assertEquals("루나 채널의\n 글쓰기가 제한되었습니다.", ((TextView) a.findViewById(R.id.message)).getText().toString());

		// Result code 414 comes with no message; the link then opens the login and closes the
		// popup.
		Intent expired = new Intent(RuntimeEnvironment.getApplication(), FailPostingActivity.class).putExtra("resultcode", 414);
		FailPostingActivity b = Robolectric.buildActivity(FailPostingActivity.class, expired).setup().get();
		assertTrue(b.findViewById(R.id.message).isShown());
		b.onClickLink(null);
		assertEquals(LoginActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
		assertTrue(b.isFinishing());
	}
}
