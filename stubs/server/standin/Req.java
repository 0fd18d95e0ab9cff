/*
 * Builds a Req from a JDK HttpExchange in one pass: the URL-decoded path with doubled slashes
 * collapsed, headers under lower-case names, cookies, then parameters from the query followed by
 * those from the body, so a body field replaces a query field of the same name. The body is read
 * as multipart when the content type starts with multipart/, as a JSON object when the type
 * contains json, and as a form otherwise. The getters that take a default return it when the value
 * is absent or does not parse.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** One request: method, path, parameters from the query and the body (form, multipart or JSON), files, cookies. */
public final class Req {

	/** A file part of a multipart body. */
	public static final class Upload {
		public final String fileName;
		public final String contentType;
		public final byte[] bytes;

		Upload(String fileName, String contentType, byte[] bytes) {
			this.fileName = fileName;
			this.contentType = contentType;
			this.bytes = bytes;
		}
	}

	public String method;
	public String path;
	public String rawQuery;
	public byte[] body = new byte[0];
	public final Map<String, String> params = new LinkedHashMap<>();
	public final Map<String, Upload> files = new LinkedHashMap<>();
	public final Map<String, String> headers = new LinkedHashMap<>();
	public final Map<String, String> cookies = new LinkedHashMap<>();

	static Req parse(HttpExchange ex) throws java.io.IOException {
		Req q = new Req();
		q.method = ex.getRequestMethod();
		q.path = ex.getRequestURI().getRawPath();
		q.path = URLDecoder.decode(q.path, "UTF-8");
		while (q.path.contains("//")) {
			q.path = q.path.replace("//", "/");
		}
		q.rawQuery = ex.getRequestURI().getRawQuery();
		for (Map.Entry<String, java.util.List<String>> e : ex.getRequestHeaders().entrySet()) {
			q.headers.put(e.getKey().toLowerCase(), String.join(",", e.getValue()));
		}
		String cookie = ex.getRequestHeaders().getFirst("Cookie");
		if (cookie != null) {
			for (String c : cookie.split(";")) {
				int i = c.indexOf('=');
				if (i > 0) {
					q.cookies.put(c.substring(0, i).trim(), c.substring(i + 1).trim());
				}
			}
		}
		form(q.rawQuery, q.params);
		q.body = StandInServer.readAll(ex.getRequestBody());
		String ct = q.header("content-type");
		if (ct == null) {
			ct = "";
		}
		if (ct.startsWith("multipart/")) {
			multipart(q, ct);
		} else if (ct.contains("json") && q.body.length > 0) {
			try {
				JsonElement el = JsonParser.parseString(new String(q.body, StandardCharsets.UTF_8));
				if (el.isJsonObject()) {
					for (Map.Entry<String, JsonElement> e : el.getAsJsonObject().entrySet()) {
						q.params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
					}
				}
			} catch (RuntimeException ignored) {
				// not JSON after all
			}
		} else if (q.body.length > 0) {
			form(new String(q.body, StandardCharsets.UTF_8), q.params);
		}
		return q;
	}

	static void form(String s, Map<String, String> into) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String kv : s.split("&")) {
			if (kv.isEmpty()) {
				continue;
			}
			int i = kv.indexOf('=');
			String k = i < 0 ? kv : kv.substring(0, i);
			String v = i < 0 ? "" : kv.substring(i + 1);
			try {
				k = URLDecoder.decode(k, "UTF-8");
				v = URLDecoder.decode(v, "UTF-8");
			} catch (Exception e) {
				// keep as sent (the click log sends values without encoding)
			}
			into.put(k, v);
		}
	}

	private static void multipart(Req q, String ct) {
		int bi = ct.indexOf("boundary=");
		if (bi < 0) {
			return;
		}
		String boundary = ct.substring(bi + 9).replace("\"", "");
		int semi = boundary.indexOf(';');
		if (semi >= 0) {
			boundary = boundary.substring(0, semi);
		}
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] b = q.body;
		int pos = indexOf(b, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-') {
				break;
			}
			start += 2; // CRLF
			int next = indexOf(b, delim, start);
			if (next < 0) {
				break;
			}
			int headEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headEnd < 0 || headEnd > next) {
				break;
			}
			String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
			int dataStart = headEnd + 4;
			int dataEnd = next - 2; // CRLF before the delimiter
			byte[] data = java.util.Arrays.copyOfRange(b, dataStart, Math.max(dataStart, dataEnd));
			String name = attr(head, "name");
			String fileName = attr(head, "filename");
			String partType = null;
			for (String line : head.split("\r\n")) {
				if (line.toLowerCase().startsWith("content-type:")) {
					partType = line.substring(13).trim();
				}
			}
			if (name != null) {
				if (fileName != null) {
					q.files.put(name, new Upload(fileName, partType, data));
				} else {
					q.params.put(name, new String(data, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static String attr(String head, String key) {
		String k = key + "=\"";
		int i = head.indexOf("; " + k);
		if (i < 0) {
			i = head.indexOf(";" + k);
			if (i < 0) {
				return null;
			}
			i += 1;
		} else {
			i += 2;
		}
		int s = i + k.length();
		int e = head.indexOf('"', s);
		return e < 0 ? null : head.substring(s, e);
	}

	private static int indexOf(byte[] b, byte[] p, int from) {
		outer:
		for (int i = Math.max(0, from); i <= b.length - p.length; i++) {
			for (int j = 0; j < p.length; j++) {
				if (b[i + j] != p[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	public String header(String name) {
		return headers.get(name.toLowerCase());
	}

	public String str(String k) {
		return params.get(k);
	}

	public String str(String k, String def) {
		String v = params.get(k);
		return v == null || v.isEmpty() || "null".equals(v) ? def : v;
	}

	public long lng(String k, long def) {
		String v = params.get(k);
		if (v == null) {
			return def;
		}
		try {
			return Long.parseLong(v.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public int intv(String k, int def) {
		return (int) lng(k, def);
	}

	/**
	 * The calling member: the memberKey (or memberkey) parameter when positive, else the member whose
	 * login token is in the cookies; -1 when neither.
	 */
	public long memberKey() {
		long mk = lng("memberKey", -1);
		if (mk <= 0) {
			mk = lng("memberkey", -1);
		}
		if (mk > 0) {
			return mk;
		}
		JsonObject m = StandInServer.store().memberByCookies(cookies);
		return m == null ? -1 : m.get("memberKey").getAsLong();
	}

	/** startIndex (1-based; values below 1 count as 1). */
	public int startIndex() {
		return (int) Math.max(1, lng("startIndex", 1));
	}

	public int pageSize(int def) {
		int n = intv("pageSize", def);
		return n <= 0 ? def : n;
	}
}
