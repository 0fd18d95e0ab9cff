/*
 * Registers request handlers into the map passed to register, keyed by request path; each handler
 * reads parameters from a Req, filters and reshapes JsonObject records from the shared Store that
 * st() returns, and answers with a JSON body or a CoreEndpoints error. Several handlers also
 * change that store: the fan toggle, visit counters, alarm read flags, nicknames, profile images,
 * chat members and chat messages. Chat messages are stored per room, where a room is a topicSeq or
 * else the channel's chatTopicSeq, and each one is also published through Broker to
 * "dalvetor/chat/<room>". The helpers after register hold the shared filters, rankings, searches
 * and the per-member history.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Channel home and its tab lists, fan join, ranks, channel chat (entrance, history, send → MQTT publish,
 * members, exit), my page (alarms, my channels, my writing, storage, counts, fan letters and wishes, history),
 * profile (nickname, picture) and search.
 */
final class ChannelEndpoints {
	private ChannelEndpoints() {}

	static Store st() {
		return StandInServer.store();
	}

	static JsonObject need(Req q) {
		return st().member(q.memberKey());
	}

	/**
	 * A chnlSeq of 0 or below means no channel filter, so the usual default of -1 lets every
	 * record through; otherwise the record's parentChnlSeq must match exactly.
	 */
	static boolean inChnl(JsonObject t, long chnlSeq) {
		return chnlSeq <= 0 || Json.l(t, "parentChnlSeq") == chnlSeq;
	}

	/**
	 * Topics without a topicStyle count as "G", so the general tab filters below also pick up
	 * topics stored without a style.
	 */
	static String style(JsonObject t) {
		return Json.s(t, "topicStyle", "G");
	}

	/** Topics of a channel's tab, paged, as ListChnlTopicBody / the from-star body. */
	static JsonObject topicPage(Req q, List<JsonObject> ts) {
		long mk = q.memberKey();
		// totalCount and maxSeq are taken from the whole filtered list, not from the page, so a
		// client sees the full count even on a later page.
		Json.Page<JsonObject> p = Json.page(ts, q.startIndex(), q.pageSize(30));
		return Json.obj("hasMore", p.hasMore, "maxSeq", Json.maxOf(ts, "moduleSeq"), "topicTotalCount", ts.size(),
				"moduleList", Views.topics(st(), p.items, mk), "notiMesg", ts.isEmpty() ? "아직 글이 없어요. 첫 글을 남겨 보세요!" : "");
	}

	/** A channel tab page as ListChnlTopicBody: the topics wrapped as modules (ModuleItem). */
	static JsonObject modulePage(Req q, List<JsonObject> ts) {
		JsonObject o = topicPage(q, ts);
		// The moduleList built by topicPage is read back and replaced in the same object, so every
		// other field topicPage set, such as hasMore and notiMesg, stays as it was.
		List<JsonObject> topics = Json.list(o.getAsJsonArray("moduleList"));
		o.add("moduleList", Json.arr(Views.topicModules(topics)));
		return o;
	}

	static void register(Map<String, StandInServer.Handler> r) {
		// ---- channel ----
		r.put("chnl/web/chnl_informBaseChnl.json", q -> {
			// A missing chnlSeq gives -1, so the lookup falls back to the artist's channel only
			// when no channel was found and an artist id above 0 was sent.
			JsonObject c = st().channel(q.lng("chnlSeq", -1));
			// the share chooser (SharableChnlsActivity) names the artist "artistId"
			long atistId = q.lng("atistId", q.lng("artistId", -1));
			if (c == null && atistId > 0) {
				c = st().channelOfArtist(atistId);
			}
			return c == null ? CoreEndpoints.error(404, "채널이 없습니다.") : Views.chnlInfo(st(), c, q.memberKey());
		});
		// The detail path reuses the same handler object, so both paths give the same body.
		r.put("chnl/web/chnl_informDetailChnl.json", r.get("chnl/web/chnl_informBaseChnl.json"));
		r.put("chnl/web/chnl_informChnlAtistId.json", q -> {
			JsonObject c = st().channelOfArtist(q.lng("atistId", -1));
			return c == null ? CoreEndpoints.error(404, "채널이 없습니다.") : Views.chnlInfo(st(), c, q.memberKey());
		});
		r.put("chnl/web/chnl_insertChnlViewHistInfo.json", q -> {
			JsonObject c = st().channel(q.lng("chnlSeq", -1));
			if (c != null) {
				// Both counters rise for every call, guests included, but a view record is kept
				// only for a logged-in member; history later counts those records as VIEWCNT.
				Json.inc(c, "visitorCount", 1);
				Json.inc(c, "periodVisirCnt", 1);
				if (q.memberKey() > 0) {
					st().list("chnlViews").add(Json.obj("memberKey", q.memberKey(), "chnlSeq", Json.l(c, "chnlSeq")));
				}
			}
			return new JsonObject();
		});
		r.put("chnl/web/chnl_updateFanStatus.json", q -> {
			long mk = q.memberKey();
			if (mk <= 0) {
				return CoreEndpoints.error(414, "로그인이 필요합니다.");
			}
			// A positive atistId takes precedence over chnlSeq when both are sent.
			JsonObject c = q.lng("atistId", -1) > 0 ? st().channelOfArtist(q.lng("atistId", -1)) : st().channel(q.lng("chnlSeq", -1));
			if (c == null) {
				return CoreEndpoints.error(404, "채널이 없습니다.");
			}
			// The fan key has the form "memberKey:chnlSeq"; insertChatJoinMnews and history split
			// it back at the first colon.
			String key = mk + ":" + Json.l(c, "chnlSeq");
			// a toggle: joining (with the day of joining kept in the member's fan record), or leaving when already a fan
			if (!st().fans.remove(key)) {
				st().fans.add(key);
				st().list("fans").add(Json.obj("memberKey", mk, "chnlSeq", Json.l(c, "chnlSeq"), "regDate", System.currentTimeMillis()));
			} else {
				// Every fan record of this member and channel is removed, not only the first one.
				st().list("fans").removeIf(f -> Json.l(f, "memberKey") == mk && Json.l(f, "chnlSeq") == Json.l(c, "chnlSeq"));
			}
			// The channel info is built after the toggle, so the answer already shows the new fan
			// state.
			return Json.obj("chnlInfo", Views.chnlInfo(st(), c, mk));
		});
		r.put("artist/web/isartist.json", q -> {
			JsonObject m = st().member(q.memberKey());
			long artist = m == null ? 0 : Json.l(m, "artistId");
			JsonObject c = st().channel(q.lng("chnlSeq", -1));
			// With no channel found, a missing artistId parameter (-1) counts as a match, so any
			// artist member gets true; with a channel, only the member whose artistId equals the
			// channel's atistId does.
			boolean is = artist > 0 && (c == null ? q.lng("artistId", -1) == artist || q.lng("artistId", -1) <= 0 : Json.l(c, "atistId") == artist);
			return Json.obj("isArtist", is);
		});
		r.put("topic/web/topic_listChnlAncmTopic.json", q -> {
			List<JsonObject> ns = new ArrayList<>();
			// Only topics whose regerTypeCode is "G30003" become notices, and each is cut down to
			// five fields.
			for (JsonObject t : st().topics(t -> inChnl(t, q.lng("chnlSeq", -1)) && "G30003".equals(Json.s(t, "regerTypeCode")))) {
				ns.add(Json.obj("moduleSeq", Json.l(t, "moduleSeq"), "topicStyle", style(t), "cont", Json.s(t, "cont"), "regDate", Json.l(t, "regDate")));
			}
			return Json.obj("noticeModuleList", ns);
		});
		r.put("topic/web/topic_listChnlTopic.json", q -> modulePage(q, st().topics(t -> inChnl(t, q.lng("chnlSeq", -1)) && "G".equals(style(t)))));
		r.put("topic/web/topic_listNowTopic.json", q -> {
			long chnl = q.lng("chnlSeq", -1);
			// Topics of style "G" and "AT" are both shown here, unlike the plain channel tab,
			// which shows "G" only.
			List<JsonObject> ts = st().topics(t -> inChnl(t, chnl) && ("G".equals(style(t)) || "AT".equals(style(t))));
			// the tab's sort switch: NEW (newest first), POP (most hearts first), ATIST (the channel's artist only)
			String order = q.str("orderBy", "NEW");
			JsonObject ch = st().channel(chnl);
			if ("POP".equals(order)) {
				// List.sort is stable, so topics with equal favorCnt keep the order st().topics
				// gave them; NEW leaves that order untouched.
				ts.sort(Comparator.comparingInt((JsonObject t) -> Json.i(t, "favorCnt")).reversed());
			} else if ("ATIST".equals(order) && ch != null) {
				// The writer is looked up per topic; a topic whose writer is no longer a member is
				// dropped. When the channel is missing, ATIST falls through and the list stays
				// unfiltered.
				ts = Json.filter(ts, t -> {
					JsonObject w = st().member(Json.l(t, "regerKey"));
					return w != null && Json.l(w, "artistId") > 0 && Json.l(w, "artistId") == Json.l(ch, "atistId");
				});
			}
			JsonObject out = modulePage(q, ts);
			out.addProperty("nowTopicTitle", "지금 이 채널");
			out.add("contAuthInfo", authInfo(chnl));
			return out;
		});
		// Topics with moduleType "G20002" are listed unless their style is "AUS".
		r.put("topic/web/topic_listPhotoTopic.json", q -> modulePage(q, st().topics(t -> inChnl(t, q.lng("chnlSeq", -1))
				&& "G20002".equals(Json.s(t, "moduleType")) && !"AUS".equals(style(t)))));
		r.put("topic/web/topic_listVideoTopic.json", q -> modulePage(q, st().topics(t -> inChnl(t, q.lng("chnlSeq", -1))
				&& ("G20003".equals(Json.s(t, "moduleType")) || "G20009".equals(Json.s(t, "moduleType")) || "G20010".equals(Json.s(t, "moduleType"))))));
		// Unlike the other tabs, this one answers with topicPage directly, so its moduleList holds
		// the topic views themselves rather than modules.
		r.put("topic/web/topic_listFromStar.json", q -> topicPage(q, st().topics(t -> inChnl(t, q.lng("chnlSeq", -1)) && "AT".equals(style(t)))));
		StandInServer.Handler fanLetters = q -> {
			long chnl = q.lng("chnlSeq", -1);
			long mk = q.memberKey();
			String viewDate = q.str("viewDate", "");
			// One handler serves both paths; a path containing "Reply" switches the channel branch
			// to style "FR" instead of "F".
			boolean reply = q.path.contains("Reply");
			if (chnl <= 0) {
				// my fan letters (MyFanLetterListApi): the member's own, by month
				List<JsonObject> ts = st().topics(t -> ("F".equals(style(t)) || "FR".equals(style(t))) && Json.l(t, "regerKey") == mk
						&& (viewDate.isEmpty() || viewDate.equals(Json.s(t, "viewDate", ""))));
				Json.Page<JsonObject> p = Json.page(ts, q.startIndex(), q.pageSize(30));
				return Json.obj("fanLetterTotalCount", ts.size(), "hasMore", p.hasMore, "moduleList", Views.topics(st(), p.items, mk));
			}
			List<JsonObject> ts = st().topics(t -> inChnl(t, chnl) && (reply ? "FR".equals(style(t)) : "F".equals(style(t))));
			// A LinkedHashMap keeps groups in the order their first topic appears, so the group
			// order follows the topic order.
			Map<Long, List<JsonObject>> groups = new java.util.LinkedHashMap<>();
			for (JsonObject t : ts) {
				groups.computeIfAbsent(Json.l(t, "topicGroupSeq"), k -> new ArrayList<>()).add(t);
			}
			List<JsonObject> gl = new ArrayList<>();
			for (Map.Entry<Long, List<JsonObject>> g : groups.entrySet()) {
				// The title and viewDate come from the group's first topic, while regDate comes
				// from its last one.
				JsonObject first = g.getValue().get(0);
				// the group runs from its first letter's day (ChannelToStarGroupFetcher tells this month's group by regDate)
				JsonObject oldest = g.getValue().get(g.getValue().size() - 1);
				gl.add(Json.obj("topicGroupSeq", g.getKey(), "topicGroupTitle", Json.s(first, "topicGroupTitle", "팬레터"), "topicCount", g.getValue().size(),
						"regDate", Json.l(oldest, "regDate"), "viewDate", Json.s(first, "viewDate", ""), "topicList", picked(Views.topics(st(), g.getValue(), mk))));
			}
			// Paging here counts groups, not letters, while fanLetterTotalCount still counts
			// letters.
			Json.Page<JsonObject> p = Json.page(gl, q.startIndex(), q.pageSize(30));
			return Json.obj("notiMesg", gl.isEmpty() ? "아직 팬레터가 없어요." : "", "maxSeq", Json.maxOf(ts, "moduleSeq"), "hasMore", p.hasMore,
					"groupList", p.items, "fanLetterTotalCount", ts.size());
		};
		r.put("topic/web/topic_listFanLetter.json", fanLetters);
		r.put("topic/web/topic_listFanLetterReply.json", fanLetters);
		r.put("topic/web/topic_listWish.json", q -> {
			long chnl = q.lng("chnlSeq", -1);
			long mk = q.memberKey();
			String filter = q.str("filteredBy", "NEW");
			String viewDate = q.str("viewDate", "");
			// The && binds tighter than ||: with a channel and any filter other than MY every wish
			// in the channel shows, while without a channel, or with MY, only the member's own
			// wishes do.
			List<JsonObject> ts = st().topics(t -> inChnl(t, chnl) && ("W".equals(style(t)) || "WR".equals(style(t)))
					&& (!"MY".equals(filter) && chnl > 0 || Json.l(t, "regerKey") == mk)
					&& (viewDate.isEmpty() || viewDate.equals(Json.s(t, "viewDate", ""))));
			List<JsonObject> top = new ArrayList<>(ts);
			// The top list is a sorted copy, so wishList below keeps the unsorted order; with
			// fewer than three wishes topWishList simply holds them all.
			top.sort(Comparator.comparingInt((JsonObject t) -> Json.i(t, "favorCnt")).reversed());
			Json.Page<JsonObject> p = Json.page(ts, q.startIndex(), q.pageSize(30));
			return Json.obj("wishTotalCount", ts.size(), "maxSeq", Json.maxOf(ts, "moduleSeq"), "notiMesg", ts.isEmpty() ? "아직 소원이 없어요." : "",
					"topWishList", picked(Views.topics(st(), top.subList(0, Math.min(3, top.size())), mk)), "wishList", picked(Views.topics(st(), p.items, mk)),
					"hasMore", p.hasMore);
		});
		r.put("chnl/web/chnl_listRanking.json", q -> {
			List<JsonObject> rows = Views.chnlRows(st(), Views.ranked(st()));
			Json.Page<JsonObject> p = Json.page(rows, q.startIndex(), q.pageSize(50));
			return Json.obj("dsplyDate", today(), "chnlRankingList", p.items, "hasMore", p.hasMore);
		});
		// The rank path shares the ranking handler object.
		r.put("chnl/web/chnl_listChnlRank.json", r.get("chnl/web/chnl_listRanking.json"));
		r.put("chnl/topRankList.json", q -> {
			List<JsonObject> byFans = Views.chnlRows(st(), Views.ranked(st()));
			// Each rankBy call builds, scores and ranks its own rows, so the five lists are
			// independent of each other.
			return Json.obj("dsplyDate", today(), "fanUpRankList", byFans, "visitorRankList", rankBy("visitorCount"),
					"topicRankList", rankBy("topicCnt"), "tocRankList", rankBy("tocCnt"), "favorRankList", rankBy("favorCnt"));
		});
		r.put("chnl/web/chnl_listMyActChnl.json", q -> {
			long mk = q.memberKey();
			// The channels keep store order here, unlike chnl_listMyStarChnl, which starts from
			// the ranked order; listCnt counts every such channel, not just this page.
			List<JsonObject> mine = Json.filter(st().list("channels"), c -> st().isFan(mk, Json.l(c, "chnlSeq")));
			Json.Page<JsonObject> p = Json.page(Views.chnlRows(st(), mine, mk), q.startIndex(), q.pageSize(20));
			return Json.obj("hasMore", p.hasMore, "chnlList", p.items, "listCnt", mine.size());
		});
		r.put("offering/web/offering_offeringList.json", q -> {
			List<JsonObject> hs = new ArrayList<>();
			for (JsonObject h : st().list("hashtags")) {
				if (!banned(h)) {
					hs.add(Json.obj("hashTag", Json.s(h, "hashTag"), "hashTagImg", Json.s(h, "hashTagImg")));
				}
			}
			// Banned hashtags are left out of hashList; offerings are those whose code starts with
			// "TPLT0003" or "TPLT0004".
			return Json.obj("offeringList", HomeEndpoints.offerings(q.memberKey(), c -> c.startsWith("TPLT0003") || c.startsWith("TPLT0004")), "hashList", hs);
		});
		r.put("recmchnl/web/recmChnl_listRecmChnl.json", q -> Json.obj("recmChnlList", recommended(q.memberKey())));

		// ---- my page ----
		r.put("noti/web/noti_listNotiNew.json", q -> {
			long mk = q.memberKey();
			List<JsonObject> all = new ArrayList<>();
			for (JsonObject a : st().list("alarms")) {
				if (Json.l(a, "memberKey") == mk) {
					all.add(a);
				}
			}
			all.sort(Comparator.comparingLong((JsonObject a) -> Json.l(a, "mnewsSeq")).reversed());
			// Alarms are sorted newest first by mnewsSeq before paging, so startKey -1 gives the
			// first page and a later startKey continues after that seq.
			Json.Page<JsonObject> p = Json.pageAfter(all, "mnewsSeq", q.lng("startKey", -1), q.pageSize(30));
			// The unread count is taken before this page is marked read, so it still includes the
			// alarms being returned now.
			int unread = 0;
			for (JsonObject a : all) {
				unread += "N".equals(Json.s(a, "readYn")) ? 1 : 0;
			}
			List<JsonObject> noti = new ArrayList<>();
			for (JsonObject a : p.items) {
				noti.add(Json.obj("mnewsSeq", Json.l(a, "mnewsSeq"), "MNEWSDATE", Json.s(a, "mnewsDate"), "mnewsType", Json.s(a, "mnewsDtlType"),
						"MNEWSCONTJSON", Json.obj("chnlSeq", String.valueOf(Json.l(a, "chnlSeq")), "topicSeq", String.valueOf(Json.l(a, "topicSeq")),
								"chnlTitle", Json.s(a, "chnlTitle"), "newsTitle", Json.s(a, "mnewsTitle"))));
				// Returning an alarm marks it read in the store, so the next count no longer
				// includes it.
				a.addProperty("readYn", "Y");
			}
			// The next startKey is the mnewsSeq of the last alarm on this page, or "" when the
			// page is empty.
			return Json.obj("startKey", p.items.isEmpty() ? "" : String.valueOf(Json.l(p.items.get(p.items.size() - 1), "mnewsSeq")),
					"unreadCnt", unread, "hasMore", p.hasMore, "listSummeryNoti", p.items, "listNoti", noti);
		});
		r.put("noti/web/noti_countNotiNew.json", q -> {
			int unread = 0;
			for (JsonObject a : st().list("alarms")) {
				unread += Json.l(a, "memberKey") == q.memberKey() && "N".equals(Json.s(a, "readYn")) ? 1 : 0;
			}
			return Json.obj("unreadCnt", unread, "notiCnt", unread);
		});
		r.put("chnl/web/chnl_listMyStarChnl.json", q -> {
			long mk = q.memberKey();
			// Starting from the ranked list keeps the member's channels in rank order.
			List<JsonObject> mine = Json.filter(Views.ranked(st()), c -> st().isFan(mk, Json.l(c, "chnlSeq")));
			Json.Page<JsonObject> p = Json.page(mine, q.startIndex(), q.pageSize(30));
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject c : p.items) {
				JsonObject row = Views.chnlRow(st(), c, mk);
				row.addProperty("isFan", true);
				row.addProperty("chnlImgUrl", Json.s(c, "imgUrl"));
				rows.add(row);
			}
			JsonObject out = Json.obj("listCnt", mine.size(), "hasMore", p.hasMore, "chnlList", rows);
			// recommendations only for a member without channels (MyChannelFragment shows them in place of the list)
			if (mine.isEmpty()) {
				out.add("recmChnlList", Json.arr(recommended(mk)));
			}
			return out;
		});
		r.put("chnl/web/artistuserhistory_view.json", ChannelEndpoints::history);
		r.put("topic/web/topic_listMyTopic.json", q -> {
			long mk = q.memberKey();
			long chnl = q.lng("chnlSeq", -1);
			String styleFilter = q.str("topicStyle", "");
			String authTypes = q.str("authTypeCodes", "");
			List<JsonObject> ts = st().topics(t -> Json.l(t, "regerKey") == mk && inChnl(t, chnl)
					&& (styleFilter.isEmpty() || styleFilter.equals(style(t)))
					&& (authTypes.isEmpty() || authTypes.contains(Json.s(t, "authTypeCode", "-"))));
			JsonObject out = topicPage(q, ts);
			out.addProperty("pickupTotalCount", pickups(mk, "topic").size());
			return out;
		});
		r.put("toc/web/toc_listMyToc.json", q -> {
			long mk = q.memberKey();
			long chnl = q.lng("chnlSeq", -1);
			List<JsonObject> ks = Json.filter(st().list("talks"), k -> Json.l(k, "regerKey") == mk && inChnl(k, chnl));
			ks.sort(Comparator.comparingLong((JsonObject k) -> Json.l(k, "moduleSeq")).reversed());
			Json.Page<JsonObject> p = Json.page(ks, q.startIndex(), q.pageSize(30));
			return Json.obj("tocTotalCount", ks.size(), "pickupTotalCount", pickups(mk, "toc").size(), "hasMore", p.hasMore,
					"maxSeq", Json.maxOf(ks, "moduleSeq"), "moduleList", Views.talks(st(), p.items, mk));
		});
		r.put("topic/web/myCount.json", q -> {
			long mk = q.memberKey();
			long chnl = q.lng("chnlSeq", -1);
			// With no authTypeCodes parameter, the auth count covers "PA", "WA" and "ST" only.
			String authTypes = q.str("authTypeCodes", "PA,WA,ST");
			int topics = st().topics(t -> Json.l(t, "regerKey") == mk && inChnl(t, chnl) && !"AUS".equals(style(t))).size();
			int tocs = Json.filter(st().list("talks"), k -> Json.l(k, "regerKey") == mk && inChnl(k, chnl)).size();
			// Auth records carry chnlSeq rather than parentChnlSeq, so each one is wrapped in a
			// one-field object to reuse inChnl.
			int auths = Json.filter(st().list("auths"), a -> Json.l(a, "memberKey") == mk && inChnl(Json.obj("parentChnlSeq", Json.l(a, "chnlSeq")), chnl)
					&& authTypes.contains(Json.s(a, "authTypeCode", "-"))).size();
			return Json.obj("topicTotalCount", topics, "tocTotalCount", tocs, "authTotalCount", auths);
		});
		r.put("pickup/picupCount.json", q -> {
			long mk = q.memberKey();
			// pickups matches the prefix "memberKey:kind:", so member 7 never counts member 17's
			// "17:topic:…" entries.
			return Json.obj("pickupTopicTotalCount", pickups(mk, "topic").size(), "pickupTocTotalCount", pickups(mk, "toc").size());
		});

		// ---- profile ----
		r.put("profile/checkNickName.json", q -> {
			String nick = q.str("nickName", "").trim();
			// An empty name, or one another member holds, comes back as ""; otherwise the trimmed
			// name is echoed, e.g. " Star " gives "Star".
			return Json.obj("nickName", nick.isEmpty() || nickTaken(nick, q.memberKey()) ? "" : nick);
		});
		r.put("profile/updateNickName.json", q -> {
			JsonObject m = need(q);
			if (m == null) {
				return CoreEndpoints.error(414, "로그인이 필요합니다.");
			}
			String nick = q.str("nickName", "").trim();
			// The same rules as checkNickName apply; on refusal the member's name is left
			// unchanged and the answer carries "".
			if (nick.isEmpty() || nickTaken(nick, Json.l(m, "memberKey"))) {
				return Json.obj("nickName", "");
			}
			m.addProperty("memberNickName", nick);
			return Json.obj("nickName", nick);
		});
		r.put("profile/updateUserImg.json", q -> {
			JsonObject m = need(q);
			if (m == null) {
				return CoreEndpoints.error(414, "로그인이 필요합니다.");
			}
			Req.Upload up = q.files.get("imgFile");
			if (up == null) {
				// Without an "imgFile" part, the first uploaded file of any name is used.
				up = MediaEndpoints.firstFile(q);
			}
			if (up == null) {
				return CoreEndpoints.error(500, "이미지가 없습니다.");
			}
			// Adding st().nextSeq() to the name gives each upload its own path, so a new picture
			// does not reuse the old one's name.
			String path = MediaEndpoints.store("/files/profile/" + Json.l(m, "memberKey") + "_" + st().nextSeq() + ".jpg", up);
			m.addProperty("profileImg", st().url(path));
			return CoreEndpoints.simpleProfile(q);
		});

		// ---- search ----
		r.put("search/web/listAllDalvetorCont.json", q -> {
			// "#" is stripped everywhere in the word, so "#tag" and "tag" search the same.
			String w = q.str("searchWord", "").replace("#", "").trim();
			List<JsonObject> cs = searchChannels(w);
			List<JsonObject> hs = searchHashes(w);
			List<JsonObject> ts = searchTopics(w, q.lng("chnlSeq", -1));
			int size = q.pageSize(30);
			// A pageNo below 1 is treated as 1, and the start index is 1-based: pageNo 3 with 30
			// per page asks for start 61.
			int pageNo = Math.max(1, q.intv("pageNo", 1));
			JsonObject topic = Json.obj("topicTotalCount", ts.size(), "topicResultList", Json.page(ts, (pageNo - 1) * size + 1, size).items);
			if (pageNo > 1) {
				// a later page carries the next topics only (SearchResultAllFragment adds the channel and hashtag sections again when they come)
				return Json.obj("topic", topic);
			}
			// Channels and hashtags are not paged; only their first page-size matches go out,
			// while their totals still count every match.
			return Json.obj("chnl", Json.obj("chnlTotalCount", cs.size(), "chnlResultList", cs.subList(0, Math.min(size, cs.size()))),
					"hash", Json.obj("hashTotalCount", hs.size(), "hashResultList", hs.subList(0, Math.min(size, hs.size()))),
					"topic", topic);
		});
		StandInServer.Handler searchOne = q -> {
			String w = q.str("searchWord", "").replace("#", "").trim();
			String type = q.str("searchType", "TOPIC");
			// Any searchType other than CHANNEL or HASH, including a missing one, searches topics.
			List<JsonObject> all = "CHANNEL".equals(type) ? searchChannels(w) : "HASH".equals(type) ? searchHashes(w) : searchTopics(w, q.lng("chnlSeq", -1));
			int size = q.pageSize(30);
			int pageNo = Math.max(1, q.intv("pageNo", 1));
			Json.Page<JsonObject> p = Json.page(all, (pageNo - 1) * size + 1, size);
			return Json.obj("totalCount", all.size(), "resultList", p.items, "hasMore", p.hasMore);
		};
		r.put("search/web/listDalvetorCont.json", searchOne);
		r.put("topic/web/search_listDalvetorCont.json", searchOne);
		r.put("hash/web/hash_autolist.json", q -> {
			String w = q.str("hashTag", q.str("searchWord", "")).replace("#", "").trim();
			List<JsonObject> hs = new ArrayList<>();
			for (JsonObject h : st().list("hashtags")) {
				if (!banned(h) && Json.s(h, "hashTag", "").contains(w)) {
					hs.add(Json.obj("hashTag", Json.s(h, "hashTag"), "usedCount", used(Json.s(h, "hashTag")), "hashTagImg", Json.s(h, "hashTagImg")));
				}
			}
			return Json.obj("hashCount", hs.size(), "hashList", hs);
		});

		// ---- channel chat (live host; chnlSeq, topicSeq, v) ----
		StandInServer.Handler entrance = ChannelEndpoints::chatEntrance;
		// Reconnecting runs the full entrance again, which replaces the member's earlier chat
		// record in the room.
		r.put("chat/entrance.json", entrance);
		r.put("chat/reconnect.json", entrance);
		r.put("chat/list.json", q -> {
			long room = room(q);
			// The stored list is copied before sorting, so sorting never reorders the room's
			// stored messages; a room with no messages gives an empty list.
			List<JsonObject> msgs = new ArrayList<>(st().chat.getOrDefault(room, new ArrayList<>()));
			// keys hold Long.MAX_VALUE - sendMillis, so ascending keys are newest first
			msgs.sort(Comparator.comparing((JsonObject m) -> Json.s(m, "key", "")));
			String startKey = q.str("startKey", "");
			// Since a larger key means an earlier message, keys above startKey are the older
			// messages, and the strict comparison keeps the startKey message itself off the next
			// page.
			List<JsonObject> older = startKey.isEmpty() ? msgs : Json.filter(msgs, m -> Json.s(m, "key", "").compareTo(startKey) > 0);
			int size = q.pageSize(60);
			// the newest page of what is left, laid out oldest first (ChattingFragment stacks it top to bottom);
			// its oldest key is where the next page starts
			List<JsonObject> page = new ArrayList<>(older.subList(0, Math.min(size, older.size())));
			java.util.Collections.reverse(page);
			return Json.obj("messageList", Json.obj("topicStats", stats(room), "hasMore", older.size() > size,
					"startKey", page.isEmpty() ? "" : Json.s(page.get(0), "key"), "messages", page));
		});
		r.put("chat/message.json", q -> {
			JsonObject m = need(q);
			if (m == null) {
				return CoreEndpoints.error(402, "로그인 후 채팅할 수 있습니다.");
			}
			long room = room(q);
			// A member listed in chatForcedExits for this room gets error 432 before anything is
			// stored.
			if (isForcedOut(room, Json.l(m, "memberKey"))) {
				return CoreEndpoints.error(432, "채팅방에서 퇴장되었습니다.");
			}
			String text = q.str("message", "");
			String sticker = sticker(q.str("stickerSeq", ""));
			// A stickerSeq that resolves to a sticker path is enough even when the text is blank.
			if (text.trim().isEmpty() && sticker.isEmpty()) {
				return CoreEndpoints.error(402, "메시지를 입력해 주세요.");
			}
			JsonObject msg = chatMessage(m, room, "G", text);
			msg.addProperty("aztkey", q.str("aztkey", ""));
			msg.addProperty("sticker", sticker);
			// The room's message list is created with its first message.
			st().chat.computeIfAbsent(room, k -> new ArrayList<>()).add(msg);
			// The counts are taken after the message is stored, so msg already includes it; con
			// counts logged-in members only.
			msg.add("cnt", Json.obj("con", members(room).size(), "msg", st().chat.get(room).size()));
			JsonObject live = st().topic(room);
			if (live != null && live.has("liveCont")) {
				// For a live topic, the live stats kept in the store are updated as well, so they
				// match the chat count.
				liveStats(live).addProperty("msg", st().chat.get(room).size());
			}
			// The message is stored before it is published, and Broker.publish catches and logs
			// its own failures, so the HTTP answer does not depend on delivery.
			Broker.publish(mqttTopic(room), msg.toString());
			return Json.obj("topicStats", stats(room), "code", 0);
		});
		r.put("chat/exit.json", q -> {
			long room = room(q);
			String id = q.str("chatid", "");
			// Only the record whose id matches chatid is removed; other sessions in the room stay.
			st().list("chatMembers").removeIf(x -> Json.l(x, "room") == room && id.equals(Json.s(x, "id")));
			return Json.obj("result", "OK");
		});
		r.put("chat/member/list.json", q -> {
			long room = room(q);
			List<JsonObject> ms = new ArrayList<>();
			for (long mk : members(room)) {
				JsonObject m = st().member(mk);
				if (m != null) {
					ms.add(Json.obj("memberKey", mk, "memberNick", Json.s(m, "memberNickName"), "image", Json.s(m, "profileImg"), "temper", Json.i(m, "temper"),
							"atistId", Json.l(m, "artistId"), "userType", Json.s(m, "userType", "GENERAL")));
				}
			}
			// Sorting by the negated atistId puts artists first, highest id first, and members
			// with atistId 0 last: ids 0, 12 and 5 come out as 12, 5 and 0.
			ms.sort(Comparator.comparingLong((JsonObject x) -> -Json.l(x, "atistId")));
			Json.Page<JsonObject> p = Json.page(ms, q.startIndex(), q.pageSize(30));
			return Json.obj("hasMore", p.hasMore, "totalCount", ms.size(), "memberList", p.items);
		});
		r.put("chat/special/insertChatJoinMnews.json", q -> {
			JsonObject m = need(q);
			long chnl = q.lng("chnlSeq", -1);
			JsonObject c = st().channel(chnl);
			// Only a logged-in artist member can send this, and the channel must exist.
			if (m == null || c == null || Json.l(m, "artistId") <= 0) {
				return CoreEndpoints.error(403, "아티스트만 알릴 수 있습니다.");
			}
			int n = 0;
			// The fans collection is copied before the loop, and the colon in the test makes the
			// match exact: channel 5 matches "7:5" but not "7:15"; the sender's own key is
			// skipped.
			for (String f : new ArrayList<>(st().fans)) {
				if (f.endsWith(":" + chnl) && !f.startsWith(Json.l(m, "memberKey") + ":")) {
					// The fan's memberKey is the text before the first colon of the key.
					long fan = Long.parseLong(f.substring(0, f.indexOf(':')));
					st().list("alarms").add(Json.obj("memberKey", fan, "mnewsSeq", st().nextSeq(), "mnewsDtlType", "CHAT", "senderKey", Json.l(m, "memberKey"),
							"mnewsTitle", Json.s(c, "chnlTitle") + " 채팅에 아티스트가 참여했어요", "starIconYN", "Y", "senderName", Json.s(m, "memberNickName"),
							"conts", "<b>" + Json.s(m, "memberNickName") + "</b>님이 채팅방에 들어왔어요", "contentsImgUrl", Json.s(m, "profileImg"),
							"chnlTitle", Json.s(c, "chnlTitle"), "chnlSeq", chnl, "topicSeq", q.lng("topicSeq", -1), "mnewsDate", "2025.12.17 12:00",
							"landingUrl", "aztalkapp://openChannel?channelSeq=" + chnl, "readYn", "N"));
					n++;
				}
			}
			return Json.obj("sendCount", n);
		});
		r.put("chat/stat.json", q -> Json.obj("stats", stats(room(q))));

		// ---- hashtag topics (HashTagMainActivity) and recommended channel topics (My channels, empty) ----
		r.put("hash/web/topic_listChnlTopic.json", q -> {
			String tag = q.str("hashTag", "").replace("#", "").trim();
			long chnl = q.lng("chnlSeq", -1);
			// An empty tag matches no topic, because hasTag rejects it.
			List<JsonObject> ts = st().topics(t -> inChnl(t, chnl) && hasTag(t, tag));
			// startIndex is -1 first, then the last moduleSeq shown (HashTagMainListFragment)
			Json.Page<JsonObject> p = Json.pageAfter(ts, "moduleSeq", q.lng("startIndex", -1), q.pageSize(30));
			return Json.obj("hasMore", p.hasMore, "topicTotalCount", ts.size(), "moduleList", Views.topics(st(), p.items, q.memberKey()));
		});
		r.put("hash/web/hash_poplist.json", q -> {
			long chnl = q.lng("chnlSeq", -1);
			List<JsonObject> hs = new ArrayList<>();
			for (JsonObject h : st().list("hashtags")) {
				String tag = Json.s(h, "hashTag", "");
				// A tag is counted by its exact hashTag entries in the channel's topics; banned
				// tags and tags no topic uses are left out.
				int n = st().topics(t -> inChnl(t, chnl) && hasTag(t, tag)).size();
				if (!banned(h) && n > 0) {
					hs.add(Json.obj("hashTag", tag, "usedCount", n));
				}
			}
			// Sorting on the negated count gives the most used tags first; the sort is stable, so
			// ties keep store order.
			hs.sort(Comparator.comparingLong((JsonObject x) -> -Json.l(x, "usedCount")));
			return Json.obj("hashCount", hs.size(), "hashList", hs);
		});
		r.put("hash/web/hash_rellist.json", q -> {
			String tag = q.str("hashTag", "").replace("#", "").trim();
			long chnl = q.lng("chnlSeq", -1);
			Map<String, Integer> counts = new java.util.LinkedHashMap<>();
			// Each co-tag found next to the given tag counts once per topic: topics tagged [a, b]
			// and [a, b, c] give b 2 and c 1 for tag a.
			for (JsonObject t : st().topics(t -> inChnl(t, chnl) && hasTag(t, tag))) {
				for (JsonObject h : Json.list(t.getAsJsonArray("hashTags"))) {
					String other = Json.s(h, "hashTag", "");
					if (!other.isEmpty() && !other.equals(tag)) {
						counts.merge(other, 1, Integer::sum);
					}
				}
			}
			List<JsonObject> hs = new ArrayList<>();
			counts.forEach((k, v) -> hs.add(Json.obj("hashTag", k, "usedCount", v)));
			hs.sort(Comparator.comparingLong((JsonObject x) -> -Json.l(x, "usedCount")));
			return Json.obj("hashCount", hs.size(), "hashList", hs);
		});
		r.put("recmchnl/web/recmChnl_listRecmChnlTopic.json", q -> {
			// the newest topic of each channel the member is not a fan of
			long mk = q.memberKey();
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject c : st().list("channels")) {
				long chnl = Json.l(c, "chnlSeq");
				// Only the first topic st().topics returns for each channel is taken, and channels
				// with no topics, or where the member is already a fan, give nothing.
				List<JsonObject> ts = st().topics(t -> Json.l(t, "parentChnlSeq") == chnl);
				if (!ts.isEmpty() && !st().isFan(mk, chnl)) {
					out.add(ts.get(0));
				}
			}
			return Json.obj("moduleList", Views.topics(st(), out, mk));
		});
	}

	/** Fan letters and wishes carry pickupYn (picked by the star): "Y" once the star answered or picked it. */
	static List<JsonObject> picked(List<JsonObject> ts) {
		for (JsonObject t : ts) {
			// The flag is read from the stored topic by moduleSeq, so a view whose topic is gone
			// gets "N"; the views are changed in place and the same list is returned.
			JsonObject src = st().topic(Json.l(t, "moduleSeq"));
			t.addProperty("pickupYn", src != null && ("Y".equals(Json.s(src, "pickupYn", "N")) || src.has("replyTopicSeq")) ? "Y" : "N");
		}
		return ts;
	}

	static boolean hasTag(JsonObject t, String tag) {
		// A missing hashTags field, or one that is not an array, counts as untagged instead of
		// failing.
		if (tag.isEmpty() || !t.has("hashTags") || !t.get("hashTags").isJsonArray()) {
			return false;
		}
		for (JsonObject h : Json.list(t.getAsJsonArray("hashTags"))) {
			if (tag.equals(Json.s(h, "hashTag", ""))) {
				return true;
			}
		}
		return false;
	}

	// ---- chat helpers ----

	static long room(Req q) {
		// A positive topicSeq is the room; otherwise the channel's chatTopicSeq is, and -1 when
		// neither is found, which chatEntrance rejects.
		long topic = q.lng("topicSeq", -1);
		if (topic > 0) {
			return topic;
		}
		JsonObject c = st().channel(q.lng("chnlSeq", -1));
		return c == null ? -1 : Json.l(c, "chatTopicSeq");
	}

	static String mqttTopic(long room) {
		return "dalvetor/chat/" + room;
	}

	static Set<Long> members(long room) {
		// The LinkedHashSet keeps the first entry order and drops duplicates, and records with
		// memberKey -1 (guests) are skipped, so con counts distinct logged-in members only.
		Set<Long> out = new LinkedHashSet<>();
		for (JsonObject x : st().list("chatMembers")) {
			if (Json.l(x, "room") == room && Json.l(x, "memberKey") > 0) {
				out.add(Json.l(x, "memberKey"));
			}
		}
		return out;
	}

	static boolean isForcedOut(long room, long mk) {
		for (JsonObject x : st().list("chatForcedExits")) {
			if (Json.l(x, "room") == room && Json.l(x, "memberKey") == mk) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The caller must have checked that the topic has liveCont; missing stats or etcCnt objects
	 * are created inside the stored topic, so later writes to the returned object stay in the
	 * store.
	 */
	static JsonObject liveStats(JsonObject liveTopic) {
		JsonObject lc = liveTopic.getAsJsonObject("liveCont");
		if (!lc.has("stats") || !lc.get("stats").isJsonObject()) {
			lc.add("stats", Json.obj("msg", 0, "con", 0, "etcCnt", Json.obj("cheerup", 0, "view", 0)));
		}
		JsonObject s = lc.getAsJsonObject("stats");
		if (!s.has("etcCnt")) {
			s.add("etcCnt", Json.obj("cheerup", 0, "view", 0));
		}
		return s;
	}

	/** ChatStat: msg, con, etcCnt{cheerup, view, itemKey}. */
	static JsonObject stats(long room) {
		int msg = st().chat.getOrDefault(room, new ArrayList<>()).size();
		int con = members(room).size();
		JsonObject live = st().topic(room);
		if (live != null && live.has("liveCont")) {
			JsonObject s = liveStats(live);
			s.addProperty("msg", msg);
			// Fresh counts are written into the stored live stats, and a deep copy is returned, so
			// later changes to the answer cannot reach the store.
			s.addProperty("con", con);
			return s.deepCopy();
		}
		// Rooms without a live topic get a new object, with cheerup and view counts always 0.
		return Json.obj("msg", msg, "con", con, "etcCnt", Json.obj("cheerup", 0, "view", 0));
	}

	static String sticker(String v) {
		// Empty, "null", "0" and "-1" all mean no sticker.
		if (v == null || v.isEmpty() || "null".equals(v) || "0".equals(v) || "-1".equals(v)) {
			return "";
		}
		try {
			JsonObject s = st().find("stickers", "stickerSeq", Long.parseLong(v));
			// A numeric value is looked up as a stickerSeq; one that matches no sticker gives "".
			return s == null ? "" : Json.s(s, "stickerPath");
		} catch (NumberFormatException e) {
			// A value that is not a number is passed through as it stands, so the client can send
			// a sticker path directly.
			return v;
		}
	}

	/** A ChatMessage as ChatMessage parses it (key "..._<Long.MAX_VALUE - sendMillis>"). */
	static JsonObject chatMessage(JsonObject m, long room, String type, String text) {
		long now = System.currentTimeMillis();
		// The suffix shrinks as time passes, so for one room a newer message gets a smaller key:
		// one sent 1000 ms later sorts 1000 below, before the nextSeq term; subtracting
		// st().nextSeq() modulo 1000 lets messages in the same millisecond get different keys.
		String key = room + "_" + (Long.MAX_VALUE - now - st().nextSeq() % 1000);
		// Without a member the message is typed as ADMIN and carries no sender fields;
		// chatEntrance builds its notice this way.
		JsonObject msg = Json.obj("key", key, "type", type, "userType", m == null ? "ADMIN" : Json.s(m, "userType", "GENERAL"),
				"message", text, "sticker", "", "sendDate", now);
		if (m != null) {
			msg.addProperty("senderMember", Json.l(m, "memberKey"));
			msg.addProperty("senderNick", Json.s(m, "memberNickName"));
			msg.addProperty("senderProfile", Json.s(m, "profileImg"));
			msg.addProperty("senderTemper", Json.i(m, "temper"));
		}
		return msg;
	}

	static Object chatEntrance(Req q) {
		long room = room(q);
		long chnl = q.lng("chnlSeq", -1);
		JsonObject c = st().channel(chnl);
		JsonObject live = st().topic(room);
		// A room needs a positive number and either a channel or a live topic; with neither, the
		// entrance fails with 404.
		if (room <= 0 || (c == null && live == null)) {
			return CoreEndpoints.error(404, "채팅방이 없습니다.");
		}
		// A channel without chatStausFlag counts as open ("O"), and a live topic in the room opens
		// the chat even when the channel's flag is closed.
		if (c != null && !"O".equals(Json.s(c, "chatStausFlag", "O")) && live == null) {
			return CoreEndpoints.error(433, "채팅이 열려 있지 않습니다.");
		}
		JsonObject m = need(q);
		long mk = m == null ? -1 : Json.l(m, "memberKey");
		// A member's id is fixed as "u" plus the memberKey, so entering again replaces that
		// member's record; each guest gets a fresh id from nextSeq.
		String id = mk > 0 ? "u" + mk : "guest" + st().nextSeq();
		String pwd = UUID.randomUUID().toString().substring(0, 8);
		String cid = id + "-" + UUID.randomUUID().toString().substring(0, 8);
		// The old record with the same id is removed before the new one is added, so re-entering
		// keeps one record per id, with new pwd and cid each time.
		st().list("chatMembers").removeIf(x -> Json.l(x, "room") == room && id.equals(Json.s(x, "id")));
		st().list("chatMembers").add(Json.obj("room", room, "memberKey", mk, "id", id, "pwd", pwd, "cid", cid));
		String topicId = mqttTopic(room);
		boolean artist = m != null && Json.l(m, "artistId") > 0;
		JsonObject member = m == null ? Json.obj("senderNick", "손님", "senderTemper", 0, "senderProfile", "", "userType", "GENERAL", "isForcedExit", false,
				"isArtist", false, "isFan", false, "isBlackMember", false)
				: Json.obj("senderNick", Json.s(m, "memberNickName"), "senderTemper", Json.i(m, "temper"), "senderProfile", Json.s(m, "profileImg"),
						"userType", Json.s(m, "userType", "GENERAL"), "isForcedExit", isForcedOut(room, mk), "isArtist", artist,
						"isFan", c != null && st().isFan(mk, chnl), "isBlackMember", Json.i(m, "svcStatus") != 1);
		JsonObject notice = chatMessage(null, room, "A", (c != null ? Json.s(c, "chnlTitle") : "라이브") + " 채팅방입니다. 서로 배려하며 대화해 주세요.");
		JsonArray ancm = new JsonArray();
		ancm.add(Json.obj("ancmTypeFlag", "A", "ancmHeader", "공지", "ancmDesc", notice));
		// totalCon is counted after this entrance is recorded, but a guest is not included because
		// members skips memberKey -1.
		return Json.obj("simpleMemberInfo", member, "leadMessage", m == null ? "로그인 후 채팅에 참여할 수 있어요" : "메시지를 입력하세요",
				"totalCon", members(room).size(), "session", Json.obj("id", id, "pwd", pwd, "cid", cid, "serverUri", Broker.URI, "topic", Json.obj("id", topicId)),
				"topic", Json.obj("id", topicId), "artistWelcomMessage", artist ? "" : "아티스트가 들어오면 알려 드릴게요", "ancmList", ancm);
	}

	// ---- other helpers ----

	static JsonObject authInfo(long chnl) {
		// Every auth record of the channel becomes one entry with authCnt fixed at 1; a record
		// whose member is gone gets empty name and image.
		List<JsonObject> as = Json.filter(st().list("auths"), a -> Json.l(a, "chnlSeq") == chnl);
		List<JsonObject> daily = new ArrayList<>();
		for (JsonObject a : as) {
			JsonObject m = st().member(Json.l(a, "memberKey"));
			daily.add(Json.obj("nickName", m == null ? "" : Json.s(m, "memberNickName"), "profileImg", m == null ? "" : Json.s(m, "profileImg"),
					"memberKey", Json.l(a, "memberKey"), "authCnt", 1, "chnlSeq", chnl, "authDate", Json.l(a, "regDate"), "authTypeCode", Json.s(a, "authTypeCode")));
		}
		return Json.obj("chnlTotalAuthCnt", as.size(), "chnlMemDailyList", daily);
	}

	/** The ranks are of today (HeaderChannelTotalRankItem reads the day as yyyyMMdd). */
	static String today() {
		// The day is formatted in the JVM's default time zone.
		return new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
	}

	static List<JsonObject> rankBy(String what) {
		// Rows are scored and ranked in place; visitorCount, topicCnt and any other name are read
		// straight from the row, and a field the row lacks is read through Json.i.
		List<JsonObject> rows = Views.chnlRows(st(), st().list("channels"));
		for (JsonObject row : rows) {
			long seq = Json.l(row, "chnlSeq");
			int score;
			if ("tocCnt".equals(what)) {
				// The talk count is derived from the talks list rather than read from the row.
				score = Json.filter(st().list("talks"), k -> Json.l(k, "parentChnlSeq") == seq).size();
			} else if ("favorCnt".equals(what)) {
				score = 0;
				for (JsonObject t : st().topics(t -> Json.l(t, "parentChnlSeq") == seq)) {
					score += Json.i(t, "favorCnt");
				}
			} else {
				score = Json.i(row, what);
			}
			row.addProperty("rankScore", score);
		}
		// Scores are sorted highest first and ranked from 1; ties keep list order: scores 5, 9 and
		// 9 give ranks 1 and 2 for the nines and 3 for the five.
		rows.sort(Comparator.comparingInt((JsonObject x) -> Json.i(x, "rankScore")).reversed());
		for (int i = 0; i < rows.size(); i++) {
			rows.get(i).addProperty("rank", i + 1);
		}
		return rows;
	}

	static List<JsonObject> recommended(long mk) {
		List<JsonObject> out = new ArrayList<>();
		// Rank order is kept, and only channels the member is not a fan of are listed.
		for (JsonObject c : Views.ranked(st())) {
			if (!st().isFan(mk, Json.l(c, "chnlSeq"))) {
				out.add(Json.obj("imgUrl", Json.s(c, "imgUrl"), "chnlTitle", Json.s(c, "chnlTitle"), "chnlSeq", Json.l(c, "chnlSeq"),
						"atistId", Json.l(c, "atistId"), "fanCount", Views.fanCount(st(), c)));
			}
		}
		return out;
	}

	static List<String> pickups(long mk, String kind) {
		List<String> out = new ArrayList<>();
		for (String p : st().pickups) {
			if (p.startsWith(mk + ":" + kind + ":")) {
				out.add(p);
			}
		}
		return out;
	}

	static boolean nickTaken(String nick, long mk) {
		for (JsonObject m : st().list("members")) {
			// The comparison ignores case and skips the member's own record, so keeping one's
			// current name is allowed and "STAR" clashes with another member's "star".
			if (nick.equalsIgnoreCase(Json.s(m, "memberNickName")) && Json.l(m, "memberKey") != mk) {
				return true;
			}
		}
		return false;
	}

	static boolean banned(JsonObject h) {
		// A hashtag without a banned field is not banned.
		return h.has("banned") && h.get("banned").getAsBoolean();
	}

	static int used(String tag) {
		// The serialized hashTags array is searched for the tag in double quotes, so any string
		// value there equal to the tag counts, not only a hashTag field.
		return st().topics(t -> t.has("hashTags") && t.get("hashTags").toString().contains("\"" + tag + "\"")).size();
	}

	static List<JsonObject> searchChannels(String w) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject c : Views.ranked(st())) {
			JsonObject a = st().artist(Json.l(c, "atistId"));
			// An empty word matches nothing; otherwise the channel title or its artist's name must
			// contain it, and matches stay in rank order.
			if (!w.isEmpty() && (Json.s(c, "chnlTitle", "").contains(w) || (a != null && Json.s(a, "atistName", "").contains(w)))) {
				out.add(Json.obj("chnlSeq", Json.l(c, "chnlSeq"), "chnlTitle", Json.s(c, "chnlTitle"), "artistImgPath", Json.s(c, "imgUrl"),
						"imgUrl", Json.s(c, "imgUrl"), "fanCount", Views.fanCount(st(), c)));
			}
		}
		return out;
	}

	static List<JsonObject> searchHashes(String w) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject h : st().list("hashtags")) {
			if (!w.isEmpty() && !banned(h) && Json.s(h, "hashTag", "").contains(w)) {
				out.add(Json.obj("hashTag", Json.s(h, "hashTag"), "hashTagImg", Json.s(h, "hashTagImg"), "hashCount", used(Json.s(h, "hashTag"))));
			}
		}
		return out;
	}

	static List<JsonObject> searchTopics(String w, long chnl) {
		List<JsonObject> out = new ArrayList<>();
		// Topics of style "AL" are never searched; content and the serialized hashTags array are
		// searched as plain text.
		for (JsonObject t : st().topics(t -> inChnl(t, chnl) && !"AL".equals(style(t)))) {
			if (!w.isEmpty() && (Json.s(t, "cont", "").contains(w) || t.has("hashTags") && t.get("hashTags").toString().contains(w))) {
				JsonObject c = st().channel(Json.l(t, "parentChnlSeq"));
				JsonObject a = c == null ? null : st().artist(Json.l(c, "atistId"));
				JsonObject srvy = t.has("srvyInfo") ? t.getAsJsonObject("srvyInfo") : null;
				// Survey image and text fields come from the first two items of srvyClaseInfoList;
				// a topic with fewer items gets "" for the missing ones.
				List<JsonObject> items = srvy == null ? new ArrayList<>() : Json.list(srvy.getAsJsonArray("srvyClaseInfoList"));
				out.add(Json.obj("topicSeq", Json.l(t, "moduleSeq"), "chnlSeq", Json.l(t, "parentChnlSeq"), "chnlTitle", c == null ? "" : Json.s(c, "chnlTitle"),
						"contsAtistName", a == null ? "" : Json.s(a, "atistName"), "topicCont", Json.s(t, "cont"), "regerTypeCode", Json.s(t, "regerTypeCode"),
						"topicStyle", style(t), "regDate", Json.l(t, "regDate"), "atachFilePath", Json.s(t, "postimg", ""),
						"srvyImg1Path", items.size() > 0 ? Json.s(items.get(0), "srvyClaseImageUrl") : "",
						"srvyImg2Path", items.size() > 1 ? Json.s(items.get(1), "srvyClaseImageUrl") : "", "topicTypeCode", Json.s(t, "moduleType"),
						"srvyCont1", items.size() > 0 ? Json.s(items.get(0), "srvyClaseCont") : "", "srvyCont2", items.size() > 1 ? Json.s(items.get(1), "srvyClaseCont") : "",
						"accessKey", Json.s(t, "accessKey", ""), "topicTitle", Json.s(t, "title", ""), "contsTitle", Json.s(t, "melonContsTitle", ""),
						"activScore", Json.i(t, "favorCnt"), "lastTocDate", Json.maxOf(st().talksOf(Json.l(t, "moduleSeq")), "regDate")));
			}
		}
		return out;
	}

	static Object history(Req q) {
		long mk = q.memberKey();
		JsonObject m = st().member(mk);
		// A positive atistId takes precedence over chnlSeq, as in the fan toggle; a missing member
		// or channel gives 404.
		JsonObject c = q.lng("atistId", -1) > 0 ? st().channelOfArtist(q.lng("atistId", -1)) : st().channel(q.lng("chnlSeq", -1));
		if (m == null || c == null) {
			return CoreEndpoints.error(404, "정보가 없습니다.");
		}
		long chnl = Json.l(c, "chnlSeq");
		JsonObject a = st().artist(Json.l(c, "atistId"));
		int topics = st().topics(t -> Json.l(t, "regerKey") == mk && Json.l(t, "parentChnlSeq") == chnl).size();
		List<JsonObject> written = Json.filter(st().list("talks"), k -> Json.l(k, "regerKey") == mk && Json.l(k, "parentChnlSeq") == chnl);
		// tocs is taken here, before written is extended with topics further down.
		int tocs = written.size();
		int hearts = 0;
		int liked = 0;
		// Favor keys have the form "memberKey:kind:seq"; hearts counts all of the member's favors
		// in every channel, while liked counts only those whose topic or talk belongs to this
		// channel.
		for (String f : st().favors) {
			if (f.startsWith(mk + ":")) {
				hearts++;
				long seq = Long.parseLong(f.substring(f.lastIndexOf(':') + 1));
				liked += Json.l(f.contains(":topic:") ? st().topic(seq) : st().talk(seq), "parentChnlSeq") == chnl ? 1 : 0;
			}
		}
		int visits = Json.filter(st().list("chnlViews"), v -> Json.l(v, "memberKey") == mk && Json.l(v, "chnlSeq") == chnl).size();
		// The member is the star only when their artistId equals the channel's atistId and that id
		// is above 0.
		boolean star = Json.l(m, "artistId") == Json.l(c, "atistId") && Json.l(c, "atistId") > 0;
		// songs counted by their streaming records (auths), most first: 스밍인증 TOP3 (AUTHCHNLMEMSONGLIST) the member's auths in the channel;
		// 내가 들은 곡 순위 (TOPSTREAMINGSONGLIST) the member's auths of the artist's songs (the artist's own 아티스트 곡 순위: all auths in the channel)
		List<JsonObject> songs = new ArrayList<>();
		List<JsonObject> authed = new ArrayList<>();
		List<JsonObject> top = new ArrayList<>();
		for (JsonObject s : st().list("songs")) {
			String id = String.valueOf(Json.l(s, "contId"));
			List<JsonObject> recs = Json.filter(st().list("auths"), x -> id.equals(Json.s(x, "authContsId")));
			int own = Json.filter(recs, x -> Json.l(x, "memberKey") == mk && Json.l(x, "chnlSeq") == chnl).size();
			// For the star, heard counts every auth of the song in this channel; for anyone else
			// it counts the member's own auths of the song in any channel.
			int heard = Json.filter(recs, x -> star ? Json.l(x, "chnlSeq") == chnl : Json.l(x, "memberKey") == mk).size();
			JsonObject info = Json.obj("ArtistName", Json.s(s, "artistNameBasket"), "CONTSNAME", Json.s(s, "contTilte"), "CONTSID", id, "IMGPATH", Json.s(s, "imgPath"));
			if (own > 0) {
				authed.add(Json.obj("CNT", String.valueOf(own), "CONTSINFO", info));
			}
			// Only songs of the channel's artist enter RECMSONGLIST and TOPSTREAMINGSONGLIST,
			// while AUTHCHNLMEMSONGLIST takes any song the member authed in this channel.
			if (Json.l(s, "atistId") == Json.l(c, "atistId")) {
				songs.add(Json.obj("CONTSINFO", info));
				if (heard > 0) {
					top.add(Json.obj("CNT", String.valueOf(heard), "CONTSINFO", info));
				}
			}
		}
		authed.sort(Comparator.comparingInt((JsonObject x) -> Json.i(x, "CNT")).reversed());
		top.sort(Comparator.comparingInt((JsonObject x) -> Json.i(x, "CNT")).reversed());
		List<JsonObject> mine = st().topics(t -> Json.l(t, "regerKey") == mk && Json.l(t, "parentChnlSeq") == chnl);
		JsonObject hot = null;
		for (JsonObject t : mine) {
			// The strict comparison keeps the first topic among ties for the highest favorCnt.
			if (hot == null || Json.i(t, "favorCnt") > Json.i(hot, "favorCnt")) {
				hot = t;
			}
		}
		java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyyMMdd");
		String today = day.format(new java.util.Date());
		// the style: what the member did most in the channel (photos, videos, hearts, shares: H90001-H90004, named as MyPlay names them)
		int[] did = {Json.filter(mine, t -> "G20002".equals(Json.s(t, "moduleType")) && !"AUS".equals(style(t))).size(), Json.filter(mine, TopicEndpoints::isVideo).size(), liked,
				Json.filter(st().shareLog, x -> String.valueOf(chnl).equals(Json.s(x, "chnlSeq")) && String.valueOf(mk).equals(Json.s(x, "memberKey"))).size()};
		int most = 0;
		for (int i = 1; i < did.length; i++) {
			// The earliest index wins a tie: did {2, 5, 5, 1} gives most 1, so the code is
			// "H90002"; when every count is 0 both style fields stay null.
			most = did[i] > did[most] ? i : most;
		}
		// the first meeting: the member's first record (streaming auth or music topic) of one of the artist's songs, named by that song
		JsonObject meet = null;
		long met = Long.MAX_VALUE;
		List<JsonObject> heard = Json.filter(st().list("auths"), x -> Json.l(x, "memberKey") == mk);
		heard.addAll(st().topics(t -> Json.l(t, "regerKey") == mk && "G20004".equals(Json.s(t, "moduleType"))));
		for (JsonObject s : songs) {
			for (JsonObject x : heard) {
				// An auth is matched on authContsId and a topic on its accessKey, and only an
				// earlier regDate replaces the current first meeting.
				if (Json.s(s.getAsJsonObject("CONTSINFO"), "CONTSID").equals(Json.s(x, x.has("authContsId") ? "authContsId" : "accessKey")) && Json.l(x, "regDate") < met) {
					met = Json.l(x, "regDate");
					// DIFF is whole days rounded down: 3.5 days since the record gives "3".
					meet = Json.obj("DATE", day.format(new java.util.Date(met)), "DIFF", String.valueOf((System.currentTimeMillis() - met) / 86_400_000L), "CONTSTYPE", "S",
							"CONTSINFO", s.get("CONTSINFO"));
				}
			}
		}
		// the busiest month: the month most of the member's topics and talks in the channel were written in
		written.addAll(mine);
		java.util.Map<String, Integer> months = new java.util.TreeMap<>();
		for (JsonObject x : written) {
			months.merge(Store.month(Json.l(x, "regDate")), 1, Integer::sum);
		}
		// Collections.max keeps the first largest entry it meets, so among tied months the
		// smallest key in TreeMap order wins.
		String busy = months.isEmpty() ? null : java.util.Collections.max(months.entrySet(), Map.Entry.comparingByValue()).getKey();
		java.util.function.Function<JsonObject, JsonObject> conts = t -> t == null ? null
				: Json.obj("DATE", day.format(new java.util.Date(Json.l(t, "regDate"))), "CONTSID", String.valueOf(Json.l(t, "moduleSeq")));
		// 스타 하트 and 스타 댓글: the member's oldest topic in the channel that the channel's artist (the member of its atistId) hearted, and wrote a talk on
		long starKey = -1;
		for (JsonObject x : st().list("members")) {
			// The last member whose artistId matches the channel's atistId becomes the star key;
			// it stays -1 when the channel has no artist.
			starKey = Json.l(c, "atistId") > 0 && Json.l(x, "artistId") == Json.l(c, "atistId") ? Json.l(x, "memberKey") : starKey;
		}
		JsonObject bravo = null;
		JsonObject talked = null;
		for (JsonObject t : mine) {
			// Both loops keep replacing their value, so each ends with the last matching topic in
			// mine's order.
			bravo = st().favors.contains(starKey + ":topic:" + Json.l(t, "moduleSeq")) ? t : bravo;
			for (JsonObject k : st().talksOf(Json.l(t, "moduleSeq"))) {
				talked = Json.l(k, "regerKey") == starKey ? t : talked;
			}
		}
		boolean fan = st().isFan(mk, chnl);
		// the member's fan record: since when (FANINFO)
		JsonObject since = null;
		// Should there be several fan records, the last one is used; with none, FANINFO is null.
		for (JsonObject f : st().list("fans")) {
			if (Json.l(f, "memberKey") == mk && Json.l(f, "chnlSeq") == chnl) {
				since = Json.obj("DATE", day.format(new java.util.Date(Json.l(f, "regDate"))),
						"DIFF", String.valueOf((System.currentTimeMillis() - Json.l(f, "regDate")) / 86_400_000L));
			}
		}
		// the member's level: the band of their temperature as TemperatureManager takes it (0-20, 21-40, 41-60, 61-80,
		// 81-89, 90-100), named as the temperature guide names it (message_informIntimacy)
		int temper = Json.i(m, "temper");
		// A temperature of 85 falls in band 4, which is reported as level 5 and picks the "fifth"
		// array of the intimacy object.
		int band = temper <= 20 ? 0 : temper <= 40 ? 1 : temper <= 60 ? 2 : temper <= 80 ? 3 : temper <= 89 ? 4 : 5;
		com.google.gson.JsonArray levelName = st().object("intimacy").getAsJsonArray(new String[] {"first", "second", "third", "fourth", "fifth", "sixth"}[band]);
		int rank = 1;
		for (String f : st().fans) {
			// The rank is 1 plus the number of the channel's fans with a smaller memberKey: with
			// fans 3, 8 and 12, member 8 gets rank 2.
			rank += f.endsWith(":" + chnl) && Long.parseLong(f.substring(0, f.indexOf(':'))) < mk ? 1 : 0;
		}
		// A memberNickName parameter in the request overrides the stored nickname in
		// MEMBERNICKNAME; PERCENT is a float, so 3 of 4 records gives 75.0.
		return Json.obj("MEMBERNICKNAME", q.str("memberNickName", Json.s(m, "memberNickName")), "ARTISTNAME", a == null ? Json.s(c, "chnlTitle") : Json.s(a, "atistName"),
				"FANYN", fan ? "Y" : "N", "ARTISTYN", star ? "Y" : "N", "TODAYDATE", today,
				"USERRANK", String.valueOf(rank), "TOTALUSERRANK", String.valueOf(Views.fanCount(st(), c)), "USERLEVEL", String.valueOf(band + 1),
				"USERLEVELDESC", levelName.get(0).getAsString(), "USERLEVELDTLDESC", levelName.get(1).getAsString(), "MAXRANK", String.valueOf(rank), "MAXRANKDATE", today,
				"USERTEMPER", String.valueOf(Json.i(m, "temper")), "MAXTEMPERATURE", String.valueOf(Json.i(m, "temper")), "MAXTEMPERATUREDATE", today,
				"STYLETYPECODE", did[most] == 0 ? null : "H9000" + (most + 1),
				"STYLETYPENAME", did[most] == 0 ? null : new String[] {"찍는 팬", "영상 만드는 팬", "좋아하는 팬", null}[most], "ACTCHNLINFO", Json.obj("DATE", "20250101", "DIFF", "350"),
				"FANINFO", since, "BURNMONTH", busy == null ? null : Json.obj("DATE", busy, "PERCENT", 100f * months.get(busy) / written.size()),
				"AUTHCHNLMEMSONGLIST", authed, "TOPSTREAMINGSONGLIST", top, "RECMSONGLIST", songs,
				"FIRSTMEETCONTS", meet,
				"HOTAZTTOPIC", conts.apply(hot), "BRAVOAZTTOPIC", conts.apply(bravo), "TALKAZTTOPIC", conts.apply(talked), "WRITECNT", topics, "WRITETOCCNT", tocs, "VIEWCNT", visits,
				"BRAVOCNT", hearts, "STREAMINGCNT", Json.filter(st().list("auths"), x -> Json.l(x, "memberKey") == mk && Json.l(x, "chnlSeq") == chnl).size(),
				"MELONVIEWCNT", 0, "SHARECNT", did[3], "LIKECNT", hearts,
				"MAXMONTH", busy == null ? null : Json.obj("DATE", busy, "CNT", String.valueOf(months.get(busy))));
	}
}
