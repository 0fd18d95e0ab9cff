/*
 * Checks the tutorial screens under Robolectric, with the server reseeded and all permissions
 * granted before each test. TutorialActivity for the main screen is started at most once, and
 * TutorialGuideActivity shows the targets passed in its intent; each closes on a single tap. A
 * third test checks that MelonSettingInfo keeps the channel tutorial flag and the friendship guide
 * flag as separate settings.
 */
package com.brametro.dalvetor;

import static com.brametro.dalvetor.StartTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.brametro.commonlib.utils.MelonSettingInfo;
import com.brametro.dalvetor.v2.home.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The tutorial overlays: shown once per kind, closed by a tap. */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

	@Before
	public void setUp() {
		TestHost.start();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(DalvetorPermissionManager.getPermissions());
	}

	/**
	 * An ACTION_UP at (10, 10) with down time and event time both set to now; the screens close on
	 * this lone up, with no ACTION_DOWN before it.
	 */
	private static MotionEvent up() {
		long t = SystemClock.uptimeMillis();
		return MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0);
	}

	@Test
	public void mainTutorial_showsOnceAndClosesOnTap() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("outlink", true)).setup().get();
		TutorialActivity.callStartActivity(main);
		Intent shown = shadowOf(main).getNextStartedActivity();
		assertEquals(TutorialActivity.TYPE_MAIN, shown.getStringExtra(TutorialActivity.TYPE_KEY));
		// The second call starts nothing, so the main tutorial appears only once.
		TutorialActivity.callStartActivity(main);
		assertNull(shadowOf(main).peekNextStartedActivity());

		TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class, shown).setup().get();
		View content = tutorial.findViewById(android.R.id.content);
		assertTrue(shows(content, "왼쪽 메뉴와 탭을 눌러 둘러보세요"));
		tutorial.onTouchEvent(up());
		assertTrue(tutorial.isFinishing());
	}

	@Test
	public void tutorialGuide_drawsTheGivenTargetsAndClosesOnTap() {
		// A 100 by 50 target at (10, 20), passed to the guide as an ArrayList extra.
		TutorialView.TargetView target = new TutorialView.TargetView();
		target.left = 10;
		target.top = 20;
		target.right = 110;
		target.bottom = 70;
		target.message = "여기를 눌러 보세요";
		ArrayList<TutorialView.TargetView> targets = new ArrayList<>();
		targets.add(target);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TutorialGuideActivity.class)
				.putExtra(TutorialGuideActivity.INTENT_TARGET_VIEW_LIST, targets);

		TutorialGuideActivity guide = Robolectric.buildActivity(TutorialGuideActivity.class, intent).setup().get();
		ViewGroup content = guide.findViewById(android.R.id.content);
		View view = content.getChildAt(0);
		assertTrue(view instanceof TutorialView);
		assertEquals("여기를 눌러 보세요", guide.mTargetViewList.get(0).message);
		// The touch goes to the TutorialView itself, not to the activity, and that is enough to
		// finish the guide.
		view.dispatchTouchEvent(up());
		assertTrue(guide.isFinishing());
	}

	@Test
	public void friendshipGuideAndChannelTutorialAreStoredApart() {
		android.app.Application app = RuntimeEnvironment.getApplication();
		// The two flags get opposite values: if both were stored under one key, reading one would
		// return the other's write.
		MelonSettingInfo.setTutorialChnlConfirmStatus(app, false);
		MelonSettingInfo.setFriendshipGuideChnlConfirm(app, true);
		assertFalse(MelonSettingInfo.getTutorialChnlConfirmStatus(app));
		assertTrue(MelonSettingInfo.getFriendshipGuideChnlConfirm(app));
	}
}
