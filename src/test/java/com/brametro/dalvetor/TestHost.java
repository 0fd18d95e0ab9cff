package com.brametro.dalvetor;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import loen.support.io.UploaderService;
import retrofit2.Retrofit;
import standin.StandInServer;

/**
 * Test helper: starts the stand-in server (stubs/server, package standin) once per JVM and points the
 * app's phase setting at it. Call {@link #start()} in each test's @Before: it also reseeds the
 * server's state from stubs/data/seed.json, so every test starts from the same data.
 */
public final class TestHost {
	private TestHost() {}

	/** The keys v2/setting/ui/PhaseSettingFragment saves (KEY_PHASE_NAME, KEY_PHASE_BASE_HOST, KEY_PHASE_MEMBER_HOST). */
	static final String KEY_PHASE_NAME = "phase_name";
	static final String KEY_PHASE_BASE_HOST = "url_base_host";
	static final String KEY_PHASE_MEMBER_HOST = "url_member_hosts";

	/** Starts the server (once), reseeds its state, writes the phase-setting prefs; returns "http://127.0.0.1:PORT". */
	public static String start() {
		String host = StandInServer.startInProcess();
		StandInServer.reset();
		Context context = RuntimeEnvironment.getApplication();
		context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE).edit()
				.putString(KEY_PHASE_NAME, "SANDBOX")
				.putString(KEY_PHASE_BASE_HOST, host)
				.putString(KEY_PHASE_MEMBER_HOST, host)
				.commit();
		return host;
	}

	/** What the stand-in server answers to a GET of the URL (its host + a path), read as JSON. */
	public static JsonObject get(String url) throws IOException {
		try (InputStream in = new URL(url).openStream()) {
			return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
		}
	}

	/**
	 * Plays the host's part for the uploaders: Robolectric hands bindService a null binder unless one is registered.
	 * Retrofit picks its platform by the VM name as its Platform class loads: a device's name ("Dalvik") makes its
	 * answers come on the main thread, as on a phone; the name is set only for that load (OkHttp also reads it).
	 */
	public static void bindUploaderService() {
		String vm = System.getProperty("java.vm.name");
		System.setProperty("java.vm.name", "Dalvik");
		new Retrofit.Builder();
		System.setProperty("java.vm.name", vm);
		Application app = RuntimeEnvironment.getApplication();
		UploaderService service = Robolectric.setupService(UploaderService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UploaderService.class), service.onBind(null));
	}

	/** Idles the main looper (where Volley delivers answers) until the condition holds; fails after about 60 s (a loaded machine is slow). */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 60_000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("condition not met within 60 s");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				fail("interrupted");
			}
		}
	}
}
