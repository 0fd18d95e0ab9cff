package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

/** Small JSON helpers the handlers share. */
public final class Json {
	private Json() {}

	/** obj("a", 1, "b", "x", "c", otherJson) */
	public static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			put(o, (String) kv[i], kv[i + 1]);
		}
		return o;
	}

	public static JsonObject put(JsonObject o, String k, Object v) {
		o.add(k, el(v));
		return o;
	}

	public static JsonElement el(Object v) {
		if (v == null) {
			return com.google.gson.JsonNull.INSTANCE;
		} else if (v instanceof JsonElement) {
			return (JsonElement) v;
		} else if (v instanceof Number) {
			return new JsonPrimitive((Number) v);
		} else if (v instanceof Boolean) {
			return new JsonPrimitive((Boolean) v);
		} else if (v instanceof Collection) {
			JsonArray a = new JsonArray();
			for (Object x : (Collection<?>) v) {
				a.add(el(x));
			}
			return a;
		}
		return new JsonPrimitive(String.valueOf(v));
	}

	public static JsonArray arr(Collection<? extends JsonElement> items) {
		JsonArray a = new JsonArray();
		for (JsonElement e : items) {
			a.add(e);
		}
		return a;
	}

	public static List<JsonObject> list(JsonArray a) {
		List<JsonObject> out = new ArrayList<>();
		if (a != null) {
			for (JsonElement e : a) {
				out.add(e.getAsJsonObject());
			}
		}
		return out;
	}

	public static <T> List<T> filter(Collection<T> in, Predicate<T> p) {
		List<T> out = new ArrayList<>();
		for (T t : in) {
			if (p.test(t)) {
				out.add(t);
			}
		}
		return out;
	}

	public static String s(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	public static String s(JsonObject o, String k, String def) {
		String v = s(o, k);
		return v == null ? def : v;
	}

	public static long l(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		if (e == null || e.isJsonNull()) {
			return -1;
		}
		try {
			return e.getAsLong();
		} catch (RuntimeException x) {
			return -1;
		}
	}

	public static int i(JsonObject o, String k) {
		return (int) Math.max(0, l(o, k));
	}

	public static void inc(JsonObject o, String k, int by) {
		o.addProperty(k, Math.max(0, i(o, k) + by));
	}

	/** A page of items: 1-based startIndex, pageSize; tells whether more follow. */
	public static final class Page<T> {
		public final List<T> items;
		public final boolean hasMore;

		Page(List<T> items, boolean hasMore) {
			this.items = items;
			this.hasMore = hasMore;
		}
	}

	public static <T> Page<T> page(List<T> all, int startIndex, int pageSize) {
		int from = Math.max(0, startIndex - 1);
		if (from >= all.size()) {
			return new Page<>(new ArrayList<>(), false);
		}
		int to = Math.min(all.size(), from + pageSize);
		return new Page<>(new ArrayList<>(all.subList(from, to)), to < all.size());
	}

	/** A page that starts after the item whose key is the cursor (a cursor of 0 or less starts at the top). */
	public static Page<JsonObject> pageAfter(List<JsonObject> all, String key, long cursor, int pageSize) {
		int from = 0;
		if (cursor > 0) {
			for (int i = 0; i < all.size(); i++) {
				if (l(all.get(i), key) == cursor) {
					from = i + 1;
					break;
				}
			}
		}
		return page(all, from + 1, pageSize);
	}

	public static long maxOf(List<JsonObject> items, String key) {
		long m = 0;
		for (JsonObject o : items) {
			m = Math.max(m, l(o, key));
		}
		return m;
	}
}
