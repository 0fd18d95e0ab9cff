/*
 * Builds MainActivity and checks its state right after setup. It asks for landscape orientation,
 * its title and artist fields start with fixed text, and its URL field is hidden.
 */
package com.brametro.dalvetor.v2.media;

import static org.junit.Assert.assertEquals;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.EditText;

import com.brametro.dalvetor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import dalvetor.melon.com.MainActivity;

/** The landscape player screen opens in landscape with its title and artist filled and the URL field hidden. */
@RunWith(RobolectricTestRunner.class)
public class LandscapePlayerScreenTest {
	@Test
	public void opensInLandscapeWithItsFieldsFilled() {
		// setup() runs create, start and resume, so the orientation request and the field values
		// must already be in place by then.
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
		assertEquals("라바 - 벌레가 기어 다닌다", ((EditText) a.findViewById(R.id.et_title)).getText().toString());
		assertEquals("멜론 dj", ((EditText) a.findViewById(R.id.et_artist)).getText().toString());
		assertEquals(View.GONE, a.findViewById(R.id.et_url).getVisibility());
	}
}
