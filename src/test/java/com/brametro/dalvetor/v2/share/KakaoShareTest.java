package com.brametro.dalvetor.v2.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.TestHost;
import com.brametro.dalvetor.v2.channel.ChannelTestSupport;
import com.brametro.dalvetor.v2.topic.TopicDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** KakaoLink from the share dialog: KakaoTalk can't be reached here, so the send fails, shows why and logs nothing. */
@RunWith(RobolectricTestRunner.class)
public class KakaoShareTest {
	@Test
	public void aFailedKakaoUploadOrSendShowsWhyFinishesAndLogsNothing() throws Exception {
		TestHost.start();
		// as the topic screen builds it after the share dialog's Kakao button: a topic link and the default capture image
		ShareData data = new ShareData(ShareData.SHARE_TOPIC, 101L, 5001L, 0L, 0L);
		data.setCaptureImage(ShareData.getDefaultShareImage(RuntimeEnvironment.getApplication()));
		KakaoManager a = share(data);
		assertEquals(a.getString(R.string.share_kakao_fail), okMessage());
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());

		// no image at all: the template is sent at once, and Kakao's own error is shown
		share(new ShareData("루나 신곡", "", "", "루나 신곡 같이 들어요", "", "", data.getLinkData()));
		assertEquals("카카오톡 공유를 사용할 수 없습니다.", okMessage());
		assertEquals(0, StandInServer.store().shareLog.size());
		assertTrue(SnsPostingControlManager.getInstance().isEnabledShare(ShareManagerActivity.TYPE_KAKAO));
	}

	@Test
	public void aPhotoTopicsKakaoRowLoadsThePictureThenEndsAtKakaosAnswer() throws Exception {
		String host = TestHost.start();
		ChannelTestSupport.signIn(host, "fan1", "pass1234");
		TopicDetailActivity topic = ChannelTestSupport.sharedFrom(5002, R.id.layout_kakao);

		// KakaoManager loads the picture in its hidden view for its size (this host's bitmap decoder fails it, and the
		// share goes on as after a failed load), then sends the template to Kakao
		Robolectric.buildActivity(KakaoManager.class, shadowOf(topic).getNextStartedActivity()).setup();
		TestHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.message) != null);
		assertEquals("카카오톡 공유를 사용할 수 없습니다.", okMessage());
	}

	private static KakaoManager share(ShareData data) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), KakaoManager.class)
				.putExtras(ShareManagerActivity.toShareBundle(data, "WRT_DTL", "tpc", 5001L, 101L, false));
		KakaoManager a = Robolectric.buildActivity(KakaoManager.class, intent).setup().get();
		TestHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		return a;
	}

	/** Reads the result dialog's message and taps its OK. */
	private static String okMessage() {
		Dialog d = ShadowDialog.getLatestDialog();
		String message = ((TextView) d.findViewById(R.id.message)).getText().toString();
		d.findViewById(R.id.positive_container).performClick();
		return message;
	}
}
