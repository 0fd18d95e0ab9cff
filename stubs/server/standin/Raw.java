/*
 * header appends and returns this, so calls chain and one name can carry several values.
 */
package standin;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A response written as it is: status, content type, bytes and extra headers. */
public final class Raw {
	final int status;
	final String contentType;
	final byte[] body;
	final Map<String, List<String>> headers = new LinkedHashMap<>();

	public Raw(int status, String contentType, byte[] body) {
		this.status = status;
		this.contentType = contentType;
		this.body = body;
	}

	public static Raw json(JsonObject o) {
		return new Raw(200, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
	}

	public static Raw text(int status, String contentType, String s) {
		return new Raw(status, contentType, s.getBytes(StandardCharsets.UTF_8));
	}

	public Raw header(String k, String v) {
		headers.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
		return this;
	}
}
