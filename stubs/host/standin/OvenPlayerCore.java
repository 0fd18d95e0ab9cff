package standin;

import com.pelbedex.android.ovenmediaplayer.OvenMediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Stands in for the Oven media player's native core (libOvenPlayerCore, which OvenLibLoadLibrary loads), a renderer
 * that can't be had here: a Robolectric shadow of OvenMediaPlayer's native methods, named in robolectric.properties.
 * It renders nothing. Open reads the source whole and takes the duration from the MP4's mvhd box (or an HLS playlist's
 * segments); play runs a clock in real time; it answers the player's commands (OvenCommandId) with the playback status
 * (OvenPlaybackStatus) and calls cbEvent back from its own thread, as the core does. Natives not shadowed here do nothing.
 */
@Implements(OvenMediaPlayer.class)
public class OvenPlayerCore {
	private static final ScheduledExecutorService CORE = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "OvenPlayerCore");
		t.setDaemon(true);
		return t;
	});

	@RealObject
	private OvenMediaPlayer player;
	private int status;
	private int duration;
	private int position;
	private long playedAt;
	private Future<?> pending;

	@Implementation
	protected void nativeInit(String classUuid, int processorCount) {
		event(10000, 0);
	}

	@Implementation
	protected synchronized int nativeCommand(int cmd, int arg, String param) {
		switch (cmd) {
		case 1: // open(start position, uri)
			cancel(1);
			duration = 0;
			position = arg;
			pending = CORE.submit(() -> open(param));
			return 0;
		case 2: // play
			if (status == 2 || status == 4) {
				playedAt = System.currentTimeMillis();
				status = 3;
				pending = CORE.schedule(this::complete, Math.max(0, duration - position), TimeUnit.MILLISECONDS);
			}
			return 0;
		case 3: // pause
			if (status == 3) {
				position = position();
				cancel(4);
			}
			return 0;
		case 5: // seek
			position = Math.min(arg, duration);
			if (status == 3) {
				cancel(2);
				nativeCommand(2, 0, null);
			}
			event(105, 0);
			return 0;
		case 4: // stop
		case 7: // finish
			cancel(0);
			return 0;
		case 13:
		case 20: // the source is read whole
			return duration;
		case 14:
			return position();
		case 15:
		case 100:
			return status;
		default:
			return 0;
		}
	}

	private void cancel(int newStatus) {
		if (pending != null) {
			pending.cancel(true);
		}
		status = newStatus;
	}

	private int position() {
		return status == 3 ? (int) Math.min(duration, position + System.currentTimeMillis() - playedAt) : position;
	}

	private void open(String uri) {
		int length = -1;
		try (InputStream in = new URL(uri).openStream()) {
			byte[] b = in.readAllBytes();
			length = new String(b, StandardCharsets.ISO_8859_1).startsWith("#EXTM3U") ? playlistDuration(b) : mvhdDuration(b);
		} catch (IOException e) {
			// not reachable: the open fails
		}
		synchronized (this) {
			if (Thread.interrupted()) {
				return;
			}
			duration = Math.max(0, length);
			status = length < 0 ? 0 : 2;
		}
		if (length < 0) {
			event(101, 0);
			event(1000, 1000);
		} else {
			event(100, 0);
		}
	}

	private synchronized void complete() {
		if (Thread.interrupted()) {
			return;
		}
		position = duration;
		status = 6;
		event(200, 0);
	}

	/** The movie header's duration in ms: version, flags, creation and modification times, time scale, duration. */
	private static int mvhdDuration(byte[] b) {
		for (int i = 4; i + 4 < b.length; i++) {
			if ("mvhd".equals(new String(b, i, 4, StandardCharsets.ISO_8859_1))) {
				ByteBuffer box = ByteBuffer.wrap(b, i + 4, b.length - i - 4);
				boolean v1 = box.get() == 1;
				box.position(box.position() + 3 + (v1 ? 16 : 8));
				long scale = box.getInt() & 0xffffffffL;
				long length = v1 ? box.getLong() : box.getInt() & 0xffffffffL;
				return scale == 0 ? 0 : (int) (length * 1000 / scale);
			}
		}
		return 0;
	}

	/** An HLS playlist's length in ms: the sum of its segments' #EXTINF durations. */
	private static int playlistDuration(byte[] b) {
		double seconds = 0;
		for (String line : new String(b, StandardCharsets.UTF_8).split("\n")) {
			if (line.startsWith("#EXTINF:")) {
				seconds += Double.parseDouble(line.substring(8, line.indexOf(',')));
			}
		}
		return (int) (seconds * 1000);
	}

	private void event(int evt, int param) {
		try {
			player.cbEvent(evt, param);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
