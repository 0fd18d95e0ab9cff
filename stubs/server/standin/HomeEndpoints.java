package standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Home: main popups, left menu, home list (poptopic), my feed (mychnltopic), the live list (live host),
 * offering modules and the theme-photo categories.
 */
final class HomeEndpoints {
	private HomeEndpoints() {}

	static Store st() {
		return StandInServer.store();
	}

	static final String LIVE = "AL";

	static boolean isHomeTopic(JsonObject t) {
		String style = Json.s(t, "topicStyle", "G");
		return !LIVE.equals(style) && !"AUS".equals(style) && !"W".equals(style) && !"F".equals(style);
	}

	static void register(Map<String, StandInServer.Handler> r) {
		r.put("ancm/web/ancm_listMainPopup.json", q -> {
			List<JsonObject> ps = st().list("popups");
			return Json.obj("totalListCount", ps.size(), "mainPopupList", ps);
		});
		r.put("menu/list.json", q -> {
			List<JsonObject> ms = Json.filter(st().list("menus"), m -> "Y".equals(Json.s(m, "menuDsplyFlag", "Y")));
			return Json.obj("totalCout", ms.size(), "menuList", ms);
		});
		r.put("main/list/poptopic.json", q -> {
			long mk = q.memberKey();
			List<JsonObject> ts = st().topics(HomeEndpoints::isHomeTopic);
			ts.sort((a, b) -> Integer.compare(score(b), score(a)));
			Json.Page<JsonObject> p = Json.page(ts, q.startIndex(), q.pageSize(30));
			List<JsonObject> modules = new ArrayList<>();
			List<JsonObject> offers = q.startIndex() <= 1 ? homeOfferings(mk) : new ArrayList<>();
			int oi = 0;
			for (int i = 0; i < p.items.size(); i++) {
				if (i % 2 == 0 && oi < offers.size()) {
					modules.add(Json.obj("moduleGubunType", "OFFER", "offerInfo", offers.get(oi++)));
				}
				modules.add(Json.obj("moduleGubunType", "TOPIC", "module", Views.topic(st(), p.items.get(i), mk)));
			}
			while (oi < offers.size()) {
				modules.add(Json.obj("moduleGubunType", "OFFER", "offerInfo", offers.get(oi++)));
			}
			return Json.obj("popTopicTitle", "지금 인기 토픽", "liveTabNewYn", liveOn() ? "Y" : "N", "hasMore", p.hasMore,
					"maxSeq", Json.maxOf(ts, "moduleSeq"), "moduleList", modules);
		});
		r.put("main/list/mychnltopic.json", q -> {
			long mk = q.memberKey();
			if (mk <= 0) {
				return Json.obj("mesgTypeCode", "H10047", "notiMesg", st().message("H10047"), "hasMore", false, "moduleList", new ArrayList<>(),
						"liveTabNewYn", liveOn() ? "Y" : "N");
			}
			List<JsonObject> mine = Json.filter(st().list("channels"), c -> st().isFan(mk, Json.l(c, "chnlSeq")));
			if (mine.isEmpty()) {
				List<JsonObject> recm = Views.chnlRows(st(), Views.ranked(st()));
				return Json.obj("mesgTypeCode", "H10046", "notiMesg", st().message("H10046"), "chnlList", recm, "hasMore", false,
						"moduleList", new ArrayList<>(), "liveTabNewYn", liveOn() ? "Y" : "N");
			}
			List<JsonObject> ts = st().topics(t -> st().isFan(mk, Json.l(t, "parentChnlSeq")) && !LIVE.equals(Json.s(t, "topicStyle")));
			if (ts.isEmpty()) {
				return Json.obj("mesgTypeCode", "H10025", "notiMesg", st().message("H10025"), "chnlList", Views.chnlRows(st(), mine),
						"hasMore", false, "moduleList", new ArrayList<>());
			}
			Json.Page<JsonObject> p = Json.page(ts, q.startIndex(), q.pageSize(30));
			return Json.obj("listCnt", ts.size(), "maxSeq", Json.maxOf(ts, "moduleSeq"), "hasMore", p.hasMore, "liveTabNewYn", liveOn() ? "Y" : "N",
					"moduleList", Views.topicModules(Views.topics(st(), p.items, mk)), "chnlList", Views.chnlRows(st(), mine));
		});
		r.put("main/aztlive/list.json", q -> {
			long mk = q.memberKey();
			String state = q.str("contsStausCode", "");
			List<JsonObject> ts = st().topics(t -> LIVE.equals(Json.s(t, "topicStyle")) && (state.isEmpty()
					|| state.contains(Json.s(t.getAsJsonObject("liveCont"), "contsStausCode", "-"))));
			// on air first, then upcoming, then ended
			ts.sort(java.util.Comparator.comparingInt(t -> order(liveState(t))));
			Json.Page<JsonObject> p = Json.page(ts, q.startIndex(), q.pageSize(30));
			List<JsonObject> modules = new ArrayList<>();
			if (q.startIndex() <= 1) {
				for (JsonObject o : offerings(mk, c -> "TPLT00010013".equals(c) || "TPLT00010009".equals(c))) {
					modules.add(Json.obj("moduleGubunType", "OFFER", "offerInfo", o));
				}
			}
			modules.addAll(Views.topicModules(Views.topics(st(), p.items, mk)));
			return Json.obj("popTopicTitle", "라이브", "liveTabNewYn", liveOn() ? "Y" : "N", "hasMore", p.hasMore,
					"maxSeq", Json.maxOf(ts, "moduleSeq"), "moduleList", modules);
		});
		r.put("main/web/main_starofferingList.json", q -> {
			List<JsonObject> modules = new ArrayList<>();
			for (JsonObject o : offerings(q.memberKey(), c -> true)) {
				modules.add(Json.obj("moduleGubunType", "OFFER", "offerInfo", o));
			}
			Json.Page<JsonObject> p = Json.page(modules, q.startIndex(), q.pageSize(30));
			return Json.obj("hasMore", p.hasMore, "maxSeq", 0, "moduleList", p.items);
		});
		r.put("offering/web/offering_starofferingCategory.json", q -> Json.obj("offerCate", st().list("themes")));
		r.put("offering/web/offering_starofferingBridgeCategory.json", q -> {
			long not = q.lng("notinStarofferCateSeq", -1);
			return Json.obj("offerBridgeMessage", "다른 테마 사진도 둘러보세요", "offerCate",
					Json.filter(st().list("themes"), t -> Json.l(t, "starofferCateSeq") != not));
		});
		r.put("chnl/web/chnl_listAtistChnl.json", q -> {
			List<JsonObject> cs = Json.filter(Views.ranked(st()), c -> Json.l(c, "atistId") > 0);
			return Json.obj("listCnt", cs.size(), "chnlList", Views.chnlRows(st(), cs));
		});
	}

	static int score(JsonObject t) {
		return Json.i(t, "favorCnt") * 3 + st().talksOf(Json.l(t, "moduleSeq")).size() * 2 + Json.i(t, "viewCnt");
	}

	static String liveState(JsonObject t) {
		return Json.s(t.getAsJsonObject("liveCont"), "contsStausCode", "LS0005");
	}

	/** On air is LS0003 (Topic.LiveInfo.isOnAir); LS0001 and LS0002 are before the broadcast. */
	static int order(String state) {
		return "LS0003".equals(state) ? 0 : "LS0001".equals(state) || "LS0002".equals(state) ? 1 : 2;
	}

	static boolean liveOn() {
		for (JsonObject t : st().topics(x -> LIVE.equals(Json.s(x, "topicStyle")))) {
			if ("LS0003".equals(liveState(t))) {
				return true;
			}
		}
		return false;
	}

	static List<JsonObject> homeOfferings(long mk) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject o : st().list("offerings")) {
			if (o.has("home") && o.get("home").getAsBoolean()) {
				out.add(offerInfo(o, mk));
			}
		}
		return out;
	}

	static List<JsonObject> offerings(long mk, java.util.function.Predicate<String> code) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject o : st().list("offerings")) {
			if (code.test(Json.s(o, "starOfferTpltCode", ""))) {
				out.add(offerInfo(o, mk));
			}
		}
		return out;
	}

	/** An offering (OfferInfo) with its lists filled from the current state. */
	static JsonObject offerInfo(JsonObject seed, long mk) {
		Store s = st();
		JsonObject o = seed.deepCopy();
		o.remove("home");
		String code = Json.s(seed, "starOfferTpltCode", "");
		int max = Math.max(1, Json.i(seed, "maxCnt"));
		List<JsonObject> ts;
		if ("TPLT00010009".equals(code) || "TPLT00010013".equals(code)) {
			ts = s.topics(t -> LIVE.equals(Json.s(t, "topicStyle")));
		} else if (code.startsWith("TPLT0007") || code.startsWith("TPLT0003")) {
			String tag = Json.s(seed, "hashTag", "");
			ts = s.topics(t -> t.has("hashTags") && t.get("hashTags").toString().contains("\"" + tag + "\""));
		} else {
			ts = s.topics(t -> isHomeTopic(t) && Json.s(t, "postimg") != null);
		}
		o.add("offeringTopicList", Json.arr(Views.topics(s, ts.subList(0, Math.min(max, ts.size())), mk)));
		o.addProperty("offerContsCnt", ts.size());
		List<JsonObject> hashes = Json.filter(s.list("hashtags"), h -> !h.has("banned") || !h.get("banned").getAsBoolean());
		List<JsonObject> hl = new ArrayList<>();
		for (JsonObject h : hashes.subList(0, Math.min(max, hashes.size()))) {
			hl.add(Json.obj("hashTag", Json.s(h, "hashTag"), "hashTagImg", Json.s(h, "hashTagImg")));
		}
		o.add("offeringHashList", Json.arr(hl));
		List<JsonObject> ml = new ArrayList<>();
		for (JsonObject m : s.list("members")) {
			ml.add(Json.obj("memberKey", Json.l(m, "memberKey"), "memberNickname", Json.s(m, "memberNickName"), "profileImg", Json.s(m, "profileImg"),
					"styleTypeCode", Json.l(m, "artistId") > 0 ? "A" : "G"));
		}
		o.add("offeringMemberList", Json.arr(ml.subList(0, Math.min(max, ml.size()))));
		List<JsonObject> cs = Views.chnlRows(s, Views.ranked(s));
		o.add("offeringChnlInfoList", Json.arr(cs.subList(0, Math.min(max, cs.size()))));
		o.add("offeringBanerList", Json.arr(s.list("banners")));
		return o;
	}
}
