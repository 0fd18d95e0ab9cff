/*
 * Registers handlers that answer from the shared Store; auths live in its "auths" list and are
 * read back through auths(), which filters them and sorts them newest first by authMemHistSeq,
 * while auth() copies each one and adds the member's nickname and picture and the channel title.
 * Registering an auth requires a known member, an existing channel, no auth today with the same
 * content and type, and an image path; it then adds the auth and a channel topic that shares its
 * seq. Only the owner can delete an auth, and deleting it also removes its AUS topic. Board counts
 * and rank lists are computed on every call by comparing regDate with the current clock, and rank
 * rows are numbered after they are sorted by count. A vote item counts as voted when the member
 * has any auth for that song with that type code. The live-topic handlers keep one special vote
 * per member per action in the "specialVotes" list and publish the resulting chat message through
 * Broker.
 */
package standin;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Streaming auths (today's songs, related channels, random message, register, delete, my auths),
 * the streaming board (page order, summary, today's auths, relay rank), votes, and the live-topic extras of the
 * chat (cheer-up hearts, special actions).
 */
final class StreamEndpoints {
	private StreamEndpoints() {}

	static Store st() {
		return StandInServer.store();
	}

	static final long HOUR = 3600_000L;

	static boolean today(JsonObject a) {
		String d = new SimpleDateFormat("yyyyMMdd").format(new Date());
		return d.equals(new SimpleDateFormat("yyyyMMdd").format(new Date(Json.l(a, "regDate"))));
	}

	/** An auth (AuthInfo wire names) with the member's nickname and picture and the channel's title. */
	static JsonObject auth(JsonObject a) {
		JsonObject o = a.deepCopy();
		JsonObject m = st().member(Json.l(a, "memberKey"));
		JsonObject c = st().channel(Json.l(a, "chnlSeq"));
		o.addProperty("nickName", m == null ? "" : Json.s(m, "memberNickName"));
		o.addProperty("profileImg", m == null ? "" : Json.s(m, "profileImg"));
		o.addProperty("chnlTitle", c == null ? "" : Json.s(c, "chnlTitle"));
		return o;
	}

	static List<JsonObject> auths(java.util.function.Predicate<JsonObject> p) {
		List<JsonObject> as = Json.filter(st().list("auths"), p);
		as.sort(Comparator.comparingLong((JsonObject a) -> Json.l(a, "authMemHistSeq")).reversed());
		return as;
	}

	/** Channels ranked by auth count in one hour window ending at {@code end}. */
	static List<JsonObject> hourRank(long end, String type) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject c : st().list("channels")) {
			long seq = Json.l(c, "chnlSeq");
			int n = auths(a -> Json.l(a, "chnlSeq") == seq && Json.l(a, "regDate") <= end && Json.l(a, "regDate") > end - 24 * HOUR).size();
			rows.add(Json.obj("chnlSeq", seq, "chnlTitle", Json.s(c, "chnlTitle"), "imgUrl", Json.s(c, "imgUrl"), "chnlImgUrl", Json.s(c, "imgUrl"),
					"authCnt", n, "chnlRankScore", n, "authTypeCode", type, "authStandardHour", new SimpleDateFormat("yyyyMMddHHmm").format(new Date(end)),
					"updtDate", new SimpleDateFormat("yyyy.MM.dd HH:mm").format(new Date(end))));
		}
		rows.sort(Comparator.comparingInt((JsonObject x) -> Json.i(x, "authCnt")).reversed());
		for (int i = 0; i < rows.size(); i++) {
			rows.get(i).addProperty("authRank", i + 1);
			rows.get(i).addProperty("highRankGap", i == 0 ? 0 : Json.i(rows.get(i - 1), "authCnt") - Json.i(rows.get(i), "authCnt"));
		}
		return rows;
	}

	static int rankOf(List<JsonObject> rows, long chnl) {
		for (JsonObject r : rows) {
			if (Json.l(r, "chnlSeq") == chnl) {
				return Json.i(r, "authRank");
			}
		}
		return 0;
	}

	static List<JsonObject> voteItems(List<JsonObject> songs, String type, long mk) {
		List<JsonObject> out = new ArrayList<>();
		String week = new SimpleDateFormat("yyyyMMW").format(new Date());
		for (JsonObject s : songs) {
			String id = String.valueOf(Json.l(s, "contId"));
			boolean voted = !auths(a -> Json.l(a, "memberKey") == mk && id.equals(Json.s(a, "authContsId")) && type.equals(Json.s(a, "authTypeCode"))).isEmpty();
			out.add(Json.obj("contId", id, "contType", "SONG", "contBoldName", Json.s(s, "artistNameBasket"), "contName", Json.s(s, "contTilte"),
					"listContsImgs", Json.s(s, "imgPath"), "dtlContsImgs", Json.s(s, "dtlImgPath", Json.s(s, "imgPath")),
					"voteDay", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()), "voteCnt", voted ? 1 : 0, "startYearMonthWeek", week,
					"voteNm", "PA".equals(type) ? "인기가요 투표" : "주간 어워드 투표", "authYN", voted ? "Y" : "N", "topicStyle", "AUV", "authTypeCode", type,
					"voteDtlKindNm", "PA".equals(type) ? "인기가요" : "주간 어워드"));
		}
		return out;
	}

	static void register(Map<String, StandInServer.Handler> r) {
		// ---- streaming auth creation ----
		r.put("web/contauth/listTodayRecentSong.json", q -> {
			long mk = q.memberKey();
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject s : st().list("songs")) {
				String id = String.valueOf(Json.l(s, "contId"));
				JsonObject o = s.deepCopy();
				o.addProperty("contId", id);
				o.addProperty("authYN", auths(a -> Json.l(a, "memberKey") == mk && id.equals(Json.s(a, "authContsId")) && today(a)).isEmpty() ? "N" : "Y");
				out.add(o);
			}
			return Json.obj("listSong", out);
		});
		r.put("chnl/chnl_listSongRelationArtist.json", q -> {
			String songId = q.str("songId", "");
			List<JsonObject> cs = new ArrayList<>();
			for (JsonObject s : st().list("songs")) {
				if (songId.equals(String.valueOf(Json.l(s, "contId")))) {
					JsonObject c = st().channelOfArtist(Json.l(s, "atistId"));
					if (c != null) {
						cs.add(Json.obj("chnlSeq", Json.l(c, "chnlSeq"), "chnlTitle", Json.s(c, "chnlTitle"), "imgUrl", Json.s(c, "imgUrl")));
					}
				}
			}
			return Json.obj("chnlList", cs);
		});
		r.put("message/web/message_authRandomMsg.json", q -> {
			List<String> msgs = new ArrayList<>();
			for (com.google.gson.JsonElement e : st().value("randomMsgs").getAsJsonArray()) {
				msgs.add(e.getAsString());
			}
			int i = (int) (st().nextSeq() % msgs.size());
			String name = q.str("contName", "");
			return Json.obj("mesg", name.isEmpty() ? msgs.get(i) : msgs.get(i) + " - " + name);
		});
		r.put("web/contauth/auth_insertAuthInfo.json", q -> {
			long mk = q.memberKey();
			if (st().member(mk) == null) {
				return CoreEndpoints.error(414, "로그인이 필요합니다.");
			}
			JsonObject c = st().channel(q.lng("chnlSeq", -1));
			if (c == null) {
				return CoreEndpoints.error(500, "채널을 선택해 주세요.");
			}
			String type = q.str("authTypeCode", "ST");
			String contId = q.str("authContsId", "");
			if (!auths(a -> Json.l(a, "memberKey") == mk && contId.equals(Json.s(a, "authContsId")) && type.equals(Json.s(a, "authTypeCode")) && today(a)).isEmpty()) {
				return CoreEndpoints.error(500, "오늘 이미 인증한 곡이에요.");
			}
			if (q.str("authImgPath", "").isEmpty()) {
				return CoreEndpoints.error(500, "인증 이미지가 없습니다.");
			}
			JsonObject a = Json.obj("authMemHistSeq", st().nextSeq(), "memberKey", mk, "authContsId", contId, "authTypeCode", type,
					"chnlSeq", Json.l(c, "chnlSeq"), "regDate", System.currentTimeMillis(), "authImgPath", q.str("authImgPath", ""),
					"authImgWidth", q.str("authImgWidth", "0"), "authImgHeight", q.str("authImgHeight", "0"), "authCont", q.str("authCont", ""),
					"authDate", q.str("authDate", ""));
			st().list("auths").add(a);
			// the auth also stands as a topic of the channel (topic style AUS / AUV)
			JsonObject t = Json.obj("moduleSeq", Json.l(a, "authMemHistSeq"), "parentChnlSeq", Json.l(c, "chnlSeq"), "moduleType", "G20002",
					"topicStyle", "ST".equals(type) ? "AUS" : "AUV", "regerKey", mk, "cont", q.str("authCont", ""), "regDate", System.currentTimeMillis(),
					"favorCnt", 0, "viewCnt", 0, "authTypeCode", type, "regerTypeCode", "G30001", "postimg", q.str("authImgPath", ""),
					"thumbUrl", q.str("authImgPath", ""), "images", java.util.Collections.singletonList(Json.obj("filePath", q.str("authImgPath", ""),
							"fileWidth", q.str("authImgWidth", "0"), "fileHeight", q.str("authImgHeight", "0"))), "hashTags", new ArrayList<>());
			st().list("topics").add(t);
			return Json.obj("authInfo", auth(a), "chnlInfo", Views.chnlInfo(st(), c, mk));
		});
		r.put("web/contauth/auth_deleteAuthInfo.json", q -> {
			long mk = q.memberKey();
			long seq = q.lng("authMemHistSeq", -1);
			JsonObject a = st().find("auths", "authMemHistSeq", seq);
			if (a == null) {
				return CoreEndpoints.error(404, "이미 삭제된 인증입니다.");
			}
			if (Json.l(a, "memberKey") != mk) {
				return CoreEndpoints.error(403, "내 인증만 지울 수 있어요.");
			}
			st().list("auths").remove(a);
			st().list("topics").removeIf(t -> Json.l(t, "moduleSeq") == seq && "AUS".equals(Json.s(t, "topicStyle")));
			return new JsonObject();
		});
		r.put("web/contauth/auth_listUserAuthInfo.json", q -> {
			long mk = q.memberKey();
			long chnl = q.lng("chnlSeq", -1);
			String types = q.str("authTypeCodes", "");
			List<JsonObject> as = auths(a -> Json.l(a, "memberKey") == mk && (chnl <= 0 || Json.l(a, "chnlSeq") == chnl)
					&& (types.isEmpty() || types.contains(Json.s(a, "authTypeCode", "-"))));
			Json.Page<JsonObject> p = Json.page(as, q.startIndex(), q.pageSize(30));
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject a : p.items) {
				out.add(auth(a));
			}
			return Json.obj("hasMore", p.hasMore, "authTotalCount", as.size(), "maxSeq", Json.maxOf(as, "authMemHistSeq"), "listAuthMemHist", out);
		});

		// ---- streaming board ----
		StandInServer.Handler pages = q -> {
			JsonObject c = st().channel(q.lng("chnlSeq", -1));
			return Json.obj("smingPageOrderList", java.util.Arrays.asList(Json.obj("smingPageCode", "AZT_SMINGPAN_0001", "smingPageTitle", "우리 채널은 Total"),
					Json.obj("smingPageCode", "AZT_SMINGPAN_0007", "smingPageTitle", "오늘 우리는"), Json.obj("smingPageCode", "AZT_SMINGPAN_0006", "smingPageTitle", "스밍릴레이 순위")),
					"chnlTitle", c == null ? "" : Json.s(c, "chnlTitle"), "smingauthDefaultBgImg", c == null ? "" : Json.s(c, "smingauthDefaultBgImg"));
		};
		r.put("web/contauth/streamingBoardInfo.json", pages);
		r.put("web/contauth/smingPanInfo.json", pages);
		r.put("web/contauth/streamingAuthTodayWe.json", q -> {
			long chnl = q.lng("chnlSeq", -1);
			List<JsonObject> as = auths(a -> Json.l(a, "chnlSeq") == chnl && "ST".equals(Json.s(a, "authTypeCode")));
			long now = System.currentTimeMillis();
			int today = Json.filter(as, StreamEndpoints::today).size();
			int yesterday = Json.filter(as, a -> Json.l(a, "regDate") < now - (now % (24 * HOUR)) && Json.l(a, "regDate") >= now - (now % (24 * HOUR)) - 24 * HOUR).size();
			int week = Json.filter(as, a -> Json.l(a, "regDate") > now - 7 * 24 * HOUR).size();
			return Json.obj("chnlTotalAuthCnt", as.size(), "chnlTodayCnt", today, "chnlYesterDayCnt", yesterday, "chnlChnlweeklyTotalCnt", week,
					"chnlTodayGapCnt", today - yesterday);
		});
		StandInServer.Handler realtime = q -> {
			long chnl = q.lng("chnlSeq", -1);
			long maxSeq = q.lng("maxSeq", -1);
			List<JsonObject> all = auths(a -> Json.l(a, "chnlSeq") == chnl && "ST".equals(Json.s(a, "authTypeCode")));
			// polled with the newest seq seen: only newer auths come back
			List<JsonObject> as = Json.filter(all, a -> StreamEndpoints.today(a) && (maxSeq <= 0 || Json.l(a, "authMemHistSeq") > maxSeq));
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject a : as) {
				out.add(auth(a));
			}
			JsonObject o = Json.obj("chnlTotalAuthCnt", all.size(), "chnlTodayCnt", Json.filter(all, StreamEndpoints::today).size(), "listAuthMemHist", out);
			if (q.path.contains("TopicList")) {
				o.add("contAuthTopicList", Json.arr(Views.topics(st(), st().topics(t -> Json.l(t, "parentChnlSeq") == chnl && "AUS".equals(Json.s(t, "topicStyle"))),
						q.memberKey())));
			}
			return o;
		};
		r.put("web/contauth/streamingAuthList.json", realtime);
		r.put("web/contauth/streamingAuthTopicList.json", realtime);
		r.put("web/contauth/streamingAuthChnlRank.json", q -> {
			long chnl = q.lng("chnlSeq", -1);
			long now = System.currentTimeMillis();
			long hour = now - now % HOUR;
			List<JsonObject> cur = hourRank(hour + HOUR, "ST");
			List<JsonObject> prev = hourRank(hour, "ST");
			return Json.obj("authStandardHour", new SimpleDateFormat("yyyyMMddHHmm").format(new Date(hour)), "preChnlRanking", rankOf(prev, chnl),
					"nowChnlRanking", rankOf(cur, chnl), "preHourlyRankInfo", prev, "nowHourlyRankInfo", cur);
		});

		// ---- votes ----
		r.put("web/contauth/listTodayVoteSong.json", q -> {
			JsonObject v = st().object("votes");
			List<JsonObject> songs = st().list("songs");
			long mk = q.memberKey();
			return Json.obj("mesg", Json.s(v, "mesg", ""), "listWeeklyAwardTodayVoteSong", voteItems(songs.subList(0, Math.min(3, songs.size())), "WA", mk),
					"listPopularMusicAwardVoteSong", voteItems(songs.subList(Math.min(3, songs.size()), songs.size()), "PA", mk),
					"popularMusicAwardVoteYN", Json.s(v, "popularMusicAwardYN", "Y"), "weeklyAwardVotePossibleYN", Json.s(v, "weeklyAwardYN", "Y"));
		});

		// ---- live topic: cheer-up hearts and special actions (live host) ----
		r.put("chat/cheerup.json", q -> {
			JsonObject live = st().topic(q.lng("topicSeq", -1));
			if (live == null || !live.has("liveCont")) {
				return CoreEndpoints.error(404, "라이브가 없습니다.");
			}
			JsonObject s = ChannelEndpoints.liveStats(live);
			JsonObject etc = s.getAsJsonObject("etcCnt");
			etc.addProperty("cheerup", Json.i(etc, "cheerup") + Math.max(0, q.intv("count", 0)));
			JsonObject stat = ChannelEndpoints.stats(Json.l(live, "moduleSeq"));
			JsonObject msg = ChannelEndpoints.chatMessage(null, Json.l(live, "moduleSeq"), "C", "");
			msg.add("topicStatsItem", stat);
			Broker.publish(ChannelEndpoints.mqttTopic(Json.l(live, "moduleSeq")), msg.toString());
			return Json.obj("stat", stat, "stats", stat);
		});
		r.put("chat/special/inform.json", q -> {
			JsonObject live = st().topic(q.lng("topicSeq", -1));
			if (live == null) {
				return CoreEndpoints.error(404, "라이브가 없습니다.");
			}
			JsonObject msg = ChannelEndpoints.chatMessage(null, Json.l(live, "moduleSeq"), "Q", "응원 투표");
			msg.add("specialAct", special(live, q.memberKey()));
			return Json.obj("message", msg);
		});
		r.put("chat/special.json", q -> {
			long mk = q.memberKey();
			JsonObject live = st().topic(q.lng("topicSeq", -1));
			if (live == null) {
				return CoreEndpoints.error(404, "라이브가 없습니다.");
			}
			if (st().member(mk) == null) {
				return CoreEndpoints.error(414, "로그인이 필요합니다.");
			}
			String item = q.str("itemKey", "");
			String act = "SA" + Json.l(live, "moduleSeq");
			boolean already = !Json.filter(st().list("specialVotes"), v -> Json.l(v, "memberKey") == mk && act.equals(Json.s(v, "act"))).isEmpty();
			if (!already) {
				st().list("specialVotes").add(Json.obj("memberKey", mk, "act", act, "item", item, "count", Math.max(1, q.intv("count", 1))));
			}
			JsonObject stat = ChannelEndpoints.stats(Json.l(live, "moduleSeq"));
			stat.getAsJsonObject("etcCnt").addProperty("itemKey", item.endsWith("_2") ? 2 : 1);
			JsonObject msg = ChannelEndpoints.chatMessage(null, Json.l(live, "moduleSeq"), "Q", "");
			msg.add("specialAct", special(live, mk));
			Broker.publish(ChannelEndpoints.mqttTopic(Json.l(live, "moduleSeq")), msg.toString());
			return Json.obj("stats", stat, "already", already ? "Y" : "N");
		});
	}

	/** The live topic's special action (a two-way cheer vote) with its current counts. */
	static JsonObject special(JsonObject live, long mk) {
		String act = "SA" + Json.l(live, "moduleSeq");
		List<JsonObject> items = new ArrayList<>();
		String[] names = {"최고예요", "사랑해요"};
		for (int i = 0; i < names.length; i++) {
			String key = act + "_" + (i + 1);
			int n = 0;
			for (JsonObject v : st().list("specialVotes")) {
				n += act.equals(Json.s(v, "act")) && key.equals(Json.s(v, "item")) ? Json.i(v, "count") : 0;
			}
			items.add(Json.obj("index", i, "itemKey", key, "itemDesc", names[i], "itemImg1st", st().img("special_" + (i + 1) + "_a", 120, 120),
					"itemImg2nd", st().img("special_" + (i + 1) + "_b", 120, 120), "itemImg3rd", st().img("special_" + (i + 1) + "_c", 120, 120), "resultCount", n));
		}
		boolean joined = !Json.filter(st().list("specialVotes"), v -> Json.l(v, "memberKey") == mk && act.equals(Json.s(v, "act"))).isEmpty();
		return Json.obj("specialActKey", act, "activityState", "start", "type", "DOUBLE", "endDate", System.currentTimeMillis() + HOUR,
				"multiJoin", joined ? "Y" : "N", "layout", "IT", "activityList", items);
	}
}
