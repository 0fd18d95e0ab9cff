package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Topic detail (entry topic, flicking around it, view count, hearts, survey vote, reports, recommendations,
 * delete), talks (list, flicking, write, modify, delete, hearts, reports), stickers, storage box (pickup) and the
 * bundle lists (offering categories, hashtag bundles).
 */
final class TopicEndpoints {
	private TopicEndpoints() {}

	static Store st() {
		return StandInServer.store();
	}

	static final String LOGIN = "로그인이 필요합니다.";

	static boolean hasTag(JsonObject t, String tag) {
		return tag != null && !tag.isEmpty() && t.has("hashTags") && t.get("hashTags").toString().contains("\"" + tag + "\"");
	}

	static boolean isVideo(JsonObject t) {
		String m = Json.s(t, "moduleType", "");
		return "G20003".equals(m) || "G20009".equals(m) || "G20010".equals(m);
	}

	/** The list a flicking request runs through, newest first. */
	static List<JsonObject> flickList(Req q) {
		long chnl = q.lng("chnlSeq", -1);
		long mk = q.memberKey();
		String tag = q.str("hashTag", "").replace("#", "");
		long offerSeq = q.lng("offerSeq", -1);
		long group = q.lng("topicGroupSeq", -1);
		long theme = q.lng("offerCateSeq", -1);
		String f = q.str("filteredBy", "");
		return st().topics(t -> {
			String style = Json.s(t, "topicStyle", "G");
			if (chnl > 0 && Json.l(t, "parentChnlSeq") != chnl) {
				return false;
			}
			if (!tag.isEmpty() && !hasTag(t, tag)) {
				return false;
			}
			if (offerSeq > 0 && (!t.has("offer") || Json.l(t.getAsJsonObject("offer"), "offerSeq") != offerSeq)) {
				return false;
			}
			if (group > 0 && Json.l(t, "topicGroupSeq") != group) {
				return false;
			}
			if (theme > 0 && !"G20002".equals(Json.s(t, "moduleType"))) {
				return false;
			}
			boolean artist = st().member(Json.l(t, "regerKey")) != null && Json.l(st().member(Json.l(t, "regerKey")), "artistId") > 0;
			switch (f) {
				case "AUTH_SMING":
					return "AUS".equals(style);
				case "AUTH_VOTE":
					return "AUV".equals(style);
				case "AUTH_MY":
					return ("AUS".equals(style) || "AUV".equals(style)) && Json.l(t, "regerKey") == mk;
				case "PHOTO":
				case "OFFER_CATE":
					return "G20002".equals(Json.s(t, "moduleType")) && !"AUS".equals(style);
				case "VIDEO":
					return isVideo(t);
				case "WISH":
					return "W".equals(style) || "WR".equals(style);
				case "WISH_ATIST":
					return ("W".equals(style) || "WR".equals(style)) && artist;
				case "FROM":
					return "AT".equals(style);
				case "NOW_ATIST":
				case "FAN_ATIST":
					return artist && !"AL".equals(style);
				case "NOW_NEW":
				case "NOW_POP":
					return "G".equals(style) || "AT".equals(style);
				default:
					return !"AL".equals(style) && !"AUS".equals(style);
			}
		});
	}

	/** The side of a list next to the anchor: direction 1 = before it (nearest first), else after it. */
	static <T> List<JsonObject> side(List<JsonObject> list, String key, long anchor, int direction) {
		int a = -1;
		for (int i = 0; i < list.size(); i++) {
			if (Json.l(list.get(i), key) == anchor) {
				a = i;
			}
		}
		if (direction == 1) {
			List<JsonObject> before = a < 0 ? new ArrayList<>() : new ArrayList<>(list.subList(0, a));
			Collections.reverse(before);
			return before;
		}
		return a < 0 ? list : new ArrayList<>(list.subList(a + 1, list.size()));
	}

	static List<JsonObject> talkList(long topicSeq, String filter, long maxSeq) {
		List<JsonObject> ks = st().talksOf(topicSeq);
		if (maxSeq > 0) {
			ks = Json.filter(ks, k -> Json.l(k, "moduleSeq") <= maxSeq);
		}
		if ("PUP".equals(filter)) {
			ks.sort(Comparator.comparingInt((JsonObject k) -> Json.i(k, "favorCnt")).reversed());
		} else if ("ATIST".equals(filter)) {
			ks = Json.filter(ks, k -> st().member(Json.l(k, "regerKey")) != null && Json.l(st().member(Json.l(k, "regerKey")), "artistId") > 0);
		}
		return ks;
	}

	static void alarm(long to, long from, String type, String title, JsonObject topic, long tocSeq) {
		if (to <= 0 || to == from) {
			return;
		}
		JsonObject sender = st().member(from);
		JsonObject c = st().channel(Json.l(topic, "parentChnlSeq"));
		st().list("alarms").add(Json.obj("memberKey", to, "mnewsSeq", st().nextSeq(), "mnewsDtlType", type, "mnewsTitle", title, "starIconYN",
				sender != null && Json.l(sender, "artistId") > 0 ? "Y" : "N", "senderKey", from, "senderName", sender == null ? "" : Json.s(sender, "memberNickName"),
				"conts", "<b>" + title + "</b>", "contentsImgUrl", sender == null ? "" : Json.s(sender, "profileImg"), "chnlTitle", c == null ? "" : Json.s(c, "chnlTitle"),
				"chnlSeq", Json.l(topic, "parentChnlSeq"), "topicSeq", Json.l(topic, "moduleSeq"), "tocSeq", tocSeq,
				"mnewsDate", new java.text.SimpleDateFormat("yyyy.MM.dd HH:mm").format(new java.util.Date()),
				"landingUrl", "aztalkapp://openTopic?channelSeq=" + Json.l(topic, "parentChnlSeq") + "&topicSeq=" + Json.l(topic, "moduleSeq"), "readYn", "N"));
	}

	static void register(Map<String, StandInServer.Handler> r) {
		// ---- topic ----
		r.put("topic/web/topic_informTopic.json", q -> {
			JsonObject t = st().topic(q.lng("topicSeq", -1));
			if (t == null) {
				return CoreEndpoints.error(404, "삭제되었거나 존재하지 않는 토픽입니다.");
			}
			return Views.topic(st(), t, q.memberKey());
		});
		r.put("topic/web/listTopicFlicking.json", q -> {
			List<JsonObject> side = side(flickList(q), "moduleSeq", q.lng("topicSeq", -1), q.intv("direction", 0));
			Json.Page<JsonObject> p = Json.page(side, q.startIndex(), q.pageSize(30));
			return Json.obj("hasMore", p.hasMore, "moduleList", Views.topics(st(), p.items, q.memberKey()), "flickingTopicCnd",
					Json.obj("direction", q.intv("direction", 0), "startIndex", q.startIndex(), "pageSize", q.pageSize(30), "topicSeq", q.lng("topicSeq", -1),
							"chnlSeq", q.lng("chnlSeq", -1), "filteredBy", q.str("filteredBy", "")));
		});
		r.put("topic/web/topic_insertTopicViewHistInfo.json", q -> {
			JsonObject t = st().topic(q.lng("topicSeq", -1));
			if (t != null) {
				Json.inc(t, "viewCnt", 1);
			}
			return new JsonObject();
		});
		StandInServer.Handler topicHeart = q -> {
			long mk = q.memberKey();
			if (st().member(mk) == null) {
				return CoreEndpoints.error(414, LOGIN);
			}
			JsonObject t = st().topic(q.lng("topicSeq", -1));
			if (t == null) {
				return CoreEndpoints.error(404, "삭제된 토픽입니다.");
			}
			String key = mk + ":topic:" + Json.l(t, "moduleSeq");
			boolean insert = q.path.contains("insert");
			if (insert && st().favors.add(key)) {
				Json.inc(t, "favorCnt", 1);
				alarm(Json.l(t, "regerKey"), mk, "FAVOR", "내 토픽에 하트를 받았어요", t, 0);
			} else if (!insert && st().favors.remove(key)) {
				Json.inc(t, "favorCnt", -1);
			}
			return Json.obj("module", Views.topic(st(), t, mk), "notiMesg", insert ? "하트를 보냈어요" : "");
		};
		r.put("topic/web/topic_insertTopicTocFavorInfo.json", topicHeart);
		r.put("topic/web/topic_deleteTopicTocFavorInfo.json", topicHeart);
		r.put("topic/web/topic_informTopicReprt.json", q -> reportInfo("topic", q.lng("topicSeq", -1), q.memberKey()));
		r.put("topic/web/topic_insertTopicTocReprtInfo.json", q -> report(q, "topic", q.lng("topicSeq", -1)));
		r.put("topic/web/topic_insertSrvyResultInfo.json", q -> {
			long mk = q.memberKey();
			if (st().member(mk) == null) {
				return CoreEndpoints.error(414, LOGIN);
			}
			JsonObject t = st().topic(q.lng("topicSeq", -1));
			if (t == null || !t.has("srvyInfo")) {
				return CoreEndpoints.error(404, "투표가 없습니다.");
			}
			String key = mk + ":" + Json.l(t, "moduleSeq");
			if (st().srvyVotes.containsKey(key)) {
				return CoreEndpoints.error(412, "이미 투표에 참여했어요.");
			}
			long pick = q.lng("srvyClaseSeq", -1);
			JsonObject srvy = t.getAsJsonObject("srvyInfo");
			JsonObject item = null;
			for (JsonObject i : Json.list(srvy.getAsJsonArray("srvyClaseInfoList"))) {
				if (Json.l(i, "srvyClaseSeq") == pick) {
					item = i;
				}
			}
			if (item == null) {
				return CoreEndpoints.error(400, "항목이 없습니다.");
			}
			Json.inc(item, "ptcpCnt", 1);
			Json.inc(srvy, "totalPtcpCnt", 1);
			Json.inc(srvy, "ptcpCnt", 1);
			st().srvyVotes.put(key, pick);
			return Json.obj("topicInfo", Views.topic(st(), t, mk));
		});
		r.put("topic/web/topic_listRecommendationTopic.json", q -> {
			long mk = q.memberKey();
			long chnl = q.lng("chnlSeq", -1);
			long seq = q.lng("topicSeq", -1);
			String tag = q.str("hashTag", "").replace("#", "");
			List<JsonObject> hash = new ArrayList<>();
			for (JsonObject t : st().topics(t -> hasTag(t, tag) && Json.l(t, "moduleSeq") != seq)) {
				JsonObject v = Views.topic(st(), t, mk);
				v.addProperty("hashTagTitle", "#" + tag);
				v.addProperty("topicCnt", st().topics(x -> hasTag(x, tag)).size());
				hash.add(v);
			}
			Map<Long, List<JsonObject>> groups = new java.util.LinkedHashMap<>();
			for (JsonObject t : st().topics(t -> Json.l(t, "topicGroupSeq") > 0)) {
				groups.computeIfAbsent(Json.l(t, "topicGroupSeq"), k -> new ArrayList<>()).add(t);
			}
			List<JsonObject> group = new ArrayList<>();
			for (List<JsonObject> g : groups.values()) {
				JsonObject v = Views.topic(st(), g.get(0), mk);
				v.addProperty("groupCount", g.size());
				v.addProperty("offerDtlName", Json.s(g.get(0), "topicGroupTitle", "모음"));
				group.add(v);
			}
			List<JsonObject> single = Views.topics(st(), st().topics(t -> Json.l(t, "parentChnlSeq") == chnl && Json.l(t, "moduleSeq") != seq
					&& HomeEndpoints.isHomeTopic(t)), mk);
			return Json.obj("hashList", hash.subList(0, Math.min(6, hash.size())), "groupList", group, "singleList", single.subList(0, Math.min(6, single.size())));
		});
		r.put("topic/web/topic_deleteTopicInfo.json", q -> {
			long mk = q.memberKey();
			JsonObject t = st().topic(q.lng("topicSeq", -1));
			if (st().member(mk) == null) {
				return CoreEndpoints.error(414, LOGIN);
			}
			if (t == null) {
				return CoreEndpoints.error(404, "이미 삭제된 토픽입니다.");
			}
			if (Json.l(t, "regerKey") != mk) {
				return CoreEndpoints.error(403, "내가 쓴 토픽만 지울 수 있어요.");
			}
			long seq = Json.l(t, "moduleSeq");
			st().list("topics").remove(t);
			st().list("talks").removeIf(k -> Json.l(k, "parentTopicSeq") == seq);
			return Json.obj("topicSeq", seq);
		});

		// ---- talks ----
		r.put("toc/web/toc_listTocIdPaging.json", q -> {
			List<JsonObject> ks = talkList(q.lng("topicSeq", -1), q.str("filteredBy", "NEW"), q.lng("maxSeq", -1));
			Json.Page<JsonObject> p = Json.page(ks, q.startIndex(), q.pageSize(30));
			return Json.obj("hasMore", p.hasMore, "moduleList", Views.talks(st(), p.items, q.memberKey()), "maxSeq", Json.maxOf(ks, "moduleSeq"),
					"artistImgPath", artistImg(q.lng("chnlSeq", -1)));
		});
		r.put("toc/web/toc_listTocFlocking.json", q -> {
			List<JsonObject> ks = talkList(q.lng("topicSeq", -1), q.str("filteredBy", "NEW"), -1);
			long anchor = q.lng("chicTocSeq", -1);
			List<JsonObject> side = side(ks, "moduleSeq", anchor, q.intv("direction", 0));
			if ("Y".equals(q.str("inclToc")) && st().talk(anchor) != null) {
				side.add(0, st().talk(anchor));
			}
			Json.Page<JsonObject> p = Json.page(side, q.startIndex(), q.pageSize(30));
			return Json.obj("hasMore", p.hasMore, "moduleList", Views.talks(st(), p.items, q.memberKey()), "maxSeq", Json.maxOf(ks, "moduleSeq"));
		});
		StandInServer.Handler write = q -> {
			long mk = q.memberKey();
			JsonObject m = st().member(mk);
			if (m == null) {
				return CoreEndpoints.error(414, LOGIN);
			}
			JsonObject t = st().topic(q.lng("topicSeq", -1));
			if (t == null) {
				return CoreEndpoints.error(404, "삭제된 토픽입니다.");
			}
			String cont = q.str("tocCont", "");
			boolean image = "G20002".equals(q.str("tocTypeCode"));
			long sticker = q.lng("stickerSeq", -1);
			if (cont.trim().isEmpty() && !image && sticker <= 0) {
				return CoreEndpoints.error(400, "내용을 입력해 주세요.");
			}
			JsonObject k;
			if (q.path.contains("update")) {
				k = st().talk(q.lng("tocSeq", -1));
				if (k == null) {
					return CoreEndpoints.error(404, "삭제된 톡입니다.");
				}
				if (Json.l(k, "regerKey") != mk) {
					return CoreEndpoints.error(403, "내가 쓴 톡만 고칠 수 있어요.");
				}
			} else {
				k = Json.obj("moduleSeq", st().nextSeq(), "parentTopicSeq", Json.l(t, "moduleSeq"), "parentChnlSeq", Json.l(t, "parentChnlSeq"),
						"regerKey", mk, "regDate", System.currentTimeMillis(), "favorCnt", 0, "viewCnt", 0);
				st().list("talks").add(k);
			}
			k.addProperty("cont", cont);
			k.addProperty("moduleType", image ? "G20002" : "G20001");
			k.addProperty("stickerSeq", Math.max(0, sticker));
			if (image) {
				k.addProperty("filePath", q.str("imageUrl", ""));
				k.addProperty("fileWidth", q.str("width", "0"));
				k.addProperty("fileHeight", q.str("height", "0"));
			} else {
				k.remove("filePath");
			}
			long mention = q.lng("mentionMemberKey", -1);
			if (mention > 0) {
				k.addProperty("mentionMemberKey", mention);
				alarm(mention, mk, "MENTION", Json.s(m, "memberNickName") + "님이 나를 언급했어요", t, Json.l(k, "moduleSeq"));
			}
			if (!q.path.contains("update")) {
				alarm(Json.l(t, "regerKey"), mk, "TOC", "내 토픽에 새 톡이 달렸어요", t, Json.l(k, "moduleSeq"));
			}
			return Json.obj("tocInfo", Views.talk(st(), k, mk), "topicInfo", Views.topic(st(), t, mk), "notiMesg", "", "notiName", "",
					"artistImgPath", artistImg(Json.l(t, "parentChnlSeq")));
		};
		r.put("toc/web/toc_insertTocInfo.json", write);
		r.put("toc/web/toc_updateTocInfo.json", write);
		r.put("toc/web/toc_deleteTocInfo.json", q -> {
			long mk = q.memberKey();
			if (st().member(mk) == null) {
				return CoreEndpoints.error(414, LOGIN);
			}
			JsonObject k = st().talk(q.lng("tocSeq", -1));
			if (k == null) {
				return CoreEndpoints.error(404, "이미 삭제된 톡입니다.");
			}
			JsonObject t = st().topic(Json.l(k, "parentTopicSeq"));
			if (Json.l(k, "regerKey") != mk && (t == null || Json.l(t, "regerKey") != mk)) {
				return CoreEndpoints.error(403, "내가 쓴 톡만 지울 수 있어요.");
			}
			st().list("talks").remove(k);
			return Json.obj("topicInfo", t == null ? null : Views.topic(st(), t, mk));
		});
		StandInServer.Handler talkHeart = q -> {
			long mk = q.memberKey();
			if (st().member(mk) == null) {
				return CoreEndpoints.error(414, LOGIN);
			}
			JsonObject k = st().talk(q.lng("tocSeq", -1));
			if (k == null) {
				return CoreEndpoints.error(404, "삭제된 톡입니다.");
			}
			String key = mk + ":toc:" + Json.l(k, "moduleSeq");
			boolean insert = q.path.contains("insert");
			if (insert && st().favors.add(key)) {
				Json.inc(k, "favorCnt", 1);
			} else if (!insert && st().favors.remove(key)) {
				Json.inc(k, "favorCnt", -1);
			}
			return Json.obj("module", Views.talk(st(), k, mk), "notiMesg", "");
		};
		r.put("toc/web/toc_insertTopicTocFavorInfo.json", talkHeart);
		r.put("toc/web/toc_deleteTopicTocFavorInfo.json", talkHeart);
		r.put("toc/web/toc_insertTopicTocReprtInfo.json", q -> report(q, "toc", q.lng("tocSeq", -1)));
		r.put("toc/web/toc_informTocReprt.json", q -> reportInfo("toc", q.lng("tocSeq", -1), q.memberKey()));
		r.put("toc/web/toc_informToc.json", q -> {
			JsonObject k = st().talk(q.lng("tocSeq", -1));
			return k == null ? CoreEndpoints.error(404, "삭제된 톡입니다.") : Views.talk(st(), k, q.memberKey());
		});
		r.put("toc/web/toc_insertTocViewHistInfo.json", q -> {
			JsonObject k = st().talk(q.lng("tocSeq", -1));
			if (k != null) {
				Json.inc(k, "viewCnt", 1);
			}
			return new JsonObject();
		});

		// ---- stickers ----
		r.put("sticker/web/sticker_listStickerCate.json", q -> {
			String g = q.str("stickerCateGubun", "STICKER");
			return Json.obj("stickerCateList", Json.filter(st().list("stickerCates"), c -> g.equals(Json.s(c, "stickerCateGubun"))));
		});
		r.put("sticker/web/sticker_listSticker.json", q -> {
			String g = q.str("stickerCateGubun", "STICKER");
			long cate = q.lng("stickerCateSeq", -1);
			JsonObject c = cate > 0 ? st().find("stickerCates", "stickerCateSeq", cate) : null;
			JsonObject m = st().member(q.memberKey());
			List<JsonObject> ss = Json.filter(st().list("stickers"), s -> g.equals(Json.s(s, "stickerCateGubun")) && (cate <= 0 || Json.l(s, "stickerCateSeq") == cate));
			return Json.obj("stickerList", ss, "userTemperature", m == null ? 0 : Json.i(m, "temper"), "cateLimitTemperature", c == null ? 0 : Json.i(c, "cateLimitTemperature"),
					"informStickerCnt", ss.size());
		});

		// ---- storage box ----
		StandInServer.Handler pickup = q -> {
			long mk = q.memberKey();
			if (st().member(mk) == null) {
				return CoreEndpoints.error(414, LOGIN);
			}
			long toc = q.lng("tocSeq", -1);
			String key = toc > 0 ? mk + ":toc:" + toc : mk + ":topic:" + q.lng("topicSeq", -1);
			if (toc > 0 ? st().talk(toc) == null : st().topic(q.lng("topicSeq", -1)) == null) {
				return CoreEndpoints.error(404, "삭제된 글입니다.");
			}
			if (q.path.contains("insert")) {
				if (!st().pickups.add(key)) {
					return CoreEndpoints.error(412, "이미 보관함에 있어요.");
				}
				st().list("pickupOrder").add(Json.obj("key", key, "seq", st().nextSeq()));
			} else {
				st().pickups.remove(key);
				st().list("pickupOrder").removeIf(x -> key.equals(Json.s(x, "key")));
			}
			return Json.obj("pickupYn", q.path.contains("insert") ? "Y" : "N");
		};
		r.put("pickup/insert.json", pickup);
		r.put("pickup/delete.json", pickup);
		r.put("pickup/selectTopic.json", q -> {
			long mk = q.memberKey();
			long chnl = q.lng("chnlSeq", -1);
			List<JsonObject> ts = new ArrayList<>();
			for (JsonObject x : picked(mk, "topic")) {
				JsonObject t = st().topic(Long.parseLong(Json.s(x, "key").substring(Json.s(x, "key").lastIndexOf(':') + 1)));
				if (t != null && (chnl <= 0 || Json.l(t, "parentChnlSeq") == chnl)) {
					ts.add(t);
				}
			}
			Json.Page<JsonObject> p = Json.page(ts, q.startIndex(), q.pageSize(30));
			return Json.obj("pickupTotalCount", ts.size(), "topicTotalCount", ts.size(), "hasMore", p.hasMore, "maxSeq", Json.maxOf(ts, "moduleSeq"),
					"moduleList", Views.topics(st(), p.items, mk));
		});
		r.put("pickup/selectToc.json", q -> {
			long mk = q.memberKey();
			long chnl = q.lng("chnlSeq", -1);
			List<JsonObject> ks = new ArrayList<>();
			for (JsonObject x : picked(mk, "toc")) {
				JsonObject k = st().talk(Long.parseLong(Json.s(x, "key").substring(Json.s(x, "key").lastIndexOf(':') + 1)));
				if (k != null && (chnl <= 0 || Json.l(k, "parentChnlSeq") == chnl)) {
					ks.add(k);
				}
			}
			Json.Page<JsonObject> p = Json.page(ks, q.startIndex(), q.pageSize(30));
			return Json.obj("pickupTotalCount", ks.size(), "tocTotalCount", ks.size(), "hasMore", p.hasMore, "maxSeq", Json.maxOf(ks, "moduleSeq"),
					"moduleList", Views.talks(st(), p.items, mk));
		});

		// ---- bundles ----
		r.put("offering/web/offering_getCategoryStarOfferList.json", q -> {
			long cate = q.lng("cateSeq", -1);
			List<JsonObject> os = new ArrayList<>();
			for (JsonObject o : st().list("offerings")) {
				if (cate <= 0 || Json.l(o, "themePhotoSeq") == cate || Json.l(o, "starofferCateSeq") == cate) {
					os.add(HomeEndpoints.offerInfo(o, q.memberKey()));
				}
			}
			Json.Page<JsonObject> p = Json.page(os, q.startIndex(), q.pageSize(30));
			return Json.obj("hasMore", p.hasMore, "cateOfferList", p.items);
		});
		r.put("offering/web/offering_starofferingHashTagList.json", q -> {
			String w = q.str("hahstag", q.str("hashTag", "")).replace("#", "");
			List<JsonObject> hs = new ArrayList<>();
			for (JsonObject h : st().list("hashtags")) {
				if (!ChannelEndpoints.banned(h) && Json.s(h, "hashTag", "").contains(w)) {
					hs.add(Json.obj("hashTag", Json.s(h, "hashTag"), "topicTotalCnt", ChannelEndpoints.used(Json.s(h, "hashTag")), "hashTagImg", Json.s(h, "hashTagImg")));
				}
			}
			Json.Page<JsonObject> p = Json.page(hs, q.startIndex(), q.pageSize(30));
			return Json.obj("hasMore", p.hasMore, "hashTagList", p.items);
		});
	}

	static List<JsonObject> picked(long mk, String kind) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject x : st().list("pickupOrder")) {
			if (Json.s(x, "key", "").startsWith(mk + ":" + kind + ":")) {
				out.add(0, x);
			}
		}
		return out;
	}

	static String artistImg(long chnl) {
		JsonObject c = st().channel(chnl);
		return c == null ? "" : Json.s(c, "imgUrl");
	}

	static Object report(Req q, String kind, long seq) {
		long mk = q.memberKey();
		if (st().member(mk) == null) {
			return CoreEndpoints.error(414, LOGIN);
		}
		if ("toc".equals(kind) ? st().talk(seq) == null : st().topic(seq) == null) {
			return CoreEndpoints.error(404, "삭제된 글입니다.");
		}
		for (JsonObject x : st().list("reports")) {
			if (kind.equals(Json.s(x, "kind")) && Json.l(x, "seq") == seq && Json.l(x, "memberKey") == mk) {
				return CoreEndpoints.error(412, "이미 신고한 글입니다.");
			}
		}
		st().list("reports").add(Json.obj("kind", kind, "seq", seq, "memberKey", mk, "reprtTypeCode", q.str("reprtTypeCode", "")));
		return Json.obj("reprtCount", 1);
	}

	static JsonObject reportInfo(String kind, long seq, long mk) {
		int total = 0;
		int mine = 0;
		for (JsonObject x : st().list("reports")) {
			if (kind.equals(Json.s(x, "kind")) && Json.l(x, "seq") == seq) {
				total++;
				mine += Json.l(x, "memberKey") == mk ? 1 : 0;
			}
		}
		return Json.obj("reprtTotalCount", total, "reprtCount", mine, "reprtText", total == 0 ? "" : "신고 " + total + "건이 접수된 글입니다.");
	}

	static JsonArray none() {
		return new JsonArray();
	}
}
