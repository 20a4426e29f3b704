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

		// 218: unread counts for the caller
		server.route("common/commoninfo.json", req -> {
			int unread = req.user == null ? 0 : store.where("messages", "toUserId", req.user.getInt("userId"), "read", 0).size();
			// the reply is for the tab asked about; the home tab gets the stored floating ad, if any
			int tab = req.params.optInt("tabType");
			JSONObject reply = new JSONObject().put("unreadMsgCount", unread).put("getTime", System.currentTimeMillis()).put("tabType", tab);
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

	/** A user as other clients see it: without the password and session token. */
	static JSONObject publicUser(JSONObject user) throws Exception {
		JSONObject out = new JSONObject(user.toString());
		out.remove("password");
		out.remove("utoken");
		return out;
	}

	/** Videos with their author under "userInfo", as the list items parse it; mineId and resourceId are the id. */
	static JSONArray withUsers(Store store, JSONArray videos) throws Exception {
		JSONArray out = new JSONArray();
		for (int i = 0; i < videos.length(); i++) {
			JSONObject video = new JSONObject(videos.getJSONObject(i).toString());
			JSONObject author = store.find("users", "userId", video.optInt("userId"));
			if (author != null) {
				video.put("userInfo", publicUser(author));
			}
			out.put(video.put("mineId", video.getInt("id")).put("resourceId", video.getInt("id")));
		}
		return out;
	}
}
