// Backend stand-in: account, social, coin/flower, label, expert and upload-token paths.
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

class UserRoutes {

	/** Every integer in a list string such as "[12,15]" or "3,4". */
	static List<Integer> ids(String list) {
		List<Integer> out = new ArrayList<Integer>();
		Matcher m = Pattern.compile("\\d+").matcher(list);
		while (m.find()) {
			out.add(Integer.parseInt(m.group()));
		}
		return out;
	}

	/** True when vcode is the newest code sent to phone; the code is used up. */
	static boolean vcodeOk(Store store, String phone, String vcode) {
		List<JSONObject> codes = store.where("vcodes", "phone", phone);
		if (codes.isEmpty() || !codes.get(0).optString("vcode").equals(vcode)) {
			return false;
		}
		store.remove("vcodes", codes.get(0));
		return true;
	}

	static JSONObject newUser(Store store, JSONObject fields) throws Exception {
		JSONObject user = store.add("users", fields.put("figureurl", fields.optString("figureurl")).put("coin", 0).put("flower", 10).put("grade", 1)
				.put("time", System.currentTimeMillis()));
		return user.put("userId", user.getInt("id")).put("nickname", fields.optString("nickname", "舞友" + user.getInt("id")));
	}

	static void register(Api a) {
		Store store = a.store;

		// 160: phone + SMS code login (type 0) or registration (type 1); an unknown phone gets a new account
		a.on(false, (p, me) -> {
			String phone = p.optString("phone", p.optString("mobile"));
			if (!vcodeOk(store, phone, p.optString("vcode"))) {
				return BackendServer.error(2, "验证码错误");
			}
			JSONObject user = store.find("users", "phone", phone);
			if (user != null && p.optInt("type") == 1) {
				return BackendServer.error(3, "手机号已注册");
			}
			if (user == null) {
				user = newUser(store, new JSONObject().put("phone", phone).put("password", p.optString("password")));
			}
			user.put("utoken", UUID.randomUUID().toString());
			return new JSONObject().put("user", a.self(user)).put("isShowPhone", 0).put("isShowIdentity", user.has("identity") ? 0 : 1);
		}, "uc/mobilelogin.json");

		// uc/auth: WeChat login; no sign-in service can vouch for a token here, so it is refused
		a.on(false, (p, me) -> BackendServer.error(1, "授权失败"), "uc/auth.json");

		// 55: a new password for a phone whose code matches
		a.on(false, (p, me) -> {
			String phone = p.optString("phone", p.optString("mobile"));
			JSONObject user = store.find("users", "phone", phone);
			if (user == null) {
				return BackendServer.error(5, "手机号未注册");
			}
			if (!vcodeOk(store, phone, p.optString("vcode"))) {
				return BackendServer.error(2, "验证码错误");
			}
			user.put("password", p.optString("password"));
			return new JSONObject();
		}, "uc/findpsw.json");

		// 225: binds another phone to the caller
		a.on(true, (p, me) -> {
			JSONObject other = store.find("users", "phone", p.optString("phone"));
			if (other != null && other != me) {
				return BackendServer.error(3, "手机号已注册");
			}
			if (!vcodeOk(store, p.optString("phone"), p.optString("vcode"))) {
				return BackendServer.error(2, "验证码错误");
			}
			me.put("phone", p.optString("phone"));
			return new JSONObject();
		}, "uc/changephone.json");

		// 51: the caller's own record and the Me tab's shortcut grid (the one device start sends)
		a.on(true, (p, me) -> new JSONObject().put("user", a.self(me)).put("getTime", System.currentTimeMillis())
				.put("myItemEnumList", store.settings.getJSONObject("appLogin").optJSONArray("myItemEnumList") == null ? new JSONArray() : store.settings.getJSONObject("appLogin").optJSONArray("myItemEnumList"))
				.put("isSigned", a.count("signins", "userId", Api.uid(me), "day", Api.today()) > 0 ? 1 : 0)
				// the new-member task: the coins the seven-day sign-in cycle gives in all, those the current streak has got
				.put("rookieTotalCoin", 5 * 7 * 8 / 2).put("rookieCurrentCoin", 5 * signedDays(a, me) * (signedDays(a, me) + 1) / 2)
				.put("doTaskUrl", store.settings.getJSONObject("appLogin").getJSONObject("keyValueMap").optString("COIN_TASK_URL")), "uc/info.json");

		// 57: profile fields (userInfo as an object or JSON string) and the zone background
		a.on(true, (p, me) -> {
			Object info = p.opt("userInfo");
			JSONObject fields = info instanceof JSONObject ? (JSONObject) info : info instanceof String && ((String) info).startsWith("{") ? new JSONObject((String) info) : new JSONObject();
			merge(me, fields, "nickname", "sex", "figureurl", "description", "country", "province", "city", "userSign");
			Object bg = p.opt("zoneBgJson");
			if (bg != null && !bg.toString().isEmpty()) {
				JSONObject b = bg instanceof JSONObject ? (JSONObject) bg : bg.toString().startsWith("{") ? new JSONObject(bg.toString()) : new JSONObject().put("url", bg);
				me.put("zoneBgUrl", b.optString("url", b.optString("key", b.optString("zoneBgUrl"))));
			}
			return new JSONObject().put("user", a.self(me));
		}, "uc/modifyinfo.json");

		// 56: follows the user named, or stops following when already following
		a.on(true, (p, me) -> {
			int target = Api.id(p, "followUserId", "followUId", "targetUserId", "targetId");
			if (a.user(target) == null || target == Api.uid(me)) {
				return BackendServer.error(6, "用户不存在");
			}
			boolean on = store.toggle("follows", "userId", Api.uid(me), "followUserId", target);
			return new JSONObject().put("followType", on ? 1 : 0).put("followUId", target);
		}, "uc/follow.json");

		// 220: a user's follows (tab 1), fans (tab 2) or visitors (tab 3)
		a.on(false, (p, me) -> {
			int owner = p.optInt("userId") > 0 ? p.optInt("userId") : Api.uid(me);
			int tab = p.optInt("tab", 1);
			List<JSONObject> people = new ArrayList<JSONObject>();
			for (JSONObject r : tab == 2 ? store.where("follows", "followUserId", owner) : tab == 3 ? store.where("visits", "zoneUserId", owner) : store.where("follows", "userId", owner)) {
				JSONObject u = a.user(r.optInt(tab == 1 ? "followUserId" : "userId"));
				if (u != null) {
					people.add(tab == 3 ? Api.copy(u).put("visitDate", Api.when(r.optLong("time"))) : u);
				}
			}
			return Api.page("showDetailPraises", people, p, u -> a.userView(u, me).put("visitDate", u.optString("visitDate"))).put("requestType", tab);
		}, "uc/friendlist.json");

		// 213: users whose nickname holds the keyword or whose phone is it
		a.on(false, (p, me) -> {
			String key = p.optString("keyword");
			return Api.page("showDetailPraises", store.select("users", u -> !key.isEmpty() && (u.optString("nickname").contains(key) || u.optString("phone").equals(key))), p, a.users(me));
		}, "uc/searchuser.json");

		// 135 / 220-style: users the caller does not follow yet, most fans first
		a.on(false, (p, me) -> {
			java.util.Set<Integer> mine = a.following(me);
			List<JSONObject> users = store.select("users", u -> u.optInt("userId") != Api.uid(me) && !mine.contains(u.optInt("userId")));
			users.sort((x, y) -> a.count("follows", "followUserId", y.optInt("userId")) - a.count("follows", "followUserId", x.optInt("userId")));
			return Api.page("showDetailPraises", users, p, a.users(me));
		}, "show/recommendFollowList.json");

		// 221: a user's zone page; a visit by another user is recorded
		a.on(false, (p, me) -> {
			JSONObject owner = a.user(p.optInt("userId") > 0 ? p.optInt("userId") : Api.uid(me));
			if (owner == null) {
				return BackendServer.error(6, "用户不存在");
			}
			int id = owner.getInt("userId");
			if (me != null && Api.uid(me) != id) {
				store.removeAll("visits", "userId", Api.uid(me), "zoneUserId", id);
				store.add("visits", new JSONObject().put("userId", Api.uid(me)).put("zoneUserId", id).put("time", System.currentTimeMillis()));
			}
			JSONObject view = a.userView(owner, me);
			int videos = store.where("videos", "userId", id).size(), shows = store.where("shows", "userId", id).size();
			return new JSONObject().put("userInfo", view).put("zoneBgUrl", owner.optString("zoneBgUrl"))
					.put("showCount", String.valueOf(shows)).put("videoCount", String.valueOf(videos))
					.put("mineVideoCountShow", String.valueOf(videos)).put("mineShowPhotoCountShow", String.valueOf(shows))
					.put("mineLikeCountShow", String.valueOf(a.count("praises", "userId", id)))
					.put("followLabelCount", String.valueOf(view.getInt("labelCount"))).put("friendCount", String.valueOf(view.getInt("followCount")))
					.put("followCount", String.valueOf(view.getInt("followCount"))).put("fansCount", String.valueOf(view.getInt("fansCount")))
					.put("visitorCount", String.valueOf(view.getInt("visitorCount"))).put("coinCount", owner.optInt("coin"))
					.put("flowerCount", owner.optInt("flower")).put("gender", owner.optInt("sex"))
					.put("isTeamLeader", a.count("members", "userId", id, "leader", 1) > 0 ? 1 : 0);
		}, "uc/zone.json");

		// 208 / 209: identity options (from settings) with the caller's saved choices marked
		a.on(true, (p, me) -> {
			JSONObject options = store.settings.optJSONObject("identity");
			JSONObject saved = me.optJSONObject("identity") == null ? new JSONObject() : me.optJSONObject("identity");
			JSONObject out = new JSONObject();
			String[][] keys = {{"danceDuty", "dance"}, {"gender", "gender"}, {"ageGroup", "age"}};
			for (String[] k : keys) {
				JSONArray list = new JSONArray();
				JSONArray all = options == null ? new JSONArray() : options.optJSONArray(k[0]);
				for (int i = 0; all != null && i < all.length(); i++) {
					JSONObject o = Api.copy(all.getJSONObject(i));
					list.put(o.put("selected", saved.optString(k[1]).equals(o.optString("value")) ? 1 : 0));
				}
				out.put(k[0], list);
			}
			List<Integer> chosen = ids(saved.optString("label"));
			return out.put("interest", Api.map(store.all("labels"), l -> new JSONObject().put("title", l.optString("labelName"))
					.put("img", l.optString("labelImg")).put("value", l.getInt("id")).put("selected", chosen.contains(l.getInt("id")) ? 1 : 0)));
		}, "uc/identityinfo.json");
		a.on(true, (p, me) -> {
			me.put("identity", merge(new JSONObject(), p, "age", "dance", "gender", "label"));
			for (int labelId : ids(p.optString("label"))) {
				if (a.count("labelFollows", "userId", Api.uid(me), "labelId", labelId) == 0) {
					store.toggle("labelFollows", "userId", Api.uid(me), "labelId", labelId);
				}
			}
			return new JSONObject();
		}, "uc/saveidentityinfo.json");

		// 136 / 189 / 255: device tokens, statistic events and app opens are kept as records
		a.on(false, (p, me) -> {
			store.add("deviceTokens", Api.copy(p).put("userId", Api.uid(me)));
			return new JSONObject();
		}, "common/putdevicetoken.json");
		a.on(false, (p, me) -> {
			store.add("events", Api.copy(p).put("userId", Api.uid(me)).put("time", System.currentTimeMillis()));
			return new JSONObject();
		}, "common/statistic.json", "common/operateapp.json");

		// 33: a share is recorded; a member's first share of a day earns 2 coins, which the reply carries with its pop-up
		a.on(false, (p, me) -> {
			store.add("shares", Api.copy(p).put("userId", Api.uid(me)).put("time", System.currentTimeMillis()));
			Object[] key = {"userId", Api.uid(me), "coinType", "share", "day", Api.today()};
			if (me == null || a.count("coinGains", key) > 0) {
				return new JSONObject().put("coin", 0);
			}
			store.toggle("coinGains", key);
			me.put("coin", me.optInt("coin") + 2);
			return new JSONObject().put("coin", 2).put("popInfo", coinPop(2));
		}, "common/sharerecord.json");

		// 216 / 167: the share card of a video, show, user, team, course (type 7) or expert type (type 16)
		a.on(false, (p, me) -> {
			int id = Api.id(p, "resourceId", "departmentId");
			JSONObject v = store.find("videos", "id", id), s = store.find("shows", "id", id), u = a.user(id), t = store.find("teams", "id", id);
			JSONObject c = store.find("courses", "id", id), e = store.find("authTypes", "id", id);
			int type = p.optInt("resourceType");
			JSONObject share = p.has("departmentId") && t != null ? a.share("邀请你加入舞队" + t.optString("name"), t.optString("cover"), "team", id)
					: (type == 3 || type == 9) && u != null ? a.share(u.optString("nickname") + "的主页", u.optString("figureurl"), "user", id)
					: type == 2 && s != null ? a.share(s.optString("msg"), s.optString("img"), "show", id)
					: type == 7 && c != null ? a.share(c.optString("albName"), c.optString("cover"), "course", id)
					: type == 16 && e != null ? a.share(e.optString("name"), e.optString("imgUrl"), "expert", id)
					: v != null ? a.share(v.optString("title"), v.optString("imgUrl"), "video", id) : a.share(store.settings.optString("appName", "广场舞"), "", "app", 0);
			return new JSONObject().put("showShare", share);
		}, "common/getshareinfo.json", "danceteam/getinviteurl.json");

		// 231: the upgrade info kept in the settings
		a.on(false, (p, me) -> new JSONObject().put("upgradeInfo", store.settings.optJSONObject("upgradeInfo") == null ? new JSONObject().put("upgradeFlag", 0)
				: store.settings.optJSONObject("upgradeInfo")), "common/checkupdate.json");

		// 143: the message centre entries (MessageFragment types: 6 letters, 3 follows, 0 official) with the caller's counts;
		// official messages count from the lastOfficialMsgTime sent; 粉丝 opens the caller's fans page (MY_FRIEND_FANS_URL)
		a.on(false, (p, me) -> {
			int id = Api.uid(me);
			return new JSONObject().put("messages", new JSONArray()
					.put(new JSONObject().put("type", 6).put("title", "私信").put("needLogin", 1).put("url", "lwt://chat/sessionList")
							.put("count", a.count("messages", "toUserId", id, "read", 0)))
					.put(new JSONObject().put("type", 3).put("title", "粉丝").put("needLogin", 1).put("url", a.server.address + store.settings.getJSONObject("appLogin").getJSONObject("keyValueMap").optString("MY_FRIEND_FANS_URL") + "?userId=" + id)
							.put("count", a.count("follows", "followUserId", id)))
					.put(new JSONObject().put("type", 0).put("title", "官方消息").put("needLogin", 0).put("url", "lwt://common/mymsglist?type=0")
							.put("count", store.select("official", m -> m.optLong("time") > p.optLong("lastOfficialMsgTime")).size())));
		}, "common/mymsg.json");

		// 226: platform notices
		a.on(false, (p, me) -> Api.page("chatMessageInfos", store.where("official"), p, m -> Api.copy(m).put("messageId", m.getInt("id"))
				.put("msgTime", Api.when(m.optLong("time"))).put("msgTimeMill", m.optLong("time"))), "common/officialmsglist.json");

		// 177: the areas under a parent area (the provinces lie under 9, the country the app starts from)
		a.on(false, (p, me) -> {
			List<JSONObject> areas = store.all("areas");
			List<JSONObject> children = new ArrayList<JSONObject>();
			JSONArray names = new JSONArray();
			for (JSONObject area : areas) {
				if (area.optInt("parentId") == p.optInt("parentAreaId")) {
					children.add(area);
					names.put(area.optString("name"));
				}
			}
			return new JSONObject().put("areaItems", new JSONArray(children)).put("addressStrings", names);
		}, "common/getarealist.json");

		// 90: one coin for watching a video, once a day per video
		a.on(true, (p, me) -> {
			Object[] key = {"userId", Api.uid(me), "coinType", p.optString("coinType"), "resourceId", p.optInt("resourceId"), "day", Api.today()};
			if (a.count("coinGains", key) > 0) {
				return BackendServer.error(254, "今天已经领取过了").put("coin", 0);
			}
			store.toggle("coinGains", key);
			me.put("coin", me.optInt("coin") + 1);
			return new JSONObject().put("coin", 1).put("popInfo", coinPop(1));
		}, "coin/gain.json");

		// 165 / 166: a seven-day sign-in cycle; day n of a streak gives 5 * n coins
		a.on(true, (p, me) -> {
			boolean today = a.count("signins", "userId", Api.uid(me), "day", Api.today()) > 0;
			JSONArray days = new JSONArray();
			int done = signedDays(a, me);
			for (int i = 1; i <= 7; i++) {
				days.put(new JSONObject().put("index", i).put("coinCount", 5 * i).put("dayName", "第" + i + "天")
						.put("isSigned", i <= done ? "1" : "0").put("isToday", i == (today ? done : done + 1) ? 1 : 0));
			}
			return new JSONObject().put("isSigned", today ? 1 : 0).put("signInfos", days).put("coinUrl", a.server.address + store.settings.getJSONObject("appLogin").getJSONObject("keyValueMap").optString("COIN_MALL_URL")).put("signRule", new JSONArray().put("连续签到，每天多得5个金币"));
		}, "coin/getsigninfo.json");
		a.on(true, (p, me) -> {
			if (a.count("signins", "userId", Api.uid(me), "day", Api.today()) > 0) {
				return BackendServer.error(7, "今天已经签到过了");
			}
			int n = streak(a, me) % 7 + 1;
			store.toggle("signins", "userId", Api.uid(me), "day", Api.today());
			me.put("coin", me.optInt("coin") + 5 * n);
			return new JSONObject().put("coin", 5 * n).put("isSigned", 1).put("flower", 0).put("user", a.self(me));
		}, "coin/signin.json");

		// 163: gives the caller's flowers to a video or show
		a.on(true, (p, me) -> {
			int count = Math.max(1, p.optInt("flowerCount", 1)), res = p.optInt("resourceId");
			if (me.optInt("flower") < count) {
				return BackendServer.error(8, "鲜花不足");
			}
			me.put("flower", me.optInt("flower") - count);
			store.add("flowers", new JSONObject().put("userId", Api.uid(me)).put("resourceId", res).put("recordType", p.optInt("flowerRecordType"))
					.put("count", count).put("time", System.currentTimeMillis()));
			int total = a.flowersOf(res);
			return new JSONObject().put("flowerCount", count).put("userCurrentFlower", me.optInt("flower")).put("resourceCurrentFlower", total)
					.put("resourceCurrentFlowerShow", String.valueOf(total)).put("flowerRanks", new JSONArray(flowerRankList(a, res)));
		}, "flower/giveflower.json");

		// 164: who gave a resource the most flowers
		a.on(false, (p, me) -> Api.page("list", flowerRankList(a, p.optInt("resourceId")), p, null), "flower/giveflowerrank.json");

		// 235 / 204 / 206 / 212 / 207: labels, label search, following labels
		a.on(false, (p, me) -> {
			List<JSONObject> labels = new ArrayList<JSONObject>(store.all("labels"));
			labels.sort((x, y) -> a.count("labelFollows", "labelId", y.optInt("id")) - a.count("labelFollows", "labelId", x.optInt("id")));
			return new JSONObject().put("labels", Api.map(labels, l -> label(a, l, me)));
		}, "label/getrecommendlabels.json");
		a.on(false, (p, me) -> Api.page("labels", store.select("labels", l -> l.optString("labelName").contains(p.optString("labelName"))), p,
				l -> l.optString("labelName")).put("labelName", p.optString("labelName")), "label/suggest.json");
		a.on(true, (p, me) -> {
			JSONObject l = p.optInt("labelId") > 0 ? store.find("labels", "id", p.optInt("labelId")) : store.find("labels", "labelName", p.optString("labelName"));
			if (l == null && p.optString("labelName").isEmpty()) {
				return BackendServer.error(9, "标签不存在");
			}
			if (l == null) {
				l = store.add("labels", new JSONObject().put("labelName", p.optString("labelName")).put("userId", Api.uid(me)).put("createType", 2));
			}
			boolean on = a.count("labelFollows", "userId", Api.uid(me), "labelId", l.getInt("id")) > 0;
			if (on != (p.optInt("opType", 1) == 1)) {
				store.toggle("labelFollows", "userId", Api.uid(me), "labelId", l.getInt("id"));
			}
			return new JSONObject().put("isFollow", p.optInt("opType", 1) == 1 ? 1 : 0).put("label", label(a, l, me));
		}, "label/userfollow.json");
		a.on(true, (p, me) -> {
			for (int labelId : ids(p.optString("labelIds"))) {
				boolean on = a.count("labelFollows", "userId", Api.uid(me), "labelId", labelId) > 0;
				if (on != (p.optInt("followType") == 1) && store.find("labels", "id", labelId) != null) {
					store.toggle("labelFollows", "userId", Api.uid(me), "labelId", labelId);
				}
			}
			return new JSONObject();
		}, "label/userfollowbatch.json");
		a.on(false, (p, me) -> {
			int owner = p.optInt("userId") > 0 ? p.optInt("userId") : Api.uid(me);
			List<JSONObject> labels = new ArrayList<JSONObject>();
			for (JSONObject f : store.where("labelFollows", "userId", owner)) {
				JSONObject l = store.find("labels", "id", f.optInt("labelId"));
				if (l != null) {
					labels.add(l);
				}
			}
			return Api.page("labelLists", labels, p, l -> label(a, l, me));
		}, "label/userfollowlist.json");

		// 187 / 188 / 262: the order line names the order (token) and goods (merchantCode) the mall page sent; payment stands in as never completed
		a.on(true, (p, me) -> new JSONObject().put("orderline", "订单" + p.optString("token") + "：商品" + p.optString("merchantCode")).put("payInfo", ""), "mall/checkstand.json");
		a.on(true, (p, me) -> BackendServer.error(20, "未支付"), "mall/topay.json", "paycontent/topay.json");

		// 116 / 193: upload tokens with no key, so storage names each file by its content (one token serves all the
		// photos of a show)
		a.on(true, (p, me) -> new JSONObject().put("token", Qiniu.token()).put("coverToken", Qiniu.token()).put("key", ""),
				"show/uploadimgtoken.json", "video/uploadvideotoken.json");

		// 257 / 258 / 259 / 260 / 144 / 261: expert types, applications, the expert page and experts' works
		a.on(false, (p, me) -> new JSONObject().put("authenticationList", Api.map(store.all("authTypes"), t -> authType(a, t))), "auth/authenticationlist.json");
		a.on(false, (p, me) -> {
			JSONObject t = store.find("authTypes", "authenticationFlag", p.optString("authenticationFlag"));
			if (t == null) {
				return BackendServer.error(10, "认证类型不存在");
			}
			List<JSONObject> mine = me == null ? new ArrayList<JSONObject>() : store.where("authApplies", "userId", Api.uid(me), "authenticationFlag", t.optString("authenticationFlag"));
			JSONObject master = store.find("users", "authFlag", t.optString("authenticationFlag"));
			JSONObject out = new JSONObject().put("authentication", authType(a, t)).put("applyStatus", mine.isEmpty() ? 1 : mine.get(0).optInt("status", 3));
			// the type's powers and conditions in stored order; a condition's conditionFlag names the collection whose items of
			// the caller count towards its conditionStandard
			List<JSONObject> powers = store.where("authPrivileges", "authenticationFlag", t.optString("authenticationFlag"));
			List<JSONObject> conditions = store.where("authConditions", "authenticationFlag", t.optString("authenticationFlag"));
			java.util.Collections.reverse(powers);
			java.util.Collections.reverse(conditions);
			out.put("authenticationPrivileges", Api.map(powers, w -> Api.copy(w).put("privilegeLogo", a.server.address + w.optString("privilegeLogo"))));
			out.put("authenticationConditionList", Api.map(conditions, c -> {
				int done = a.count(c.optString("conditionFlag"), "userId", Api.uid(me));
				return Api.copy(c).put("conditionLogo", a.server.address + c.optString("conditionLogo"))
						.put("completeCount", done).put("ifStandard", done >= c.optInt("conditionStandard") ? 1 : 0);
			}));
			return master == null ? out : out.put("masterUserInfo", a.userView(master, me));
		}, "auth/authenticationdetail.json");
		a.on(true, (p, me) -> {
			if (a.count("authApplies", "userId", Api.uid(me), "authenticationFlag", p.optString("authenticationFlag")) > 0) {
				return BackendServer.error(11, "已经申请过了");
			}
			store.add("authApplies", new JSONObject().put("userId", Api.uid(me)).put("authenticationFlag", p.optString("authenticationFlag")).put("status", 3));
			return new JSONObject();
		}, "auth/authenticationapply.json");
		a.on(false, (p, me) -> {
			List<JSONObject> stars = store.select("users", u -> !u.optString("authFlag").isEmpty());
			List<JSONObject> starVideos = store.select("videos", v -> {
				JSONObject u = a.user(v.optInt("userId"));
				return u != null && !u.optString("authFlag").isEmpty();
			});
			JSONObject out = Api.page("videoList", starVideos, p, a.videos(me), "videosStart", "videosLimit");
			JSONObject albums = Api.page("hotAlbums", store.where("courses"), p, null, "hotAlbumStart", "hotAlbumLimit");
			for (String k : new String[] {"hotAlbums", "hotAlbumStart", "hotAlbumLimit"}) {
				out.put(k, albums.get(k));
			}
			return out.put("starUserInfos", Api.map(stars, a.users(me))).put("authenticationList", Api.map(store.all("authTypes"), t -> authType(a, t)));
		}, "auth/starlist.json", "video/darenvideo.json");
		a.on(false, (p, me) -> {
			String flag = p.optString("authenticationFlag");
			List<JSONObject> experts = store.select("users", u -> !u.optString("authFlag").isEmpty() && (flag.isEmpty() || flag.equals(u.optString("authFlag"))));
			java.util.Set<Integer> ids = new java.util.HashSet<Integer>();
			for (JSONObject u : experts) {
				ids.add(u.getInt("userId"));
			}
			return Api.page("mineList", a.minesWhere(m -> ids.contains(m.optInt("userId"))), p, a.mines(me)).put("recommendUsers", Api.map(experts, a.users(me)))
					.put("userCount", experts.size());
		}, "auth/authuserlist.json");
	}

	/** The pop-up (PopInfo keys) that tells of coins earned. */
	static JSONObject coinPop(int coins) throws Exception {
		return new JSONObject().put("title", "金币奖励").put("closingMode", 0)
				.put("popItemInfos", new JSONArray().put(new JSONObject().put("text", "+" + coins + "金币").put("imageUrl", "").put("link", "")));
	}

	static JSONObject merge(JSONObject to, JSONObject from, String... keys) throws Exception {
		return Api.merge(to, from, keys);
	}

	static JSONObject authType(Api a, JSONObject t) throws Exception {
		return Api.copy(t).put("authenticationCount", a.store.select("users", u -> u.optString("authFlag").equals(t.optString("authenticationFlag"))).size());
	}

	static JSONObject label(Api a, JSONObject l, JSONObject me) throws Exception {
		int id = l.getInt("id");
		return Api.copy(l).put("followCount", a.count("labelFollows", "labelId", id))
				.put("showCount", a.count("shows", "labelId", id)).put("videoCount", a.count("videos", "labelId", id))
				.put("ifFollow", me != null && a.count("labelFollows", "userId", Api.uid(me), "labelId", id) > 0 ? 1 : 0);
	}

	/** The days of the current seven-day cycle that the caller's streak has signed. */
	static int signedDays(Api a, JSONObject me) {
		boolean today = a.count("signins", "userId", Api.uid(me), "day", Api.today()) > 0;
		return today ? (streak(a, me) - 1) % 7 + 1 : streak(a, me) % 7;
	}

	/** The caller's sign-in streak: consecutive days ending today or yesterday. */
	static int streak(Api a, JSONObject me) {
		java.time.LocalDate day = java.time.LocalDate.now();
		if (a.count("signins", "userId", Api.uid(me), "day", day.toString()) == 0) {
			day = day.minusDays(1);
		}
		int n = 0;
		while (a.count("signins", "userId", Api.uid(me), "day", day.toString()) > 0) {
			n++;
			day = day.minusDays(1);
		}
		return n;
	}

	/** Flower givers of a resource (FlowerRank keys), most flowers first. */
	static List<JSONObject> flowerRankList(Api a, int resourceId) throws Exception {
		java.util.Map<Integer, JSONObject> byUser = new java.util.LinkedHashMap<Integer, JSONObject>();
		for (JSONObject f : a.store.where("flowers", "resourceId", resourceId)) {
			JSONObject u = a.user(f.optInt("userId"));
			if (u == null) {
				continue;
			}
			JSONObject row = byUser.get(u.getInt("userId"));
			if (row == null) {
				row = new JSONObject().put("id", u.getInt("userId")).put("userId", u.getInt("userId")).put("resourceId", resourceId)
						.put("nickname", u.optString("nickname")).put("figureurl", u.optString("figureurl")).put("grade", u.optInt("grade"))
						.put("recordType", f.optInt("recordType")).put("totalFlower", 0);
				byUser.put(u.getInt("userId"), row);
			}
			row.put("totalFlower", row.getInt("totalFlower") + f.optInt("count"));
		}
		List<JSONObject> rows = new ArrayList<JSONObject>(byUser.values());
		rows.sort((x, y) -> y.optInt("totalFlower") - x.optInt("totalFlower"));
		return rows;
	}

}
