// Backend stand-in: video, show, comment, topic, search, rank, course and audio paths.
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

class MediaRoutes {

	static long now() {
		return System.currentTimeMillis();
	}

	/** A JSON object in p under key, whether sent as an object or as its text; empty when absent. */
	static JSONObject obj(JSONObject p, String key) {
		Object v = p.opt(key);
		try {
			return v instanceof JSONObject ? (JSONObject) v : v instanceof String && ((String) v).startsWith("{") ? new JSONObject((String) v) : new JSONObject();
		} catch (Exception e) {
			return new JSONObject();
		}
	}

	static JSONArray arr(JSONObject p, String key) {
		Object v = p.opt(key);
		try {
			return v instanceof JSONArray ? (JSONArray) v : v instanceof String && ((String) v).startsWith("[") ? new JSONArray((String) v) : new JSONArray();
		} catch (Exception e) {
			return new JSONArray();
		}
	}

	static Comparator<JSONObject> by(String key) {
		return (x, y) -> Long.compare(y.optLong(key), x.optLong(key));
	}

	static void register(Api a) {
		Store store = a.store;

		// 140: the dance categories
		a.on(false, (p, me) -> new JSONObject().put("videoClassifyList", new JSONArray(store.all("danceTypes"))), "video/dancetypes.json");

		// 138: videos of a category (videoType), a tune (condition), a team's learning list (departmentId),
		// hot (source 6) or from followed users (source 7); the home sections' daily picks and hot list shows too, as the home page does
		a.on(false, (p, me) -> {
			String type = p.optString("videoType"), tune = p.optString("condition");
			int team = p.optInt("departmentId"), source = p.optInt("source");
			Set<Integer> follows = a.following(me);
			List<JSONObject> videos = store.select("videos", v -> (v.optInt("mineType", 1) == 1 || type.equals("DAILY_AUSLESE") || type.equals("HOT"))
					&& (type.isEmpty() || type.equals("0") || type.equals("HOT") || type.equals(v.optString("typeId"))
							|| type.equals("DAILY_AUSLESE") && v.optInt("daily") == 1 || type.equals("MY_FOLLOW") && follows.contains(v.optInt("userId")))
					&& (tune.isEmpty() || tune.equals(v.optString("audioName")))
					&& (team <= 0 || a.count("learnVideos", "departmentId", team, "videoId", v.optInt("id")) > 0)
					&& (source != 7 || follows.contains(v.optInt("userId"))));
			if (source == 6 || type.equals("HOT")) {
				videos.sort(by("playCount"));
			}
			return Api.page("videos", videos, p, a.videos(me)).put("videoType", p.optInt("videoType"));
		}, "video/list.json");

		// 62 / 241: a video's page; 241 (a short video) also carries it as shortVideoInfo
		for (String path : new String[] {"video/detailInfo.json", "video/shortvideodetail.json"}) {
			boolean shortVideo = path.contains("short");
			a.on(false, (p, me) -> {
				JSONObject v = store.find("videos", "id", Api.id(p, "videoId", "mineId", "resourceId"));
				if (v == null) {
					return BackendServer.error(12, "视频不存在");
				}
				JSONObject view = (JSONObject) a.videos(me).of(v);
				view.put("share", a.share(v.optString("title"), v.optString("imgUrl"), "video", v.getInt("id"))).put("labels", labelNames(a, v))
						.put("playUrl", v.optString("url"));
				JSONObject out = new JSONObject().put("videoInfo", view).put("userCurrentFlower", me == null ? 0 : me.optInt("flower"))
						.put("canGiveFlower", me == null ? 0 : 1).put("ifGcwVideo", 1);
				// a paid course: its price and whether the caller has bought it
				JSONObject pay = store.find("payContents", "id", v.optInt("payContentId"));
				if (pay != null) {
					out.put("payContentInfo", Api.copy(pay).put("payContentId", pay.getInt("id"))
							.put("ifAlreadyPay", a.count("payments", "userId", Api.uid(me), "payContentId", pay.getInt("id")) > 0 ? 1 : 0));
				}
				if (shortVideo) {
					JSONObject topic = store.find("showTopics", "id", v.optInt("topicId"));
					out.put("shortVideoInfo", Api.copy(view).put("playUrl", v.optString("url")).put("cover", v.optString("imgUrl"))
							.put("topicName", topic == null ? "" : topic.optString("name")))
							.put("userInfo", view.optJSONObject("userInfo")).put("ifPraise", view.optInt("ifPraise"));
				}
				return out;
			}, path);
		}

		// 219 / 244: more of the author's videos, the first comments, the hot comments and the flower givers
		a.on(false, (p, me) -> {
			int id = Api.id(p, "videoId", "mineId", "resourceId");
			JSONObject v = store.find("videos", "id", id);
			if (v == null) {
				return BackendServer.error(12, "视频不存在");
			}
			List<JSONObject> more = store.select("videos", o -> o.optInt("userId") == v.optInt("userId") && o.optInt("id") != id);
			List<JSONObject> comments = store.where("comments", "target", "video:" + id);
			List<JSONObject> hot = new ArrayList<JSONObject>(comments);
			hot.removeIf(c -> a.count("praises", "kind", "comment", "targetId", c.optInt("id")) == 0);
			JSONObject out = Api.page("videoComments", comments, new JSONObject(), a.comments(me), "commentStart", "commentLimit");
			JSONObject audio = store.find("audios", "id", v.optInt("audioId"));
			// each recommendation as the players read it: itemType (the short page) is its playType, 1 played in place,
			// others open the jumpUrl it holds (by default its own page)
			out.put("moreVideos", Api.map(more.subList(0, Math.min(6, more.size())), o -> ((JSONObject) a.videos(me).of(o)).put("itemType", o.optInt("playType", 1))
					.put("jumpUrl", o.optString("jumpUrl", "lwt://video/detail?videoId=" + o.getInt("id") + "&mineType=" + o.optInt("mineType", 1)))))
					.put("hotComments", Api.map(hot, a.comments(me)))
					.put("userFlowerRecordList", new JSONArray(UserRoutes.flowerRankList(a, id)));
			return audio == null ? out : out.put("musicInfo", audio);
		}, "video/detailmoreinfo.json", "video/shortvideodetailmore.json");

		// 203: a play: the count goes up and the caller's history keeps the newest play of each video
		a.on(false, (p, me) -> {
			JSONObject v = store.find("videos", "id", Api.id(p, "videoId", "resourceId"));
			if (v == null) {
				return BackendServer.error(12, "视频不存在");
			}
			v.put("playCount", v.optInt("playCount") + 1);
			if (me != null) {
				store.removeAll("history", "userId", Api.uid(me), "videoId", v.getInt("id"));
				store.add("history", new JSONObject().put("userId", Api.uid(me)).put("videoId", v.getInt("id")).put("time", now()));
			}
			return new JSONObject();
		}, "video/addplayrecord.json");

		// 157 / 156: the caller's watch history and collected videos
		a.on(true, (p, me) -> Api.page("videoList", store.where("history", "userId", Api.uid(me)), p, h -> {
			JSONObject v = store.find("videos", "id", h.optInt("videoId"));
			return v == null ? new JSONObject().put("historyId", h.getInt("id")) : ((JSONObject) a.videos(me).of(v)).put("historyId", h.getInt("id"));
		}), "video/watchhisvideos.json");
		a.on(true, (p, me) -> Api.page("videoList", relatedVideos(a, store.where("collects", "userId", Api.uid(me))), p, a.videos(me)), "video/collectvideos.json");

		// 162 / 202: history entries removed by id
		a.on(true, (p, me) -> {
			store.removeAll("history", "id", p.optInt("historyId"), "userId", Api.uid(me));
			return new JSONObject();
		}, "video/delwatchhis.json");
		a.on(true, (p, me) -> {
			JSONArray done = new JSONArray();
			for (int id : UserRoutes.ids(p.optString("historyIds"))) {
				if (a.count("history", "id", id, "userId", Api.uid(me)) > 0) {
					store.removeAll("history", "id", id);
					done.put(id);
				}
			}
			return new JSONObject().put("historyIdList", done);
		}, "video/batchdelwatchhis.json");

		// 128: collects a video, or drops it when collected
		a.on(true, (p, me) -> {
			int id = Api.id(p, "videoId");
			if (store.find("videos", "id", id) == null) {
				return BackendServer.error(12, "视频不存在");
			}
			boolean on = store.toggle("collects", "userId", Api.uid(me), "videoId", id);
			return new JSONObject().put("collectType", on ? 1 : 0).put("collectCountShow", String.valueOf(a.count("collects", "videoId", id)));
		}, "video/collect.json");

		// 129: subscribes to a course album, or stops; a paid course not paid for is not subscribed
		a.on(true, (p, me) -> {
			JSONObject c = store.find("courses", "id", p.optInt("albumId"));
			if (c != null && c.has("payContentInfo") && c.getJSONObject("payContentInfo").optInt("ifAlreadyPay") != 1
					&& a.count("subscribes", "userId", Api.uid(me), "albumId", c.getInt("id")) == 0) {
				return BackendServer.error(24, "请先购买课程");
			}
			return new JSONObject().put("ifSubscribeAlbum", store.toggle("subscribes", "userId", Api.uid(me), "albumId", p.optInt("albumId")) ? 1 : 0);
		}, "video/albumsubscribe.json");

		// 195 / 254 / 122: the caller deletes a video or show of their own
		a.on(true, (p, me) -> deleteOwn(a, me, "videos", Api.id(p, "videoId", "resourceId"), "video:"), "video/deletevideo.json", "video/deleteshortvideo.json");
		a.on(true, (p, me) -> deleteOwn(a, me, "shows", p.optInt("showId"), "show:"), "show/deleteshow.json");

		// 60 / 61 / 239: download info of a video or its tune
		a.on(false, (p, me) -> {
			JSONObject v = store.find("videos", "id", p.optInt("videoId"));
			return v == null ? BackendServer.error(12, "视频不存在") : new JSONObject().put("dvi", new JSONObject().put("videoId", v.getInt("id"))
					.put("url", v.optString("url")).put("title", v.optString("title")).put("imgUrl", v.optString("imgUrl")).put("extension", ".mp4"));
		}, "video/downloadvideoinfo.json");
		a.on(false, (p, me) -> {
			JSONObject v = store.find("videos", "id", p.optInt("videoId"));
			JSONObject au = store.find("audios", "id", p.optInt("audioId") > 0 ? p.optInt("audioId") : v == null ? 0 : v.optInt("audioId"));
			if (au == null) {
				return BackendServer.error(13, "音乐不存在");
			}
			// asked by video alone (the players' "download audio", "my downloads"), the tune is named as that video's audioUrl
			Object name = p.optInt("audioId") > 0 ? au.getInt("id") : Api.tuneKey(p.optInt("videoId"));
			return new JSONObject().put("dai", new JSONObject().put("audioId", name).put("aId", au.getInt("id")).put("videoId", p.optInt("videoId"))
					.put("url", au.optString("url")).put("title", au.optString("name")).put("imgUrl", au.optString("imgUrl"))
					.put("albumName", au.optString("albumName")).put("durationShow", au.optString("durationShow")).put("extension", ".mp3"));
		}, "audio/downloadaudioinfo.json", "audio/shortaudioinfo.json");

		// 161 / 192 / 196 / 253: tunes, newest or (type 2) most used, or matching a keyword
		a.on(false, (p, me) -> {
			String key = p.optString("keyword");
			List<JSONObject> audios = store.select("audios", au -> au.optString("name").contains(key) || au.optString("userName").contains(key));
			if (p.optInt("type") == 2) {
				audios.sort(by("useCount"));
			}
			return Api.page("musics", audios, p, au -> Api.copy(au).put("audioId", au.getInt("id")).put("audioName", au.optString("name"))
					.put("musicName", au.optString("name")).put("useCount", a.count("videos", "audioId", au.getInt("id"))))
					.put("videoMasks", new JSONArray(store.all("videoMasks")));
		}, "audio/list.json", "audio/audiolist.json", "audio/searchaudiolist.json", "audio/searchshortaudiolist.json");

		// 237: capture effects
		a.on(false, (p, me) -> new JSONObject().put("videoFxList", new JSONArray(store.all("videoFx"))), "video/getrecordinfo.json");

		// 232 / 194 / 233: an uploaded recording is noted, then published as a video (194) or short video (233)
		a.on(true, (p, me) -> {
			store.add("uploads", Api.copy(p).put("userId", Api.uid(me)).put("time", now()));
			return new JSONObject().put("token", "").put("watchUrl", p.optString("videoKey"));
		}, "video/uploaddone.json");
		a.on(true, (p, me) -> {
			JSONObject v = store.add("videos", new JSONObject().put("userId", Api.uid(me)).put("mineType", 1)
					.put("title", p.optString("actName", p.optString("audioName"))).put("audioName", p.optString("audioName"))
					.put("url", p.optString("videoKey", p.optString("fileKey"))).put("imgUrl", p.optString("key"))
					.put("width", p.optInt("videoWidth")).put("height", p.optInt("videoHeight")).put("playCount", 0).put("time", now()));
			// the recording itself goes to storage under its fileKey after this, with this token
			return published(a, v).put("token", Qiniu.token());
		}, "video/publishvideo.json");
		a.on(true, (p, me) -> {
			// the floating upload window sends the storage replies as videoResult / coverResult
			JSONObject video = obj(p, p.has("videoInfo") ? "videoInfo" : "videoResult"), cover = obj(p, p.has("coverInfo") ? "coverInfo" : "coverResult");
			// type 4 (a photo album) is a mine of type 3, a shot or edited video one of type 2
			JSONObject v = store.add("videos", new JSONObject().put("userId", Api.uid(me)).put("mineType", p.optInt("type") == 4 ? 3 : 2)
					.put("title", p.optString("title")).put("description", p.optString("description")).put("topicId", p.optInt("topicId"))
					.put("courseTaskId", p.optInt("courseTaskId")).put("url", video.optString("key", video.optString("url")))
					.put("imgUrl", cover.optString("key", cover.optString("url"))).put("width", video.optInt("width")).put("height", video.optInt("height"))
					.put("playCount", 0).put("time", now()));
			return published(a, v);
		}, "video/publishminevideo.json");

		// 154: what followed users watched lately
		a.on(false, (p, me) -> {
			Set<Integer> follows = a.following(me);
			List<JSONObject> seen = store.select("history", h -> follows.contains(h.optInt("userId")));
			return Api.page("friendVideos", seen, p, h -> {
				JSONObject v = store.find("videos", "id", h.optInt("videoId"));
				JSONObject friend = a.user(h.optInt("userId"));
				return v == null ? new JSONObject() : new JSONObject().put("videoId", v.getInt("id")).put("title", v.optString("title"))
						.put("cover", v.optString("imgUrl")).put("videoUrl", v.optString("url")).put("userId", h.optInt("userId"))
						.put("friendName", friend.optString("nickname")).put("userName", friend.optString("nickname"))
						.put("playCount", v.optInt("playCount")).put("publishTimeShow", Api.when(h.optLong("time")));
			});
		}, "video/friendvideos.json");

		// 153: the most played videos
		a.on(false, (p, me) -> {
			List<JSONObject> hot = store.select("videos", v -> v.optInt("mineType", 1) == 1);
			hot.sort(by("playCount"));
			return Api.page("videoList", hot, p, a.videos(me));
		}, "video/recommendvideos.json");

		// 249 / 248 / 243 / 242 / 256 / 245 / 247: works (videos and shows) as Mine lists
		a.on(false, (p, me) -> Api.page("mineList", a.minesWhere(m -> m.optInt("mineType") != 1), p, a.mines(me)), "mine/getaiwulist.json");
		a.on(false, (p, me) -> {
			List<JSONObject> best = a.minesWhere(m -> m.optInt("mineType") != 1 && kind(p, m));
			best.sort((x, y) -> praises(a, y) - praises(a, x));
			// the cursor is the last work sent: without one (a fresh or pulled-down list) the list starts over
			JSONObject out = Api.page("mineList", best, p.optInt("lastMineId") > 0 ? p : Api.copy(p).put("start", 0), a.mines(me));
			JSONArray sent = out.getJSONArray("mineList");
			return sent.length() == 0 ? out : out.put("lastMineId", sent.getJSONObject(sent.length() - 1).getInt("mineId"));
		}, "mine/getbestlist.json");
		a.on(true, (p, me) -> {
			Set<Integer> follows = a.following(me);
			// with the users the caller does not follow yet, to follow from the feed's header
			List<JSONObject> others = store.select("users", u -> u.optInt("userId") != Api.uid(me) && !follows.contains(u.optInt("userId")));
			return Api.page("mineList", a.minesWhere(m -> follows.contains(m.optInt("userId")) && kind(p, m)), p, a.mines(me))
					.put("recommendUsers", Api.map(others, a.users(me)));
		}, "mine/getlistbyfollow.json");
		// a task's or topic's works, newest first or (sortType 2) most praised first
		a.on(false, (p, me) -> {
			List<JSONObject> joined = a.minesWhere(m -> p.optInt("joinType") == 4 ? m.optInt("courseTaskId") == p.optInt("joinId") && p.optInt("joinId") > 0
					: m.optInt("topicId") == p.optInt("topicId") && p.optInt("topicId") > 0);
			if (p.optInt("sortType") == 2) {
				joined.sort((x, y) -> praises(a, y) - praises(a, x));
			}
			return Api.page("mineList", joined, p, a.mines(me));
		}, "mine/getlistbyjoin.json");
		a.on(false, (p, me) -> {
			int owner = Api.id(p, "masterUserId", "userId") > 0 ? Api.id(p, "masterUserId", "userId") : Api.uid(me);
			List<JSONObject> liked = new ArrayList<JSONObject>();
			for (JSONObject pr : store.where("praises", "userId", owner)) {
				JSONObject item = store.find(pr.optString("kind").equals("show") ? "shows" : "videos", "id", pr.optInt("targetId"));
				if (item != null && !pr.optString("kind").equals("comment")) {
					liked.add(item);
				}
			}
			return Api.page("mineList", liked, p, a.mines(me));
		}, "mine/getlistbylike.json");
		a.on(false, (p, me) -> {
			int owner = Api.id(p, "masterUserId", "userId") > 0 ? Api.id(p, "masterUserId", "userId") : Api.uid(me);
			int type = p.optInt("mineType");
			return Api.page("mineList", a.minesWhere(m -> m.optInt("userId") == owner && (type <= 0 || m.optInt("mineType") == type)), p, a.mines(me))
					.put("mineCount", a.minesWhere(m -> m.optInt("userId") == owner).size());
		}, "mine/getlistbyuser.json");
		// 247: works made with a song, newest (sortType 1) or most praised (2), and who made them
		a.on(false, (p, me) -> {
			List<JSONObject> works = store.where("videos", "audioId", p.optInt("audioId"));
			if (p.optInt("sortType") == 2) {
				works.sort((x, y) -> praises(a, y) - praises(a, x));
			}
			List<JSONObject> makers = store.select("users", u -> works.stream().anyMatch(w -> w.optInt("userId") == u.optInt("userId")));
			return Api.page("mineList", works, p, a.mines(me)).put("sortType", p.optInt("sortType")).put("userCount", makers.size())
					.put("recommendUsers", Api.map(makers, a.users(me)));
		}, "mine/getlistbyaudio.json");

		// 240 / 114: praises a video or show (mine/praise: mineType 4 or a showId is a show), or takes it back
		a.on(true, (p, me) -> {
			boolean show = p.optInt("showId") > 0 || p.optInt("mineType") == 4;
			int id = show ? Api.id(p, "showId", "resourceId") : Api.id(p, "videoId", "resourceId");
			if (store.find(show ? "shows" : "videos", "id", id) == null) {
				return BackendServer.error(14, "作品不存在");
			}
			boolean on = store.toggle("praises", "userId", Api.uid(me), "kind", show ? "show" : "video", "targetId", id);
			return new JSONObject().put("praiseType", on ? 1 : 0).put("showId", id)
					.put("praiseCountShow", String.valueOf(a.count("praises", "kind", show ? "show" : "video", "targetId", id)));
		}, "mine/praise.json", "show/showpraise.json");

		// 115: favourites a show, or drops it
		a.on(true, (p, me) -> {
			if (store.find("shows", "id", p.optInt("showId")) == null) {
				return BackendServer.error(14, "作品不存在");
			}
			boolean on = store.toggle("favorites", "userId", Api.uid(me), "showId", p.optInt("showId"));
			return new JSONObject().put("favoriteType", on ? 1 : 0).put("showId", p.optInt("showId"));
		}, "show/showfavorite.json");

		// 63 / 113: a show's or video's comments, newest first (order 1: most praised first)
		a.on(false, (p, me) -> {
			List<JSONObject> comments = store.where("comments", "target", Api.target(p));
			if (p.optInt("order") == 1) {
				comments.sort((x, y) -> a.count("praises", "kind", "comment", "targetId", y.optInt("id")) - a.count("praises", "kind", "comment", "targetId", x.optInt("id")));
			}
			return Api.page("showComments", comments, p, a.comments(me));
		}, "common/commentlist.json");

		// 64 / 112: a new comment (or a reply, with beCommentId) on a show or video
		a.on(true, (p, me) -> {
			String text = p.optString("content").trim();
			String target = Api.target(p);
			boolean show = target.startsWith("show:");
			if (text.isEmpty()) {
				return BackendServer.error(15, "评论内容不能为空");
			}
			int id = Integer.parseInt(target.substring(target.indexOf(':') + 1));
			if (store.find(show ? "shows" : "videos", "id", id) == null) {
				return BackendServer.error(14, "作品不存在");
			}
			JSONObject c = new JSONObject().put("target", target).put(show ? "showId" : "videoId", id).put("userId", Api.uid(me)).put("comment", text).put("time", now());
			JSONObject be = store.find("comments", "id", p.optInt("beCommentId"));
			if (be != null) {
				JSONObject beUser = a.user(be.optInt("userId"));
				c.put("beCommentId", be.getInt("id")).put("beCommentUserId", be.optInt("userId")).put("beCommentContent", be.optString("comment"))
						.put("beCommentNickname", beUser == null ? "" : beUser.optString("nickname"));
			}
			store.add("comments", c);
			return new JSONObject().put("comment", a.comments(me).of(c)).put("coin", 0).put("commentCountShow", String.valueOf(a.count("comments", "target", target)));
		}, "common/newcomment.json");

		// 191: praises a comment, or takes it back
		a.on(true, (p, me) -> {
			if (store.find("comments", "id", p.optInt("commentId")) == null) {
				return BackendServer.error(16, "评论不存在");
			}
			store.toggle("praises", "userId", Api.uid(me), "kind", "comment", "targetId", p.optInt("commentId"));
			return new JSONObject();
		}, "common/praisecomment.json");

		// 110 / 123 / 198: shows: all (requestType 1 experts', 2 most praised), the caller's own,
		// by label
		a.on(false, (p, me) -> {
			int type = p.optInt("requestType"), topic = p.optInt("topicId"), owner = p.optInt("masterUserId");
			List<JSONObject> shows = store.select("shows", s -> (topic <= 0 || s.optInt("topicId") == topic) && (owner <= 0 || s.optInt("userId") == owner)
					&& (type != 1 || !a.user(s.optInt("userId")).optString("authFlag").isEmpty()));
			if (type == 2) {
				shows.sort((x, y) -> praises(a, y) - praises(a, x));
			}
			return Api.page("showList", shows, p, a.shows(me)).put("requestType", type);
		}, "show/list.json");
		a.on(true, (p, me) -> Api.page("showList", store.where("shows", "userId", Api.uid(me)), p, a.shows(me)).put("requestType", p.optInt("requestType"))
				.put("userId", Api.uid(me)), "show/mylist.json");
		a.on(false, (p, me) -> {
			JSONObject label = p.optInt("labelId") > 0 ? store.find("labels", "id", p.optInt("labelId")) : store.find("labels", "labelName", p.optString("labelName"));
			int id = label == null ? -1 : label.getInt("id");
			List<JSONObject> shows = store.select("shows", s -> UserRoutes.ids(String.valueOf(s.opt("labelIds"))).contains(id));
			if (p.optInt("orderType") == 2) {
				shows.sort((x, y) -> praises(a, y) - praises(a, x));
			}
			return Api.page("showList", shows, p, a.shows(me)).put("requestType", p.optInt("requestType"));
		}, "show/listbylabel.json");

		// 224: a user's shows as a photo album
		a.on(false, (p, me) -> Api.page("showArrayList", store.where("shows", "userId", p.optInt("userId") > 0 ? p.optInt("userId") : Api.uid(me)), p, a.shows(me)),
				"show/photolistbyuser.json");

		// 111: a show with its first comments, hot comments and praisers
		a.on(false, (p, me) -> {
			JSONObject s = store.find("shows", "id", p.optInt("showId"));
			if (s == null) {
				return BackendServer.error(14, "作品不存在");
			}
			s.put("clickCount", s.optInt("clickCount") + 1);
			List<JSONObject> comments = store.where("comments", "target", "show:" + s.getInt("id"));
			List<JSONObject> hot = new ArrayList<JSONObject>(comments);
			hot.removeIf(c -> a.count("praises", "kind", "comment", "targetId", c.optInt("id")) == 0);
			JSONObject show = (JSONObject) a.shows(me).of(s);
			show.put("share", a.share(s.optString("msg"), s.optString("img"), "show", s.getInt("id")));
			return new JSONObject().put("show", show).put("showComments", Api.map(comments.subList(0, Math.min(12, comments.size())), a.comments(me)))
					.put("showHotComments", Api.map(hot, a.comments(me))).put("showDetailPraises", Api.map(praisers(a, s.getInt("id")), a.users(me)));
		}, "show/detail.json");

		// 127: who praised a show
		a.on(false, (p, me) -> new JSONObject().put("showDetailPraises", Api.map(praisers(a, p.optInt("showId")), a.users(me))), "show/praiselist.json");

		// 117: a new show (text, uploaded photos, topic, labels)
		a.on(true, (p, me) -> {
			JSONArray photos = new JSONArray();
			JSONArray uploads = arr(p, "photoList");
			for (int i = 0; i < uploads.length(); i++) {
				JSONObject u = uploads.optJSONObject(i) == null ? new JSONObject().put("key", uploads.optString(i)) : uploads.optJSONObject(i);
				// an uploaded picture is served here under its key, at the size read from the stored file
				JSONObject file = store.find("qiniuFiles", "key", u.optString("key"));
				java.awt.image.BufferedImage img = file == null ? null : javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(java.util.Base64.getDecoder().decode(file.optString("data"))));
				photos.put(new JSONObject().put("photoUrl", file == null ? u.optString("key", u.optString("url")) : a.server.address + u.optString("key"))
						.put("width", img == null ? u.optInt("width") : img.getWidth()).put("height", img == null ? u.optInt("height") : img.getHeight()));
			}
			if (p.optString("msg").trim().isEmpty() && photos.length() == 0 && p.optString("key").isEmpty()) {
				return BackendServer.error(17, "内容不能为空");
			}
			JSONArray labelIds = new JSONArray();
			JSONArray names = arr(p, "labelJson");
			for (int i = 0; i < names.length(); i++) {
				JSONObject l = store.find("labels", "labelName", names.optString(i));
				labelIds.put((l == null ? store.add("labels", new JSONObject().put("labelName", names.optString(i)).put("userId", Api.uid(me)).put("createType", 2)) : l).getInt("id"));
			}
			String img = photos.length() > 0 ? photos.getJSONObject(0).optString("photoUrl") : p.optString("key");
			JSONObject s = store.add("shows", new JSONObject().put("userId", Api.uid(me)).put("mineType", 4).put("type", 1).put("msg", p.optString("msg"))
					.put("img", img).put("photoList", photos).put("topicId", p.optInt("topicId")).put("city", p.optString("city"))
					.put("location", p.optString("location")).put("width", p.optInt("width")).put("height", p.optInt("height"))
					.put("labelIds", labelIds).put("labels", names).put("time", now()));
			return new JSONObject().put("show", a.shows(me).of(s)).put("showShare", a.share(s.optString("msg"), img, "show", s.getInt("id")));
		}, "show/newshow.json");

		// 246: dance friends ranked by their shows
		a.on(false, (p, me) -> {
			List<JSONObject> users = store.select("users", u -> a.count("shows", "userId", u.optInt("userId")) > 0);
			users.sort((x, y) -> a.count("shows", "userId", y.optInt("userId")) - a.count("shows", "userId", x.optInt("userId")));
			return new JSONObject().put("users", Api.map(users, u -> a.userView(u, me).put("showCount", a.count("shows", "userId", u.optInt("userId")))));
		}, "show/ranklist.json");

		// 121 / 126 / 120 / 119 / 228: show topics, one topic, the hot topics banner, the home's chosen topics
		a.on(false, (p, me) -> Api.page("topicList", store.where("showTopics"), p, t -> topic(a, t)).put("requestType", p.optInt("requestType")),
				"topic/list.json", "show/listselectshowtopic.json");
		a.on(false, (p, me) -> {
			JSONObject t = store.find("showTopics", "id", p.optInt("topicId"));
			return t == null ? BackendServer.error(18, "话题不存在") : new JSONObject().put("showTopic", topic(a, t)).put("ifShare", 1)
					.put("supportTypes", t.optJSONArray("supportTypes") == null ? new JSONArray() : t.getJSONArray("supportTypes"));
		}, "topic/detail.json");
		a.on(false, (p, me) -> {
			List<JSONObject> topics = new ArrayList<JSONObject>(store.all("showTopics"));
			topics.sort((x, y) -> joins(a, y.optInt("id")) - joins(a, x.optInt("id")));
			JSONArray hot = Api.map(topics.subList(0, Math.min(p.optInt("count") > 0 ? p.optInt("count") : 5, topics.size())), t -> topic(a, t));
			return new JSONObject().put("showTopicList", hot).put("topicItemList", hot).put("showNotice", store.settings.optString("showNotice"));
		}, "show/bannershowtopic.json", "topic/hottopic.json");
		// the featured topics are show topics (the screen opens each as one), in the featured-topic keys
		a.on(false, (p, me) -> Api.page("ausleseTopicInfos", store.where("showTopics"), p, MediaRoutes::featured), "common/auslesetopics.json");

		// 124 / 125 / 263 / 264: searching; every search counts toward the hot words
		a.on(false, (p, me) -> {
			List<JSONObject> words = new ArrayList<JSONObject>(store.all("searchWords"));
			words.sort(by("count"));
			return new JSONObject().put("searchWordList", Api.map(words.subList(0, Math.min(10, words.size())), w -> Api.copy(w).put("ifTopHot", words.indexOf(w) < 3 ? 1 : 0)));
		}, "search/hotwords.json");
		a.on(false, (p, me) -> {
			String key = p.optString("keyword");
			JSONArray out = new JSONArray();
			for (JSONObject v : store.select("videos", v -> !key.isEmpty() && v.optString("title").contains(key))) {
				out.put(new JSONObject().put("title", v.optString("title")).put("type", 1).put("typeName", "视频").put("resourceId", v.getInt("id")).put("sort", out.length())
						.put("jumpUrl", "lwt://video/detail?videoId=" + v.getInt("id") + "&mineType=" + v.optInt("mineType", 1)));
			}
			for (JSONObject u : store.select("users", u -> !key.isEmpty() && u.optString("nickname").contains(key))) {
				out.put(new JSONObject().put("title", u.optString("nickname")).put("type", 2).put("typeName", "舞友").put("resourceId", u.getInt("userId")).put("sort", out.length())
						.put("jumpUrl", Api.zoneUrl(u.getInt("userId"))));
			}
			return new JSONObject().put("keyword", key).put("searchSuggests", out);
		}, "search/suggest.json");
		a.on(false, (p, me) -> {
			String key = p.optString("keyword").trim();
			if (key.isEmpty()) {
				return BackendServer.error(19, "请输入关键字");
			}
			JSONObject word = store.find("searchWords", "word", key);
			if (word == null) {
				word = store.add("searchWords", new JSONObject().put("word", key).put("valid", 1).put("count", 0));
			}
			word.put("count", word.optInt("count") + 1);
			List<JSONObject> videos = a.minesWhere(m -> m.optString("title").contains(key) || m.optString("msg").contains(key));
			JSONObject out = Api.page("mineList", videos, p, a.mines(me), "videoStart", "videoLimit");
			JSONObject users = Api.page("recommendUsers", store.select("users", u -> u.optString("nickname").contains(key)), p, a.users(me));
			return out.put("recommendUsers", users.get("recommendUsers")).put("start", users.get("start")).put("limit", users.get("limit"))
					.put("audios", Api.map(store.select("audios", au -> au.optString("name").contains(key)), au -> Api.copy(au).put("audioId", au.getInt("id")).put("audioName", au.optString("name"))));
		}, "search/list.json");
		a.on(false, (p, me) -> {
			String key = p.optString("keyword").trim();
			return Api.page("mineList", a.minesWhere(m -> !key.isEmpty() && (m.optString("title").contains(key) || m.optString("msg").contains(key))), p, a.mines(me));
		}, "search/videolist.json");

		// 150 / 152 / 151: rankings; a rank lists videos by its "sortBy" count, a people rank their authors by that count over their videos
		a.on(false, (p, me) -> Api.page("rankLists", store.where("ranks"), p, r -> rank(a, r)), "ranklist/getranklists.json");
		a.on(false, (p, me) -> new JSONObject().put("videoRankList", Api.map(store.where("ranks", "kind", "video"), r -> rank(a, r)))
				.put("peopleRankList", Api.map(store.where("ranks", "kind", "people"), r -> rank(a, r))), "ranklist/allranklist.json");
		a.on(false, (p, me) -> {
			JSONObject rank = store.find("ranks", "id", p.optInt("rankId"));
			if (rank == null) {
				return BackendServer.error(21, "榜单不存在");
			}
			String sort = rank.optString("sortBy", "playCount");
			List<JSONObject> videos = store.select("videos", v -> rank.optInt("typeId") <= 0 || rank.optInt("typeId") == v.optInt("typeId"));
			List<JSONObject> views = new ArrayList<JSONObject>();
			for (JSONObject v : videos) {
				views.add((JSONObject) a.videos(me).of(v));
			}
			if (rank.optString("kind").equals("people")) {
				java.util.Map<Integer, JSONObject> people = new java.util.LinkedHashMap<Integer, JSONObject>();
				for (JSONObject v : views) {
					JSONObject u = a.user(v.optInt("userId"));
					if (u != null) {
						JSONObject person = people.containsKey(u.getInt("userId")) ? people.get(u.getInt("userId")) : a.userView(u, me).put(sort, 0L);
						long n = person.getLong(sort) + v.optLong(sort);
						people.put(u.getInt("userId"), person.put(sort, n).put("remark", rank.optString("title") + " " + n));
					}
				}
				views = new ArrayList<JSONObject>(people.values());
			}
			views.sort(by(sort));
			return Api.page("videoArrayList", views, p, null).put("rank", rank(a, rank));
		}, "ranklist/ranklistdetail.json");

		// 141 / 142 / 147 / 250 / 145 / 146: course albums, their videos, course tasks, teachers' albums
		a.on(false, (p, me) -> Api.page("courses", store.where("courses"), p, c -> album(a, c, me)), "course/courselist.json");
		a.on(false, (p, me) -> {
			JSONObject c = store.find("courses", "id", p.optInt("courseId"));
			if (c == null) {
				return BackendServer.error(22, "课程不存在");
			}
			// the course was last updated when its newest lesson came
			List<JSONObject> lessons = store.where("videos", "albumId", c.getInt("id"));
			JSONObject album = album(a, c, me);
			if (!lessons.isEmpty()) {
				album.put("lastUpdateTime", Api.when(lessons.stream().mapToLong(v -> v.optLong("time")).max().getAsLong()));
			}
			JSONObject out = Api.page("videoList", lessons, p, a.videos(me)).put("courseAlbum", album);
			if (c.has("payContentInfo")) {
				out.put("payContentInfo", c.getJSONObject("payContentInfo"));
			}
			// the teacher's own album (its ids lie apart from the courses'), shown as the teacher
			JSONObject teacher = store.find("teacherAlbums", "teacherId", c.optInt("teacherId")), u = a.user(c.optInt("teacherId"));
			return teacher == null || u == null ? out : out.put("teacherAlbum", album(a, teacher, me).put("albName", u.optString("nickname"))
					.put("teacherName", u.optString("nickname")).put("cover", u.optString("figureurl")).put("zoneUrl", Api.zoneUrl(u.getInt("userId"))));
		}, "course/detail.json");
		a.on(false, (p, me) -> Api.page("videoList", store.where("videos", "albumId", p.optInt("courseId")), p, a.videos(me)), "course/coursevideolist.json");
		a.on(false, (p, me) -> {
			JSONObject t = store.find("courseTasks", "id", p.optInt("topicId"));
			return t == null ? BackendServer.error(23, "任务不存在") : new JSONObject().put("courseTask", Api.copy(t).put("commitCount", a.count("videos", "courseTaskId", t.getInt("id"))));
		}, "course/taskdetail.json");
		a.on(false, (p, me) -> {
			java.util.Map<String, JSONArray> groups = new java.util.TreeMap<String, JSONArray>();
			for (JSONObject c : store.all("courses")) {
				String ch = c.optString("character", "#");
				groups.computeIfAbsent(ch, k -> new JSONArray()).put(album(a, c, me));
			}
			List<JSONObject> top = new ArrayList<JSONObject>(store.all("courses"));
			top.sort(by("playCount"));
			// the first group is the hot experts, then one group a letter
			JSONArray lists = new JSONArray().put(new JSONObject().put("character", "热门").put("title", "热门达人")
					.put("albums", Api.map(top.subList(0, Math.min(10, top.size())), c -> album(a, c, me))));
			for (String ch : groups.keySet()) {
				lists.put(new JSONObject().put("character", ch).put("title", ch).put("albums", groups.get(ch)));
			}
			List<JSONObject> hot = new ArrayList<JSONObject>(store.all("courses"));
			hot.sort(by("playCount"));
			return Api.page("albums", hot, p, c -> album(a, c, me), "hotAlbumStart", "hotAlbumLimit").put("albumLists", lists);
		}, "video/darenlist.json");
		a.on(false, (p, me) -> new JSONObject().put("albums", Api.map(store.where("courses", "character", p.optString("character")), c -> album(a, c, me))),
				"video/darenlistmore.json");
	}

	static JSONObject published(Api a, JSONObject v) throws Exception {
		return new JSONObject().put("showShare", a.share(v.optString("title"), v.optString("imgUrl"), "video", v.getInt("id")))
				.put("watchUrl", v.optString("url")).put("jumpUrl", "");
	}

	static JSONObject deleteOwn(Api a, JSONObject me, String name, int id, String prefix) throws Exception {
		JSONObject item = a.store.find(name, "id", id);
		if (item == null || item.optInt("userId") != Api.uid(me)) {
			return BackendServer.error(14, "只能删除自己的作品");
		}
		a.store.remove(name, item);
		a.store.removeAll("comments", "target", prefix + id);
		return new JSONObject();
	}

	static List<JSONObject> relatedVideos(Api a, List<JSONObject> links) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject l : links) {
			JSONObject v = a.store.find("videos", "id", l.optInt("videoId"));
			if (v != null) {
				out.add(v);
			}
		}
		return out;
	}

	static int praises(Api a, JSONObject item) {
		return a.count("praises", "kind", item.optInt("mineType") == 4 ? "show" : "video", "targetId", item.optInt("id"));
	}

	static List<JSONObject> praisers(Api a, int showId) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject pr : a.store.where("praises", "kind", "show", "targetId", showId)) {
			JSONObject u = a.user(pr.optInt("userId"));
			if (u != null) {
				out.add(u);
			}
		}
		return out;
	}

	static JSONArray labelNames(Api a, JSONObject item) throws Exception {
		JSONArray out = new JSONArray();
		for (int id : UserRoutes.ids(String.valueOf(item.opt("labelIds")))) {
			JSONObject l = a.store.find("labels", "id", id);
			if (l != null) {
				out.put(l.optString("labelName"));
			}
		}
		return out;
	}

	/** Whether a work is of the kind filterType asks for: 1 videos, 2 picture shows, else any. */
	static boolean kind(JSONObject p, JSONObject m) {
		return p.optInt("filterType") == 1 ? m.optInt("mineType") != 4 : p.optInt("filterType") != 2 || m.optInt("mineType") == 4;
	}

	static int joins(Api a, int topicId) {
		return a.count("shows", "topicId", topicId) + a.count("videos", "topicId", topicId);
	}

	static JSONObject topic(Api a, JSONObject t) throws Exception {
		int n = joins(a, t.getInt("id"));
		return Api.copy(t).put("joinCount", n).put("joinCountShow", String.valueOf(n)).put("showCountShow", String.valueOf(a.count("shows", "topicId", t.getInt("id"))));
	}

	/** A show topic as a featured topic (the home strip's and the featured list's item), linking to its topic page. */
	static JSONObject featured(JSONObject t) throws Exception {
		return new JSONObject().put("id", t.getInt("id")).put("title", t.optString("name")).put("subTitle", t.optString("topicDesc"))
				.put("cover", t.optString("cover")).put("jumpUrl", "lwt://show/topic?topicId=" + t.getInt("id"));
	}

	/** A rank board; its picture is held as a path on this server and sent at its address, as the home banners'. */
	static JSONObject rank(Api a, JSONObject r) throws Exception {
		return Api.copy(r).put("imageUrl", a.server.address + r.optString("imageUrl"));
	}

	static JSONObject album(Api a, JSONObject c, JSONObject me) throws Exception {
		return Api.copy(c).put("courseCount", a.count("videos", "albumId", c.getInt("id")))
				.put("joinCount", a.count("subscribes", "albumId", c.getInt("id"))).put("ifPayContent", c.optInt("ifPayContent"))
				.put("ifCollected", me != null && a.count("subscribes", "userId", Api.uid(me), "albumId", c.getInt("id")) > 0 ? 1 : 0)
				.put("ifFollow", me != null && a.count("subscribes", "userId", Api.uid(me), "albumId", c.getInt("id")) > 0 ? 1 : 0)
				.put("albumUrl", "lwt://course/detail?courseId=" + c.getInt("id"));
	}
}
