/*
 * Checks sharing plain text into a channel under Robolectric, signed in as a seeded member. An
 * ACTION_SEND intent is resolved against the manifest to find the Activity that takes it, and that
 * Activity is built with the intent; follow then builds each Activity started in turn until the
 * channel chooser appears. Tapping the first channel starts the post composer with that channel's
 * seq, and the composer's text field must end up holding the shared text.
 */
package com.brametro.dalvetor.v1.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.TestHost;
import com.brametro.dalvetor.v2.topic.post.PostTestSupport;
import com.brametro.dalvetor.v2.topic.post.PostTopicMultiContentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Sharing text from another app: the launcher takes ACTION_SEND, the channel chooser lists the member's channels, the composer gets the text. */
@RunWith(RobolectricTestRunner.class)
public class ShareIntoChannelTest {

	@Before
	public void setUp() throws Exception {
		// TestHost.start returns the host URL, so the login goes to the server it has just
		// reseeded.
		PostTestSupport.login(TestHost.start(), "fan1", "pass1234");
	}

	/** Runs the activity the last one started, until one of the given class is started. */
	private static Activity follow(Activity from, Class<? extends Activity> target) throws Exception {
		Activity current = from;
		// At most six hops; a longer chain or a loop ends in the AssertionError below.
		for (int i = 0; i < 6; i++) {
			// Advances the looper clock by 3 s, so starts posted with a delay of up to 3 s run
			// before the queues are read.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			TestHost.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
			// Starts made through the activity are taken first, then those made through the
			// application context.
			Intent next = shadowOf(current).getNextStartedActivity();
			if (next == null) {
				next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			}
			assertNotNull("nothing started after " + current.getClass().getSimpleName(), next);
			// The started class is loaded by name and built with the started intent itself, so its
			// extras carry over as they would on a device.
			Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			current = Robolectric.buildActivity(cls, next).setup().get();
			if (cls == target) {
				return current;
			}
		}
		throw new AssertionError(target.getSimpleName() + " was not reached");
	}

	@Test
	public void sharedText_reachesTheComposerOfTheChosenChannel() throws Exception {
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "같이 봐요 루나 무대");
		// Implicit resolution with flags 0: whichever manifest Activity has a filter taking
		// text/plain ACTION_SEND answers.
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(send, 0);
		assertNotNull(launcher);
		Class<? extends Activity> launcherClass = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
		Activity start = Robolectric.buildActivity(launcherClass, send.setClassName(RuntimeEnvironment.getApplication(), launcher.activityInfo.name)).setup().get();

		SharableChnlsActivity chooser = (SharableChnlsActivity) follow(start, SharableChnlsActivity.class);
		ListView channels = chooser.findViewById(R.id.lv_sharable_actchnl_list);
		TestHost.waitFor(() -> channels.getAdapter() != null && channels.getAdapter().getCount() > 1);
		// One more idle, so pending layout runs before row 0's view is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("루나", ((TextView) channels.getChildAt(0).findViewById(R.id.tv_chnl_name)).getText().toString());
		// Position 0 and id 0 act as a tap on the first row, the channel named in the check above.
		channels.performItemClick(channels.getChildAt(0), 0, 0);

		TestHost.waitFor(() -> shadowOf(chooser).peekNextStartedActivity() != null);
		Intent compose = shadowOf(chooser).getNextStartedActivity();
		assertEquals(PostTopicMultiContentActivity.class.getName(), compose.getComponent().getClassName());
		// The chosen channel's seq, 101 in the seeded data, is passed to the composer as the long
		// extra channel_seq.
		assertEquals(101, compose.getLongExtra("channel_seq", -1));
		PostTopicMultiContentActivity composer = Robolectric.buildActivity(PostTopicMultiContentActivity.class, compose).setup().get();
		EditText content = composer.findViewById(R.id.ed_content);
		// Retried, since the field may be filled after setup; contentEquals compares the
		// Editable's characters with the shared text.
		TestHost.waitFor(() -> "같이 봐요 루나 무대".contentEquals(content.getText()));
		assertEquals("루나", ((TextView) composer.findViewById(R.id.tv_ch_title)).getText().toString());
	}
}
