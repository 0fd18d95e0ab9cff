/*
 * Drives the app's start-up under Robolectric against the local server that TestHost.start
 * launches and reseeds before each test. Each test builds IntroActivity from an intent made
 * explicit by launcherIntent, then reads the next Activity start, which waits on the main looper
 * until a start shows up on the activity or on the application. setUp must run before every test:
 * besides reseeding server data it calls DalvetorSchemeHelper.endAction and zeroes the static tap
 * guard, state that outlives a single test. The public static helpers launcherIntent, next, texts,
 * shows and resetTapGuard are also called from other test classes.
 */
package com.brametro.dalvetor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brametro.dalvetor.v2.channel.ChannelMainActivity;
import com.brametro.dalvetor.v2.databackup.data.ServiceEndInfoBody;
import com.brametro.dalvetor.v2.home.MainActivity;
import com.facebook.FacebookSdk;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.firebase.FirebaseApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** App start: the application, the launcher (IntroActivity) with its version check, links and push taps, and the permission gate. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	/**
	 * The Robolectric application of the current test, set in setUp; grant and the tests use its
	 * shadow for permissions and for starts made through the application context.
	 */
	private Application app;

	@Before
	public void setUp() throws Exception {
		// Reseeds the server and rewrites the phase prefs, so every test talks to the same host
		// with the same data.
		TestHost.start();
		app = RuntimeEnvironment.getApplication();
		DalvetorSchemeHelper.endAction();
		resetTapGuard();
	}

	/** DalvetorViewPressed drops a tap within 600 ms of the last one; its time stays across tests while the clock restarts. */
	public static void resetTapGuard() throws Exception {
		// Reflection on a private static field: if mLastClickTime is renamed, getDeclaredField
		// throws NoSuchFieldException and every setUp that calls this fails.
		java.lang.reflect.Field last = com.brametro.dalvetor.v2.common.ui.DalvetorViewPressed.class.getDeclaredField("mLastClickTime");
		last.setAccessible(true);
		// The target is null because the field is static; writing 0 resets the time the guard
		// compares each new tap against.
		last.setLong(null, 0L);
	}

	/**
	 * Grants every permission DalvetorPermissionManager lists; as the tests show, a granted launch
	 * goes on to MainActivity, while an ungranted one goes to DalvetorPermissionActivity.
	 */
	private void grant() {
		shadowOf(app).grantPermissions(DalvetorPermissionManager.getPermissions());
	}

	/** The manifest's launcher, given the intent Android would send it. */
	public static Intent launcherIntent(Intent intent) {
		Application app = RuntimeEnvironment.getApplication();
		// Restricting the MAIN/LAUNCHER query to this package makes resolveActivity find this
		// manifest's launcher and not one from another package.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
		assertNotNull("no launcher in the manifest", launcher);
		// For any action other than MAIN, such as ACTION_VIEW for an app link, the manifest must
		// route that intent to the same launcher class; a null action or MAIN skips this check.
		if (intent.getAction() != null && !Intent.ACTION_MAIN.equals(intent.getAction())) {
			// MATCH_DEFAULT_ONLY keeps only filters that declare CATEGORY_DEFAULT, as an implicit
			// start from another app would need.
			ResolveInfo handler = app.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
			assertNotNull("the launcher takes no " + intent.getAction(), handler);
			assertEquals(launcher.activityInfo.name, handler.activityInfo.name);
		}
		// setClassName makes the intent explicit while keeping its action, data and extras; the
		// caller's own intent object is changed and returned.
		return intent.setClassName(app, launcher.activityInfo.name);
	}

	/** The next Activity started from this one (or through the application context, as NEW_TASK starts are). */
	public static Intent next(Activity from) {
		Application app = RuntimeEnvironment.getApplication();
		// waitFor idles the main looper between checks, so starts posted after network answers get
		// their turn; it fails the test after about 60 s.
		TestHost.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null || shadowOf(app).peekNextStartedActivity() != null);
		// The activity's queue is read first; when both queues hold a start, the application's
		// stays queued, so each call returns one start.
		Intent next = shadowOf(from).getNextStartedActivity();
		return next != null ? next : shadowOf(app).getNextStartedActivity();
	}

	/** The texts a view shows, for failure messages. */
	public static String texts(View v) {
		// An invisible view adds nothing, and neither do its children, because the recursion stops
		// here.
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		// A TextView is bracketed and not descended, so a group holding texts A and B gives
		// "[A][B]".
		if (v instanceof TextView) {
			return "[" + ((TextView) v).getText() + "]";
		}
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	/**
	 * Depth-first search for a visible TextView containing the text: a substring match, so a short
	 * text matches any longer text that includes it, and a hidden group hides all of its children
	 * even if they are visible.
	 */
	public static boolean shows(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (shows(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Checks what DalvetorApplication.onCreate set up (Fresco, the Facebook SDK, Firebase) before
	 * a granted launch is followed from IntroActivity to MainActivity.
	 */
	@Test
	public void launcher_startsTheAppAndHandsTheServerStartDataToTheMainScreen() {
		assertTrue(app instanceof DalvetorApplication);
		assertTrue(Fresco.hasBeenInitialized());
		assertTrue(FacebookSdk.isInitialized());
		assertFalse(FirebaseApp.getApps(app).isEmpty());
		grant();

		Intent launch = launcherIntent(new Intent(Intent.ACTION_MAIN));
		assertEquals(IntroActivity.class.getName(), launch.getComponent().getClassName());
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, launch).setup().get();
		assertTrue(DalvetorActivityLifecycle.isApplicationInForeground());

		Intent main = next(intro);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// The default here is true, so a false result proves the extra was put and set to false: a
		// plain launch is not a link.
		assertFalse(main.getBooleanExtra("outlink", true));
		// The intro hands the service-end answer it received from the server to the main screen as
		// a Serializable extra; the checked values come from the seeded data.
		ServiceEndInfoBody end = (ServiceEndInfoBody) main.getSerializableExtra("serviceScheme");
		assertEquals("2027-12-31", end.data.srvcEndDate);
		assertEquals("2027-11-30", DalvetorApplication.getFunctionStopDate());
		assertFalse(DalvetorApplication.isIsFunctionStop());
		// The apiKey is saved in the preferences file named after app_name, the same file TestHost
		// writes the phase hosts into.
		assertEquals("standin-key", app.getSharedPreferences(app.getString(R.string.app_name), Context.MODE_PRIVATE).getString("apiKey", null));
		assertTrue(intro.isFinishing());
	}

	@Test
	public void forcedUpdate_keepsTheUserOnTheIntroWithTheServerMessage() {
		// Changes the seeded version answer in place; the next setUp's TestHost.start reseeds it,
		// so other tests see the version unforced.
		StandInServer.store().object("version").addProperty("isForced", "Y");
		StandInServer.store().object("version").addProperty("message", "꼭 업데이트해 주세요.");
		grant();

		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, launcherIntent(new Intent(Intent.ACTION_MAIN))).setup().get();
		// The dialog is shown only after the version answer arrives, so the looper is idled until
		// it is showing.
		TestHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertTrue(shows(dialog, "꼭 업데이트해 주세요."));
		assertTrue(shows(dialog, "업데이트"));
		assertFalse(shows(dialog, "나중에"));
		// Nothing was started, so the forced update keeps the user on the intro.
		assertNull(shadowOf(intro).peekNextStartedActivity());
	}

	/**
	 * No grant() in this test, so IntroActivity sends the launch to the permission gate first.
	 */
	@Test
	public void permissionGate_listsTheDeniedPermissionSendsToSettingsAndGoesOnWhenGranted() {
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, launcherIntent(new Intent(Intent.ACTION_MAIN))).setup().get();
		Intent gateIntent = next(intro);
		assertEquals(DalvetorPermissionActivity.class.getName(), gateIntent.getComponent().getClassName());

		DalvetorPermissionActivity gate = Robolectric.buildActivity(DalvetorPermissionActivity.class, gateIntent).setup().get();
		ShadowActivity.PermissionsRequest asked = shadowOf(gate).getLastRequestedPermission();
		// target SDK 34 can't be granted storage on this SDK: only the phone permission is asked, so granting it ends the gate
		assertArrayEquals(new String[] {Manifest.permission.READ_PHONE_NUMBERS}, asked.requestedPermissions);

		// Answers the gate's request with a denial, then idles so the gate can update its views.
		gate.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
		shadowOf(Looper.getMainLooper()).idle();
		View button = gate.findViewById(R.id.btn_permission_request);
		assertEquals(View.VISIBLE, button.getVisibility());
		assertTrue(shows(gate.findViewById(R.id.recycler_denied_setting_permissions), "전화"));
		assertTrue(shows(button, "권한 설정하기"));
		// Drops starts queued earlier, such as the system permission request, so the next start
		// read is the one the tap made.
		shadowOf(gate).clearNextStartedActivities();
		com.brametro.dalvetor.v2.topic.post.PostTestSupport.tap(button);
		Intent settings = shadowOf(gate).getNextStartedActivity();
		assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());

		grant();
		// grant() comes before receiveResult, so when the gate checks again on the settings
		// result, the permission is held and it hands back to IntroActivity.
		shadowOf(gate).receiveResult(settings, Activity.RESULT_OK, null);
		Intent back = next(gate);
		assertEquals(IntroActivity.class.getName(), back.getComponent().getClassName());
		assertTrue(gate.isFinishing());
	}

	@Test
	public void appLink_isHandedToTheMainScreenAndRunThere() {
		grant();
		// launcherIntent first asserts that the manifest routes this ACTION_VIEW link to the
		// launcher.
		Intent link = launcherIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("aztalkapp://openMain?type=live")));
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, link).setup().get();
		Intent main = next(intro);
		// The default is false here, the reverse of the launch test, so true proves the flag was
		// set for a link.
		assertTrue(main.getBooleanExtra("outlink", false));

		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, main).setup();
		// MainActivity acts on the link by starting MainActivity again, carrying the link's type
		// as an extra.
		Intent opened = next(controller.get());
		assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("live", opened.getStringExtra("type"));
		// newIntent delivers that intent to the running instance instead of building a new one, so
		// the tab switch is checked on the same screen.
		controller.newIntent(opened);
		assertEquals(MainActivity.MAIN_TAB_LIVE, controller.get().getCurrentTab());
	}

	@Test
	public void pushTap_inTheBackground_opensTheChannelAboveTheMainScreen() {
		grant();
		Intent push = new Intent(app, IntroActivity.class).setAction("com.brametro.android.push.intent.RECEIVE")
				.putExtra("trg", "ch").putExtra("ch", "101").putExtra("content", "새 글이 올라왔어요");
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, push).setup().get();
		// the last started is in front: the channel, with the main screen beneath it
		Intent channel = next(intro);
		assertEquals(ChannelMainActivity.class.getName(), channel.getComponent().getClassName());
		// The channel given as the string extra "ch" reaches ChannelMainActivity as the long 101.
		assertEquals(101, channel.getLongExtra(ChannelMainActivity.INTENT_KEY_CHANNEL_SEQ, -1));
		// A second call returns the main screen, so one push tap started both screens.
		assertEquals(MainActivity.class.getName(), next(intro).getComponent().getClassName());
		assertTrue(intro.isFinishing());
	}
}
