/*
 * Drives the image and video pickers and the content viewer under Robolectric, reaching each
 * picker through the same implicit intent action the composer sends. setUp writes two small PNGs
 * and a GIF file to the cache and registers all three as gallery rows. open resolves and starts a
 * picker with the composer as its caller, and clickRow lays out the grid and taps a tile. Position
 * 0 of the grid is the camera tile, so gallery rows start at position 1 in the order they are
 * listed.
 */
package com.brametro.dalvetor.v2.post;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.topic.post.PostTopicMultiContentActivity;
import com.brametro.dalvetor.v2.topic.post.PostTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import loen.support.ui.widget.LoenImageView;

/** The gallery pickers the composer reaches through its implicit actions, and the content viewer. */
@RunWith(RobolectricTestRunner.class)
public class ContentPickerTest {

	/**
	 * Paths of the files setUp creates; later tests reuse two and one in their own gallery rows.
	 */
	private String one, two, three;

	@Before
	public void setUp() throws Exception {
		one = PostTestSupport.png("g1.png", 40, 30).getPath();
		two = PostTestSupport.png("g2.png", 30, 40).getPath();
		// The GIF holds only the six bytes written below, and its gallery row reports that same 6
		// in its fourth column, where the PNG rows report 100.
		File gif = new File(RuntimeEnvironment.getApplication().getCacheDir(), "g3.gif");
		java.nio.file.Files.write(gif.toPath(), "GIF89a".getBytes());
		three = gif.getPath();
		// The GIF is listed first, so after the camera tile, positions 1, 2 and 3 hold three, two
		// and one.
		PostTestSupport.gallery(new Object[][] {{three, 3, "image/gif", 6}, {two, 2, "image/png", 100}, {one, 1, "image/png", 100}});
	}

	/** The composer's intent, resolved through the manifest to the picker, with the composer as the caller. */
	private Activity open(Intent intent, Class<? extends Activity> expected) {
		// Resolving through the package manager checks that the manifest maps the action to the
		// expected picker; the assertion uses the action as its failure message.
		ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		assertNotNull(intent.getAction(), ri);
		assertEquals(expected.getName(), ri.activityInfo.name);
		Activity a = Robolectric.buildActivity(expected, intent).create().start().resume().visible().get();
		// Sets the composer as the calling activity, so picker code that asks for its caller sees
		// the composer.
		shadowOf(a).setCallingActivity(new ComponentName(a, PostTopicMultiContentActivity.class));
		// Runs the work the picker posted to the main looper while starting, before the test reads
		// its views.
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	private static void clickRow(Activity a, int position) {
		RecyclerView rv = a.findViewById(R.id.picker_recyclerView);
		// A fixed 1080 by 1920 layout makes the RecyclerView bind its visible holders; without it,
		// findViewHolderForAdapterPosition returns null and the click below throws.
		rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		rv.layout(0, 0, 1080, 1920);
		rv.findViewHolderForAdapterPosition(position).itemView.performClick();
		// Runs the work the click posted to the main looper before the caller asserts on it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void multiplePick_returnsTheChosenPathsInOrder() throws Exception {
		Activity a = open(new Intent("ACTION_MULTIPLE_PICK").putExtra("SELECT_IMAGE", 0), ContentImagePickerActivity.class);
		// Picks the first PNG, then the second; the result lists them in tap order, {one, two},
		// not in grid order.
		clickRow(a, 3);
		clickRow(a, 2);
		PostTestSupport.tap(a.findViewById(R.id.tv_ok));

		Intent result = shadowOf(a).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertArrayEquals(new String[] {one, two}, result.getStringArrayExtra("all_path"));
		// One rotation value comes back per returned path, here 0 for each.
		assertArrayEquals(new int[] {0, 0}, result.getIntArrayExtra("image_rotate"));
	}

	@Test
	public void pickHeader_selectedCountStandsBesideOkNotAgainstTheCounter() throws Exception {
		Activity a = open(new Intent("ACTION_MULTIPLE_PICK"), ContentImagePickerActivity.class);
		clickRow(a, 3);
		clickRow(a, 2);
		View count = a.findViewById(R.id.tv_selectedItemCount);
		assertEquals("2", ((android.widget.TextView) count).getText().toString());
		assertEquals(a.findViewById(R.id.tv_ok).getRight(), count.getLeft());
	}

	/**
	 * Native graphics mode makes drawing into a Bitmap produce real pixels, which badge needs in
	 * order to compare colours.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void pickedTiles_standApartAndShowTheirOrder() throws Exception {
		String four = PostTestSupport.png("g4.png", 30, 30).getPath(), five = PostTestSupport.png("g5.png", 30, 30).getPath();
		// After the camera tile, positions 1 to 4 hold five, four, two and one.
		PostTestSupport.gallery(new Object[][] {{five, 5, "image/png", 100}, {four, 4, "image/png", 100}, {two, 2, "image/png", 100}, {one, 1, "image/png", 100}});
		Activity a = open(new Intent("ACTION_MULTIPLE_PICK"), ContentImagePickerActivity.class);
		RecyclerView rv = a.findViewById(R.id.picker_recyclerView);
		// Picks positions 1, 2 and 3; position 4 stays unpicked and supplies the plain badge
		// colour.
		clickRow(a, 1);
		clickRow(a, 2);
		clickRow(a, 3);
		int picked = badge(rv, 2), plain = badge(rv, 4);
		assertNotEquals(plain, picked);
		// Tapping position 2 again drops it from the pick, so its badge must go back to the
		// unpicked colour.
		clickRow(a, 2);
		assertEquals(plain, badge(rv, 2));
	}

	/** The colour a tile's order badge draws a quarter in from its left, beside its number. */
	private static int badge(RecyclerView rv, int position) {
		View b = rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imgQueueMultiSelected);
		// The bitmap takes the badge's laid-out size, so the row must already be laid out by
		// clickRow; a zero width or height would make createBitmap throw.
		Bitmap bmp = Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.ARGB_8888);
		b.draw(new Canvas(bmp));
		return bmp.getPixel(b.getWidth() / 4, b.getHeight() / 2);
	}

	/** Back from the end, the camera row's holder still carries a file it showed on the way; a screen down binds it to that file's tile again. */
	@Test
	public void scrolledToTheEndAndBack_aTileOnceTheCameraShowsItsOwnPicture() throws Exception {
		// 36 rows plus the camera tile make the grid long enough to scroll and recycle holders.
		Object[][] rows = new Object[36][];
		for (int i = 0; i < 36; i++) {
			rows[i] = new Object[] {PostTestSupport.png("s" + i + ".png", 8, 8).getPath(), 100 + i, "image/png", 100};
		}
		PostTestSupport.gallery(rows);
		Activity a = open(new Intent("ACTION_MULTIPLE_PICK"), ContentImagePickerActivity.class);
		RecyclerView rv = a.findViewById(R.id.picker_recyclerView);
		// Scrolls far past the end, which RecyclerView stops at the last row, then far back to the
		// top, then down exactly one screen height, idling after each step so rebinding runs.
		for (int dy : new int[] {100000, -100000, rv.getHeight()}) {
			rv.scrollBy(0, dy);
			shadowOf(Looper.getMainLooper()).idle();
		}
		for (int i = 0; i < rv.getChildCount(); i++) {
			LoenImageView tile = rv.getChildAt(i).findViewById(R.id.imgQueue);
			// The comparison is by identity; the message names the adapter position of a failing
			// tile.
			assertSame("tile " + rv.getChildAdapterPosition(rv.getChildAt(i)), tile.getHierarchy().getTopLevelDrawable(), tile.getDrawable());
		}
	}

	@Test
	public void pickerGrid_laysThreeTilesARow() throws Exception {
		Activity a = open(new Intent("ACTION_MULTIPLE_PICK"), ContentImagePickerActivity.class);
		// Row 1 is clicked only for the layout pass clickRow makes; the camera at position 0 and
		// the tile at position 2 sharing a top means the first grid row holds three tiles.
		clickRow(a, 1);
		RecyclerView rv = a.findViewById(R.id.picker_recyclerView);
		View camera = rv.findViewHolderForAdapterPosition(0).itemView, third = rv.findViewHolderForAdapterPosition(2).itemView;
		assertEquals(camera.getTop(), third.getTop());
	}

	@Test
	public void limitsOfThePick_eleventhImageAndAGifBesideImagesAreRefused() throws Exception {
		Activity a = open(new Intent("ACTION_MULTIPLE_PICK").putExtra("SELECT_IMAGE", 9).putExtra("ALREADY_CONTAINS_IMG", true), ContentImagePickerActivity.class);
		// With SELECT_IMAGE 9, the first tap (the first PNG) is accepted and the second (the
		// second PNG) is refused with the max-count toast.
		clickRow(a, 3);
		clickRow(a, 2);
		assertEquals(a.getString(R.string.max_count_support_message), ShadowToast.getTextOfLatestToast());
		// Unpicking the first PNG and then tapping the GIF is refused with the one-GIF toast,
		// since ALREADY_CONTAINS_IMG says images are already present.
		clickRow(a, 3);
		clickRow(a, 1);
		assertEquals(a.getString(R.string.gif_one_piece_support), ShadowToast.getTextOfLatestToast());
		// Nothing is picked now, so OK ends with RESULT_CANCELED.
		PostTestSupport.tap(a.findViewById(R.id.tv_ok));
		assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
	}

	@Test
	public void singlePick_returnsAtOnce() throws Exception {
		// A single pick puts the tapped path in single_path on the tile tap itself, with no OK
		// press.
		Activity a = open(new Intent("ACTION_SINGLE_PICK").putExtra("DO_NOT_ADD_GIF", true).putExtra("ACTION_MULTIPLE_PICK", false), ContentImagePickerActivity.class);
		clickRow(a, 2);
		assertEquals(two, shadowOf(a).getResultIntent().getStringExtra("single_path"));
	}

	@Test
	public void contentViewer_togglesTheSelectionItHandsBack() throws Exception {
		// With only two rows here, position 1 is the second PNG.
		PostTestSupport.gallery(new Object[][] {{two, 2, "image/png", 100}, {one, 1, "image/png", 100}});
		Activity picker = open(new Intent("ACTION_MULTIPLE_PICK"), ContentImagePickerActivity.class);
		RecyclerView rv = picker.findViewById(R.id.picker_recyclerView);
		clickRow(picker, 1);
		// Tapping expandImage on the picked tile starts the viewer instead of toggling the pick.
		PostTestSupport.tap(rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.expandImage));
		Intent viewerIntent = shadowOf(picker).getNextStartedActivity();
		assertEquals(new ComponentName(picker, ContentViewerActivity.class), viewerIntent.getComponent());

		ContentViewerActivity viewer = Robolectric.buildActivity(ContentViewerActivity.class, viewerIntent).setup().get();
		// Waits for the pager's adapter before touching the check box.
		com.brametro.dalvetor.TestHost.waitFor(() -> ((androidx.viewpager.widget.ViewPager) viewer.findViewById(R.id.pager_image_content)).getAdapter() != null);
		View check = viewer.findViewById(R.id.chk_select);
		// The shown file is already picked, so the first click unselects it and the second selects
		// it again.
		check.performClick();
		assertEquals(false, check.isSelected());
		check.performClick();
		assertEquals(true, check.isSelected());
		viewer.findViewById(R.id.tv_done).performClick();

		ArrayList<Integer> back = shadowOf(viewer).getResultIntent().getIntegerArrayListExtra("selectedList");
		assertEquals(1, back.size());
		// 2 is the second column of the second PNG's gallery row, while its grid position was 1,
		// so the list carries those row numbers and not adapter positions.
		assertEquals(2, (int) back.get(0));
	}

	@Test
	public void videoPick_returnsTheVideosId() throws Exception {
		PostTestSupport.videos(new Object[][] {{"/sdcard/DCIM/clip.mp4", 77, "video/mp4", 2048}});
		Activity a = open(new Intent("ACTION_VIDEO_MULTIPLE_PICK"), ContentVideoPickerActivity.class);
		clickRow(a, 1);
		// The video row's second column, 77, comes back as the string "77" in single_path; the
		// file path itself is not returned.
		assertEquals("77", shadowOf(a).getResultIntent().getStringExtra("single_path"));
	}

	@Test
	public void videoPick_refusesAVideoOverTheSizeLimit() throws Exception {
		// The size is a long literal because three billion exceeds the int range; the picker
		// refuses it with the file-size toast and sets no result.
		PostTestSupport.videos(new Object[][] {{"/sdcard/DCIM/long.mp4", 78, "video/mp4", 3_000_000_000L}});
		Activity a = open(new Intent("ACTION_VIDEO_MULTIPLE_PICK"), ContentVideoPickerActivity.class);
		clickRow(a, 1);
		assertEquals(a.getString(R.string.gallery_upload_file_size), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getResultIntent());
	}
}
