package com.brametro.dalvetor.v2.channel;

import static com.brametro.dalvetor.v2.channel.ChannelTestSupport.await;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.TestHost;
import com.brametro.dalvetor.v2.channel.ChannelTestSupport;
import com.google.gson.JsonArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Channel ranking: the total ranking tab lists the channels in the server's order, with the rank change. */
@RunWith(RobolectricTestRunner.class)
public class DalvetorChannelRankActivityTest {
	private String host;

	@Before
	public void setUp() {
		host = TestHost.start();
		ChannelTestSupport.permitted();
	}

	@Test
	public void totalRankingShowsTheServersOrder() throws Exception {
		JsonArray rows = TestHost.get(host + "/dalvetor/chnl/web/chnl_listRanking.json?pageSize=50&filteredBy=TOT").getAsJsonArray("chnlRankingList");

		DalvetorChannelRankActivity a = Robolectric.buildActivity(DalvetorChannelRankActivity.class, ChannelTestSupport.started(h -> DalvetorChannelRankActivity.callStartActivity(h))).setup().get();
		RecyclerView rv = a.findViewById(R.id.recycler_total_rank);
		await(() -> names(rv).size() >= rows.size());

		List<String> expected = new ArrayList<>();
		for (int i = 0; i < rows.size(); i++) {
			expected.add(rows.get(i).getAsJsonObject().get("chnlTitle").getAsString());
		}
		assertEquals(expected, names(rv));
		TextView firstRank = rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.txt_rank);
		assertEquals(rows.get(0).getAsJsonObject().get("rank").getAsString(), firstRank.getText().toString());
		// the header tells the day the ranks are of: today
		TextView updated = rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txt_ranking_update_desc);
		assertEquals("업데이트 " + new SimpleDateFormat("yyyy.MM.dd", Locale.KOREA).format(new Date()) + " 오후 2시", updated.getText().toString());
	}

	private static List<String> names(RecyclerView rv) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < rv.getChildCount(); i++) {
			TextView t = rv.getChildAt(i).findViewById(R.id.txt_channel_name);
			if (t != null) {
				out.add(t.getText().toString());
			}
		}
		return out;
	}
}
