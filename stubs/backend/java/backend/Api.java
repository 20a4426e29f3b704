// Backend stand-in: helpers shared by the route tables (paging, relations, the item views the Result classes parse).
package backend;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** One server's helpers: every view reads the server's Store, seen by the caller "me" (null when logged out). */
class Api {

	/** A handler given the request params and the caller (null when not logged in). */
	interface Fn {
		JSONObject on(JSONObject p, JSONObject me) throws Exception;
	}

	/** How an item is shown in a reply. */
	interface View {
		Object of(JSONObject item) throws Exception;
	}

	final BackendServer server;
	final Store store;

	Api(BackendServer server) {
		this.server = server;
		this.store = server.store;
	}

	/** Serves fn under every path; with login, a caller whose utoken names no user gets status 100. */
	void on(boolean login, Fn fn, String... paths) {
		for (String path : paths) {
			server.route(path, req -> login && req.user == null ? BackendServer.error(100, "请先登录") : fn.on(req.params, req.user));
		}
	}

	/** {key: the page of items seen through view, start: the next start, limit}; start/limit read under startKey/limitKey. */
	static JSONObject page(String key, List<JSONObject> items, JSONObject p, View view, String startKey, String limitKey) throws Exception {
		int start = Math.max(0, p.optInt(startKey));
		int limit = p.optInt(limitKey) <= 0 ? 20 : p.optInt(limitKey);
		JSONArray out = new JSONArray();
		for (int i = start; i < Math.min(items.size(), start + limit); i++) {
			out.put(view == null ? items.get(i) : view.of(items.get(i)));
		}
		return new JSONObject().put(key, out).put(startKey, start + out.length()).put(limitKey, limit);
	}

	static JSONObject page(String key, List<JSONObject> items, JSONObject p, View view) throws Exception {
		return page(key, items, p, view, "start", "limit");
	}

	static JSONArray map(List<JSONObject> items, View view) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject item : items) {
			out.put(view.of(item));
		}
		return out;
	}

	/** The first positive int among p's keys, or 0. */
	static int id(JSONObject p, String... keys) {
		for (String key : keys) {
			if (p.optInt(key) > 0) {
				return p.optInt(key);
			}
		}
		return 0;
	}

	static int uid(JSONObject user) {
		return user == null ? 0 : user.optInt("userId");
	}

	static JSONObject copy(JSONObject item) throws Exception {
		return new JSONObject(item.toString());
	}

	/** Copies the listed keys of from that are present into to. */
	static JSONObject merge(JSONObject to, JSONObject from, String... keys) throws Exception {
		for (String key : keys) {
			if (from.has(key) && !from.isNull(key)) {
				to.put(key, from.get(key));
			}
		}
		return to;
	}

	static String when(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	int count(String name, Object... filter) {
		return store.where(name, filter).size();
	}

	JSONObject user(int userId) {
		return store.find("users", "userId", userId);
	}

	/** The ids of the users u follows. */
	java.util.Set<Integer> following(JSONObject me) throws Exception {
		java.util.Set<Integer> ids = new java.util.HashSet<Integer>();
		for (JSONObject f : store.where("follows", "userId", uid(me))) {
			ids.add(f.getInt("followUserId"));
		}
		return ids;
	}

	/**
	 * A user as others see it (User / ShowDetailPraise keys), with counts, whether me follows them, the link
	 * to their zone and, for a certified user, the picture the expert cells show.
	 */
	JSONObject userView(JSONObject u, JSONObject me) throws Exception {
		JSONObject out = Routes.publicUser(u);
		int id = u.getInt("userId");
		out.remove("identity");
		if (uid(me) != id) {
			out.remove("phone");
		}
		return out.put("followCount", count("follows", "userId", id)).put("fansCount", count("follows", "followUserId", id))
				.put("visitorCount", count("visits", "zoneUserId", id)).put("labelCount", count("labelFollows", "userId", id))
				.put("ifFollow", me != null && count("follows", "userId", uid(me), "followUserId", id) > 0 ? 1 : 0)
				.put("zoneUrl", zoneUrl(id)).put("zoneScheme", zoneUrl(id)).put("authShowImg", u.optString("authFlag").isEmpty() ? "" : u.optString("figureurl"))
				.put("danceTeamId", team(u, "id")).put("danceTeamSessionId", team(u, "id") > 0 ? "g" + team(u, "id") : "")
				.put("danceTeamName", team(u, "name") == 0 ? "" : store.find("teams", "id", team(u, "id")).optString("name"));
	}

	/** The link that opens a user's zone (SchemeUtil's uc/zone). */
	static String zoneUrl(int userId) {
		return "lwt://uc/zone?userId=" + userId;
	}

	/** The id of the team u is in (0 when none); with "name", 1 when in one. */
	int team(JSONObject u, String what) {
		List<JSONObject> m = store.where("members", "userId", uid(u));
		return m.isEmpty() || store.find("teams", "id", m.get(0).optInt("departmentId")) == null ? 0 : what.equals("id") ? m.get(0).optInt("departmentId") : 1;
	}

	/** The caller's own record, with its session token. */
	JSONObject self(JSONObject me) throws Exception {
		return userView(me, me).put("utoken", me.optString("utoken")).put("friendCount", following(me).size());
	}

	View users(JSONObject me) {
		return u -> userView(u, me);
	}

	/** A video (Video keys) with its author, counts and the caller's flags. */
	View videos(JSONObject me) {
		return v -> {
			JSONObject out = copy(v);
			int id = v.getInt("id");
			JSONObject author = user(v.optInt("userId"));
			if (author != null) {
				out.put("userInfo", userView(author, me)).put("nickname", author.optString("nickname")).put("figureurl", author.optString("figureurl"));
			}
			int praises = count("praises", "kind", "video", "targetId", id);
			return out.put("videoId", id).put("mineId", id).put("videoUserId", v.optInt("userId"))
					.put("playCountShow", String.valueOf(v.optInt("playCount"))).put("ourPlayCount", v.optInt("playCount"))
					.put("commentCount", count("comments", "target", "video:" + id)).put("commentCountShow", String.valueOf(count("comments", "target", "video:" + id)))
					.put("collectCount", count("collects", "videoId", id)).put("collectCountShow", String.valueOf(count("collects", "videoId", id)))
					.put("praiseCountShow", String.valueOf(praises)).put("flowerCount", flowersOf(id)).put("flowerCountShow", String.valueOf(flowersOf(id)))
					.put("ifCollect", me != null && count("collects", "userId", uid(me), "videoId", id) > 0 ? 1 : 0)
					.put("ifPraise", me != null && count("praises", "userId", uid(me), "kind", "video", "targetId", id) > 0 ? 1 : 0)
					.put("publishTimeShow", when(v.optLong("time", System.currentTimeMillis())))
					.put("ifShowShare", 1).put("ifShowDownload", 1)
					.put("linkType", v.optInt("linkType", 1)).put("playType", v.optInt("playType", 1)).put("contentType", v.optInt("contentType", 1))
					.put("ifShowAudioDownload", store.find("audios", "id", v.optInt("audioId")) == null || store.find("audios", "id", v.optInt("audioId")).optString("url").isEmpty() ? 0 : 1)
					.put("audioUrl", store.find("audios", "id", v.optInt("audioId")) == null ? "" : tuneKey(id));
		};
	}

	/** A video's tune as the app files its download: the video's audioUrl, which "my downloads" reads back as the video id ("audio12" is 12). */
	static String tuneKey(int videoId) {
		return "audio" + videoId;
	}

	int flowersOf(int resourceId) throws Exception {
		int total = 0;
		for (JSONObject f : store.where("flowers", "resourceId", resourceId)) {
			total += f.optInt("count");
		}
		return total;
	}

	/** A show (Show keys) with its author, counts and the caller's flags. */
	View shows(JSONObject me) {
		return s -> {
			JSONObject out = copy(s);
			int id = s.getInt("id");
			JSONObject author = user(s.optInt("userId"));
			if (author != null) {
				out.put("nickname", author.optString("nickname")).put("figureurl", author.optString("figureurl"));
			}
			JSONObject topic = store.find("showTopics", "id", s.optInt("topicId"));
			int praises = count("praises", "kind", "show", "targetId", id);
			int comments = count("comments", "target", "show:" + id);
			return out.put("showId", id).put("topicName", topic == null ? "" : topic.optString("name"))
					.put("praiseCount", praises).put("praiseCountShow", String.valueOf(praises))
					.put("commentCount", comments).put("commentCountShow", String.valueOf(comments))
					.put("favoriteCount", count("favorites", "showId", id))
					.put("ifPraised", me != null && count("praises", "userId", uid(me), "kind", "show", "targetId", id) > 0 ? 1 : 0)
					.put("ifFavorited", me != null && count("favorites", "userId", uid(me), "showId", id) > 0 ? 1 : 0)
					.put("ifAttention", me != null && count("follows", "userId", uid(me), "followUserId", s.optInt("userId")) > 0 ? 1 : 0)
					.put("ifCanDel", uid(me) == s.optInt("userId") ? 1 : 0)
					.put("publishTime", when(s.optLong("time", System.currentTimeMillis())))
					.put("publishTimeShow", when(s.optLong("time", System.currentTimeMillis())));
		};
	}

	/** A video (mineType 1-3) or show (mineType 4) as a Mine item; mineId and resourceId are its id. */
	View mines(JSONObject me) {
		return item -> {
			boolean show = item.optInt("mineType") == 4;
			JSONObject author = user(item.optInt("userId"));
			JSONObject out = new JSONObject().put("mineId", item.getInt("id")).put("resourceId", item.getInt("id"))
					.put("mineType", item.optInt("mineType", 1)).put("title", item.optString(show ? "msg" : "title"))
					.put("imgUrl", item.optString(show ? "img" : "imgUrl")).put("videoUrl", item.optString("url"))
					.put("playCountShow", String.valueOf(item.optInt("playCount"))).put("width", item.optInt("width")).put("height", item.optInt("height"))
					.put("imgCount", item.optJSONArray("photoList") == null ? 0 : item.optJSONArray("photoList").length());
			return author == null ? out : out.put("userInfo", userView(author, me));
		};
	}

	/** Videos and shows together as Mine items, newest first. */
	List<JSONObject> minesWhere(java.util.function.Predicate<JSONObject> test) {
		List<JSONObject> out = store.select("videos", test);
		out.addAll(store.select("shows", test));
		out.sort((a, b) -> Long.compare(b.optLong("time"), a.optLong("time")));
		return out;
	}

	/** A comment (ShowComment keys) with its author, praise count and reply count. */
	View comments(JSONObject me) {
		return c -> {
			JSONObject out = copy(c);
			JSONObject author = user(c.optInt("userId"));
			if (author != null) {
				out.put("nickname", author.optString("nickname")).put("figureurl", author.optString("figureurl")).put("grade", author.optInt("grade"));
			}
			int praises = count("praises", "kind", "comment", "targetId", c.getInt("id")), replies = count("comments", "beCommentId", c.getInt("id"));
			return out.put("bePraiseCount", praises).put("bePraiseCountShow", String.valueOf(praises))
					.put("beCommentCount", replies).put("beCommentCountShow", String.valueOf(replies))
					.put("ifPraise", me != null && count("praises", "userId", uid(me), "kind", "comment", "targetId", c.getInt("id")) > 0 ? 1 : 0)
					.put("createTimeShow", when(c.optLong("time")));
		};
	}

	/** The comment target named by the params: a show when showId is given, else a video. */
	static String target(JSONObject p) {
		return p.optInt("showId") > 0 ? "show:" + p.optInt("showId") : "video:" + id(p, "videoId", "resourceId");
	}

	/** A share card (ShowShare keys) for a resource; a video's or show's url is the app's link that opens it (SchemeUtil's video/detail, show/detail). */
	JSONObject share(String title, String img, String kind, int id) throws Exception {
		String url = kind.equals("video") ? "lwt://video/detail?videoId=" + id + "&mineType=" + store.find("videos", "id", id).optInt("mineType", 1)
				: kind.equals("show") ? "lwt://show/detail?showId=" + id : "share/" + kind + "/" + id;
		return new JSONObject().put("title", title).put("content", title).put("desc", title).put("img", img).put("imgUrl", img)
				.put("url", url).put("targetUrl", url).put("resourceId", id).put("mineId", id);
	}
}
