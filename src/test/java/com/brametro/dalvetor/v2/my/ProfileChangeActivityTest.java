package com.brametro.dalvetor.v2.my;

import static com.brametro.dalvetor.v2.channel.ChannelTestSupport.await;
import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.TestHost;
import com.brametro.dalvetor.v2.channel.ChannelTestSupport;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Profile change: the nickname goes to profile/updateNickName.json; taken names and over-long names are refused. */
@RunWith(RobolectricTestRunner.class)
public class ProfileChangeActivityTest {
	private String host;

	@Before
	public void setUp() throws Exception {
		host = TestHost.start();
		ChannelTestSupport.permitted();
		ChannelTestSupport.signIn(host, "fan1", "pass1234");
	}

	private JsonObject profile(long memberKey) throws Exception {
		try (InputStream in = new URL(host + "/dalvetor/profile/web/simpleProfile.json?memberKey=" + memberKey).openStream()) {
			return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
		}
	}

	private ProfileChangeActivity open() {
		return Robolectric.buildActivity(ProfileChangeActivity.class, ChannelTestSupport.started(h -> ProfileChangeActivity.callActivity(h, null, null))).setup().get();
	}

	/** A finger lifted on the nickname field, which puts the screen in edit mode. */
	private static EditText edit(ProfileChangeActivity a) {
		EditText edit = a.findViewById(R.id.profile_change_edit);
		long t = SystemClock.uptimeMillis();
		edit.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		edit.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
		return edit;
	}

	private static String desc(ProfileChangeActivity a) {
		return ((TextView) a.findViewById(R.id.profile_change_desc)).getText().toString();
	}

	@Test
	public void nicknameIsUpdatedOnTheServer() throws Exception {
		ProfileChangeActivity a = open();
		EditText edit = edit(a);
		assertEquals("달베팬", edit.getText().toString());
		edit.setText("새닉네임");
		ChannelTestSupport.tap(a.findViewById(R.id.profile_change_btn));

		await(() -> "닉네임이 변경되었습니다.".equals(desc(a)));
		assertEquals("새닉네임", profile(1001).get("REALNICKNAME").getAsString());
		assertEquals("새닉네임", DalvetorLoginManager.getProfile(a).REALNICKNAME);
	}

	@Test
	public void takenNicknameIsRefused() throws Exception {
		ProfileChangeActivity a = open();
		edit(a).setText("별빛소녀");
		ChannelTestSupport.tap(a.findViewById(R.id.profile_change_btn));

		await(() -> "이미 사용중인 닉네임 입니다.".equals(desc(a)));
		assertEquals("달베팬", profile(1001).get("REALNICKNAME").getAsString());
	}

	@Test
	public void sixteenCharactersAreCutToFifteen() {
		ProfileChangeActivity a = open();
		EditText edit = edit(a);
		edit.setText("가나다라마바사아자차카타파하가나");
		assertEquals("가나다라마바사아자차카타파하가", edit.getText().toString());
		assertEquals("닉네임은 2~15자로 한글,영문, 특수문자(-,_,.)만 사용 가능합니다.", desc(a));
	}
}
