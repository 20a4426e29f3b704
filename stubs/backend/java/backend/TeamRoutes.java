// Backend stand-in: dance team and private letter paths.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Teams are "teams" records with "members" ({departmentId, userId, leader}); a team's group chat
 * is session "g" + its id. A private letter session between two users is "lowId_highId".
 */
class TeamRoutes {

	static JSONObject ok(String desc) throws Exception {
		return new JSONObject().put("bstatus", BackendServer.status(0, desc));
	}

	/** The caller's membership record, or null. */
	static JSONObject membership(Api a, JSONObject me) {
		List<JSONObject> m = a.store.where("members", "userId", Api.uid(me));
		return m.isEmpty() ? null : m.get(0);
	}

	static JSONObject teamView(Api a, JSONObject t) throws Exception {
		JSONObject leader = a.user(t.optInt("leaderUserId"));
		return Api.copy(t).put("departmentId", t.getInt("id")).put("memberCount", a.count("members", "departmentId", t.getInt("id")))
				.put("inviter", leader == null ? "" : leader.optString("nickname")).put("logo", t.optString("cover"));
	}

	/** A member as both a DanceTeam row and a ShowDetailPraise row. */
	static Api.View members(Api a, JSONObject me) {
		return m -> {
			JSONObject u = a.user(m.optInt("userId"));
			return a.userView(u, me).put("id", u.getInt("userId")).put("name", u.optString("nickname")).put("logo", u.optString("figureurl"))
					.put("level", m.optInt("leader")).put("teamName", a.store.find("teams", "id", m.optInt("departmentId")).optString("name"));
		};
	}

	/** A team page (DanceTeamResult keys) as seen by me. */
	static JSONObject teamPage(Api a, JSONObject t, JSONObject me) throws Exception {
		int id = t.getInt("id");
		// teamMembers are the members under the leaders (the screen lists leaders apart)
		List<JSONObject> all = a.store.where("members", "departmentId", id, "leader", 0);
		List<JSONObject> leaders = a.store.where("members", "departmentId", id, "leader", 1);
		JSONObject video = a.store.where("learnVideos", "departmentId", id).stream().findFirst().map(l -> a.store.find("videos", "id", l.optInt("videoId"))).orElse(null);
		JSONObject out = Api.page("teamMembers", all, new JSONObject(), members(a, me)).put("department", teamView(a, t))
				.put("leaderMembers", Api.map(leaders, members(a, me))).put("isTeamLeader", t.optInt("leaderUserId") == Api.uid(me) ? 1 : 0)
				.put("unHandlerApplyCount", a.count("applies", "departmentId", id, "status", 0))
				.put("club", new JSONObject().put("name", t.optString("name")).put("level", t.optInt("level", 1)));
		return video == null ? out : out.put("danceVideo", a.videos(me).of(video));
	}

	/** The team me leads, or null. */
	static JSONObject ledTeam(Api a, JSONObject me, int departmentId) {
		JSONObject t = a.store.find("teams", "id", departmentId > 0 ? departmentId : membership(a, me) == null ? 0 : membership(a, me).optInt("departmentId"));
		return t != null && t.optInt("leaderUserId") == Api.uid(me) ? t : null;
	}

	static String session(int a, int b) {
		return Math.min(a, b) + "_" + Math.max(a, b);
	}

	/** The session named by the params: sessionId as given, else the pair of me and otherUserId. */
	static String session(JSONObject p, JSONObject me) {
		String s = p.optString("sessionId");
		return !s.isEmpty() && !s.equals("0") ? s : session(Api.uid(me), p.optInt("otherUserId"));
	}

	/** True when me may read and write the session. */
	static boolean inSession(Api a, String s, JSONObject me) {
		if (s.startsWith("g")) {
			JSONObject m = membership(a, me);
			return m != null && s.equals("g" + m.optInt("departmentId"));
		}
		String[] ids = s.split("_");
		return ids.length == 2 && (ids[0].equals(String.valueOf(Api.uid(me))) || ids[1].equals(String.valueOf(Api.uid(me))))
				&& a.user(Integer.parseInt(ids[0].equals(String.valueOf(Api.uid(me))) ? ids[1] : ids[0])) != null;
	}

	static int other(String s, JSONObject me) {
		String[] ids = s.split("_");
		return ids.length < 2 ? 0 : Integer.parseInt(ids[0].equals(String.valueOf(Api.uid(me))) ? ids[1] : ids[0]);
	}

	static Api.View messages(Api a, JSONObject me) {
		return m -> {
			JSONObject u = a.user(m.optInt("userId"));
			JSONObject out = Api.copy(m).put("messageId", String.valueOf(m.getInt("id"))).put("type", m.optInt("msgType"))
					.put("msgTime", Api.when(m.optLong("time"))).put("msgTimeMill", m.optLong("time")).put("ifMaster", m.optInt("userId") == Api.uid(me) ? 1 : 0)
					.put("nickname", u == null ? "" : u.optString("nickname")).put("figureUrl", u == null ? "" : u.optString("figureurl"));
			// the app reads an image (the upload its key names, served here) and a shared video (its card) as JSON in content
			if (m.optInt("msgType") == 2) {
				String key = a.server.address + MediaRoutes.obj(m, "content").optString("key", m.optString("content"));
				JSONObject img = new JSONObject().put("photoUrl", key).put("smallRatioPhotoUrl", key);
				out.put("content", img.toString()).put("messageImge", img);
			}
			return m.optInt("msgType") == 3 ? out.put("content", m.optJSONObject("showShare").toString()) : out;
		};
	}

	/** Sessions of me with their newest message, newest first (ChatSessionInfo keys). */
	static List<JSONObject> sessions(Api a, JSONObject me, long after) throws Exception {
		JSONObject m = membership(a, me);
		String group = m == null ? "" : "g" + m.optInt("departmentId");
		Map<String, JSONObject> newest = new LinkedHashMap<String, JSONObject>();
		for (JSONObject msg : a.store.select("messages", x -> x.optInt("userId") == Api.uid(me) || x.optInt("toUserId") == Api.uid(me) || x.optString("sessionId").equals(group))) {
			newest.putIfAbsent(msg.optString("sessionId"), msg);
		}
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject last : newest.values()) {
			if (last.optLong("time") <= after) {
				continue;
			}
			String s = last.optString("sessionId");
			String text = last.optInt("msgType") == 2 ? "[图片]" : last.optString("content");
			JSONObject info = new JSONObject().put("sessionId", s).put("lastMsg", text).put("content", text)
					.put("lastMsgTime", Api.when(last.optLong("time"))).put("time", Api.when(last.optLong("time")))
					.put("unReadMsgCount", a.count("messages", "sessionId", s, "toUserId", Api.uid(me), "read", 0))
					.put("unreadCount", a.count("messages", "sessionId", s, "toUserId", Api.uid(me), "read", 0)).put("type", s.startsWith("g") ? 2 : 1);
			JSONObject o = s.startsWith("g") ? null : a.user(other(s, me));
			JSONObject team = s.startsWith("g") ? a.store.find("teams", "id", s.substring(1)) : null;
			info.put("otherUserId", o == null ? 0 : o.getInt("userId")).put("otherNickname", o != null ? o.optString("nickname") : team == null ? "" : team.optString("name"))
					.put("otherUserName", o != null ? o.optString("nickname") : team == null ? "" : team.optString("name"))
					.put("otherFigureurl", o != null ? o.optString("figureurl") : team == null ? "" : team.optString("cover"))
					.put("otherZoneUrl", o == null ? "" : Api.zoneUrl(o.getInt("userId")));
			out.add(info);
		}
		return out;
	}

	static JSONObject send(Api a, JSONObject me, String s, JSONObject msg) throws Exception {
		int to = s.startsWith("g") ? 0 : other(s, me);
		JSONObject m = a.store.add("messages", msg.put("sessionId", s).put("userId", Api.uid(me)).put("toUserId", to).put("read", 0).put("time", System.currentTimeMillis()));
		return new JSONObject().put("chatMessageInfo", messages(a, me).of(m));
	}

	static void register(Api a) {
		Store store = a.store;

		// 176: a new team led by the caller; a phone number needs its SMS code
		a.on(true, (p, me) -> {
			String name = p.optString("danceTeamName").trim();
			if (name.isEmpty()) {
				return BackendServer.error(30, "舞队名称不能为空");
			}
			if (membership(a, me) != null) {
				return BackendServer.error(31, "你已经在舞队中了");
			}
			if (!p.optString("phone").isEmpty() && !p.optString("phone").equals(me.optString("phone"))) {
				if (!UserRoutes.vcodeOk(store, p.optString("phone"), p.optString("vcode"))) {
					return BackendServer.error(2, "验证码错误");
				}
				me.put("phone", p.optString("phone"));
			}
			JSONObject img = MediaRoutes.obj(p, "danceTeamImgInfo");
			JSONObject t = store.add("teams", new JSONObject().put("name", name).put("place", p.optString("danceTeamPlace")).put("leaderUserId", Api.uid(me))
					.put("cover", img.optString("key", p.optString("danceTeamImgInfo"))).put("level", 1).put("province", p.optInt("provinceAreaId"))
					.put("city", p.optInt("cityAreaId")).put("district", p.optInt("districtAreaId")).put("phone", me.optString("phone")).put("time", System.currentTimeMillis()));
			store.add("members", new JSONObject().put("departmentId", t.getInt("id")).put("userId", Api.uid(me)).put("leader", 1));
			return new JSONObject().put("user", a.self(me));
		}, "danceteam/createdanceteam.json");

		// 158: the caller's team (652 when in none)
		a.on(true, (p, me) -> {
			JSONObject m = membership(a, me);
			JSONObject t = m == null ? null : store.find("teams", "id", m.optInt("departmentId"));
			return t == null ? BackendServer.error(652, "你还没有加入舞队") : teamPage(a, t, me);
		}, "danceteam/mydanceteam.json");

		// 174: any team's page
		a.on(false, (p, me) -> {
			JSONObject t = store.find("teams", "id", p.optInt("departmentId"));
			return t == null ? BackendServer.error(32, "舞队不存在") : teamPage(a, t, me);
		}, "danceteam/getdanceteaminfo.json");

		// 159: a team's members (containLeader 0 leaves the leaders out)
		a.on(false, (p, me) -> {
			int id = Api.id(p, "deptId", "departmentId") > 0 ? Api.id(p, "deptId", "departmentId") : membership(a, me) == null ? 0 : membership(a, me).optInt("departmentId");
			List<JSONObject> all = store.select("members", m -> m.optInt("departmentId") == id && (p.optInt("containLeader", 1) != 0 || m.optInt("leader") == 0));
			JSONObject out = Api.page("teamMembers", all, p, members(a, me));
			return out.put("showDetailPraises", out.get("teamMembers"));
		}, "danceteam/teammemberlist.json");

		// 171 / 172: teams near the caller's region, or matching a name
		a.on(false, (p, me) -> {
			String city = p.optString("city"), province = p.optString("province");
			List<JSONObject> teams = store.select("teams", t -> (city.isEmpty() || city.equals(t.optString("cityName"))) && (province.isEmpty() || province.equals(t.optString("provinceName"))));
			if (teams.isEmpty()) {
				teams = store.where("teams");
			}
			return Api.page("departments", teams, p, t -> teamView(a, t));
		}, "danceteam/getnearbyteam.json");
		a.on(false, (p, me) -> Api.page("departments", store.select("teams", t -> !p.optString("keyword").isEmpty()
				&& (t.optString("name").contains(p.optString("keyword")) || String.valueOf(t.optInt("id")).equals(p.optString("keyword")))), p, t -> teamView(a, t)),
				"danceteam/searchdanceteam.json");

		// 173: an application to join (122 when the caller has no phone bound)
		a.on(true, (p, me) -> {
			JSONObject t = store.find("teams", "id", p.optInt("departmentId"));
			if (t == null) {
				return BackendServer.error(32, "舞队不存在");
			}
			if (me.optString("phone").isEmpty()) {
				return BackendServer.error(122, "申请加入舞队需要先绑定手机号");
			}
			if (membership(a, me) != null) {
				return BackendServer.error(31, "你已经在舞队中了");
			}
			if (a.count("applies", "departmentId", t.getInt("id"), "userId", Api.uid(me), "status", 0) == 0) {
				store.add("applies", new JSONObject().put("departmentId", t.getInt("id")).put("userId", Api.uid(me)).put("applyReason", p.optString("applyReason"))
						.put("status", 0).put("time", System.currentTimeMillis()));
			}
			return ok("申请已提交，请等待队长审核");
		}, "danceteam/applyjoin.json");

		// 175 / 184: the leader's pending applications, and the decision (handlerResult 0 agrees, 1 refuses)
		a.on(true, (p, me) -> {
			JSONObject t = ledTeam(a, me, p.optInt("departmentId"));
			if (t == null) {
				return BackendServer.error(33, "只有队长可以操作");
			}
			return Api.page("applyJoinArrayList", store.where("applies", "departmentId", t.getInt("id"), "status", 0), p, ap -> {
				JSONObject u = a.user(ap.optInt("userId"));
				return Api.copy(ap).put("nickname", u.optString("nickname")).put("figureurl", u.optString("figureurl")).put("applyTime", Api.when(ap.optLong("time")));
			});
		}, "danceteam/applylist.json");
		a.on(true, (p, me) -> {
			JSONObject ap = store.find("applies", "id", p.optInt("applyJoinDanceTeamId"));
			if (ap == null || ap.optInt("status") != 0 || ledTeam(a, me, ap.optInt("departmentId")) == null) {
				return BackendServer.error(34, "申请不存在");
			}
			boolean agree = p.optInt("handlerResult") == 0;
			JSONObject applicant = a.user(ap.optInt("userId"));
			if (agree && membership(a, applicant) != null) {
				ap.put("status", 2);
				return BackendServer.error(31, "对方已经在舞队中了");
			}
			ap.put("status", agree ? 1 : 2);
			if (agree) {
				store.add("members", new JSONObject().put("departmentId", ap.optInt("departmentId")).put("userId", ap.optInt("userId")).put("leader", 0));
			}
			return ok(agree ? "已同意" : "已拒绝");
		}, "danceteam/handlerapply.json");

		// 178: the leader removes members
		a.on(true, (p, me) -> {
			JSONObject t = ledTeam(a, me, p.optInt("departmentId"));
			if (t == null) {
				return BackendServer.error(33, "只有队长可以操作");
			}
			JSONArray done = new JSONArray();
			for (int id : UserRoutes.ids(p.optString("delUserIds"))) {
				if (id != Api.uid(me) && a.count("members", "departmentId", t.getInt("id"), "userId", id) > 0) {
					store.removeAll("members", "departmentId", t.getInt("id"), "userId", id);
					done.put(id);
				}
			}
			return new JSONObject().put("succDelUserIds", done);
		}, "danceteam/delfromteam.json");

		// 186 / 183: the leader dissolves the team; a member quits it
		a.on(true, (p, me) -> {
			JSONObject t = ledTeam(a, me, 0);
			if (t == null) {
				return BackendServer.error(33, "只有队长可以操作");
			}
			for (String name : new String[] {"members", "applies", "learnVideos"}) {
				store.removeAll(name, "departmentId", t.getInt("id"));
			}
			store.remove("teams", t);
			return new JSONObject().put("user", a.self(me));
		}, "danceteam/dissolvedanceteam.json");
		a.on(true, (p, me) -> {
			JSONObject m = membership(a, me);
			if (m == null) {
				return BackendServer.error(652, "你还没有加入舞队");
			}
			if (m.optInt("leader") == 1 && store.find("teams", "id", m.optInt("departmentId")).optInt("leaderUserId") == Api.uid(me)) {
				return BackendServer.error(35, "队长不能退出舞队，请解散舞队");
			}
			store.remove("members", m);
			return new JSONObject().put("user", a.self(me));
		}, "danceteam/quitdanceteam.json");

		// 229: the leader changes the logo (1, an upload result), name (2) or place (3)
		a.on(true, (p, me) -> {
			JSONObject t = ledTeam(a, me, p.optInt("departmentId"));
			if (t == null) {
				return BackendServer.error(33, "只有队长可以操作");
			}
			String content = p.optString("content");
			int type = p.optInt("modifyType");
			if (type == 1) {
				t.put("cover", MediaRoutes.obj(p, "content").optString("key", content));
			} else if (type == 2 || type == 3) {
				t.put(type == 2 ? "name" : "place", content);
			} else {
				return BackendServer.error(36, "不支持的修改");
			}
			return new JSONObject();
		}, "danceteam/modifydanceteaminfo.json");

		// 179 / 170: the team notice, set (or cleared with empty content) by the leader
		a.on(true, (p, me) -> {
			JSONObject m = membership(a, me);
			JSONObject t = store.find("teams", "id", p.optInt("departmentId") > 0 ? p.optInt("departmentId") : m == null ? 0 : m.optInt("departmentId"));
			if (t == null) {
				return BackendServer.error(32, "舞队不存在");
			}
			JSONObject out = new JSONObject().put("isTeamLeader", t.optInt("leaderUserId") == Api.uid(me) ? 1 : 0);
			if (t.optString("notice").isEmpty()) {
				return out;
			}
			JSONObject leader = a.user(t.optInt("leaderUserId"));
			return out.put("groupNotice", new JSONObject().put("content", t.optString("notice")).put("msgTimeMill", t.optLong("noticeTime"))
					.put("msgTime", Api.when(t.optLong("noticeTime"))).put("userId", t.optInt("leaderUserId")).put("sessionId", "g" + t.getInt("id"))
					.put("nickname", leader == null ? "" : leader.optString("nickname")).put("figureUrl", leader == null ? "" : leader.optString("figureurl")));
		}, "danceteam/getnotice.json");
		a.on(true, (p, me) -> {
			JSONObject t = ledTeam(a, me, p.optInt("departmentId"));
			if (t == null) {
				return BackendServer.error(33, "只有队长可以操作");
			}
			t.put("notice", p.optString("noticeContent")).put("noticeTime", System.currentTimeMillis());
			return ok(p.optString("noticeContent").isEmpty() ? "公告已删除" : "公告已发布");
		}, "chat/setGroupNotice.json");

		// 181 / 185 / 182: the team's learning videos, the videos a leader may add (collected or watched),
		// and adding or removing one
		a.on(true, (p, me) -> {
			JSONObject m = membership(a, me);
			if (m == null) {
				return BackendServer.error(652, "你还没有加入舞队");
			}
			return Api.page("learnVideos", MediaRoutes.relatedVideos(a, store.where("learnVideos", "departmentId", m.optInt("departmentId"))), p, a.videos(me))
					.put("isTeamLeader", m.optInt("leader"));
		}, "danceteam/learnvideos.json");
		a.on(true, (p, me) -> {
			JSONObject t = ledTeam(a, me, p.optInt("departmentId"));
			if (t == null) {
				return BackendServer.error(33, "只有队长可以操作");
			}
			List<JSONObject> links = store.where("collects", "userId", Api.uid(me));
			links.addAll(store.where("history", "userId", Api.uid(me)));
			List<JSONObject> videos = new ArrayList<JSONObject>();
			for (JSONObject v : MediaRoutes.relatedVideos(a, links)) {
				if (!videos.contains(v)) {
					videos.add(v);
				}
			}
			return Api.page("learnVideos", videos, p, v -> ((JSONObject) a.videos(me).of(v))
					.put("learnStatus", a.count("learnVideos", "departmentId", t.getInt("id"), "videoId", v.getInt("id")) > 0 ? 1 : 0)).put("isTeamLeader", 1);
		}, "danceteam/videosforsetlearn.json");
		a.on(true, (p, me) -> {
			JSONObject t = ledTeam(a, me, p.optInt("departmentId"));
			if (t == null || store.find("videos", "id", p.optInt("videoId")) == null) {
				return BackendServer.error(33, "只有队长可以操作");
			}
			boolean on = store.toggle("learnVideos", "departmentId", t.getInt("id"), "videoId", p.optInt("videoId"));
			return new JSONObject().put("learnStatus", on ? 1 : 0).put("videoId", p.optInt("videoId")).put("isTeamLeader", 1);
		}, "danceteam/setlearnvideo.json");

		// 130 / 133: the caller's letter sessions, and those changed since lastReqTime (next poll in seconds)
		a.on(true, (p, me) -> Api.page("chatSessionInfos", sessions(a, me, 0), p, null), "chat/sessionList.json");
		a.on(true, (p, me) -> new JSONObject().put("chatSessionInfos", new JSONArray(sessions(a, me, p.optLong("lastReqTime"))))
				.put("nextReqInterval", 5).put("thisReqTimeMill", System.currentTimeMillis()), "chat/sessionDynamic.json");

		// 131: a session's messages, a page back from the newest, sent newest first (the app lists them oldest first); the caller's are marked read
		a.on(true, (p, me) -> {
			String s = session(p, me);
			if (!inSession(a, s, me)) {
				return BackendServer.error(37, "会话不存在");
			}
			List<JSONObject> all = store.where("messages", "sessionId", s);
			int unread = a.count("messages", "sessionId", s, "toUserId", Api.uid(me), "read", 0);
			JSONObject out = Api.page("messageInfos", all, p, messages(a, me));
			for (JSONObject m : all) {
				if (m.optInt("toUserId") == Api.uid(me)) {
					m.put("read", 1);
				}
			}
			int other = other(s, me);
			out.put("unReadMsgCount", unread).put("reqTimeMill", System.currentTimeMillis()).put("getTime", System.currentTimeMillis())
					.put("ifFollowOther", a.count("follows", "userId", Api.uid(me), "followUserId", other) > 0 ? 1 : 0);
			List<JSONObject> info = sessions(a, me, -1);
			info.removeIf(x -> !x.optString("sessionId").equals(s));
			// a session with no letters yet is named by its pair all the same
			JSONObject o = a.user(other);
			out.put("chatSessionInfo", !info.isEmpty() ? info.get(0) : new JSONObject().put("sessionId", s).put("type", s.startsWith("g") ? 2 : 1).put("otherUserId", other)
					.put("otherNickname", o == null ? "" : o.optString("nickname")).put("otherFigureurl", o == null ? "" : o.optString("figureurl")));
			if (s.startsWith("g")) {
				JSONObject t = store.find("teams", "id", s.substring(1));
				out.put("chatGroup", new JSONObject().put("id", t.getInt("id")).put("groupName", t.optString("name")).put("groupImg", t.optString("cover"))
						.put("creatorUserId", t.optInt("leaderUserId")).put("peopleNum", a.count("members", "departmentId", t.getInt("id")))
						.put("departmentId", t.getInt("id")).put("department", teamView(a, t))).put("department", teamView(a, t)).put("noticeContent", t.optString("notice"))
						.put("noticeId", (int) (t.optLong("noticeTime") / 1000)); // a new notice gets a new id
			} else if (membership(a, me) != null) {
				// a private chat offers the caller's own team for the invite (舞友)
				out.put("department", teamView(a, store.find("teams", "id", membership(a, me).optInt("departmentId"))));
			}
			return out;
		}, "chat/messageList.json");

		// 134: new messages from others in a session since lastReqTime
		a.on(true, (p, me) -> {
			String s = session(p, me);
			List<JSONObject> fresh = store.select("messages", m -> m.optString("sessionId").equals(s) && m.optInt("userId") != Api.uid(me) && m.optLong("time") > p.optLong("lastReqTime"));
			java.util.Collections.reverse(fresh);
			for (JSONObject m : fresh) {
				if (m.optInt("toUserId") == Api.uid(me)) {
					m.put("read", 1);
				}
			}
			return new JSONObject().put("chatMessageInfos", Api.map(fresh, messages(a, me))).put("nextReqInterval", 3).put("thisReqTimeMill", System.currentTimeMillis());
		}, "chat/messageDynamic.json");

		// 132 / 169: a text or image message, or a shared video
		a.on(true, (p, me) -> {
			String s = session(p, me);
			if (!inSession(a, s, me) || p.optString("content").trim().isEmpty()) {
				return BackendServer.error(37, p.optString("content").trim().isEmpty() ? "消息不能为空" : "会话不存在");
			}
			return send(a, me, s, new JSONObject().put("content", p.optString("content")).put("msgType", p.optInt("messageType", 1)));
		}, "chat/sendMessage.json");
		a.on(true, (p, me) -> {
			String s = session(p, me);
			JSONObject v = store.find("videos", "id", p.optInt("videoId"));
			if (!inSession(a, s, me) || v == null) {
				return BackendServer.error(37, "会话不存在");
			}
			return send(a, me, s, new JSONObject().put("content", v.optString("title")).put("msgType", 3)
					.put("showShare", a.share(v.optString("title"), v.optString("imgUrl"), "video", v.getInt("id"))));
		}, "chat/sendShare.json");
	}
}
