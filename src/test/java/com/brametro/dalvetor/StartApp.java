package com.brametro.dalvetor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.brametro.dalvetor.v2.home.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start command: starts the stand-in server (and mosquitto), runs the manifest's launcher in
 * Robolectric pointed at it, follows the screens it starts to the main screen (allowing the permission it asks
 * for, as a user would), then prints the Activity in front and the path of a PNG of its window.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		System.out.println("stand-in server: " + TestHost.start());
		Activity front = null;
		Intent next = StartTest.launcherIntent(new Intent(Intent.ACTION_MAIN));
		for (int i = 0; i < 6 && next != null; i++) {
			Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			front = Robolectric.buildActivity(cls, next).setup().get();
			ShadowActivity.PermissionsRequest asked = shadowOf(front).getLastRequestedPermission();
			if (asked != null) {
				shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
				int[] granted = new int[asked.requestedPermissions.length];
				java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
				front.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
			}
			if (front instanceof MainActivity) {
				break;
			}
			Activity from = front;
			// the permission dialog is an Activity of the system (an Intent without a component): skip it
			TestHost.waitFor(() -> {
				Intent started = shadowOf(from).peekNextStartedActivity();
				while (started != null && started.getComponent() == null) {
					shadowOf(from).getNextStartedActivity();
					started = shadowOf(from).peekNextStartedActivity();
				}
				return started != null;
			});
			next = shadowOf(from).getNextStartedActivity();
		}
		assertEquals(MainActivity.class, front.getClass());
		Activity main = front;
		androidx.recyclerview.widget.RecyclerView home = (androidx.recyclerview.widget.RecyclerView) main.findViewById(R.id.recycler_main_home);
		TestHost.waitFor(() -> home.getChildCount() > 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		View window = main.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		File png = new File(System.getProperty("java.io.tmpdir"), "dalvetor-front.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("in front: " + main.getClass().getName());
		System.out.println("window: " + png.getAbsolutePath());
	}
}
