package com.brametro.dalvetor.v2.channel;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Shared steps of the channel / chat / My / search tests. */
public final class ChannelTestSupport {
	private ChannelTestSupport() {}

	/**
	 * Like TestHost.waitFor, but also moves the main looper's clock on (screens here post delayed work: the chat's
	 * batched messages, toolbar animations), so delayed tasks run while real answers come in on other threads.
	 */
	public static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15_000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("condition not met within 15 s");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				fail("interrupted");
			}
		}
	}

	/** The Intent the app started last (from a non-Activity context), or null. */
	public static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Every TextView under root (shown or not) whose text equals the given text. */
	public static List<TextView> texts(View root, String text) {
		List<TextView> out = new ArrayList<>();
		collect(root, text, out);
		return out;
	}

	private static void collect(View v, String text, List<TextView> out) {
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			out.add((TextView) v);
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), text, out);
			}
		}
	}

	/** POSTs form parameters to the stand-in server (as another member's app would) and returns its JSON answer. */
	public static JsonObject post(String url, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream os = c.getOutputStream()) {
			os.write(form.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
		}
	}
}
