/*
 * Exercises the search screens under Robolectric. SearchMainActivity turns a typed keyword into a
 * started result activity and keeps it in a history list. SearchResultActivity fills four tabs
 * from the server that TestHost starts. Helpers find the toolbar's text field, type a keyword and
 * fire the search key, and lay out the history list so its rows can be read. Tests read history
 * only after a pause and resume of the screen, and setUp clears the preference singleton so no
 * history carries over between tests.
 */
package com.brametro.dalvetor.v2.search;

import static com.brametro.dalvetor.v2.channel.ChannelTestSupport.await;
import static com.brametro.dalvetor.v2.channel.ChannelTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.TestHost;
import com.brametro.dalvetor.v2.channel.ChannelTestSupport;
import com.brametro.dalvetor.v2.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

/** Search: keyword history (SearchMainActivity) and the result tabs from the server (SearchResultActivity). */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	@Before
	public void setUp() throws Exception {
		TestHost.start();
		ChannelTestSupport.permitted();
		// the keyword history is in PreferenceUtil, whose static instance would keep the last test's preferences
		Field instance = PreferenceUtil.class.getDeclaredField("mInstance");
		// setAccessible lets the test write the field even if it is not public; setting it to null
		// drops the cached instance.
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/**
	 * Searches the view tree depth first and returns the first EditText it meets, or null when
	 * there is none.
	 */
	private static EditText searchEdit(View v) {
		if (v instanceof EditText) {
			return (EditText) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				EditText e = searchEdit(((ViewGroup) v).getChildAt(i));
				if (e != null) {
					return e;
				}
			}
		}
		return null;
	}

	private ActivityController<SearchMainActivity> openMain() {
		return Robolectric.buildActivity(SearchMainActivity.class, ChannelTestSupport.started(h -> SearchMainActivity.callStartActivity(h))).setup();
	}

	/** Types the keyword into the toolbar's search field and presses the keyboard's search key. */
	private static Intent search(SearchMainActivity a, String keyword) {
		EditText edit = searchEdit(a.getToolbar());
		edit.setText(keyword);
		// Firing IME_ACTION_SEARCH on the field runs its editor action handling, as the keyboard's
		// search key would.
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Returns null when the keyword started nothing, which is how blankKeywordIsRefused
		// detects a refusal.
		return shadowOf(a).getNextStartedActivity();
	}

	private static RecyclerView history(SearchMainActivity a) {
		RecyclerView rv = a.findViewById(R.id.recycler_search_history);
		// The layout must be tall enough to bind every history row, since historyKeepsTheTenNewest
		// reads child 9.
		rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		rv.layout(0, 0, 480, 2000);
		return rv;
	}

	@Test
	public void keywordOpensResultsAndIsKeptInHistory() {
		ActivityController<SearchMainActivity> c = openMain();
		Intent result = search(c.get(), "루나");
		assertEquals(SearchResultActivity.class.getName(), result.getComponent().getClassName());
		assertEquals("루나", result.getStringExtra(SearchResultActivity.EXTRA_SEARCH_KEYWORD));

		// History is read only after a pause and resume of the screen.
		c.pause().resume();
		RecyclerView rv = history(c.get());
		assertEquals(1, rv.getAdapter().getItemCount());
		assertEquals(1, texts(rv, "루나").size());
	}

	@Test
	public void clearButtonShowsWithTextAndEmptiesTheField() {
		SearchMainActivity a = openMain().get();
		EditText edit = searchEdit(a.getToolbar());
		edit.setText("루나");
		// Idles so the work posted by the text change runs before the clear button is checked.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		View clear = a.getToolbar().findViewById(R.id.btn_clear);
		assertTrue(clear.isShown() && clear.getWidth() > 0 && clear.getHeight() > 0);
		assertEquals(a.getString(R.string.search_clear), ((TextView) clear).getText().toString());

		clear.performClick();
		assertEquals("", edit.getText().toString());
		assertEquals(View.INVISIBLE, clear.getVisibility());
	}

	@Test
	public void blankKeywordIsRefused() {
		ActivityController<SearchMainActivity> c = openMain();
		// Three spaces start nothing and add nothing to the history.
		assertNull(search(c.get(), "   "));
		c.pause().resume();
		assertEquals(0, history(c.get()).getAdapter().getItemCount());
	}

	@Test
	public void historyKeepsTheTenNewest() {
		ActivityController<SearchMainActivity> c = openMain();
		// Eleven searches against a ten-entry history push keyword 1 out; repeating keyword 5 puts
		// it at child 0 and keeps the count at 10, with keyword 2 at child 9.
		for (int i = 1; i <= 11; i++) {
			search(c.get(), "키워드" + i);
		}
		// searching an old word again moves it to the top instead of adding it twice
		search(c.get(), "키워드5");
		c.pause().resume();
		RecyclerView rv = history(c.get());
		assertEquals(10, rv.getAdapter().getItemCount());
		assertEquals("키워드5", ((TextView) rv.getChildAt(0).findViewById(R.id.txt_keyword)).getText().toString());
		// the oldest (키워드1) fell out; 키워드2 is now the oldest kept
		assertTrue(texts(rv, "키워드1").isEmpty());
		assertEquals("키워드2", ((TextView) rv.getChildAt(9).findViewById(R.id.txt_keyword)).getText().toString());
	}

	@Test
	public void resultTabsShowTheServersMatchesAndMoreSwitchesTab() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class);
		intent.putExtra(SearchResultActivity.EXTRA_SEARCH_KEYWORD, "루나");
		SearchResultActivity a = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
		ViewPager pager = a.findViewById(R.id.pager);
		assertEquals(4, pager.getAdapter().getCount());

		View root = a.getWindow().getDecorView();
		// the channel "루나" from search/web/listAllDalvetorCont.json, under its section header
		// (the toolbar's field already reads "루나", so wait for a second one and the header)
		await(() -> texts(root, "루나").size() > 1 && root.findViewById(R.id.img_search_result_more) != null);
		View more = root.findViewById(R.id.img_search_result_more);
		((View) more.getParent()).performClick();
		await(() -> pager.getCurrentItem() == SearchResultActivity.TYPE_SEARCH_CHANNEL);
	}
}
