package com.brametro.dalvetor.v2.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.widget.TextView;
import android.widget.Toast;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.TestHost;
import com.brametro.dalvetor.v2.channel.ChannelTestSupport;
import com.brametro.dalvetor.v2.common.DalvetorDialog;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.topic.streaming.StreamingAuthViewerActivity;
import com.brametro.dalvetor.v2.topic.streaming.data.AuthInfo;
import com.brametro.dalvetor.v2.util.DalvetorImageUploader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** "Save" in the auth picture viewer's more menu: DalvetorImageSaveTask puts the picture into the gallery (MediaStore) and says so. */
@RunWith(RobolectricTestRunner.class)
public class ImageSaveTest {
	/**
	 * Address of the test server that TestHost.start returns; the sign-in in setUp uses it.
	 */
	private String host;

	/** The device's MediaStore: rows inserted get a file under the app's cache folder. */
	public static class Gallery extends ContentProvider {
		/**
		 * Static because Robolectric creates the provider itself, so the tests can only read the
		 * rows through the class; setUp clears it before each test.
		 */
		static final List<ContentValues> ROWS = new ArrayList<>();

		/**
		 * A row's file is gallery/<RELATIVE_PATH>/<DISPLAY_NAME> under the cache folder, so a row
		 * with path Pictures/x and name a.png is written to cache/gallery/Pictures/x/a.png.
		 */
		static File file(int id) {
			return new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery/" + ROWS.get(id).getAsString(MediaStore.MediaColumns.RELATIVE_PATH)
					+ "/" + ROWS.get(id).getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Keeps a copy of the values, so later changes by the caller to its own ContentValues
			// do not change the stored row.
			ROWS.add(new ContentValues(values));
			// The new row's id is its index, so the first insert returns the given URI with /0
			// appended and the second with /1.
			return Uri.withAppendedPath(uri, String.valueOf(ROWS.size() - 1));
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			File f = file(Integer.parseInt(uri.getLastPathSegment()));
			// The folders for the row's relative path may not exist yet, and opening the file for
			// writing needs them.
			f.getParentFile().mkdirs();
			return ParcelFileDescriptor.open(f, ParcelFileDescriptor.parseMode(mode));
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// Returns one DATA column holding the row's file path, for callers that read the
			// stored location back.
			MatrixCursor c = new MatrixCursor(new String[] {MediaStore.MediaColumns.DATA});
			c.addRow(new Object[] {file(Integer.parseInt(uri.getLastPathSegment())).getPath()});
			return c;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			// The row id is the URI's last segment; a row that was deleted is null here, and then
			// nothing is updated.
			ContentValues row = ROWS.get(Integer.parseInt(uri.getLastPathSegment()));
			if (row == null) {
				return 0;
			}
			// Merges the new values into the stored row, so a later update such as IS_PENDING 0
			// overwrites only the keys it carries.
			row.putAll(values);
			return 1;
		}

		/** A deleted row stays in ROWS as null, so the ids of the others keep their places. */
		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			// Returns 1 when a live row was cleared and 0 when the slot was already null.
			return ROWS.set(Integer.parseInt(uri.getLastPathSegment()), null) == null ? 0 : 1;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}
	}

	@Before
	public void setUp() throws Exception {
		host = TestHost.start();
		ChannelTestSupport.signIn(host, "fan1", "pass1234");
		Gallery.ROWS.clear();
		// Registered again in every test so the media store authority resolves to Gallery, with
		// ROWS already empty.
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
	}

	@Test
	public void savedPictureLandsInTheGalleryAndTheToastSaysSo() throws Exception {
		// the auth picture as the app uploads it (its URL is on the upload host)
		TestHost.bindUploaderService();
		// A real 64 by 48 PNG is written, so the bytes the upload sends can be compared with what
		// lands in the gallery.
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "authimg.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		List<Topic.Image> uploaded = new ArrayList<>();
		new DalvetorImageUploader(RuntimeEnvironment.getApplication(), picture.getAbsolutePath()).uploadImage(new DalvetorImageUploader.OnImageUploadListener() {
			@Override
			public void onSuccess(ArrayList<Topic.Image> serverImage) {
				uploaded.addAll(serverImage);
			}

			@Override
			public void onError() {
			}
		});
		// The viewer needs the uploaded picture's server path, so the test waits until the upload
		// callback has delivered it.
		TestHost.waitFor(() -> !uploaded.isEmpty());
		AuthInfo own = new AuthInfo();
		own.memberKey = 1001;
		own.authImgUrl = uploaded.get(0).filePath;
		StreamingAuthViewerActivity viewer = Robolectric.buildActivity(StreamingAuthViewerActivity.class,
				ChannelTestSupport.started(a -> StreamingAuthViewerActivity.callStartActivity(a, own))).setup().get();
		// Drains the activities the viewer started while it was set up, so the next
		// started-for-result intent is the more menu.
		while (shadowOf(viewer).getNextStartedActivityForResult() != null) {
			// the viewer's own start
		}
		com.brametro.dalvetor.v2.topic.post.PostTestSupport.tap(viewer.findViewById(R.id.btn_more));
		Intent menu = shadowOf(viewer).getNextStartedActivityForResult().intent;
		assertEquals(DalvetorDialog.class.getName(), menu.getComponent().getClassName());
		// Answering the menu with result 0 chooses save, which starts the save task.
		shadowOf(viewer).receiveResult(menu, Activity.RESULT_OK, new Intent().putExtra("result_streaming_auth_viewer", 0));

		TestHost.waitFor(() -> ShadowToast.getLatestToast() != null);
		Toast toast = ShadowToast.getLatestToast();
		assertEquals(viewer.getString(R.string.topic_imageviewer_save_complete_msg), ((TextView) toast.getView().findViewById(R.id.txt_toast)).getText().toString());
		assertEquals(1, Gallery.ROWS.size());
		// The display name is the URL's last path segment, so a URL ending in /files/pic.png gives
		// the name pic.png.
		assertEquals(own.authImgUrl.substring(own.authImgUrl.lastIndexOf('/') + 1), Gallery.ROWS.get(0).getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
		// IS_PENDING back at 0 shows the row was completed after its bytes were written, not left
		// half saved.
		assertEquals(Integer.valueOf(0), Gallery.ROWS.get(0).getAsInteger(MediaStore.MediaColumns.IS_PENDING));
		assertTrue(Gallery.ROWS.get(0).getAsString(MediaStore.MediaColumns.RELATIVE_PATH).startsWith("Pictures/"));
		// Gallery.file(0) follows the row's relative path and name, so equal bytes show the
		// picture reached that file unchanged.
		assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(Gallery.file(0).toPath()));
	}

	@Test
	public void aPictureTheServerNoLongerHasLeavesNoGalleryEntry() throws Exception {
		AuthInfo own = new AuthInfo();
		own.memberKey = 1001;
		// The test server has no picture at this URL, so the download fails.
		own.authImgUrl = "https://img.example/files/gone.png";
		StreamingAuthViewerActivity viewer = Robolectric.buildActivity(StreamingAuthViewerActivity.class,
				ChannelTestSupport.started(a -> StreamingAuthViewerActivity.callStartActivity(a, own))).setup().get();
		while (shadowOf(viewer).getNextStartedActivityForResult() != null) {
			// the viewer's own start
		}
		com.brametro.dalvetor.v2.topic.post.PostTestSupport.tap(viewer.findViewById(R.id.btn_more));
		Intent menu = shadowOf(viewer).getNextStartedActivityForResult().intent;
		shadowOf(viewer).receiveResult(menu, Activity.RESULT_OK, new Intent().putExtra("result_streaming_auth_viewer", 0));

		TestHost.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(viewer.getString(R.string.topic_imageviewer_save_failed_msg),
				((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txt_toast)).getText().toString());
		// The row inserted before the failed download is still counted, but delete has set it to
		// null: the slot is kept and no entry is left in the gallery.
		assertEquals(1, Gallery.ROWS.size());
		assertNull(Gallery.ROWS.get(0));
	}
}
