package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** How stored rows are shown to one member: copies with the names, pictures, counts and "my" flags filled in. */
public final class Views {
	private Views() {}

	static String yn(boolean b) {
		return b ? "Y" : "N";
	}

	/** A topic (Topic / TopicInfo fields) as the member sees it. */
	public static JsonObject topic(Store s, JsonObject t, long mk) {
		JsonObject o = t.deepCopy();
		long seq = Json.l(t, "moduleSeq");
		long chnlSeq = Json.l(t, "parentChnlSeq");
		JsonObject c = s.channel(chnlSeq);
		if (c != null) {
			o.addProperty("chnlTitle", Json.s(c, "chnlTitle"));
			o.addProperty("chnlImg", Json.s(c, "imgUrl"));
			o.addProperty("atistId", Json.l(c, "atistId"));
			o.addProperty("fanYn", yn(s.isFan(mk, chnlSeq)));
		}
		JsonObject m = s.member(Json.l(t, "regerKey"));
		if (m != null) {
			o.addProperty("regerNickName", Json.s(m, "memberNickName"));
			o.addProperty("memberImgUrl", Json.s(m, "profileImg"));
			o.addProperty("regerTemper", Json.i(m, "temper"));
			o.addProperty("isArtist", Json.l(m, "artistId") > 0);
			o.addProperty("atistYn", yn(Json.l(m, "artistId") > 0));
			if (Json.l(m, "artistId") > 0) {
				o.addProperty("writerAtistId", String.valueOf(Json.l(m, "artistId")));
				o.addProperty("writerAtistImgPath", Json.s(m, "profileImg"));
			}
		}
		o.addProperty("tocCnt", s.talksOf(seq).size());
		o.addProperty("userFavorYn", yn(s.favors.contains(mk + ":topic:" + seq)));
		o.addProperty("userPickupYn", yn(s.pickups.contains(mk + ":topic:" + seq)));
		boolean talked = false;
		for (JsonObject k : s.talksOf(seq)) {
			talked |= Json.l(k, "regerKey") == mk;
		}
		o.addProperty("userTocYn", yn(talked));
		o.addProperty("regerBlockYn", yn(s.blocked(mk, Json.l(t, "regerKey"))));
		if (!o.has("offer")) {
			o.add("offer", Json.obj("offerSeq", -1, "offerName", ""));
		}
		if (!o.has("menuViewInfoTopic")) {
			o.add("menuViewInfoTopic", Json.obj("TOPIC_ATIST", "Y"));
		}
		if (o.has("images") && !o.has("gridImages")) {
			o.add("gridImages", o.get("images").deepCopy());
		}
		JsonElement sv = o.get("srvyInfo");
		if (sv != null && sv.isJsonObject()) {
			JsonObject srvy = sv.getAsJsonObject();
			Long picked = s.srvyVotes.get(mk + ":" + seq);
			srvy.addProperty("srvyPtcpYn", yn(picked != null));
			int total = Json.i(srvy, "totalPtcpCnt");
			for (JsonObject item : Json.list(srvy.getAsJsonArray("srvyClaseInfoList"))) {
				item.addProperty("srvyPickYn", yn(picked != null && picked == Json.l(item, "srvyClaseSeq")));
				item.addProperty("srvyClaseRate", total == 0 ? 0.0 : Math.round(1000.0 * Json.i(item, "ptcpCnt") / total) / 10.0);
				item.addProperty("topicSeq", seq);
			}
		}
		return o;
	}

	/** Topics for a list; those by members the viewer blocked are left out. */
	public static List<JsonObject> topics(Store s, List<JsonObject> ts, long mk) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject t : ts) {
			if (!s.blocked(mk, Json.l(t, "regerKey"))) {
				out.add(topic(s, t, mk));
			}
		}
		return out;
	}

	/** A talk (Talk fields) as the member sees it. */
	public static JsonObject talk(Store s, JsonObject t, long mk) {
		JsonObject o = t.deepCopy();
		long seq = Json.l(t, "moduleSeq");
		JsonObject m = s.member(Json.l(t, "regerKey"));
		if (m != null) {
			o.addProperty("regerNickName", Json.s(m, "memberNickName"));
			o.addProperty("memberImgUrl", Json.s(m, "profileImg"));
			o.addProperty("regerTemper", Json.i(m, "temper"));
			o.addProperty("styleTypeCode", Json.l(m, "artistId") > 0 ? "A" : "G");
		}
		long sticker = Json.l(t, "stickerSeq");
		if (sticker > 0) {
			JsonObject st = s.find("stickers", "stickerSeq", sticker);
			if (st != null) {
				o.addProperty("stickerPath", Json.s(st, "stickerPath"));
				o.addProperty("tocDtlStickerPath", Json.s(st, "stickerPath"));
			}
		}
		if (Json.s(t, "filePath") != null) {
			o.addProperty("tocDtlFilePath", Json.s(t, "filePath"));
		}
		JsonObject c = s.channel(Json.l(t, "parentChnlSeq"));
		if (c != null) {
			o.addProperty("chnlTitle", Json.s(c, "chnlTitle"));
		}
		JsonObject topic = s.topic(Json.l(t, "parentTopicSeq"));
		if (topic != null) {
			o.addProperty("topicCont", Json.s(topic, "cont"));
		}
		o.addProperty("userFavorYn", yn(s.favors.contains(mk + ":toc:" + seq)));
		o.addProperty("userPickupYn", yn(s.pickups.contains(mk + ":toc:" + seq)));
		o.addProperty("userTocYn", yn(Json.l(t, "regerKey") == mk));
		o.addProperty("userReprtYn", "N");
		return o;
	}

	/** Talks for a list; those by members the viewer blocked are left out. */
	public static List<JsonObject> talks(Store s, List<JsonObject> ts, long mk) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject t : ts) {
			if (!s.blocked(mk, Json.l(t, "regerKey"))) {
				out.add(talk(s, t, mk));
			}
		}
		return out;
	}

	/** Channels ordered by fan count, for ranks. */
	public static List<JsonObject> ranked(Store s) {
		List<JsonObject> cs = new ArrayList<>(s.list("channels"));
		cs.sort(Comparator.comparingInt((JsonObject c) -> fanCount(s, c)).reversed());
		return cs;
	}

	public static int fanCount(Store s, JsonObject c) {
		int n = Json.i(c, "fanCount");
		long seq = Json.l(c, "chnlSeq");
		for (String f : s.fans) {
			if (f.endsWith(":" + seq)) {
				n++;
			}
		}
		return n;
	}

	public static int rank(Store s, JsonObject c) {
		return ranked(s).indexOf(c) + 1;
	}

	/**
	 * The member's level in a channel (relatLevel): the temperature the store holds for the member, which the channel
	 * shows and its fan letter / wish gates compare; none for no member.
	 */
	static String level(Store s, long mk) {
		JsonObject m = s.member(mk);
		return m == null ? null : String.valueOf(Json.i(m, "temper"));
	}

	/** A channel's detail (ChnlInfo fields) as the member sees it. */
	public static JsonObject chnlInfo(Store s, JsonObject c, long mk) {
		JsonObject o = c.deepCopy();
		long seq = Json.l(c, "chnlSeq");
		o.addProperty("relatLevel", level(s, mk));
		o.addProperty("fanCount", fanCount(s, c));
		o.addProperty("fanYn", yn(s.isFan(mk, seq)));
		o.addProperty("chRank", rank(s, c));
		o.addProperty("rank", rank(s, c));
		o.addProperty("atistActStartYn", yn(Json.l(c, "atistId") > 0));
		o.add("chatInfo", Json.obj("chatStausFlag", Json.s(c, "chatStausFlag", "O"), "topicSeq", Json.l(c, "chatTopicSeq"), "display", true));
		o.addProperty("periodTopicCnt", s.topics(t -> Json.l(t, "parentChnlSeq") == seq).size());
		o.addProperty("topicCnt", s.topics(t -> Json.l(t, "parentChnlSeq") == seq).size());
		JsonObject a = s.artist(Json.l(c, "atistId"));
		if (a != null) {
			o.addProperty("atistName", Json.s(a, "atistName"));
		}
		return o;
	}

	/** A channel row (ChnlList fields). */
	public static JsonObject chnlRow(Store s, JsonObject c) {
		return chnlRow(s, c, -1);
	}

	/** A channel row with the member's level in it (relatLevel). */
	public static JsonObject chnlRow(Store s, JsonObject c, long mk) {
		long seq = Json.l(c, "chnlSeq");
		int rank = rank(s, c);
		return Json.obj("chnlSeq", seq, "chnlTitle", Json.s(c, "chnlTitle"), "imgUrl", Json.s(c, "imgUrl"), "offerImgUrl", Json.s(c, "imgUrl"),
				"fanCount", fanCount(s, c), "rank", rank, "newRankYn", "N", "rankScore", fanCount(s, c), "relatLevel", level(s, mk),
				"atistActStartYn", yn(Json.l(c, "atistId") > 0), "atistId", Json.l(c, "atistId"), "afterFixRank", rank, "afterFixRankGap", 0,
				"topicCnt", s.topics(t -> Json.l(t, "parentChnlSeq") == seq).size(), "visitorCount", Json.i(c, "visitorCount"),
				"chnlTypeCode", Json.s(c, "chnlTypeCode"));
	}

	public static List<JsonObject> chnlRows(Store s, List<JsonObject> cs) {
		return chnlRows(s, cs, -1);
	}

	public static List<JsonObject> chnlRows(Store s, List<JsonObject> cs, long mk) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject c : cs) {
			out.add(chnlRow(s, c, mk));
		}
		return out;
	}

	/** Wraps topics as home modules (ModuleItem: moduleGubunType TOPIC, module). */
	public static List<JsonObject> topicModules(List<JsonObject> topics) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject t : topics) {
			out.add(Json.obj("moduleGubunType", "TOPIC", "module", t));
		}
		return out;
	}

	static JsonArray arr(List<JsonObject> l) {
		return Json.arr(l);
	}
}
