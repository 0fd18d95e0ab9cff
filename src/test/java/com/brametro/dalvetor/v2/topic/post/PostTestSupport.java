package com.brametro.dalvetor.v2.topic.post;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.TestHost;
import com.brametro.dalvetor.v2.common.data.AuthToken;
import com.brametro.dalvetor.v2.topic.post.PostTopicMultiContentActivity.POST_TYPE;
import com.brametro.dalvetor.v2.topic.post.PostTopicMultiContentActivity.TOPIC_STYLE;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** Shared steps of the writing-topic tests: sign in at the stand-in server, tap, make picture files, a gallery. */
public final class PostTestSupport {
	private PostTestSupport() {}

	/** Signs the seeded member in at the stand-in's member host, stores the token the way the login screen does, grants the permissions the app asks for. */
	public static AuthToken login(String host, String memberId, String password) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(host + "/muid/family/dalvetor/mobile/login_login.json").openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream os = c.getOutputStream()) {
			os.write(("memberId=" + URLEncoder.encode(memberId, "UTF-8") + "&memberPwd=" + URLEncoder.encode(password, "UTF-8"))
					.getBytes(StandardCharsets.UTF_8));
		}
		JsonObject o;
		try (InputStream in = c.getInputStream()) {
			o = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
		}
		AuthToken t = new AuthToken();
		t.authToken = o.get("token").getAsString();
		t.memberKey = o.get("memberKey").getAsLong();
		t.nickName = o.get("memberNickName").getAsString();
		t.userID = o.get("memberId").getAsString();
		t.atistID = o.get("artistId").getAsLong();
		t.atistYn = t.atistID > 0 ? "Y" : "N";
		t.setAuthTokenSave(RuntimeEnvironment.getApplication());
		// the member has passed the app's permission gate
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(com.brametro.dalvetor.DalvetorPermissionManager.getPermissions());
		return t;
	}

	/**
	 * A finger tap (down, up) on the view, as DalvetorViewPressed buttons need. The user waits long enough for the
	 * buttons' double-tap guard first; its last tap time is kept across tests in one JVM while the clock starts over.
	 */
	public static void tap(View v) {
		long wait;
		try {
			java.lang.reflect.Field last = com.brametro.dalvetor.v2.common.ui.DalvetorViewPressed.class.getDeclaredField("mLastClickTime");
			last.setAccessible(true);
			wait = Math.max(700, last.getLong(null) - SystemClock.uptimeMillis() + 700);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(wait));
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A real PNG file of the given size. */
	public static File png(String name, int w, int h) throws Exception {
		File dir = RuntimeEnvironment.getApplication().getCacheDir();
		File f = new File(dir, name);
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				img.setRGB(x, y, 0x6dbeb4);
			}
		}
		ImageIO.write(img, "png", f);
		return f;
	}

	/** The device gallery: rows served for MediaStore's images and videos ("media" authority). */
	public static class Gallery extends ContentProvider {
		static final List<Object[]> IMAGES = new ArrayList<>();
		static final List<Object[]> VIDEOS = new ArrayList<>();


		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			List<Object[]> rows = uri.getPath().contains("/video/") ? VIDEOS : IMAGES;
			String[] all = {"_data", "_id", "bucket_display_name", "mime_type", "_size"};
			String[] cols = projection != null ? projection : all;
			MatrixCursor c = new MatrixCursor(cols);
			for (Object[] row : rows) {
				Object[] out = new Object[cols.length];
				for (int i = 0; i < cols.length; i++) {
					for (int j = 0; j < all.length; j++) {
						if (all[j].equals(cols[i])) {
							out[i] = row[j];
						}
					}
					if ("bucket_id".equals(cols[i])) {
						out[i] = "1";
					}
				}
				c.addRow(out);
			}
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	/** Fills the device gallery's pictures: rows of {path, id, mime type, size}. */
	public static void gallery(Object[][] rows) {
		Gallery.IMAGES.clear();
		for (Object[] r : rows) {
			Gallery.IMAGES.add(new Object[] {r[0], r[1], "Camera", r[2], r[3]});
		}
		org.robolectric.Robolectric.setupContentProvider(Gallery.class, "media");
	}

	/** Fills the device gallery's videos: rows of {path, id, mime type, size}. */
	public static void videos(Object[][] rows) {
		Gallery.VIDEOS.clear();
		for (Object[] r : rows) {
			Gallery.VIDEOS.add(new Object[] {r[0], r[1], "Camera", r[2], r[3]});
		}
		org.robolectric.Robolectric.setupContentProvider(Gallery.class, "media");
	}

	/** The video host's keys, as the intro screen stores them from the version check. */
	public static void videoHostKeys() {
		app().getSharedPreferences(app().getString(R.string.app_name), Context.MODE_PRIVATE).edit()
				.putString("apiKey", "standin-key").putString("packageId", "1").putString("folderId", "1").commit();
	}

	/** The composer for a video topic in channel 101, started as the channel's write button starts it, with the clip picked from the gallery and the text typed. */
	public static PostTopicMultiContentActivity videoComposer(File clip, String text) {
		TestHost.bindUploaderService();
		videos(new Object[][] {{clip.getPath(), 77, "video/mp4", clip.length()}});
		Activity channel = Robolectric.buildActivity(Activity.class).setup().get();
		PostTopicMultiContentActivity.callStartActivity(channel, "루나", 101, 501, POST_TYPE.VIDEO, TOPIC_STYLE.TOPIC, -1);
		PostTopicMultiContentActivity a = Robolectric.buildActivity(PostTopicMultiContentActivity.class, shadowOf(channel).getNextStartedActivity()).setup().get();
		ShadowDialog.getLatestDialog().findViewById(R.id.button_item_image1).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(1003, pick.requestCode);
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("single_path", "77"));
		((EditText) a.findViewById(R.id.ed_content)).setText(text);
		return a;
	}

	/** The text of the latest toast, also of the app's own toast (MelonToast), which shows its text in a view of its own. */
	public static String toastText() {
		android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
		if (t == null) {
			return null;
		}
		if (t.getView() != null) {
			android.widget.TextView tv = t.getView().findViewById(com.brametro.dalvetor.R.id.tv_custom_toast_text);
			if (tv != null) {
				return tv.getText().toString();
			}
		}
		return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}
}
