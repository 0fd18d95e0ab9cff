package com.brametro.dalvetor.v2.topic.streaming;

import static com.brametro.dalvetor.v2.channel.ChannelTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;


import androidx.recyclerview.widget.RecyclerView;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.TestHost;
import com.brametro.dalvetor.v2.channel.ChannelTestSupport;
import com.brametro.dalvetor.v2.topic.post.PostTestSupport;
import com.brametro.dalvetor.v2.topic.vote.VoteAuthRegisterActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;



/** Vote auth: today's votes listed by section, the first open vote gets the sticker, register stores a vote auth. */
@RunWith(RobolectricTestRunner.class)
public class VoteAuthRegisterTest {
	private String host;

	@Before
	public void setUp() throws Exception {
		host = TestHost.start();
		PostTestSupport.login(host, "fan1", "pass1234");
		TestHost.bindUploaderService();
	}

	private JsonObject get(String path) throws Exception {
		return TestHost.get(host + path);
	}

	private int voteAuthCount() throws Exception {
		return get("/dalvetor/web/contauth/auth_listUserAuthInfo.json?memberKey=1001&chnlSeq=-1&authTypeCodes=WA,PA").get("authTotalCount").getAsInt();
	}

	@Test
	public void firstOpenVoteIsRegistered() throws Exception {
		int before = voteAuthCount();
		JsonObject votes = get("/dalvetor/web/contauth/listTodayVoteSong.json?memberKey=1001&chnlSeq=101");
		JsonObject first = votes.getAsJsonArray("listWeeklyAwardTodayVoteSong").get(0).getAsJsonObject();

		VoteAuthRegisterActivity a = Robolectric.buildActivity(VoteAuthRegisterActivity.class,
				ChannelTestSupport.started(host -> VoteAuthRegisterActivity.callStartActivity(host, 101, "루나"))).setup().get();
		// both sections are listed with their votes
		int rows = 2 + votes.getAsJsonArray("listWeeklyAwardTodayVoteSong").size() + votes.getAsJsonArray("listPopularMusicAwardVoteSong").size();
		RecyclerView list = a.findViewById(R.id.recycler_vote_list);
		await(() -> list.getAdapter().getItemCount() == rows);

		a.findViewById(R.id.btn_vote_auth_complete).performClick();
		await(() -> {
			try {
				return voteAuthCount() == before + 1;
			} catch (Exception e) {
				return false;
			}
		});
		JsonObject mine = get("/dalvetor/web/contauth/auth_listUserAuthInfo.json?memberKey=1001&chnlSeq=101&authTypeCodes=WA").getAsJsonArray("listAuthMemHist").get(0).getAsJsonObject();
		assertEquals(first.get("contId").getAsString(), mine.get("authContsId").getAsString());
		await(a::isFinishing);	// the screen closes once the answer arrives
	}
}
