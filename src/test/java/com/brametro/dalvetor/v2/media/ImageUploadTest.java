/*
 * Uploads a small PNG through DalvetorImageUploader and checks the result. The listener's success
 * and error callbacks feed a list and a flag, which the test polls until one of them changes. It
 * then checks that exactly one image came back with the PNG's 40 by 30 size, and that fetching the
 * returned path gives the same bytes as the uploaded file.
 */
package com.brametro.dalvetor.v2.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;

import com.brametro.dalvetor.TestHost;
import com.brametro.dalvetor.v2.channel.ChannelTestSupport;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.util.DalvetorImageUploader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import loen.support.io.UploaderService;

/** DalvetorImageUploader: auth from the image server, multipart upload, and the URL it hands back serves the file. */
@RunWith(RobolectricTestRunner.class)
public class ImageUploadTest {
	@Before
	public void setUp() throws Exception {
		String host = TestHost.start();
		ChannelTestSupport.signIn(host, "fan1", "pass1234");
	}

	@Test
	public void uploadedImageIsServedBackFromTheReturnedUrl() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Binds the uploader service that DalvetorImageUploader sends through, before the upload
		// starts.
		TestHost.bindUploaderService();
		File file = new File(app.getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// A real 40 by 30 PNG, so the width and height the server reports can be checked
			// against known numbers.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		List<Topic.Image> done = new ArrayList<>();
		boolean[] failed = {false};
		new DalvetorImageUploader(app, file.getAbsolutePath()).uploadImage(new DalvetorImageUploader.OnImageUploadListener() {
			@Override
			public void onSuccess(ArrayList<Topic.Image> serverImage) {
				done.addAll(serverImage);
			}

			@Override
			public void onError() {
				failed[0] = true;
			}
		});
		// Waits on either callback, so an error ends the wait at once instead of waiting for a
		// success that will not come.
		TestHost.waitFor(() -> !done.isEmpty() || failed[0]);
		assertEquals(1, done.size());
		Topic.Image image = done.get(0);
		// The size fields are strings and may carry spaces around them, so they are trimmed before
		// being compared.
		assertEquals("40", image.fileWidth.trim());
		assertEquals("30", image.fileHeight.trim());
		// The returned filePath goes through Config.getPhaseUrl to get a URL that can be opened,
		// and the served bytes must match the local file exactly.
		try (InputStream in = new URL(loen.support.Config.getPhaseUrl(image.filePath)).openStream()) {
			assertTrue(java.util.Arrays.equals(Files.readAllBytes(file.toPath()), in.readAllBytes()));
		}
	}
}
