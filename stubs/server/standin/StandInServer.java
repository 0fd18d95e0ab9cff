package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for every server the app talks to, on one port, told apart by path: the app's backend
 * (DalvetorApi host + "/dalvetor/...", the live host), the member host ("/muid/..."), the play-path and
 * charge-log server ("/cds/..."), push registration, the image upload server (authhs.php, hs_upload*.html),
 * the video host (Wecandeo: uploadToken.json, upload, encoding/status.json, info/auth/accessKey.json, video),
 * the click log, the URL shortener, the YouTube data search and the Twitter API twitter4j calls.
 * The chat broker is Debian's mosquitto, which this program starts on 127.0.0.1:1883 when nothing listens there.
 *
 * State lives in memory ({@link Store}), seeded from stubs/data/seed.json; handlers per area are in
 * CoreEndpoints, HomeEndpoints, ChannelEndpoints, TopicEndpoints, PostEndpoints, StreamEndpoints, MediaEndpoints.
 *
 * Run: java -cp target/test-classes:GSON_JAR:PAHO_JAR standin.StandInServer [port]
 */
public final class StandInServer {

	/** A handler answers one path. It returns a JsonObject (wrapped in the envelope), a {@link Raw} or a String. */
	public interface Handler {
		Object handle(Req q) throws Exception;
	}

	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
	static final Map<String, Handler> ROUTES = new LinkedHashMap<String, Handler>() {
		@Override
		public Handler put(String path, Handler h) {
			if (containsKey(path)) {
				// two parts answer the same path: the one registered later wins
				System.err.println("[standin] route registered twice: " + path);
			}
			return super.put(path, h);
		}
	};
	/**
	 * Paths that AQuery callers parse as CommonData&lt;T&gt; ({resultCode, resultMessage, data: T}): their answers
	 * also carry the body under "data".
	 */
	static final java.util.Set<String> DATA_COPY = new java.util.HashSet<>(java.util.Arrays.asList("chnl/web/chnl_listMyActChnl.json",
			"chnl/web/chnl_informBaseChnl.json", "topic/web/topic_listRelationTopic.json", "hash/web/hash_autolist.json",
			"topic/web/topic_listMelonCont.json", "sticker/web/sticker_listSticker.json", "hash/web/topic_listChnlTopic.json",
			"message/web/message_informIntimacy.json", "chnl/web/chnl_informDetailChnl.json",
			"topic/web/topic_insertTopicInfo.json", "topic/web/topic_updateTopicInfo.json"));
	/** Handlers for every path under a prefix (served files: "/img/", "/files/", "/media/"). */
	static final Map<String, Handler> PREFIXES = new LinkedHashMap<>();

	private static HttpServer http;
	private static String base;
	static volatile Store store;

	static {
		CoreEndpoints.register(ROUTES);
		HomeEndpoints.register(ROUTES);
		ChannelEndpoints.register(ROUTES);
		TopicEndpoints.register(ROUTES);
		PostEndpoints.register(ROUTES);
		StreamEndpoints.register(ROUTES);
		MediaEndpoints.register(ROUTES);
		MediaEndpoints.registerPrefixes(PREFIXES);
	}

	private StandInServer() {}

	/** Starts the server on a free port once per JVM (and mosquitto if needed); returns "http://127.0.0.1:PORT". */
	public static synchronized String startInProcess() {
		if (http == null) {
			start(0);
		}
		return base;
	}

	/** Reloads the state from the seed file. */
	public static synchronized void reset() {
		store = Store.load(seedFile(), base);
	}

	public static String base() {
		return base;
	}

	public static Store store() {
		return store;
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		start(port);
		System.out.println("stand-in server on " + base + " (seed " + seedFile() + ", chat broker " + Broker.URI + ")");
		Thread.currentThread().join();
	}

	static synchronized void start(int port) {
		try {
			Broker.ensureRunning();
			http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
			http.createContext("/", StandInServer::serve);
			http.setExecutor(Executors.newFixedThreadPool(8, r -> {
				Thread t = new Thread(r, "standin-http");
				t.setDaemon(true);
				return t;
			}));
			http.start();
			base = "http://127.0.0.1:" + http.getAddress().getPort();
			store = Store.load(seedFile(), base);
		} catch (IOException e) {
			throw new RuntimeException("stand-in server could not start", e);
		}
	}

	static File seedFile() {
		String p = System.getProperty("standin.seed");
		if (p != null) {
			return new File(p);
		}
		File f = new File("stubs/data/seed.json");
		if (!f.exists()) {
			f = new File("/work/main/stubs/data/seed.json");
		}
		return f;
	}

	/** Finds the handler: the whole path, else the part after "/dalvetor/", else the path's last segment. */
	static Handler route(String path) {
		Handler h = ROUTES.get(path);
		if (h != null) {
			return h;
		}
		for (Map.Entry<String, Handler> e : PREFIXES.entrySet()) {
			if (path.startsWith(e.getKey())) {
				return e.getValue();
			}
		}
		int i = path.indexOf("/dalvetor/");
		if (i >= 0) {
			h = ROUTES.get(path.substring(i + "/dalvetor/".length()));
			if (h != null) {
				return h;
			}
		}
		String last = path.substring(path.lastIndexOf('/') + 1);
		return ROUTES.get("*/" + last);
	}

	private static void serve(HttpExchange ex) throws IOException {
		try {
			Req q = Req.parse(ex);
			Handler h = route(q.path);
			Object out;
			String lower = q.path.toLowerCase();
			if (h == null && store.files.containsKey(q.path)) {
				out = store.files.get(q.path);
			} else if (h == null && lower.matches(".*\\.(png|jpe?g|gif|webp)$")) {
				// any other picture URL the app names: a generated PNG
				out = new Raw(200, "image/png", MediaBytes.png(q.path, 300, 300));
			} else if (h == null && lower.matches(".*\\.(mp3|m4a|aac|wav|mp4|m3u8)$")) {
				out = MediaEndpoints.media(q.path);
			} else if (h == null) {
				System.err.println("[standin] no handler for " + q.method + " " + q.path);
				out = new Raw(404, "application/json", Json.obj("resultCode", -1, "resultMessage", "no stand-in for " + q.path).toString().getBytes(StandardCharsets.UTF_8));
			} else {
				synchronized (StandInServer.class) {
					out = h.handle(q);
				}
			}
			write(ex, out, q.path);
		} catch (Throwable t) {
			t.printStackTrace();
			JsonObject o = Json.obj("resultCode", 500, "resultMessage", String.valueOf(t));
			write(ex, new Raw(500, "application/json", o.toString().getBytes(StandardCharsets.UTF_8)));
		} finally {
			ex.close();
		}
	}

	private static void write(HttpExchange ex, Object out) throws IOException {
		write(ex, out, "");
	}

	private static void write(HttpExchange ex, Object out, String path) throws IOException {
		int i = path.indexOf("/dalvetor/");
		boolean copy = i >= 0 && DATA_COPY.contains(path.substring(i + "/dalvetor/".length()));
		Raw raw;
		if (out instanceof Raw) {
			raw = (Raw) out;
		} else if (out instanceof JsonObject) {
			raw = Raw.json(envelope((JsonObject) out, copy));
		} else if (out == null) {
			raw = Raw.json(envelope(new JsonObject(), copy));
		} else {
			raw = new Raw(200, "text/plain; charset=utf-8", String.valueOf(out).getBytes(StandardCharsets.UTF_8));
		}
		ex.getResponseHeaders().set("Content-Type", raw.contentType);
		for (Map.Entry<String, java.util.List<String>> e : raw.headers.entrySet()) {
			for (String v : e.getValue()) {
				ex.getResponseHeaders().add(e.getKey(), v);
			}
		}
		byte[] b = raw.body;
		if ("HEAD".equals(ex.getRequestMethod())) {
			ex.sendResponseHeaders(raw.status, -1);
			return;
		}
		ex.sendResponseHeaders(raw.status, b.length == 0 ? -1 : b.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(b);
		}
	}

	/**
	 * The envelope the app reads: resultCode (0 unless the handler set one), resultMessage and the body's own
	 * fields at the top level (the Gson ResponseBody classes); for {@link #DATA_COPY} paths the same fields again
	 * under "data" (CommonData&lt;T&gt;.data), unless the body has its own "data".
	 */
	static JsonObject envelope(JsonObject body, boolean copy) {
		JsonObject o = new JsonObject();
		if (!body.has("resultCode")) {
			o.addProperty("resultCode", 0);
		}
		if (!body.has("resultMessage")) {
			o.addProperty("resultMessage", "SUCCESS");
		}
		for (Map.Entry<String, JsonElement> e : body.entrySet()) {
			o.add(e.getKey(), e.getValue());
		}
		if (copy && !body.has("data")) {
			o.add("data", body.deepCopy());
		}
		return o;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			bo.write(buf, 0, n);
		}
		return bo.toByteArray();
	}

	static boolean listening(int port) {
		try (Socket s = new Socket()) {
			s.connect(new InetSocketAddress("127.0.0.1", port), 300);
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
