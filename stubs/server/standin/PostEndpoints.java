/*
 * Posting checks the member, the channel and, on update, that the caller wrote the topic. It
 * rejects banned hashtags and adds unknown ones to the shared "hashtags" list. It then fills the
 * topic object in place, appends new topics to "topics", raises the member's temper, and answers
 * through Views.topic.
 */
package standin;

import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Posting topics (insert, update), the composer's helpers (editor hint, banned hashtags, music and
 * music-video search), hashtag lists (related tags, hashtag topics, popular tags).
 */
final class PostEndpoints {
	private PostEndpoints() {}

	static Store st() {
		return StandInServer.store();
	}

	static List<String> split(String s) {
		List<String> out = new ArrayList<>();
		if (s != null) {
			for (String p : s.split(",")) {
				if (!p.trim().isEmpty()) {
					out.add(p.trim());
				}
			}
		}
		return out;
	}

	static boolean bannedTag(String tag) {
		for (JsonObject h : st().list("hashtags")) {
			if (tag.equals(Json.s(h, "hashTag")) && ChannelEndpoints.banned(h)) {
				return true;
			}
		}
		return false;
	}

	static JsonObject content(String list, String contId) {
		for (JsonObject c : st().list(list)) {
			if (contId.equals(String.valueOf(Json.l(c, "contId")))) {
				return c;
			}
		}
		return null;
	}

	static Object post(Req q) {
		long mk = q.memberKey();
		JsonObject m = st().member(mk);
		if (m == null) {
			return CoreEndpoints.error(414, "로그인이 필요합니다.");
		}
		boolean update = q.path.contains("update");
		JsonObject c = q.lng("chnlSeq", -1) > 0 ? st().channel(q.lng("chnlSeq", -1)) : st().channelOfArtist(q.lng("atistId", -1));
		JsonObject t;
		if (update) {
			t = st().topic(q.lng("topicSeq", -1));
			if (t == null) {
				return CoreEndpoints.error(404, "삭제된 토픽입니다.");
			}
			if (Json.l(t, "regerKey") != mk) {
				return CoreEndpoints.error(500, "내가 쓴 토픽만 고칠 수 있어요.");
			}
			c = st().channel(Json.l(t, "parentChnlSeq"));
		} else {
			if (c == null) {
				return CoreEndpoints.error(500, "채널을 찾을 수 없습니다.");
			}
			long now = System.currentTimeMillis();
			// a plain topic: an empty topicDetailViewType (TopicDetailActivity's more menu reads any value as a special topic)
			t = Json.obj("moduleSeq", st().nextSeq(), "parentChnlSeq", Json.l(c, "chnlSeq"), "regerKey", mk, "regDate", now, "viewDate", Store.month(now),
					"favorCnt", 0, "viewCnt", 0, "shareCnt", 0, "dsplyStatus", "Y", "svcAvailFlg", "Y", "topicDetailViewType", "",
					"regerTypeCode", Json.l(m, "artistId") > 0 ? "G30002" : "G30001");
		}
		String type = q.str("topicTypeCode", Json.s(t, "moduleType", "G20001"));
		String cont = q.str("topicCont", "");
		List<String> images = split(q.str("imageUrl"));
		if (cont.trim().isEmpty() && images.isEmpty() && q.str("accessKey") == null && q.str("srvyClaseConts") == null) {
			return CoreEndpoints.error(500, "내용을 입력해 주세요.");
		}
		List<JsonObject> tags = new ArrayList<>();
		for (String tag : split(q.str("hashTags"))) {
			tag = tag.replace("#", "");
			if (bannedTag(tag)) {
				return CoreEndpoints.error(500, "#" + tag + " 은(는) 사용할 수 없는 해시태그입니다.");
			}
			tags.add(Json.obj("hashTag", tag));
			boolean known = false;
			for (JsonObject h : st().list("hashtags")) {
				known |= tag.equals(Json.s(h, "hashTag"));
			}
			if (!known) {
				st().list("hashtags").add(Json.obj("hashTag", tag, "hashTagImg", st().img("hash_" + Integer.toHexString(tag.hashCode()), 300, 300), "usedCount", 0));
			}
		}
		t.addProperty("moduleType", type);
		t.addProperty("cont", cont);
		t.addProperty("title", cont.length() > 20 ? cont.substring(0, 20) : cont);
		t.addProperty("topicStyle", q.str("topicStyle", Json.s(t, "topicStyle", Json.l(m, "artistId") > 0 && Json.l(m, "artistId") == Json.l(c, "atistId") ? "AT" : "G")));
		if (q.lng("topicGroupSeq", -1) > 0) {
			t.addProperty("topicGroupSeq", q.lng("topicGroupSeq", -1));
		}
		t.add("hashTags", Json.arr(tags));
		List<String> ws = split(q.str("width"));
		List<String> hs = split(q.str("height"));
		List<JsonObject> imgs = new ArrayList<>();
		for (int i = 0; i < images.size(); i++) {
			String w = i < ws.size() ? ws.get(i) : "0";
			String h = i < hs.size() ? hs.get(i) : "0";
			imgs.add(Json.obj("filePath", images.get(i), "fileWidth", w, "fileHeight", h, "originalFileWidth", w, "originalFileHeight", h));
		}
		t.add("images", Json.arr(imgs));
		if (!imgs.isEmpty()) {
			t.addProperty("postimg", images.get(0));
			t.addProperty("thumbUrl", images.get(0));
		}
		String key = q.str("accessKey");
		if (key != null) {
			t.addProperty("accessKey", key);
		}
		if (q.str("thumbUrl") != null) {
			t.addProperty("thumbUrl", q.str("thumbUrl"));
			t.addProperty("postimg", q.str("thumbUrl"));
		}
		if (q.str("videoUrl") != null) {
			t.addProperty("filePath", q.str("videoUrl"));
		}
		if (("G20004".equals(type) || "G20010".equals(type)) && key != null) {
			JsonObject song = content("G20004".equals(type) ? "songs" : "mvs", key);
			if (song != null) {
				t.addProperty("melonContsTitle", Json.s(song, "contTilte"));
				t.addProperty("melonContsAtistName", Json.s(song, "artistNameBasket"));
				t.addProperty("thumbUrl", Json.s(song, "imgPath"));
				t.addProperty("postimg", Json.s(song, "imgPath"));
			}
		}
		if ("G20006".equals(type) && q.str("srvyClaseConts") != null) {
			long srvySeq = st().nextSeq();
			List<JsonObject> items = new ArrayList<>();
			List<String> keys = split(key);
			int n = 0;
			for (String part : split(q.str("srvyClaseConts"))) {
				String text = URLDecoder.decode(part, StandardCharsets.UTF_8);
				JsonObject song = n < keys.size() ? content("songs", keys.get(n)) : null;
				items.add(Json.obj("srvyClaseSeq", st().nextSeq(), "srvySeq", srvySeq, "srvyClaseCont", text, "ptcpCnt", 0, "srvyPickYn", "N", "srvyClaseRate", 0.0,
						"srvyClaseImageUrl", song != null ? Json.s(song, "imgPath") : n < images.size() ? images.get(n) : st().img("srvy_" + srvySeq + "_" + n, 300, 300),
						"songName", song == null ? "" : Json.s(song, "contTilte"), "artistName", song == null ? "" : Json.s(song, "artistNameBasket"),
						"accessKey", n < keys.size() ? keys.get(n) : ""));
				n++;
			}
			t.add("srvyInfo", Json.obj("srvySeq", srvySeq, "srvyKind", keys.isEmpty() ? "T" : "M", "srvyCont", cont, "srvyTypeCode", q.str("srvyType", "G60001"),
					"totalPtcpCnt", 0, "srvyPtcpYn", "N", "ptcpCnt", 0, "srvyClaseInfoList", items));
		}
		if (!update) {
			st().list("topics").add(t);
			Json.inc(m, "temper", 1);
		}
		JsonObject view = Views.topic(st(), t, mk);
		return Json.obj("chnlInfo", Json.obj("chnlSeq", Json.l(c, "chnlSeq"), "chnlTitle", Json.s(c, "chnlTitle"), "atistId", Json.l(c, "atistId"), "imgUrl", Json.s(c, "imgUrl")),
				"topicInfo", view, "notiMesg", update ? "수정했어요" : "등록했어요", "notiName", Json.s(m, "memberNickName"), "artistImgPath", Json.s(c, "imgUrl"));
	}

	static void register(Map<String, StandInServer.Handler> r) {
		r.put("topic/web/topic_insertTopicInfo.json", PostEndpoints::post);
		r.put("topic/web/topic_updateTopicInfo.json", PostEndpoints::post);
		r.put("topic/web/topic_informMessage.json", q -> Json.obj("notiMesg", st().message(q.str("mesgTypeCode", "default"))));
		r.put("hash/web/hash_banlist.json", q -> {
			List<String> bs = new ArrayList<>();
			for (JsonObject h : st().list("hashtags")) {
				if (ChannelEndpoints.banned(h)) {
					bs.add(Json.s(h, "hashTag"));
				}
			}
			return Json.obj("hashList", bs, "hashCount", bs.size());
		});
		r.put("topic/web/topic_listMelonCont.json", q -> {
			String w = q.str("searchWord", "");
			String list = "G20010".equals(q.str("topicTypeCode")) ? "mvs" : "songs";
			List<JsonObject> hits = Json.filter(st().list(list), s -> !w.isEmpty() && (Json.s(s, "contTilte", "").contains(w) || Json.s(s, "artistNameBasket", "").contains(w)));
			int pageNo = Math.max(1, q.intv("pageNo", 1));
			Json.Page<JsonObject> p = Json.page(hits, (pageNo - 1) * 15 + 1, 15);
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject s : p.items) {
				rows.add(Json.obj("contId", String.valueOf(Json.l(s, "contId")), "contTilte", Json.s(s, "contTilte"), "artistNameBasket", Json.s(s, "artistNameBasket"),
						// the composer's search reads "0" as open to all ages
						"imgPath", Json.s(s, "imgPath"), "adultFlg", "Y".equalsIgnoreCase(Json.s(s, "adultFlg", "N")) ? "1" : "0"));
			}
			return Json.obj("listMelonCont", rows, "totalListCount", hits.size(), "hasMore", p.hasMore);
		});
		// hash_rellist, hash_poplist and hash/web/topic_listChnlTopic are in ChannelEndpoints (HashTagMainActivity)
	}
}
