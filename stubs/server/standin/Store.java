package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The server's state, in memory. Seeded from one JSON file (stubs/data/seed.json, "${HOST}" replaced by the
 * server's address): every top-level array becomes a mutable list, every object stays an object. The sets
 * below hold what members did (hearts, storage, fan joins, blocks, votes); tokens map login tokens to members.
 */
public final class Store {
	public final String base;
	public final Map<String, List<JsonObject>> lists = new LinkedHashMap<>();
	public final Map<String, JsonElement> values = new LinkedHashMap<>();

	/** "memberKey:topic:seq" and "memberKey:toc:seq" */
	public final Set<String> favors = new HashSet<>();
	/** "memberKey:topic:seq" and "memberKey:toc:seq" */
	public final Set<String> pickups = new HashSet<>();
	/** "memberKey:chnlSeq" */
	public final Set<String> fans = new HashSet<>();
	/** "memberKey:blockedMemberKey" */
	public final Set<String> blocks = new HashSet<>();
	/** "memberKey:topicSeq" → survey item chosen */
	public final Map<String, Long> srvyVotes = new HashMap<>();
	/** login token → memberKey */
	public final Map<String, Long> tokens = new HashMap<>();
	/** a login's pending second step (two-factor page token) → memberKey */
	public final Map<String, Long> twoFactors = new HashMap<>();
	/** uploaded or generated files by name */
	public final Map<String, Raw> files = new HashMap<>();
	/** chat room (topicSeq) → messages, newest last */
	public final Map<Long, List<JsonObject>> chat = new HashMap<>();
	/** search words and views, kept for the lists that read them back */
	public final List<JsonObject> shareLog = new ArrayList<>();
	public final List<JsonObject> clickLog = new ArrayList<>();
	public final Map<String, String> shortUrls = new LinkedHashMap<>();

	private long seq = 100000;

	private Store(String base) {
		this.base = base;
	}

	static Store load(File seedFile, String base) {
		Store s = new Store(base);
		try {
			String text = new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8).replace("${HOST}", base);
			JsonObject root = JsonParser.parseString(text).getAsJsonObject();
			relativeTimes(root, System.currentTimeMillis());
			for (Map.Entry<String, JsonElement> e : root.entrySet()) {
				if (e.getValue().isJsonArray() && isObjectArray(e.getValue().getAsJsonArray())) {
					s.lists.put(e.getKey(), Json.list(e.getValue().getAsJsonArray()));
				} else {
					s.values.put(e.getKey(), e.getValue());
				}
			}
		} catch (IOException e) {
			throw new RuntimeException("seed file " + seedFile.getAbsolutePath() + " could not be read", e);
		}
		for (JsonObject f : s.list("fans")) {
			s.fans.add(Json.l(f, "memberKey") + ":" + Json.l(f, "chnlSeq"));
		}
		for (JsonObject b : s.list("blocks")) {
			s.blocks.add(Json.l(b, "memberKey") + ":" + Json.l(b, "blockMemberKey"));
		}
		for (JsonObject f : s.list("favors")) {
			s.favors.add(Json.l(f, "memberKey") + ":topic:" + Json.l(f, "topicSeq"));
		}
		for (JsonObject t : s.list("topics")) {
			s.seq = Math.max(s.seq, Json.l(t, "moduleSeq"));
			t.addProperty("tocCnt", s.talksOf(Json.l(t, "moduleSeq")).size());
			if (!t.has("viewDate")) {
				t.addProperty("viewDate", month(Json.l(t, "regDate")));
			}
		}
		for (JsonObject t : s.list("talks")) {
			s.seq = Math.max(s.seq, Json.l(t, "moduleSeq"));
		}
		return s;
	}

	static final java.util.Set<String> TIME_KEYS = new HashSet<>(java.util.Arrays.asList("regDate", "startDate", "endDate", "artistActStartDate"));

	/**
	 * Seed times are minutes relative to the server's start (e.g. regDate -90 = an hour and a half ago); they
	 * become epoch milliseconds here, so "today" and "on air" hold whenever the server runs.
	 */
	static void relativeTimes(JsonElement e, long now) {
		if (e.isJsonObject()) {
			for (Map.Entry<String, JsonElement> kv : e.getAsJsonObject().entrySet()) {
				JsonElement v = kv.getValue();
				if (TIME_KEYS.contains(kv.getKey()) && v.isJsonPrimitive() && v.getAsJsonPrimitive().isNumber() && Math.abs(v.getAsLong()) < 100_000_000L) {
					kv.setValue(new com.google.gson.JsonPrimitive(now + v.getAsLong() * 60_000L));
				} else {
					relativeTimes(v, now);
				}
			}
		} else if (e.isJsonArray()) {
			for (JsonElement x : e.getAsJsonArray()) {
				relativeTimes(x, now);
			}
		}
	}

	/** The month a topic is shown under (viewDate, yyyyMM: the month filters of the to-star lists). */
	static String month(long millis) {
		return new java.text.SimpleDateFormat("yyyyMM").format(new java.util.Date(millis));
	}

	private static boolean isObjectArray(JsonArray a) {
		return a.size() == 0 || a.get(0).isJsonObject();
	}

	public synchronized long nextSeq() {
		return ++seq;
	}

	public List<JsonObject> list(String key) {
		return lists.computeIfAbsent(key, k -> new ArrayList<>());
	}

	public JsonObject object(String key) {
		JsonElement e = values.get(key);
		return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
	}

	public JsonElement value(String key) {
		return values.get(key);
	}

	public String url(String path) {
		return base + path;
	}

	public String img(String name, int w, int h) {
		return base + "/img/" + name + "_" + w + "x" + h + ".png";
	}

	JsonObject find(String list, String key, long value) {
		for (JsonObject o : list(list)) {
			if (Json.l(o, key) == value) {
				return o;
			}
		}
		return null;
	}

	public JsonObject member(long memberKey) {
		return find("members", "memberKey", memberKey);
	}

	public JsonObject memberById(String id) {
		for (JsonObject o : list("members")) {
			if (id != null && id.equalsIgnoreCase(Json.s(o, "memberId"))) {
				return o;
			}
		}
		return null;
	}

	public JsonObject memberByToken(String token) {
		Long mk = token == null ? null : tokens.get(token);
		return mk == null ? null : member(mk);
	}

	/** The member whose token is in the "keyCookie" cookie (or the MEMBER_KEY cookie with a known token). */
	public JsonObject memberByCookies(Map<String, String> cookies) {
		return memberByToken(cookies.get("keyCookie"));
	}

	public JsonObject channel(long chnlSeq) {
		return find("channels", "chnlSeq", chnlSeq);
	}

	public JsonObject channelOfArtist(long atistId) {
		return find("channels", "atistId", atistId);
	}

	public JsonObject artist(long atistId) {
		return find("artists", "atistId", atistId);
	}

	public JsonObject topic(long moduleSeq) {
		return find("topics", "moduleSeq", moduleSeq);
	}

	public JsonObject talk(long moduleSeq) {
		return find("talks", "moduleSeq", moduleSeq);
	}

	/** Topics, newest first, that pass the filter. */
	public List<JsonObject> topics(java.util.function.Predicate<JsonObject> p) {
		List<JsonObject> out = Json.filter(list("topics"), p);
		out.sort(Comparator.comparingLong((JsonObject o) -> Json.l(o, "regDate")).reversed());
		return out;
	}

	public List<JsonObject> talksOf(long topicSeq) {
		List<JsonObject> out = Json.filter(list("talks"), t -> Json.l(t, "parentTopicSeq") == topicSeq);
		out.sort(Comparator.comparingLong((JsonObject o) -> Json.l(o, "moduleSeq")).reversed());
		return out;
	}

	public boolean isFan(long memberKey, long chnlSeq) {
		return fans.contains(memberKey + ":" + chnlSeq);
	}

	public boolean blocked(long memberKey, long other) {
		return blocks.contains(memberKey + ":" + other);
	}

	public String message(String code) {
		JsonObject m = object("messages");
		String v = Json.s(m, code);
		return v != null ? v : Json.s(m, "default", "");
	}
}
