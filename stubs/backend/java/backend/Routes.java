// Backend stand-in: the paths the app's jobs call, each answering from the Store.
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import backend.BackendServer.Request;

/** The handlers, by path; reply keys are the ones the app's Result classes parse. */
public class Routes {

	static void register(BackendServer server) {
		final Store store = server.store;
		Api api = new Api(server);
		UserRoutes.register(api);
		MediaRoutes.register(api);
		TeamRoutes.register(api);

		// 30: device start; a device id gets a lasting gid, the reply carries the server settings, the mall page here,
		// the member's fans page here, the announced upgrade and whether the session the request's token names has expired (no stored user holds it)
		server.route("common/applogin.json", req -> {
			String did = req.client.optString("did", "unknown");
			JSONObject device = store.find("devices", "did", did);
			if (device == null) {
				device = store.add("devices", new JSONObject().put("did", did).put("gid", UUID.randomUUID().toString()));
			}
			long now = System.currentTimeMillis();
			JSONObject reply = new JSONObject(store.settings.optJSONObject("appLogin").toString());
			reply.getJSONObject("keyValueMap").put("SHOP_URL", server.address + BackendServer.MALL_PAGE)
					.put("COIN_MALL_URL", server.address + reply.getJSONObject("keyValueMap").optString("COIN_MALL_URL"))
					.put("MY_FRIEND_FANS_URL", server.address + reply.getJSONObject("keyValueMap").optString("MY_FRIEND_FANS_URL"));
			reply.put("upgradeInfo", store.settings.optJSONObject("upgradeInfo"));
			return reply.put("gid", device.getString("gid")).put("ifLoginExpire", !req.client.optString("utoken").isEmpty() && req.user == null ? 1 : 0)
					.put("serverTime", new JSONObject().put("tint", String.valueOf(now / 1000)).put("tstr", new java.util.Date(now).toString()));
		});

		// 218: unread counts, the tabs' new-content flags, the Me tab's letters tip and the pop-ups owed to the caller
		server.route("common/commoninfo.json", req -> {
			// the message tab's total is the sum of what its rows count (common/mymsg.json, asked with the same params)
			JSONArray rows = server.routes.get("common/mymsg.json").handle(req).getJSONArray("messages");
			int unread = 0;
			for (int i = 0; i < rows.length(); i++) {
				unread += rows.getJSONObject(i).optInt("count");
			}
			// the reply is for the tab asked about; the home tab gets the stored floating ad, if any
			int tab = req.params.optInt("tabType"), me = Api.uid(req.user);
			long now = System.currentTimeMillis(), since = req.params.optLong("infoLastTime");
			java.util.Set<Integer> follows = api.following(req.user);
			List<JSONObject> fans = store.where("follows", "followUserId", me);
			fans.addAll(store.where("visits", "zoneUserId", me));
			int letters = store.where("messages", "toUserId", me, "read", 0).size();
			JSONObject reply = new JSONObject().put("unreadMsgCount", unread).put("getTime", now).put("tabType", tab)
					.put("homeFlag", flag(store.select("videos", v -> v.optInt("userId") != me), since))
					.put("showFlag", flag(api.minesWhere(m -> m.optInt("userId") != me && (m.optInt("mineType") != 1 || follows.contains(m.optInt("userId")))), since))
					.put("showRecommendFlag", flag(api.minesWhere(m -> m.optInt("userId") != me && m.optInt("mineType") != 1), since))
					.put("showMyFlag", flag(api.minesWhere(m -> follows.contains(m.optInt("userId"))), since)).put("meFlag", flag(fans, since))
					.put("popInfoList", pops(api, req.user));
			if (letters > 0) {
				reply.put("myMsgInfo", new JSONObject().put("msgContent", "你有" + letters + "条未读私信").put("jumpUrl", "lwt://chat/sessionList"));
			}
			return tab == 1 && !store.all("homeAds").isEmpty() ? reply.put("homeSuspendIconInfo", store.all("homeAds").get(0)) : reply;
		});

		// 137: home page: banners, the followed users' videos and shows, daily picks, featured show topics, hot videos and the start ad held, if any
		server.route("home/allinfo.json", req -> {
			JSONObject p = req.params;
			// the followed users' videos and shows, newest first, as mine/getlistbyfollow.json lists them
			java.util.Set<Integer> follows = api.following(req.user);
			List<JSONObject> mine = api.minesWhere(m -> follows.contains(m.optInt("userId")));
			List<JSONObject> hot = new ArrayList<JSONObject>(store.all("videos"));
			hot.sort((a, b) -> b.optInt("playCount") - a.optInt("playCount"));
			// the banners' and the start ad's pictures are held as paths on this server and sent at its address
			JSONObject reply = new JSONObject();
			if (!store.all("startAds").isEmpty()) {
				JSONObject ad = Api.copy(store.all("startAds").get(0));
				JSONObject media = ad.getJSONArray("adMediaInfoList").getJSONObject(0);
				media.put("mediaUrl", server.address + media.optString("mediaUrl"));
				reply.put("appAdInfo", ad);
			}
			// each section sends its first page (settings.homeLimit) and where its "more" goes on, and how many times that loads in place
			int size = store.settings.optInt("homeLimit");
			JSONArray my = Api.page("myVideos", mine, new JSONObject().put("limit", size), api.mines(req.user)).getJSONArray("myVideos");
			JSONArray daily = withUsers(store, Store.page(store.where("videos", "daily", 1), 0, size));
			JSONArray hotPage = withUsers(store, Store.page(hot, 0, size));
			return reply
					.put("appBanners", Api.map(store.all("banners"), b -> Api.copy(b).put("imgUrl", server.address + b.optString("imgUrl"))))
					.put("myVideos", my).put("myStart", my.length()).put("myLimit", size)
					.put("dailyAusleseVideos", daily).put("dailyAusleseVideosStart", daily.length()).put("dailyAusleseVideosLimit", size)
					.put("ausleseTopicInfos", Api.map(store.where("showTopics"), MediaRoutes::featured))
					.put("hotVideos", hotPage).put("hotStart", hotPage.length()).put("hotLimit", size)
					.put("homeLoadNumber", store.settings.optInt("homeLoadNumber"));
		});

		// 53: a verification code for a phone, kept until it is used
		server.route("common/sendvcode.json", req -> {
			String phone = req.params.optString("phone", req.params.optString("mobile"));
			if (phone.isEmpty()) {
				return BackendServer.error(1, "手机号不能为空");
			}
			String code = String.valueOf(100000 + new java.util.Random().nextInt(900000));
			store.add("vcodes", new JSONObject().put("phone", phone).put("vcode", code));
			System.out.println("vcode for " + phone + ": " + code);
			return new JSONObject().put("signToken", UUID.randomUUID().toString());
		});

		// 54: a new account for a phone whose code matches
		server.route("uc/register.json", req -> {
			JSONObject p = req.params;
			String phone = p.optString("phone");
			if (store.find("users", "phone", phone) != null) {
				return BackendServer.error(3, "手机号已注册");
			}
			if (!UserRoutes.vcodeOk(store, phone, p.optString("vcode"))) {
				return BackendServer.error(2, "验证码错误");
			}
			UserRoutes.newUser(store, new JSONObject().put("phone", phone).put("password", p.optString("password")).put("nickname", p.optString("nickname", phone)));
			return new JSONObject();
		});

		// 50: phone and password login; a fresh utoken names the session
		server.route("uc/login.json", req -> {
			JSONObject user = store.find("users", "phone", req.params.optString("phone"));
			if (user == null || !user.optString("password").equals(req.params.optString("password"))) {
				return BackendServer.error(4, "手机号或密码错误");
			}
			user.put("utoken", UUID.randomUUID().toString());
			return new JSONObject().put("user", api.self(user));
		});
	}

	/**
	 * A tab's flag: the time of its newest item, sent when that came after the caller's last ask (infoLastTime), else blank: the
	 * app raises the tab's dot on a new flag and keeps it until the tab is opened (the same flag again would drop it). A device's
	 * first ask (no infoLastTime) finds everything new and raises none.
	 */
	static String flag(List<JSONObject> items, long since) {
		long newest = 0;
		for (JSONObject item : items) {
			newest = Math.max(newest, item.optLong("time"));
		}
		return since > 0 && newest > since ? String.valueOf(newest) : "";
	}

	/**
	 * The pop-ups owed to the caller, each sent once: the expert title granted (authFlag) that they were not told of yet
	 * (authToldFlag), with the type's name and powers; then the posters held for the holders of their title.
	 */
	static JSONArray pops(Api api, JSONObject me) throws Exception {
		JSONArray out = new JSONArray();
		String title = me == null ? "" : me.optString("authFlag");
		JSONObject type = api.store.find("authTypes", "authenticationFlag", title);
		if (type != null && !title.equals(me.optString("authToldFlag"))) {
			List<JSONObject> powers = api.store.where("authPrivileges", "authenticationFlag", title);
			java.util.Collections.reverse(powers);
			out.put(new JSONObject().put("popType", 1).put("popData", new JSONObject().put("authenticationName", type.optString("name"))
					.put("authenticationFlag", title).put("figureurl", me.optString("figureurl")).put("zoneScheme", Api.zoneUrl(Api.uid(me)))
					.put("authenticationPrivileges", Api.map(powers, p -> Api.copy(p).put("privilegeLogo", api.server.address + p.optString("privilegeLogo"))))));
			me.put("authToldFlag", title);
		}
		for (JSONObject poster : api.store.where("posters", "authenticationFlag", title)) {
			if (type != null && api.count("posterViews", "userId", Api.uid(me), "posterId", poster.getInt("id")) == 0) {
				out.put(new JSONObject().put("popType", 2).put("popData", new JSONObject().put("popImageUrl", api.server.address + poster.optString("popImageUrl"))
						.put("jumpUrl", poster.optString("jumpUrl"))));
				api.store.add("posterViews", new JSONObject().put("userId", Api.uid(me)).put("posterId", poster.getInt("id")));
			}
		}
		return out;
	}

	/** A user as other clients see it: without the password and session token. */
	static JSONObject publicUser(JSONObject user) throws Exception {
		JSONObject out = new JSONObject(user.toString());
		out.remove("password");
		out.remove("utoken");
		return out;
	}

	/** Videos with their author under "userInfo", as the list items parse it; mineId and resourceId are the id, playCountShow its play count. */
	static JSONArray withUsers(Store store, JSONArray videos) throws Exception {
		JSONArray out = new JSONArray();
		for (int i = 0; i < videos.length(); i++) {
			JSONObject video = new JSONObject(videos.getJSONObject(i).toString());
			JSONObject author = store.find("users", "userId", video.optInt("userId"));
			if (author != null) {
				video.put("userInfo", publicUser(author));
			}
			out.put(video.put("mineId", video.getInt("id")).put("resourceId", video.getInt("id")).put("playCountShow", String.valueOf(video.optInt("playCount"))));
		}
		return out;
	}
}
