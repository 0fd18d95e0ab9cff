package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Start, session, push, settings, web pages, data backup, share, misc, and the login:
 * member host login / token check / SNS links, version, service end, profile summary, black list, blocks,
 * messages, push registration, click log, share log, URL shortener, the web pages the app opens.
 */
final class CoreEndpoints {
	private CoreEndpoints() {}

	static Store st() {
		return StandInServer.store();
	}

	/** A member-host answer: resultCode is the string "000000" on success (the token check compares strings). */
	static JsonObject memberOk(JsonObject o) {
		o.addProperty("resultCode", "000000");
		o.addProperty("resultMessage", "SUCCESS");
		return o;
	}

	static JsonObject memberError(String errorCode, String mesg) {
		return Json.obj("resultCode", "-1", "resultMessage", "FAIL", "errorCode", errorCode, "errorMesg", mesg);
	}

	static JsonObject error(int code, String message) {
		return Json.obj("resultCode", code, "resultMessage", message);
	}

	static void register(Map<String, StandInServer.Handler> r) {
		// ---- member host ----
		r.put("/muid/family/dalvetor/mobile/login_login.json", CoreEndpoints::login);
		r.put("/muid/family/dalvetor/mobile/tokenvalid_inform.json", q -> {
			JsonObject m = st().memberByToken(q.str("token"));
			if (m == null || (q.str("memberId") != null && !q.str("memberId").equalsIgnoreCase(Json.s(m, "memberId")))) {
				// an unknown or expired token: answered (resultCode "000000") with errorCode ERL069, which
				// DalvetorLoginManager's check treats as a logout
				return memberOk(Json.obj("errorCode", "ERL069", "errorMesg", "로그인 유효기간이 만료되었습니다.\n다시 로그인해주세요."));
			}
			return memberOk(Json.obj("memberId", Json.s(m, "memberId"), "memberKey", Json.l(m, "memberKey")));
		});
		r.put("/muid/family/common/mobile/login_tokenNoticeMsg.json", q -> Json.obj("tokenNotiMsg", st().value("tokenNotiMsg").getAsString()));
		for (String sns : new String[] {"Fb", "Tw"}) {
			String key = sns.toLowerCase();
			r.put("/muid/family/dalvetor/mobile/sns_confirm" + sns + ".json", q -> {
				JsonObject m = st().memberByCookies(q.cookies);
				if (m == null) {
					return memberError("ERL069", "로그인이 필요합니다.");
				}
				JsonObject link = new JsonObject();
				for (Map.Entry<String, String> e : q.params.entrySet()) {
					if (e.getKey().startsWith(key)) {
						link.addProperty(e.getKey(), e.getValue());
					}
				}
				m.add(key + "Link", link);
				m.addProperty(key + "AccessToken", q.str(key + "AccessToken", ""));
				return memberOk(link);
			});
			r.put("/muid/family/dalvetor/mobile/sns_delete" + sns + ".json", q -> {
				JsonObject m = st().memberByCookies(q.cookies);
				if (m != null) {
					m.remove(key + "Link");
					m.remove(key + "AccessToken");
				}
				return memberOk(new JsonObject());
			});
		}
		r.put("/muid/mobile/join/stipulationagreement_inform.htm", q -> page("회원가입", "약관에 동의하고 가입합니다. joinType=" + q.str("joinType", "")));
		r.put("/muid/mobile/search/idsearch_inform.htm", q -> page("아이디 찾기", "가입한 휴대폰 번호로 아이디를 찾습니다."));
		r.put("/muid/mobile/search/passwordsearch_inform.htm", q -> page("비밀번호 찾기", "아이디와 휴대폰 번호로 비밀번호를 재설정합니다."));
		r.put("/muid/mobile/login/twofactor_inform.htm", q -> {
			// the login's pending second step: once passed, the page hands a login token back to the app
			// (aztalkapp://login, which LoginActivity sends to the login endpoint as its OTP login)
			Long mk = st().twoFactors.remove(q.str("token", ""));
			if (mk == null) {
				return page("2단계 인증", "인증 요청이 만료되었습니다. 다시 로그인해 주세요.");
			}
			String token = UUID.randomUUID().toString().replace("-", "");
			st().tokens.put(token, mk);
			return page("2단계 인증", "인증되었습니다.<br><a href='aztalkapp://login?token=" + token + "&close=Y'>로그인 계속하기</a>");
		});
		r.put("login/web/easyLoginInform.json", q -> Json.obj("mesg", st().value("tokenNotiMsg").getAsString()));
		r.put("mem/logout.json", q -> {
			st().tokens.remove(q.cookies.get("keyCookie"));
			return new JsonObject();
		});

		// ---- start-up ----
		r.put("version/web/android.json", q -> st().object("version").deepCopy());
		r.put("backup/endInfo.json", q -> {
			JsonObject e = st().object("endInfo").deepCopy();
			e.addProperty("isSrvcEnd", "Y".equals(Json.s(e, "isSrvcEnd")));
			e.addProperty("isFuncEnd", "Y".equals(Json.s(e, "isFuncEnd")));
			return Json.obj("data", e);
		});
		r.put("profile/web/simpleProfile.json", CoreEndpoints::simpleProfile);

		// ---- data backup (DataBackupApplyApi: "backup/apply.json") ----
		r.put("backup/apply.json", CoreEndpoints::backupApply);
		r.put("backup/applyCount.json", q -> {
			List<JsonObject> apps = backups(q.memberKey());
			int done = 0;
			for (JsonObject a : apps) {
				done += "FINISH".equals(Json.s(a, "state")) ? 1 : 0;
			}
			return Json.obj("data", Json.obj("finishApplyCnt", done, "totalApplyCnt", apps.size()));
		});
		r.put("backup/status.json", q -> {
			List<JsonObject> out = new java.util.ArrayList<>();
			int i = 0;
			for (JsonObject a : backups(q.memberKey())) {
				// an application is worked on between two status checks: the first shows it in progress
				if (!"FINISH".equals(Json.s(a, "state"))) {
					if (Json.i(a, "checks") >= 1) {
						a.addProperty("state", "FINISH");
						a.addProperty("finishDate", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
					}
					a.addProperty("checks", Json.i(a, "checks") + 1);
				}
				boolean done = "FINISH".equals(Json.s(a, "state"));
				String file = "";
				if (done) {
					file = backupFile(a);
				}
				out.add(Json.obj("index", ++i, "title", Json.s(a, "startDate") + " ~ " + Json.s(a, "endDate"), "downloadFilePath", file,
						"backupDataStartDate", Json.s(a, "startDate"), "backupDataEndDate", Json.s(a, "endDate"), "backupFinishDate", Json.s(a, "finishDate", ""),
						"backupStatCode", done ? "FINISH" : "ING", "backupFinishFlag", done, "urlUseFlag", done ? Json.s(a, "urlUseFlag", "Y") : "N"));
			}
			return Json.obj("data", Json.obj("status", out));
		});
		r.put("reprt/web/reprt_informBlackList.json", q -> {
			JsonObject m = st().member(q.memberKey());
			if (m == null) {
				return error(-1, "no member");
			}
			int svc = Json.i(m, "svcStatus");
			return Json.obj("memberKey", String.valueOf(Json.l(m, "memberKey")), "nickName", Json.s(m, "memberNickName"), "svcStatus", svc,
					"memStausCode", svc == 1 ? "AB100" : svc == 4 ? "AB300" : "AB200", "mgmtMemo", svc == 1 ? "" : "운영정책 위반으로 이용이 중지되었습니다.",
					"regDate", "2025.12.01", "updtDate", "2025.12.01", "oprtrKey", "1");
		});
		r.put("reprt/web/check_blockMemberList.json", CoreEndpoints::checkBlock);
		r.put("reprt/web/insert_blockMember.json", q -> {
			long mk = q.memberKey();
			long other = q.lng("blockMemberKey", -1);
			if (mk <= 0 || other <= 0) {
				return error(414, "로그인이 필요합니다.");
			}
			st().blocks.add(mk + ":" + other);
			st().list("blocks").add(Json.obj("memberKey", mk, "blockMemberKey", other));
			return Json.obj("blockMemberKey", other);
		});
		r.put("common/web/getCplanA.json", q -> st().object("cplan").deepCopy());
		r.put("message/web/message_informMessage.json", q -> Json.obj("mesg", st().message(q.str("mesgTypeCode", "default"))));
		r.put("message/web/message_informIntimacy.json", q -> st().object("intimacy").deepCopy());
		r.put("topic/web/topic_listExamTitle.json", q -> {
			JsonObject out = new JsonObject();
			com.google.gson.JsonArray a = new com.google.gson.JsonArray();
			for (JsonElement e : st().value("examTitles").getAsJsonArray()) {
				a.add(Json.obj("title", e.getAsString()));
			}
			out.add("titleGuideList", a);
			return out;
		});
		r.put("chnl/web/chnl_tutorialInfo.json", q -> Json.obj("tutorialYn", "N", "chnlSeq", q.lng("chnlSeq", -1)));
		r.put("topic/web/topic_listRelationTopic.json", q -> {
			String types = q.str("topicTypeCode", "G20004|G20005|G20010");
			long weekAgo = System.currentTimeMillis() - 7L * 86400000L;
			List<JsonObject> ts = st().topics(t -> types.contains(Json.s(t, "moduleType", "-")) && ("Y".equals(q.str("weekAgo")) ? Json.l(t, "regDate") > 0 : true));
			if (q.str("accessKey") != null && !q.str("accessKey").isEmpty()) {
				ts = Json.filter(ts, t -> q.str("accessKey").equals(Json.s(t, "accessKey")));
			}
			return Json.obj("moduleList", Views.topics(st(), ts, q.memberKey()), "weekAgo", weekAgo);
		});

		// ---- push registration (JSON body; success = STATUS "0") ----
		r.put("/cds/device/mobilempoc/push_registerDevice.json", q -> {
			JsonObject d = new JsonObject();
			for (Map.Entry<String, String> e : q.params.entrySet()) {
				d.addProperty(e.getKey(), e.getValue());
			}
			st().list("devices").removeIf(x -> Json.s(x, "deviceId", "").equals(q.str("deviceId", "?")));
			st().list("devices").add(d);
			return Raw.json(Json.obj("STATUS", "0", "MESSAGE", "registered"));
		});
		r.put("/pushadmin/device/web/deviceReg.htm", q -> Raw.json(Json.obj("STATUS", "0")));

		// ---- logs, share, short URLs ----
		r.put("/", q -> {
			if (q.str("LOG_PRT_CODE") != null) {
				st().clickLog.add(Json.obj("query", q.rawQuery));
				return Raw.text(200, "text/plain", "OK");
			}
			return page("stand-in server", "Dalvetor stand-in server. Endpoints: see stubs/server/standin/README.md");
		});
		r.put("common/web/outPostingLog.json", q -> {
			JsonObject e = new JsonObject();
			for (Map.Entry<String, String> p : q.params.entrySet()) {
				e.addProperty(p.getKey(), p.getValue());
			}
			st().shareLog.add(e);
			return Json.obj("logCount", st().shareLog.size());
		});
		r.put("common/url/shortener.json", q -> {
			String longUrl = q.str("longUrl", "");
			String code = Integer.toHexString(longUrl.hashCode() & 0x7fffffff);
			st().shortUrls.put(code, longUrl);
			String url = st().url("/s/" + code);
			return Json.obj("url", url, "shortenUrl", url);
		});
		r.put("*/emptyForLog.jsonx", q -> new JsonObject());

		// ---- web pages ----
		r.put("setting/web/setting_listNotice.htm", q -> page("공지사항", noticeList()));
		r.put("setting/web/setting_listFaq.htm", q -> page("자주 묻는 질문", "<ul><li><a href='setting_informFaq.htm?ancmSeq=99'>채널 랭킹은 어떻게 정해지나요?</a></li>"
				+ "<li><a href='setting_informFaq.htm?ancmSeq=100'>채널 안내</a></li><li><a href='setting_informFaq.htm?ancmSeq=101'>알림 차단 안내</a></li></ul>"));
		r.put("setting/web/setting_informFaq.htm", q -> {
			String seq = q.str("ancmSeq", "").trim();
			String body = "99".equals(seq) ? "채널 랭킹은 팬 수, 방문자 수, 토픽과 톡 수로 정해집니다."
					: "100".equals(seq) ? "채널에서 아티스트와 팬이 토픽과 톡을 나눕니다."
					: "101".equals(seq) ? "차단한 회원의 알림은 표시되지 않습니다." : "안내 " + seq;
			return page("FAQ " + seq, body);
		});
		r.put("setting/web/toc_webView.htm", q -> page("신고타입선택", "<form method='post' action='" + st().url("/dalvetor/" + (q.lng("tocSeq", -1) > 0
				? "toc/web/toc_insertTopicTocReprtInfo.json" : "topic/web/topic_insertTopicTocReprtInfo.json")) + "'>"
				+ hidden(q, "memberKey") + hidden(q, "chnlSeq") + hidden(q, "topicSeq") + hidden(q, "tocSeq")
				+ "<label><input type='radio' name='reprtTypeCode' value='R1' checked>욕설/비방</label><label><input type='radio' name='reprtTypeCode' value='R2'>음란물</label>"
				+ "<label><input type='radio' name='reprtTypeCode' value='R3'>광고</label><button type='submit'>신고</button></form>"));
		r.put("*/inquire_form.htm", q -> memberPage(q, "1:1 문의", "<form><textarea name='q'></textarea><button>문의하기</button></form>"));
		r.put("*/question2_inform.htm", q -> page("1:1 문의", "<form><textarea name='q'></textarea><button>문의하기</button></form>"));
		r.put("*/gatePage.jsp", q -> page("달베토르", "page=" + q.str("page", "") + " channelSeq=" + q.str("channelSeq", "")
				+ "<br><a href='aztalkapp://openChannel?channelSeq=" + q.str("channelSeq", "") + "'>앱에서 열기</a>"));
		r.put("*/detail.htm", q -> {
			JsonObject t = st().topic(q.lng("topicSeq", -1));
			return page("토픽", t == null ? "삭제된 토픽입니다." : Json.s(t, "cont"));
		});
		r.put("*/shop.htm", q -> {
			JsonObject c = st().channel(q.lng("chnlSeq", -1));
			return page("공식 스토어", c == null ? "스토어" : esc(Json.s(c, "chnlTitle", "")) + " 공식 굿즈");
		});
		r.put("*/right", q -> page("운영정책", "게시물 운영정책"));
		r.put("*/mmaweek_list.htm", q -> page("주간 투표", "이번 주 투표"));
		r.put("*/copyrigtAndroid.html", q -> memberPage(q, "오픈소스 라이선스", "이 앱이 쓰는 오픈소스 라이선스"));
		for (String t : new String[] {"terms1_1_0.html", "terms1_3.html", "terms3_0.html", "terms5_1.html"}) {
			r.put("*/" + t, q -> memberPage(q, "약관", "서비스 이용약관 (" + t + ")"));
		}
	}

	private static String hidden(Req q, String k) {
		return q.str(k) == null ? "" : "<input type='hidden' name='" + k + "' value='" + esc(q.str(k)) + "'>";
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace("'", "&#39;");
	}

	static Raw page(String title, String body) {
		return Raw.text(200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset='utf-8'><title>" + esc(title)
				+ "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>");
	}

	/** A page of the site the settings' terms rows and the inquiry open: its header names the member its cookies sign in. */
	static Raw memberPage(Req q, String title, String body) {
		JsonObject m = st().memberByCookies(q.cookies);
		return page(title, (m == null ? "" : "<p>" + esc(Json.s(m, "memberId")) + "</p>") + body);
	}

	private static String noticeList() {
		StringBuilder b = new StringBuilder("<ul>");
		for (JsonObject p : st().list("popups")) {
			b.append("<li>").append(esc(Json.s(p, "ancmTitle", ""))).append(" (").append(Json.s(p, "regDate", "")).append(")</li>");
		}
		return b.append("</ul>").toString();
	}

	static Object login(Req q) {
		Store s = st();
		JsonObject m = null;
		String token = q.str("token", null);
		String kakaoId = q.str("kakaoId", null);
		if (q.str("memberId") != null && !q.str("memberId").isEmpty() && q.str("memberPwd") != null && !q.str("memberPwd").isEmpty()) {
			m = s.memberById(q.str("memberId"));
			if (m == null) {
				return memberError("ERL002", "아이디 또는 비밀번호가 일치하지 않습니다.");
			}
			if (!q.str("memberPwd").equals(Json.s(m, "password"))) {
				return memberError("ERL003", "비밀번호가 일치하지 않습니다.\n비밀번호를 재설정하시겠습니까?");
			}
			String forced = Json.s(m, "loginErrorCode");
			if (forced != null) {
				JsonObject e = memberError(forced, "2단계 인증이 필요합니다.");
				String pending = UUID.randomUUID().toString();
				s.twoFactors.put(pending, Json.l(m, "memberKey"));
				e.addProperty("linkUrl", s.url("/muid/mobile/login/twofactor_inform.htm?token=" + pending));
				return e;
			}
		} else if (token != null) {
			m = s.memberByToken(token);
			if (m == null) {
				return memberError("ERL069", "로그인 유효기간이 만료되었습니다.\n다시 로그인해주세요.");
			}
		} else if (kakaoId != null) {
			for (JsonObject x : s.list("members")) {
				if (kakaoId.equals(Json.s(x, "kakaoId"))) {
					m = x;
				}
			}
			if (m == null) {
				JsonObject e = memberError("ERL108", "가입되지 않은 카카오 계정입니다.");
				e.addProperty("joinUrl", s.url("/muid/mobile/join/stipulationagreement_inform.htm"));
				e.addProperty("joinType", "KAKAO");
				return e;
			}
		} else {
			return memberError("ERL001", "아이디와 비밀번호를 입력해주세요.");
		}
		String newToken = UUID.randomUUID().toString().replace("-", "");
		long mk = Json.l(m, "memberKey");
		s.tokens.put(newToken, mk);
		JsonObject o = memberOk(Json.obj("token", newToken, "memberKey", mk, "memberId", Json.s(m, "memberId"), "memberName", Json.s(m, "memberName"),
				"memberNickName", Json.s(m, "memberNickName"), "artistId", Json.l(m, "artistId"), "memberType", Json.s(m, "memberType"),
				"sessionId", "S" + newToken.substring(0, 12), "encMemberKey", Integer.toHexString((int) (mk * 7919)), "displayMemberId", Json.s(m, "memberId"),
				"displayLoginId", Json.s(m, "memberId"), "isAdult", "Y", "realName", "Y", "isSetAdultAuthNum", "N", "isFbIf", "0",
				"fbAccessToken", Json.s(m, "fbAccessToken", ""), "twAccessToken", Json.s(m, "twAccessToken", ""), "linkUrl", "", "joinUrl", "",
				"joinType", "", "redirectScheme", "", "errorCode", "", "errorMesg", ""));
		Raw raw = Raw.json(o);
		raw.header("Set-Cookie", "keyCookie=" + newToken + "; Path=/");
		raw.header("Set-Cookie", "MEMBER_KEY=" + mk + "; Path=/");
		raw.header("Set-Cookie", "MLCP=" + Json.s(m, "memberId") + "; Path=/");
		return raw;
	}

	static List<JsonObject> backups(long mk) {
		List<JsonObject> out = new java.util.ArrayList<>();
		for (JsonObject a : st().list("backupApplications")) {
			if (Json.l(a, "memberKey") == mk) {
				out.add(a);
			}
		}
		return out;
	}

	static long day(String d, boolean end) {
		try {
			String digits = d.replaceAll("\\D", "");
			long t = new java.text.SimpleDateFormat("yyyyMMdd").parse(digits).getTime();
			return end ? t + 86400000L - 1 : t;
		} catch (java.text.ParseException | RuntimeException e) {
			return -1;
		}
	}

	/** What a member wrote in a date range: topics and talks. */
	static List<JsonObject> backupItems(long mk, String start, String end) {
		long from = day(start, false);
		long to = day(end, true);
		List<JsonObject> out = new java.util.ArrayList<>();
		for (JsonObject t : st().list("topics")) {
			if (Json.l(t, "regerKey") == mk && Json.l(t, "regDate") >= from && Json.l(t, "regDate") <= to) {
				out.add(Json.obj("kind", "topic", "seq", Json.l(t, "moduleSeq"), "cont", Json.s(t, "cont"), "regDate", Json.l(t, "regDate")));
			}
		}
		for (JsonObject k : st().list("talks")) {
			if (Json.l(k, "regerKey") == mk && Json.l(k, "regDate") >= from && Json.l(k, "regDate") <= to) {
				out.add(Json.obj("kind", "toc", "seq", Json.l(k, "moduleSeq"), "cont", Json.s(k, "cont"), "regDate", Json.l(k, "regDate")));
			}
		}
		return out;
	}

	static Object backupApply(Req q) {
		long mk = q.memberKey();
		if (st().member(mk) == null) {
			return error(414, "로그인이 필요합니다.");
		}
		String start = q.str("startDate", "");
		String end = q.str("endDate", "");
		if (day(start, false) < 0 || day(end, true) < 0 || day(start, false) > day(end, true)) {
			return error(400, "기간을 확인해 주세요.");
		}
		for (JsonObject a : backups(mk)) {
			if (!"FINISH".equals(Json.s(a, "state")) || (start.equals(Json.s(a, "startDate")) && end.equals(Json.s(a, "endDate")))) {
				return Json.obj("data", Json.obj("rsltMsg", "Dupl"));
			}
		}
		if (backupItems(mk, start, end).isEmpty()) {
			return Json.obj("data", Json.obj("rsltMsg", "NoData"));
		}
		st().list("backupApplications").add(Json.obj("memberKey", mk, "startDate", start, "endDate", end, "state", "APPLY", "checks", 0, "seq", st().nextSeq()));
		return Json.obj("data", Json.obj("rsltMsg", "Succ"));
	}

	/** Builds (once) the application's ZIP file of the member's writing and returns its URL. */
	static String backupFile(JsonObject a) {
		String path = "/files/backup/dalvetor_backup_" + Json.l(a, "memberKey") + "_" + Json.s(a, "startDate", "").replaceAll("\\D", "")
				+ "_" + Json.s(a, "endDate", "").replaceAll("\\D", "") + ".zip";
		if (!st().files.containsKey(path)) {
			java.io.ByteArrayOutputStream bo = new java.io.ByteArrayOutputStream();
			try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bo)) {
				zip.putNextEntry(new java.util.zip.ZipEntry("backup.json"));
				zip.write(Json.arr(backupItems(Json.l(a, "memberKey"), Json.s(a, "startDate", ""), Json.s(a, "endDate", ""))).toString()
						.getBytes(java.nio.charset.StandardCharsets.UTF_8));
				zip.closeEntry();
			} catch (java.io.IOException e) {
				throw new RuntimeException(e);
			}
			st().files.put(path, new Raw(200, "application/zip", bo.toByteArray()));
		}
		return st().url(path);
	}

	static Object simpleProfile(Req q) {
		JsonObject m = st().member(q.memberKey());
		if (m == null) {
			return Json.obj("resultCode", -1, "resultMessage", "no member", "MEMBERSTATUS", "1");
		}
		return Json.obj("MEMBERKEY", String.valueOf(Json.l(m, "memberKey")), "REALNICKNAME", Json.s(m, "memberNickName"),
				"MEMBERNICKNAME", Json.s(m, "memberNickName"), "MEMBERSTATUS", Json.i(m, "svcStatus") == 4 ? "1" : "0", "STATUS", "0",
				"MYPAGEIMG", Json.s(m, "profileImg"), "MYPAGEIMGORG", Json.s(m, "profileImg"), "BGIMAGE", Json.s(m, "bgImg"),
				"MYCOVERIMG", Json.s(m, "bgImg"), "COVERIMG", Json.s(m, "bgImg"), "MYPAGEDESC", "", "DJYN", "N",
				"ARTISTID", String.valueOf(Json.l(m, "artistId")), "GNRNAME", "", "RECNTMVOPENFLAG", "Y", "RECNTSONGOPENFLAG", "Y",
				"MANYLISTENSONGOPENFLAG", "Y", "httpDomain", st().base, "httpsDomain", st().base, "staticDomain", st().base);
	}

	static Object checkBlock(Req q) {
		Store s = st();
		long mk = q.memberKey();
		long author = -1;
		long alarm = q.lng("alarmSeq", -1);
		if (alarm > 0) {
			JsonObject a = s.find("alarms", "mnewsSeq", alarm);
			if (a != null) {
				author = Json.l(a, "senderKey");
			}
		}
		long toc = q.lng("tocSeq", -1);
		if (author <= 0 && toc > 0 && s.talk(toc) != null) {
			author = Json.l(s.talk(toc), "regerKey");
		}
		long topic = q.lng("topicSeq", -1);
		if (author <= 0 && topic > 0 && s.topic(topic) != null) {
			author = Json.l(s.topic(topic), "regerKey");
		}
		return Json.obj("blockMemberCheck", author > 0 && s.blocked(mk, author));
	}
}
