/*
 * Opens ProfileChangeActivity for fan1 and exercises the nickname and picture flows against the
 * local host. edit taps the nickname field and desc reads the status line. profile fetches the
 * server's simple profile, so each test can compare the screen, the server and the profile
 * DalvetorLoginManager keeps. The picture tests list a file through PostTestSupport.gallery and
 * serve it through the Pictures provider. They then walk the screen's started activities by hand:
 * the photo dialog, the single-pick gallery and the crop screen, each result fed back with
 * receiveResult in the order the screen starts them.
 */
package com.brametro.dalvetor.v2.my;

import static com.brametro.dalvetor.v2.channel.ChannelTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.TestHost;
import com.brametro.dalvetor.v2.channel.ChannelTestSupport;
import com.brametro.dalvetor.v2.common.DalvetorDialog;
import com.brametro.dalvetor.v2.topic.post.PostTestSupport;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.google.gson.JsonObject;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import loen.support.ui.widget.CircularResourceImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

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
		return TestHost.get(host + "/dalvetor/profile/web/simpleProfile.json?memberKey=" + memberKey);
	}

	private ProfileChangeActivity open() {
		return Robolectric.buildActivity(ProfileChangeActivity.class, ChannelTestSupport.started(h -> ProfileChangeActivity.callActivity(h, null, null))).setup().get();
	}

	/** A finger lifted on the nickname field, which puts the screen in edit mode. */
	private static EditText edit(ProfileChangeActivity a) {
		EditText edit = a.findViewById(R.id.profile_change_edit);
		long t = SystemClock.uptimeMillis();
		// A DOWN and an UP at the same time and point (1, 1) make a tap, dispatched straight to
		// the field with no gesture timing involved.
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
		// 달베팬 is fan1's nickname before any change.
		assertEquals("달베팬", edit.getText().toString());
		edit.setText("새닉네임");
		ChannelTestSupport.tap(a.findViewById(R.id.profile_change_btn));

		await(() -> "닉네임이 변경되었습니다.".equals(desc(a)));
		// Checked on the server and in the locally kept profile, so the change is more than
		// on-screen text.
		assertEquals("새닉네임", profile(1001).get("REALNICKNAME").getAsString());
		assertEquals("새닉네임", DalvetorLoginManager.getProfile(a).REALNICKNAME);
	}

	@Test
	public void takenNicknameIsRefused() throws Exception {
		ProfileChangeActivity a = open();
		edit(a).setText("별빛소녀");
		ChannelTestSupport.tap(a.findViewById(R.id.profile_change_btn));

		// 별빛소녀 belongs to another member, so the server refuses it.
		await(() -> "이미 사용중인 닉네임 입니다.".equals(desc(a)));
		// The server still holds the old nickname after the refusal.
		assertEquals("달베팬", profile(1001).get("REALNICKNAME").getAsString());
	}

	@Test
	public void sixteenCharactersAreCutToFifteen() {
		ProfileChangeActivity a = open();
		EditText edit = edit(a);
		edit.setText("가나다라마바사아자차카타파하가나");
		// Sixteen syllables go in and the field keeps the first fifteen; the rule message shows
		// without tapping the button.
		assertEquals("가나다라마바사아자차카타파하가", edit.getText().toString());
		assertEquals("닉네임은 2~15자로 한글,영문, 특수문자(-,_,.)만 사용 가능합니다.", desc(a));
	}

	/** The device gallery, whose picture rows also open as files (the crop screen reads the picked picture's content Uri). */
	public static class Pictures extends PostTestSupport.Gallery {
		/**
		 * Static so that openFile, called on an instance Robolectric creates, sees the file
		 * pickThroughTheCropScreen sets; it must be set before the provider is opened.
		 */
		static File file;

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) {
			try {
				// Every Uri opens this one file read-only; when it is missing, the checked
				// exception from open is rethrown unchecked because openFile declares none.
				return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Runs the screen the app started for a result and hands its result back to the app. */
	private static void answer(ProfileChangeActivity a, Class<? extends Activity> screen, int id) {
		Intent started = shadowOf(a).getNextStartedActivity();
		Activity s = Robolectric.buildActivity(screen, started).setup().get();
		// An id of 0 means the screen is built and its result taken without any click, as for the
		// crop screen.
		if (id != 0) {
			s.findViewById(id).performClick();
		}
		// The result code and intent that s set are handed back to a as if the started screen had
		// finished.
		shadowOf(a).receiveResult(started, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
	}

	/** Lists the picture in the gallery, picks it from the profile screen and answers the crop screen. */
	private ProfileChangeActivity pickThroughTheCropScreen(File picture, long id, long size) throws Exception {
		// One gallery row: path, id, MIME type and size.
		PostTestSupport.gallery(new Object[][] {{picture.getAbsolutePath(), id, "image/png", size}});
		Pictures.file = picture;
		// Registers Pictures under the "media" authority, so content Uris there reach openFile.
		Robolectric.setupContentProvider(Pictures.class, "media");
		ProfileChangeActivity a = open();

		ChannelTestSupport.tap(a.findViewById(R.id.profile_change_image_btn));
		// The photo-source dialog is answered by clicking its gallery option.
		answer(a, DalvetorDialog.class, R.id.dialog_photo_gallery);
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals("ACTION_SINGLE_PICK", pick.getAction());
		// The pick is answered directly with RESULT_OK and the path under "single_path".
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("single_path", picture.getAbsolutePath()));
		// The crop screen runs with no click, and whatever result it set goes straight back.
		answer(a, CropImageActivity.class, 0);
		return a;
	}

	@Test
	public void pickedPictureIsCroppedUploadedAndShown() throws Exception {
		File picture = PostTestSupport.png("gallery_pick.png", 300, 200);
		ProfileChangeActivity a = pickThroughTheCropScreen(picture, 77L, picture.length());

		CircularResourceImageView image = a.findViewById(R.id.profile_change_image);
		// The uploaded image's URL names member 1001 under /files/profile/; waiting for it tells
		// the new image apart from any earlier one.
		await(() -> image.getImageUrl() != null && image.getImageUrl().contains("/files/profile/1001_"));
		assertEquals(profile(1001).get("MYPAGEIMGORG").getAsString(), image.getImageUrl());
		// The locally kept profile holds the same URL as the screen.
		assertEquals(image.getImageUrl(), DalvetorLoginManager.getProfile(a).MYPAGEIMGORG);
	}

	@Test
	public void aPictureTheCropScreenCannotOpenShowsTheFailure() throws Exception {
		// the gallery still lists a picture whose file is gone
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.png");
		// A size of 1024 is listed although no file exists, so the row looks ordinary until the
		// crop screen tries to open it.
		ProfileChangeActivity a = pickThroughTheCropScreen(picture, 78L, 1024L);

		// The failure appears as a toast whose text sits in txt_toast.
		assertEquals("프로필 이미지 변경에 실패하였습니다. 다시 시도해 주세요.",
				((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txt_toast)).getText().toString());
	}
}
