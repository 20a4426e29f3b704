package cc.ralnedor.gcw.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import cc.ralnedor.gcw.RalnedorApp;
import cc.ralnedor.gcw.activity.me.UserLoginActivity;
import cc.ralnedor.gcw.entity.user.User;

import org.json.JSONObject;

/**
 * The logged-in user, kept in AppSettings under "session_user" as the user's JSON. The user id is
 * also written to the multi-process preferences "UserData" (key userId; -1 unset, 0 logged out)
 * for pages that run in another process.
 */
public class UserSession {

	private static final String KEY_USER = "session_user";
	private static UserSession instance;

	private User user;

	private UserSession() {
		String json = AppSettings.getInstance().getString(KEY_USER, "");
		if (!TextUtils.isEmpty(json)) {
			try {
				User saved = new User();
				saved.applyJson(new JSONObject(json));
				user = saved;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static synchronized UserSession getInstance() {
		if (instance == null) {
			instance = new UserSession();
		}
		return instance;
	}

	public User getUserInfo() {
		return user;
	}

	/** Keeps user as the session user and stores it. A null user changes nothing. */
	public synchronized void saveUser(User newUser) {
		if (newUser == null) {
			return;
		}
		user = newUser;
		try {
			JSONObject json = newUser.toJson();
			json.remove("expiresDate");
			if (newUser.getExpiresDate() != null) {
				json.put("appExpiresTime", String.valueOf(newUser.getExpiresDate().getTime()));
			}
			AppSettings.getInstance().putString(KEY_USER, json.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Publishes the user id to the "UserData" preferences read by other processes. */
	public void saveShareInfo(User shareUser) {
		if (shareUser != null) {
			userData().edit().putInt("userId", shareUser.getUserId()).apply();
		}
	}

	public synchronized void logout() {
		user = null;
		AppSettings.getInstance().putString(KEY_USER, "");
	}

	/** Tells other processes that the user has logged out. */
	public void notifyLogout() {
		userData().edit().putInt("userId", 0).apply();
	}

	@SuppressWarnings("deprecation")
	private SharedPreferences userData() {
		return RalnedorApp.getAppContext().getSharedPreferences("UserData", Context.MODE_MULTI_PROCESS);
	}

	/**
	 * Shows msg and opens the login screen; with requestCode >= 0 and an Activity context the
	 * result comes back to that activity's onActivityResult.
	 */
	public void promptLogin(Context context, String msg, int requestCode) {
		if (context == null) {
			return;
		}
		if (!TextUtils.isEmpty(msg)) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
		Intent intent = new Intent(context, UserLoginActivity.class);
		if (requestCode >= 0 && context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, requestCode);
		} else {
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
		}
	}

	public int getUserId() {
		return user == null ? -1 : user.getUserId();
	}

	public boolean isLoggedIn() {
		return getUserId() > 0;
	}

	public String getToken() {
		return user == null ? "" : user.getUtoken();
	}

	/** A member whose app expiry date lies in the future. */
	public boolean isVip() {
		return user != null && user.getExpiresDate() != null
				&& user.getExpiresDate().getTime() > System.currentTimeMillis();
	}

	public String getNickname() {
		return user == null ? "" : user.getNickname();
	}

	public String getPhone() {
		return user == null ? "" : user.getPhone();
	}

	public String getHeadImageUrl() {
		return user == null ? "" : user.getFigureurl();
	}

	public String getGrade() {
		return user == null ? "" : user.getGrade();
	}

	/** The user record carries no grade icon of its own, so this is always empty. */
	public String getGradeIcon() {
		return "";
	}

	public String getAuthImageUrl() {
		return user == null ? "" : user.getAuthShowImg();
	}

	public String getAuthFlag() {
		return user == null ? "" : user.getAuthFlag();
	}

	public int getCoin() {
		return user == null ? 0 : user.getCoin();
	}

	public int getFlowerCount() {
		return user == null ? 0 : user.getFlower();
	}

	public int getFollowCount() {
		return user == null ? 0 : user.getFollowCount();
	}

	public int getFansCount() {
		return user == null ? 0 : user.getFansCount();
	}

	public int getVisitorCount() {
		return user == null ? 0 : user.getVisitorCount();
	}

	public int getLabelCount() {
		return user == null ? 0 : user.getLabelFollowCount();
	}

	public int getDanceTeamId() {
		return user == null ? -1 : user.getDanceTeamId();
	}

	/** The dance team's chat session id. */
	public String getSessionId() {
		return user == null ? "" : user.getDanceTeamSessionId();
	}

	/** "latitude,longitude" of the last location fix, or "" before the first fix. */
	public String getLocation() {
		String lat = AppSettings.getInstance().getString("latitude", "");
		String lng = AppSettings.getInstance().getString("longitude", "");
		return TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng) ? "" : lat + "," + lng;
	}

	/** The district of the last location fix, used as the region code. */
	public String getRegionCode() {
		return getDistrict();
	}

	public String getProvince() {
		return AppSettings.getInstance().getString("locProvince", "");
	}

	public String getCity() {
		return AppSettings.getInstance().getString("locCity", "");
	}

	public String getDistrict() {
		return AppSettings.getInstance().getString("locArea", "");
	}
}
