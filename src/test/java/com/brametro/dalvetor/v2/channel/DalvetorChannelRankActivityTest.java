/*
 * Tests the channel ranking screen in Robolectric against the local test host, reading the same
 * JSON the screen loads so that expectations follow the server's data rather than fixed values.
 * The total tab's rows and header are compared with the ranking list, and the top-3 tab is driven
 * through a failed first load and a data change, each retried by a simulated pull-to-refresh. The
 * helpers find a list's enclosing refresh layout, fire its listener the way a swipe would, and
 * read channel names out of attached rows or a row's pager pages.
 */
package com.brametro.dalvetor.v2.channel;

import static com.brametro.dalvetor.v2.channel.ChannelTestSupport.await;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.TestHost;
import com.brametro.dalvetor.v2.channel.ChannelTestSupport;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import standin.StandInServer;

/** Channel ranking: the total ranking tab lists the channels in the server's order, with the rank change; the top-3 tab loads again on pull-to-refresh. */
@RunWith(RobolectricTestRunner.class)
public class DalvetorChannelRankActivityTest {
	/**
	 * Base URL of the test server, set fresh before each test and used both to query expected data
	 * and to point the app back at a working host.
	 */
	private String host;

	@Before
	public void setUp() {
		host = TestHost.start();
		// Grants what the screens need up front so that setup reaches the ranking fragments
		// instead of a permission prompt.
		ChannelTestSupport.permitted();
	}

	@Test
	public void totalRankingShowsTheServersOrder() throws Exception {
		// Fetched with the same query the total tab uses, so the expected order and ranks come
		// from the server's answer rather than being hard-coded.
		JsonArray rows = TestHost.get(host + "/dalvetor/chnl/web/chnl_listRanking.json?pageSize=50&filteredBy=TOT").getAsJsonArray("chnlRankingList");

		DalvetorChannelRankActivity a = Robolectric.buildActivity(DalvetorChannelRankActivity.class, ChannelTestSupport.started(h -> DalvetorChannelRankActivity.callStartActivity(h))).setup().get();
		RecyclerView rv = a.findViewById(R.id.recycler_total_rank);
		// names() only sees attached children, so this wait also needs every ranking row laid out;
		// the header row has no channel name and adds nothing to the count.
		await(() -> names(rv).size() >= rows.size());

		List<String> expected = new ArrayList<>();
		for (int i = 0; i < rows.size(); i++) {
			expected.add(rows.get(i).getAsJsonObject().get("chnlTitle").getAsString());
		}
		assertEquals(expected, names(rv));
		// Adapter position 0 is the header, so the server's first row appears at position 1.
		TextView firstRank = rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.txt_rank);
		assertEquals(rows.get(0).getAsJsonObject().get("rank").getAsString(), firstRank.getText().toString());
		// the header tells the day the ranks are of: today
		TextView updated = rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txt_ranking_update_desc);
		// Only the date part is computed, using today's date in the Korean locale; the rest of the
		// expected text is literal, so the test expects the header to show the current day.
		assertEquals("업데이트 " + new SimpleDateFormat("yyyy.MM.dd", Locale.KOREA).format(new Date()) + " 오후 2시", updated.getText().toString());
	}

	/** The top-3 tab's pull-to-refresh: the list and its refresh layout around it. */
	private static SwipeRefreshLayout refreshOf(View v) {
		// Walks up through the parents until it reaches a refresh layout; if none encloses the
		// view, the walk ends in an exception rather than returning null.
		while (!(v instanceof SwipeRefreshLayout)) {
			v = (View) v.getParent();
		}
		return (SwipeRefreshLayout) v;
	}

	/** A pull-to-refresh as the finger gives it: the spinner shows and the fragment's onRefresh runs. */
	private static void pull(SwipeRefreshLayout refresh) throws Exception {
		// The library exposes no public way to fire its refresh listener, so the private field is
		// read reflectively to call the same callback a swipe triggers.
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		// Set before onRefresh so that a later wait on !isRefreshing() only passes once the
		// fragment's load has cleared the spinner, not at once.
		refresh.setRefreshing(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
	}

	@Test
	public void topRankFailedFirstLoadCanBeRetriedByPullToRefresh() throws Exception {
		// no connection: the phase setting points at a port nothing listens on
		int closed;
		// Binding port 0 picks a free port, and closing the socket leaves it unbound, so the app's
		// requests to it are refused.
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		SharedPreferences phase = RuntimeEnvironment.getApplication().getSharedPreferences(RuntimeEnvironment.getApplication().getString(R.string.app_name), Context.MODE_PRIVATE);
		// commit() writes synchronously, so both hosts point at the closed port before the
		// activity below reads them.
		phase.edit().putString("url_base_host", "http://127.0.0.1:" + closed).putString("url_member_hosts", "http://127.0.0.1:" + closed).commit();
		DalvetorChannelRankActivity a = Robolectric.buildActivity(DalvetorChannelRankActivity.class, ChannelTestSupport.started(h -> DalvetorChannelRankActivity.callStartActivity(h))).setup().get();
		RecyclerView rv = a.findViewById(R.id.recycler_top_rank);
		SwipeRefreshLayout refresh = refreshOf(rv);
		// the failure ends the loading footer and lets the user pull again
		await(() -> refresh.isEnabled() && !refresh.isRefreshing() && rv.getAdapter().getItemCount() == 0);

		// Restores the working host only after the failure has been seen, so the retry below is
		// the request that succeeds.
		phase.edit().putString("url_base_host", host).putString("url_member_hosts", host).commit();
		pull(refresh);
		// More than one item means real rows arrived alongside the header, which the empty failed
		// state did not have.
		await(() -> !refresh.isRefreshing() && rv.getAdapter().getItemCount() > 1);
	}

	@Test
	public void topRankPullToRefreshShowsTheNewChannels() throws Exception {
		DalvetorChannelRankActivity a = Robolectric.buildActivity(DalvetorChannelRankActivity.class, ChannelTestSupport.started(h -> DalvetorChannelRankActivity.callStartActivity(h))).setup().get();
		RecyclerView rv = a.findViewById(R.id.recycler_top_rank);
		// Waits for the first top-3 row to have built pager pages, so the refresh below replaces
		// content that was already shown.
		await(() -> rv.findViewHolderForAdapterPosition(1) != null && !pageNames(rv.findViewHolderForAdapterPosition(1).itemView).isEmpty());

		// every channel is renamed on the server; the refreshed fan-up row shows the new names
		for (JsonObject c : StandInServer.store().list("channels")) {
			// Edits the server's stored records in place, so the next response carries the renamed
			// titles.
			c.addProperty("chnlTitle", c.get("chnlTitle").getAsString() + " 새이름");
		}
		// The expected name is read back from the server after the rename, so the check follows
		// its fan-up ordering.
		String first = TestHost.get(host + "/dalvetor/chnl/topRankList.json").getAsJsonArray("fanUpRankList").get(0).getAsJsonObject().get("chnlTitle").getAsString();
		SwipeRefreshLayout refresh = refreshOf(rv);
		pull(refresh);
		// Both conditions are needed: the refresh has ended and the rebuilt row at position 1
		// holds a page with the new name.
		await(() -> !refresh.isRefreshing() && rv.findViewHolderForAdapterPosition(1) != null
				&& pageNames(rv.findViewHolderForAdapterPosition(1).itemView).contains(first));
	}

	/** The channel names on the pages one top-3 row has built. */
	private static List<String> pageNames(View row) {
		ViewGroup pager = row.findViewById(R.id.pager_top_rank);
		List<String> out = new ArrayList<>();
		// Only pages the pager currently holds as child views are read, so pages it has not built
		// are absent from the list.
		for (int i = 0; i < pager.getChildCount(); i++) {
			out.add(((TextView) pager.getChildAt(i).findViewById(R.id.txt_channel_name)).getText().toString());
		}
		return out;
	}

	private static List<String> names(RecyclerView rv) {
		List<String> out = new ArrayList<>();
		// Children without a channel-name view, such as the header or a loading footer, are
		// skipped.
		for (int i = 0; i < rv.getChildCount(); i++) {
			TextView t = rv.getChildAt(i).findViewById(R.id.txt_channel_name);
			if (t != null) {
				out.add(t.getText().toString());
			}
		}
		return out;
	}
}
