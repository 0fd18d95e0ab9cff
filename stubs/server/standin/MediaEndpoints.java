/*
 * Serves generated pictures, sound and fragmented-MP4 HLS video, and keeps uploads, play and
 * charge tokens and OAuth tokens in the shared Store lists. It answers the YouTube search and the
 * Twitter calls from seeded lists, not from those services.
 */
package standin;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Media and the outside services: pictures and media files the server hands out, uploads (image server
 * authhs.php / hs_upload.html / hs_upload_json.html, the video host Wecandeo), play paths and charge logs
 * (mediadelivery_*), the YouTube data search and the Twitter API that twitter4j calls.
 */
final class MediaEndpoints {
	private MediaEndpoints() {}

	static Store st() {
		return StandInServer.store();
	}

	static void registerPrefixes(Map<String, StandInServer.Handler> p) {
		// "/img/NAME_WxH.png": a solid PNG of that size, coloured by NAME
		p.put("/img/", q -> {
			String name = q.path.substring(5);
			int w = 300;
			int h = 300;
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("(.*)_(\\d+)x(\\d+)\\.\\w+$").matcher(name);
			if (m.matches()) {
				name = m.group(1);
				w = Math.min(2000, Integer.parseInt(m.group(2)));
				h = Math.min(2000, Integer.parseInt(m.group(3)));
			}
			return new Raw(200, "image/png", MediaBytes.png(name, w, h)).header("Cache-Control", "max-age=3600");
		});
		// YouTube thumbnails "/vi/ID/hqdefault.jpg" (served as PNG bytes)
		p.put("/vi/", q -> new Raw(200, "image/png", MediaBytes.png(q.path, 480, 360)));
		// "/media/NAME.wav|.mp3|.mp4|.m4a": generated sound, or an MP4 file with a sound track; "/media/video_KEY.m3u8": a video's HLS form
		p.put("/media/", q -> media(q.path));
		// uploaded files
		p.put("/files/", MediaEndpoints::file);
		p.put("/wecandeo/upload/", MediaEndpoints::wecandeoUpload);
		// short URLs from common/url/shortener.json
		p.put("/s/", q -> {
			String longUrl = st().shortUrls.get(q.path.substring(3));
			return longUrl == null ? Raw.text(404, "text/plain", "unknown") : new Raw(302, "text/plain", new byte[0]).header("Location", longUrl);
		});
	}

	/** A video clip "/media/video_KEY.mp4" lasts CLIP_SECONDS; its HLS form is cut into segments of SEGMENT_SECONDS. */
	static final int CLIP_SECONDS = 2;
	static final int SEGMENT_SECONDS = 1;

	static double hz(String path) {
		return 220 + (path.hashCode() & 0x1ff);
	}

	static Object media(String path) {
		double hz = hz(path);
		// HLS: "video_KEY.m3u8" lists "video_KEY/N.mp4", fragments of the clip "video_KEY.mp4" (initialised by "video_KEY/init.mp4")
		java.util.regex.Matcher hls = java.util.regex.Pattern.compile("/media/video_(.+?)(\\.m3u8|/init\\.mp4|/(\\d+)\\.mp4)").matcher(path);
		if (hls.matches()) {
			String key = hls.group(1);
			if (hls.group(3) != null) {
				int n = Integer.parseInt(hls.group(3));
				int bytes = MediaBytes.RATE * 2 * SEGMENT_SECONDS;
				int from = n * bytes % (MediaBytes.RATE * 2 * CLIP_SECONDS);
				byte[] part = java.util.Arrays.copyOfRange(MediaBytes.pcm(CLIP_SECONDS, hz("/media/video_" + key + ".mp4")), from, from + bytes);
				return new Raw(200, "video/mp4", MediaBytes.fmp4Segment(n + 1, (long) n * MediaBytes.RATE * SEGMENT_SECONDS, part));
			}
			return path.endsWith(".m3u8") ? Raw.text(200, "application/vnd.apple.mpegurl", playlist(key))
					: new Raw(200, "video/mp4", MediaBytes.fmp4Init());
		}
		if (path.endsWith(".mp4") || path.endsWith(".m4a")) {
			return new Raw(200, "video/mp4", MediaBytes.mp4(CLIP_SECONDS, hz));
		}
		// a track from the play path lasts 20 s (shorter than ExoPlayer's 50 s buffer, so it loads whole under Robolectric); its charge log goes after 17 s
		return new Raw(200, "audio/wav", MediaBytes.wav(path.contains("/audio_") ? 20 : 2, hz));
	}

	/**
	 * The HLS playlist of a key: the clip's segments to its end, or, for the key of a live topic on air (LS0003, as
	 * Topic.LiveInfo.isOnAir), a live playlist without end: the last minute of segments since the broadcast began.
	 */
	static String playlist(String key) {
		JsonObject live = liveTopic(key);
		boolean onAir = live != null && "LS0003".equals(HomeEndpoints.liveState(live));
		int first = 0;
		int count = CLIP_SECONDS / SEGMENT_SECONDS;
		if (onAir) {
			long since = (System.currentTimeMillis() - Json.l(live.getAsJsonObject("liveCont"), "startDate")) / 1000 / SEGMENT_SECONDS;
			first = (int) Math.max(0, since - 60);
			count = (int) Math.max(1, since - first);
		}
		StringBuilder b = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:7\n#EXT-X-TARGETDURATION:" + SEGMENT_SECONDS + "\n#EXT-X-MEDIA-SEQUENCE:" + first + "\n");
		if (!onAir) {
			b.append("#EXT-X-PLAYLIST-TYPE:VOD\n");
		}
		b.append("#EXT-X-MAP:URI=\"video_").append(key).append("/init.mp4\"\n");
		for (int i = first; i < first + count; i++) {
			b.append("#EXTINF:").append(SEGMENT_SECONDS).append(".0,\nvideo_").append(key).append('/').append(i).append(".mp4\n");
		}
		return onAir ? b.toString() : b.append("#EXT-X-ENDLIST\n").toString();
	}

	/** The live topic whose stream key (accessKey) this is, or null. */
	static JsonObject liveTopic(String key) {
		List<JsonObject> ts = st().topics(t -> key.equals(Json.s(t, "accessKey")) && t.has("liveCont"));
		return ts.isEmpty() ? null : ts.get(0);
	}

	static Object file(Req q) {
		Raw f = st().files.get(q.path);
		return f == null ? Raw.text(404, "text/plain", "no file " + q.path) : f;
	}

	/** Stores an upload under a path and returns the path. */
	static String store(String path, Req.Upload up) {
		String type = up.contentType != null ? up.contentType : path.endsWith(".png") ? "image/png" : path.endsWith(".mp4") ? "video/mp4" : "image/jpeg";
		st().files.put(path, new Raw(200, type, up.bytes));
		return path;
	}

	static Req.Upload firstFile(Req q) {
		return q.files.isEmpty() ? null : q.files.values().iterator().next();
	}

	static void register(Map<String, StandInServer.Handler> r) {
		// ---- image upload server ----
		StandInServer.Handler auth = q -> {
			String a = "AUTH" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
			st().list("imageAuths").add(Json.obj("auth", a, "name", q.str("VOD", "")));
			return Raw.text(200, "text/plain", a);
		};
		r.put("/auth/authhs.php", auth);
		r.put("/auth/authhs_json.php", auth);
		r.put("/hs_upload.html", q -> {
			Object res = imageUpload(q);
			if (res instanceof String) {
				return Raw.text(200, "text/plain", (String) res);
			}
			int[] wh = (int[]) res;
			return Raw.text(200, "text/plain", "0|OK|" + q.str("filePath", "") + "/" + q.str("fileName", "") + "|" + wh[2] + "|" + wh[0] + "|" + wh[1]);
		});
		r.put("/hs_upload_json.html", q -> {
			Object res = imageUpload(q);
			if (res instanceof String) {
				return Raw.text(200, "text/plain", "이미지 업로드에 실패했습니다. " + res);
			}
			int[] wh = (int[]) res;
			return Raw.json(Json.obj("result", "0", "filePath", q.str("filePath", "") + "/" + q.str("fileName", ""), "width", wh[0], "height", wh[1]));
		});

		// ---- video host (Wecandeo) ----
		r.put("/web/v3/uploadToken.json", q -> {
			String token = "UT" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
			st().list("videoTokens").add(Json.obj("token", token));
			return Raw.json(Json.obj("uploadInfo", Json.obj("token", token, "uploadUrl", st().url("/wecandeo/upload/" + token),
					"uploadCancelUrl", st().url("/wecandeo/" + token + "/cancel"), "errorInfo", none())));
		});
		r.put("*/cancel", q -> {
			st().list("videoCancels").add(Json.obj("path", q.path));
			return Raw.json(Json.obj("uploadInfo", Json.obj("errorInfo", none())));
		});
		r.put("/web/encoding/status.json", q -> {
			String key = q.str("access_key", "");
			JsonObject v = video(key);
			if (v == null) {
				return Raw.json(Json.obj("encodingStatus", Json.obj("errorInfo", Json.obj("errorCode", "NotFound", "errorMessage", "영상을 찾을 수 없습니다."),
						"statusList", new ArrayList<>())));
			}
			// encoding finishes on the second status check after the upload
			v.addProperty("checks", Json.i(v, "checks") + 1);
			int process = Json.i(v, "checks") >= 2 || !"upload".equals(Json.s(v, "from")) ? 100 : 50;
			List<JsonObject> list = new ArrayList<>();
			list.add(Json.obj("name", "MLCP-PC", "process", process, "access_key", process >= 100 ? key : ""));
			list.add(Json.obj("name", "MLCP-SMART-MEDIUM-MP4", "process", process, "access_key", process >= 100 ? key + "-mp4" : ""));
			return Raw.json(Json.obj("encodingStatus", Json.obj("errorInfo", none(), "statusList", list)));
		});
		r.put("/info/auth/accessKey.json", q -> {
			String key = q.str("access_key", "");
			String base = key.endsWith("-mp4") ? key.substring(0, key.length() - 4) : key;
			if (video(base) == null) {
				return Raw.json(Json.obj("authVideo", Json.obj("errorInfo", Json.obj("errorCode", "NotFound", "errorMessage", "영상을 찾을 수 없습니다."))));
			}
			String play = "PK" + Integer.toHexString(key.hashCode());
			st().list("videoPlayKeys").add(Json.obj("playKey", play, "accessKey", key));
			return Raw.json(Json.obj("authVideo", Json.obj("accessKey", play, "expire", q.intv("expire", 60), "errorInfo", none())));
		});
		r.put("/video", q -> {
			String k = q.str("k", "");
			for (JsonObject p : st().list("videoPlayKeys")) {
				if (k.equals(Json.s(p, "playKey"))) {
					JsonObject v = video(Json.s(p, "accessKey").replace("-mp4", ""));
					if (v != null && Json.s(v, "file") != null && st().files.containsKey(Json.s(v, "file"))) {
						return st().files.get(Json.s(v, "file"));
					}
					return media("/media/" + k + ".mp4");
				}
			}
			return Raw.text(403, "text/plain", "unknown key");
		});

		// ---- play path and charge log ----
		r.put("/cds/dalvetor/mobilempoc/mediadelivery_getPath.json", q -> {
			String cid = q.str("contentsId", q.str("_cid", ""));
			String menuId = q.str("menuId", "");
			boolean video = "15010101".equals(menuId) || q.intv("_ctype", q.intv("cType", 1)) == 2;
			if (q.lng("memberKey", -1) <= 0) {
				return Raw.json(Json.obj("STATUS", 5001, "OPTION", java.util.Collections.singletonList(Json.obj("ACTION", 1, "MESSAGE", "로그인 후 이용할 수 있습니다.",
						"PAGEURL", ""))));
			}
			// a stream of this member running on another device (list "otherDeviceStreams": memberKey): 5000 until stright=Y
			boolean elsewhere = false;
			for (JsonObject o : st().list("otherDeviceStreams")) {
				elsewhere |= q.lng("memberKey", -1) == o.get("memberKey").getAsLong();
			}
			if (elsewhere && !"Y".equals(q.str("stright", "N"))) {
				return Raw.json(Json.obj("STATUS", 5000, "OPTION", java.util.Collections.singletonList(Json.obj("ACTION", 0,
						"MESSAGE", "다른 기기에서 재생 중입니다. 이 기기에서 재생할까요?", "PAGEURL", ""))));
			}
			st().list("otherDeviceStreams").removeIf(o -> q.lng("memberKey", -1) == o.get("memberKey").getAsLong());
			String token = "LT" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
			st().list("playTokens").add(Json.obj("token", token, "cid", cid, "memberKey", q.lng("memberKey", -1)));
			// a video plays as HLS; a live topic's key (e.g. "live101") has the live content's number
			JsonObject live = liveTopic(cid);
			long contentsId = live != null ? Json.l(live.getAsJsonObject("liveCont"), "contsId") : q.lng("contentsId", q.lng("_cid", -1));
			return Raw.json(Json.obj("STATUS", 0, "PATH", st().url("/media/" + (video ? "video_" + cid + ".m3u8" : "audio_" + cid + ".wav")),
					"PERIOD", 60, "CONTENTSID", contentsId, "LOGGINGTOKEN", token, "CTYPE", video ? 2 : 1, "METATYPE", video ? "MP4" : "AAC",
					"BITRATE", video ? "500" : "320"));
		});
		r.put("*/mediadelivery_logging.json", q -> {
			String token = q.str("LOGGINGTOKEN", "");
			boolean known = false;
			for (JsonObject t : st().list("playTokens")) {
				known |= token.equals(Json.s(t, "token"));
			}
			if (known) {
				st().list("chargeLogs").add(Json.obj("token", token, "contentsId", q.str("contentsId", "")));
			}
			return Raw.json(Json.obj("STATUS", known ? "0" : "-1", "MESSAGE", known ? "OK" : "unknown token"));
		});

		// ---- YouTube data search ----
		r.put("/youtube/v3/search", q -> {
			String word = q.str("q", "");
			List<JsonObject> all = Json.filter(st().list("youtube"), v -> word.isEmpty() || Json.s(v, "title", "").contains(word)
					|| Json.s(v, "channelTitle", "").contains(word));
			// maxResults defaults to 50 here and has no upper bound, unlike the YouTube Data API,
			// which defaults to 5 and accepts at most 50.
			int per = Math.max(1, q.intv("maxResults", 50));
			// pageToken is read as a plain result offset, and nextPageToken is written as one; the
			// YouTube API's page tokens are opaque strings.
			int start = q.intv("pageToken", 0);
			Json.Page<JsonObject> p = Json.page(all, start + 1, per);
			List<JsonObject> items = new ArrayList<>();
			for (JsonObject v : p.items) {
				String id = Json.s(v, "videoId");
				// The description is always empty in this stub, whereas YouTube fills the
				// snippet's description from the video.
				items.add(Json.obj("kind", "youtube#searchResult", "id", Json.obj("kind", "youtube#video", "videoId", id), "snippet",
						Json.obj("title", Json.s(v, "title"), "channelTitle", Json.s(v, "channelTitle"), "publishedAt", Json.s(v, "publishedAt"),
								"description", "", "thumbnails", Json.obj("high", Json.obj("url", st().url("/vi/" + id + "/hqdefault.jpg")),
										"default", Json.obj("url", st().url("/vi/" + id + "/default.jpg"))))));
			}
			// totalResults here is the exact number of matches, while YouTube documents its value
			// as an approximation.
			JsonObject out = Json.obj("kind", "youtube#searchListResponse", "regionCode", q.str("regionCode", "KR"),
					"pageInfo", Json.obj("totalResults", all.size(), "resultsPerPage", per), "items", items);
			if (p.hasMore) {
				out.addProperty("nextPageToken", String.valueOf(start + per));
			}
			return Raw.json(out);
		});

		// ---- Twitter (twitter4j 4.0.7) ----
		r.put("/oauth/request_token", q -> {
			String t = "rt" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
			// the callback the token is asked with ("oob" or none: the allow step shows the verifier as a PIN)
			String callback = q.str("oauth_callback", oauthParam(q.header("authorization"), "oauth_callback"));
			st().list("twitterRequestTokens").add(Json.obj("token", t, "verifier", String.valueOf(1000000 + (t.hashCode() & 0x7ffff)), "callback", callback));
			return Raw.text(200, "application/x-www-form-urlencoded", "oauth_token=" + t + "&oauth_token_secret=s" + t + "&oauth_callback_confirmed=true");
		});
		StandInServer.Handler authorize = q -> {
			String t = q.str("oauth_token", "");
			for (JsonObject x : st().list("twitterRequestTokens")) {
				if (!t.equals(Json.s(x, "token"))) {
					continue;
				}
				String callback = Json.s(x, "callback");
				// a sign-in with one of the Twitter accounts (seed "twitterAccounts") and the allow, in one form
				JsonObject account = twitterAccount("screen_name", q.str("screen_name", ""));
				if (q.str("allow") == null || account == null || !Json.s(account, "password", "").equals(q.str("password"))) {
					return CoreEndpoints.page("앱 연동", (q.str("allow") == null ? "" : "<p id='error'>아이디 또는 비밀번호가 맞지 않습니다.</p>")
							+ "이 앱이 계정에 글을 쓰도록 허용합니다.<form id='allow' method='post' action='" + q.path + "'><input type='hidden' name='oauth_token' value='" + t
							+ "'>아이디 <input name='screen_name'> 비밀번호 <input type='password' name='password'> <button name='allow' value='Y'>허용</button></form>");
				}
				x.addProperty("account", Json.l(account, "id"));
				if (callback == null || "oob".equals(callback)) {
					return CoreEndpoints.page("앱 연동", "PIN: <code id='oauth_pin'>" + Json.s(x, "verifier") + "</code>");
				}
				return new Raw(302, "text/plain", new byte[0]).header("Location", callback + (callback.contains("?") ? "&" : "?") + "oauth_token=" + t
						+ "&oauth_verifier=" + Json.s(x, "verifier"));
			}
			return CoreEndpoints.page("앱 연동", "알 수 없는 요청입니다.");
		};
		r.put("/oauth/authorize", authorize);
		r.put("/oauth/authenticate", authorize);
		r.put("/oauth/access_token", q -> {
			String header = q.header("authorization");
			String t = oauthParam(header, "oauth_token");
			String verifier = q.str("oauth_verifier", oauthParam(header, "oauth_verifier"));
			for (JsonObject x : st().list("twitterRequestTokens")) {
				if (Json.s(x, "token").equals(t) && Json.s(x, "verifier").equals(verifier) && x.has("account")) {
					JsonObject account = twitterAccount("id", Json.s(x, "account"));
					String at = Json.l(account, "id") + "-at" + t.substring(2);
					st().list("twitterAccessTokens").add(Json.obj("token", at, "account", Json.l(account, "id")));
					return Raw.text(200, "application/x-www-form-urlencoded", "oauth_token=" + at + "&oauth_token_secret=s" + at
							+ "&user_id=" + Json.l(account, "id") + "&screen_name=" + Json.s(account, "screen_name"));
				}
			}
			return Raw.text(401, "application/json", "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}");
		});
		// In this stub the upload needs no access token and always reports image_type
		// "image/jpeg", whereas Twitter requires an authorised request and reports the uploaded
		// file's real type.
		r.put("/1.1/media/upload.json", q -> {
			Req.Upload up = firstFile(q);
			long id = st().nextSeq();
			if (up != null) {
				store("/files/twitter/" + id, up);
			}
			int[] wh = up == null ? new int[] {0, 0} : MediaBytes.size(up.bytes);
			return Raw.json(Json.obj("media_id", id, "media_id_string", String.valueOf(id), "size", up == null ? 0 : up.bytes.length,
					"image", Json.obj("w", wh[0], "h", wh[1], "image_type", "image/jpeg")));
		});
		StandInServer.Handler tweet = q -> {
			JsonObject account = tokenAccount(q);
			if (account == null) {
				return Raw.text(401, "application/json", "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}");
			}
			long id = st().nextSeq();
			// The text is taken as given, with no length limit and no duplicate-status check, both
			// of which Twitter enforces with an error.
			String text = q.str("status", "");
			Req.Upload up = q.files.get("media[]");
			if (up != null) {
				store("/files/twitter/" + id, up);
			}
			// The entity lists stay empty and the counters stay zero in this stub; Twitter fills
			// the hashtags, urls and user_mentions from the text.
			JsonObject status = Json.obj("id", id, "id_str", String.valueOf(id), "text", text, "created_at",
					new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH).format(new Date()), "source", "dalvetor",
					"truncated", false, "favorited", false, "retweeted", false, "retweet_count", 0, "favorite_count", 0, "lang", "ko",
					"user", twitterUser(account), "entities", Json.obj("hashtags", new ArrayList<>(), "urls", new ArrayList<>(), "user_mentions", new ArrayList<>()));
			st().list("tweets").add(status);
			return Raw.json(status);
		};
		r.put("/1.1/statuses/update.json", tweet);
		r.put("/1.1/statuses/update_with_media.json", tweet);
		StandInServer.Handler user = q -> {
			JsonObject account = tokenAccount(q);
			if (account == null) {
				return Raw.text(401, "application/json", "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}");
			}
			return Raw.json(twitterUser(account));
		};
		r.put("/1.1/account/verify_credentials.json", user);
		// users/show.json ignores screen_name and user_id here and returns the caller's own
		// account, whereas Twitter returns the user those parameters name.
		r.put("/1.1/users/show.json", user);
	}

	static JsonObject twitterUser(JsonObject account) {
		long id = Json.l(account, "id");
		return Json.obj("id", id, "id_str", String.valueOf(id), "name", Json.s(account, "name"), "screen_name", Json.s(account, "screen_name"),
				"profile_image_url", st().img("twitter" + id, 48, 48), "profile_image_url_https", st().img("twitter" + id, 48, 48),
				"created_at", "Mon Dec 01 10:00:00 +0000 2025", "followers_count", 10, "friends_count", 5,
				"statuses_count", Json.filter(st().list("tweets"), x -> Json.l(x.getAsJsonObject("user"), "id") == id).size(), "lang", "ko", "protected", false, "verified", false);
	}

	static JsonObject twitterAccount(String key, String value) {
		for (JsonObject a : st().list("twitterAccounts")) {
			if (value != null && value.equals(Json.s(a, key))) {
				return a;
			}
		}
		return null;
	}

	/** The Twitter account the request's access token was given to (null for an unknown token). */
	static JsonObject tokenAccount(Req q) {
		String t = oauthParam(q.header("authorization"), "oauth_token");
		for (JsonObject x : st().list("twitterAccessTokens")) {
			if (Json.s(x, "token").equals(t)) {
				return twitterAccount("id", Json.s(x, "account"));
			}
		}
		return null;
	}

	static String oauthParam(String header, String key) {
		if (header == null) {
			return null;
		}
		java.util.regex.Matcher m = java.util.regex.Pattern.compile(key + "=\"([^\"]*)\"").matcher(header);
		return m.find() ? java.net.URLDecoder.decode(m.group(1), StandardCharsets.UTF_8) : null;
	}

	static JsonObject none() {
		return Json.obj("errorCode", "None", "errorMessage", "");
	}

	/** A video the host knows: seeded (a topic's accessKey) or uploaded. */
	static JsonObject video(String accessKey) {
		if (accessKey == null || accessKey.isEmpty()) {
			return null;
		}
		for (JsonObject v : st().list("videos")) {
			if (accessKey.equals(Json.s(v, "accessKey"))) {
				return v;
			}
		}
		for (JsonObject t : st().list("topics")) {
			if (accessKey.equals(Json.s(t, "accessKey"))) {
				JsonObject v = Json.obj("accessKey", accessKey, "from", "seed");
				st().list("videos").add(v);
				return v;
			}
		}
		return null;
	}

	/** Checks the auth the image server handed out, stores the file; returns {w, h, size} or an error text. */
	static Object imageUpload(Req q) {
		String a = q.str("auth", "").trim();
		boolean ok = false;
		for (JsonObject x : st().list("imageAuths")) {
			ok |= a.equals(Json.s(x, "auth"));
		}
		if (!ok) {
			return "-1|auth error";
		}
		Req.Upload up = q.files.get("uploadFile");
		if (up == null) {
			up = firstFile(q);
		}
		if (up == null) {
			return "-2|no file";
		}
		String path = q.str("filePath", "/upload") + "/" + q.str("fileName", up.fileName);
		if (!path.startsWith("/")) {
			path = "/" + path;
		}
		if ("N".equals(q.str("overWrite", "N")) && st().files.containsKey(path)) {
			return "-3|file exists";
		}
		store(path, up);
		int[] wh = MediaBytes.size(up.bytes);
		return new int[] {wh[0], wh[1], up.bytes.length};
	}

	/** The upload URL handed out by uploadToken.json: "/wecandeo/upload/TOKEN". */
	static Object wecandeoUpload(Req q) throws InterruptedException {
		// a test holds the upload while an object is in list "videoUploadHolds" (marked "arrived"); waiting lets the server's lock go
		for (JsonObject h : st().list("videoUploadHolds")) {
			h.addProperty("arrived", true);
		}
		while (!st().list("videoUploadHolds").isEmpty()) {
			StandInServer.class.wait(20);
		}
		String token = q.path.substring(q.path.lastIndexOf('/') + 1);
		if (q.str("token") != null) {
			token = q.str("token");
		}
		boolean ok = false;
		for (JsonObject x : st().list("videoTokens")) {
			ok |= token.equals(Json.s(x, "token"));
		}
		Req.Upload up = q.files.get("videofile");
		if (up == null) {
			up = firstFile(q);
		}
		if (!ok || up == null) {
			return Raw.json(Json.obj("uploadInfo", Json.obj("errorInfo", Json.obj("errorCode", ok ? "NoFile" : "InvalidToken",
					"errorMessage", ok ? "파일이 없습니다." : "업로드 토큰이 올바르지 않습니다."))));
		}
		String key = "vk" + st().nextSeq();
		String file = store("/files/video/" + key + ".mp4", up);
		st().list("videos").add(Json.obj("accessKey", key, "file", file, "from", "upload", "checks", 0, "cid", q.str("cid", ""), "folder", q.str("folder", "")));
		return Raw.json(Json.obj("uploadInfo", Json.obj("errorInfo", none(), "uploadDetail", Json.obj("access_key", key, "title", up.fileName,
				"size", up.bytes.length), "thumbnails", java.util.Collections.singletonList(Json.obj("url", st().img("thumb_" + key, 640, 360))))));
	}
}
