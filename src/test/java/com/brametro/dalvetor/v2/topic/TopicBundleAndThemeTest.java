/*
 * Drives four screens around topics under Robolectric against the host that TestHost.start()
 * brings up: the topic group grid inside TopicDetailActivity, the theme photo category screen, the
 * bridge page after a theme's photos, and the offering bundle list. Each test calls a production
 * callStartActivity helper, reads the resulting Intent back from the shadow caller or application,
 * and builds the activity from it, so the launch extras are exercised too. The open, shows, decor
 * and app helpers come from TopicDetailActivityTest. The row helper here climbs from a label to
 * its RecyclerView item so that clicks go to the list item.
 */
package com.brametro.dalvetor.v2.topic;

import static com.brametro.dalvetor.v2.topic.TopicDetailActivityTest.app;
import static com.brametro.dalvetor.v2.topic.TopicDetailActivityTest.decor;
import static com.brametro.dalvetor.v2.topic.TopicDetailActivityTest.open;
import static com.brametro.dalvetor.v2.topic.TopicDetailActivityTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.TestHost;
import com.brametro.dalvetor.v2.channel.ChannelTestSupport;
import com.brametro.dalvetor.v2.theme.ThemePhotoActivity;
import com.brametro.dalvetor.v2.topic.data.TopicCallData;
import com.brametro.dalvetor.v2.topic.post.PostTestSupport;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import de.greenrobot.event.EventBus;

/** The topic group grid, the share dialog, the theme photo screen and the offering bundle list. */
@RunWith(RobolectricTestRunner.class)
public class TopicBundleAndThemeTest {

	private String host;

	@Before
	public void setUp() {
		// Sticky events outlive a test on the shared default bus, so they are cleared first, and
		// the token is reset so every test here starts logged out.
		EventBus.getDefault().removeAllStickyEvents();
		DalvetorLoginManager.setAuthToken(null);
		host = TestHost.start();
	}

	@Test
	public void groupGridShowsTheLoadedTopicsAndPicksOne() throws Exception {
		// The wait needs both all three topics of the group and a selected current topic before
		// the thumbnail button is touched.
		TopicDetailActivity a = open(TopicCallData.createHashTagCall(app(), 60, 5014, 102, "무대"));
		TestHost.waitFor(() -> a.getTopicList().size() == 3 && a.getCurrentTopic() != null);

		a.findViewById(R.id.btn_thumb_container).performClick();
		View group = a.findViewById(R.id.layout_topic_group);
		assertEquals(View.VISIBLE, group.getVisibility());
		RecyclerView grid = a.findViewById(R.id.recycler_topic_group);
		// Rows are laid out asynchronously after the click, so the check polls for the adapter and
		// at least three children instead of asserting at once.
		TestHost.waitFor(() -> grid.getAdapter() != null && grid.getChildCount() >= 3);
		assertTrue(shows(grid, "노바 오늘 무대 최고였어요!"));
	}

	@Test
	public void themePhotoScreenListsTheCategories() {
		// A bare Activity acts as the caller, so callStartActivity can run and its Intent can be
		// taken from the caller's shadow.
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		ThemePhotoActivity.callStartActivity(caller);
		Intent intent = shadowOf(caller).getNextStartedActivity();
		ThemePhotoActivity a = Robolectric.buildActivity(ThemePhotoActivity.class, intent).setup().get();

		TestHost.waitFor(() -> shows(a.getWindow().getDecorView(), "무대 사진"));
	}

	@Test
	public void themeBridgePageListsTheOtherThemesAndOpensOne() {
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		ThemePhotoActivity.callStartActivity(caller);
		ThemePhotoActivity themes = Robolectric.buildActivity(ThemePhotoActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
		TestHost.waitFor(() -> shows(themes.getWindow().getDecorView(), "무대 사진"));
		// The click goes to the row that holds the first matching label rather than to the label's
		// own text view.
		row(ChannelTestSupport.texts(themes.getWindow().getDecorView(), "무대 사진").get(0)).performClick();

		// the theme's photos, then one page more: the bridge to the other themes
		TopicDetailActivity a = Robolectric.buildActivity(TopicDetailActivity.class, shadowOf(app()).getNextStartedActivity()).setup().get();
		TestHost.waitFor(() -> a.isLoadCompleted() && a.getTopicList().size() > 0);
		// Position size is one past the last loaded photo; for example, with 4 photos loaded,
		// position 4 selects the extra bridge page.
		a.setSelectPosition(a.getTopicList().size());
		TestHost.waitFor(() -> shows(decor(a), "다른 테마 사진도 둘러보세요") && shows(decor(a), "일상"));

		row(ChannelTestSupport.texts(decor(a), "일상").get(0)).performClick();
		// The bridge row starts another detail screen, and its call data must carry call type 80
		// and the picked theme's categorySeq of 12.
		TopicCallData call = (TopicCallData) shadowOf(app()).getNextStartedActivity().getSerializableExtra(TopicDetailActivity.INTENT_KEY_CALLDATA);
		assertEquals(80, call.getCallType());
		assertEquals(12, call.getThemePhotoItem().categorySeq);
	}

	/** The list row (a RecyclerView's child) that holds the view. */
	static View row(View v) {
		// Precondition: v must sit inside a RecyclerView, because the loop only stops at a parent
		// of that type.
		while (!(v.getParent() instanceof RecyclerView)) {
			v = (View) v.getParent();
		}
		return v;
	}

	@Test
	public void offeringBundleListShowsTheOfferings() {
		TopicBundleListActivity.callStartActivityForOffer(app(), "오퍼링 모음", -1);
		Intent intent = shadowOf(app()).getNextStartedActivity();
		TopicBundleListActivity a = Robolectric.buildActivity(TopicBundleListActivity.class, intent).setup().get();

		TestHost.waitFor(() -> shows(a.getWindow().getDecorView(), "오퍼링 1"));
	}

	@Test
	public void offeringBundleListTopButtonScrollsBackToTheTop() {
		TopicBundleListActivity.callStartActivityForOffer(app(), "오퍼링 모음", -1);
		TopicBundleListActivity a = Robolectric.buildActivity(TopicBundleListActivity.class, shadowOf(app()).getNextStartedActivity()).setup().get();
		RecyclerView list = a.findViewById(R.id.recyclerView);
		// Waiting for more than ten items gives the 2000-pixel scroll below content to move
		// through.
		TestHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 10);
		View top = a.findViewById(R.id.button_top);

		list.scrollBy(0, 2000);
		// Idling the paused main looper runs whatever work the scroll queued before the top button
		// is checked.
		shadowOf(Looper.getMainLooper()).idle();
		// The button must be shown, have a real size and carry a drawable, so the tap below hits a
		// laid-out, visible control.
		assertTrue(top.isShown() && top.getWidth() > 0 && top.getHeight() > 0 && ((android.widget.ImageView) top).getDrawable() != null);
		PostTestSupport.tap(top);
		// One second of looper time lets a smooth scroll finish; a first visible position of 0
		// means the first item is back in view.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(0, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
	}
}
