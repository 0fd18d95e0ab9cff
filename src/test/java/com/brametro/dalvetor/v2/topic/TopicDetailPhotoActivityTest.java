/*
 * Follows a tap on the middle photo of topic 5002 into TopicDetailPhotoActivity and checks that
 * the viewer opens at that photo with matching index labels. The Intent that the detail screen
 * starts is read from its shadow and used to build the viewer, so the selected index travels
 * through the real extras. Before the tap, the test also checks that the picture fills the page
 * that the pager gives it.
 */
package com.brametro.dalvetor.v2.topic;

import static com.brametro.dalvetor.v2.topic.TopicDetailActivityTest.app;
import static com.brametro.dalvetor.v2.topic.TopicDetailActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.TestHost;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.topic.data.TopicCallData;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

/** The full-screen photo viewer that a tap on a photo topic's picture opens. */
@RunWith(RobolectricTestRunner.class)
public class TopicDetailPhotoActivityTest {

	@Before
	public void setUp() {
		EventBus.getDefault().removeAllStickyEvents();
		DalvetorLoginManager.setAuthToken(null);
		TestHost.start();
	}

	@Test
	public void tapOnTopicPhotoOpensViewerAtThatPhoto() {
		// topic 5002 holds three photos
		TopicDetailActivity a = open(TopicCallData.createCall(app(), 5002, 101));
		// The wait needs all three photos in the adapter and at least one page child, because the
		// current page is looked up among the children below.
		TestHost.waitFor(() -> {
			ViewPager p = a.findViewById(R.id.main_topic_module_viewpager);
			return p != null && p.getAdapter() != null && p.getAdapter().getCount() == 3 && p.getChildCount() > 0;
		});
		ViewPager photos = a.findViewById(R.id.main_topic_module_viewpager);
		// Jumping without animation lets the scroll offset settle as soon as the looper idles.
		photos.setCurrentItem(1, false);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		View current = null;
		for (int i = 0; i < photos.getChildCount(); i++) {
			View page = photos.getChildAt(i);
			// The child whose left edge equals the pager's scrollX is the page on screen, which is
			// the one that gets tapped.
			if (page.getLeft() == photos.getScrollX()) {
				current = page;
			}
		}
		// the page's picture fills the page the pager gives it
		View picture = current.findViewById(R.id.multi_image);
		assertTrue(photos.getHeight() > 0);
		assertEquals(photos.getWidth(), picture.getWidth());
		assertEquals(photos.getHeight(), picture.getHeight());
		// Clears earlier Intents so that the next read is the one the picture tap starts.
		shadowOf(a).clearNextStartedActivities();
		picture.performClick();

		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(TopicDetailPhotoActivity.class.getName(), intent.getComponent().getClassName());
		TopicDetailPhotoActivity viewer = Robolectric.buildActivity(TopicDetailPhotoActivity.class, intent).setup().get();
		ViewPager pager = viewer.findViewById(R.id.pager_photo_detail);
		TestHost.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
		// Zero-based item 1 shows as "2" of "3" in the labels.
		assertEquals(1, pager.getCurrentItem());
		assertEquals("2", ((TextView) viewer.findViewById(R.id.txt_cur_photo_index)).getText().toString());
		assertEquals("3", ((TextView) viewer.findViewById(R.id.txt_total_photo_count)).getText().toString());

		// No looper idle follows, so the index label must update as soon as the page changes, here
		// to "3".
		pager.setCurrentItem(2);
		assertEquals("3", ((TextView) viewer.findViewById(R.id.txt_cur_photo_index)).getText().toString());
	}
}
