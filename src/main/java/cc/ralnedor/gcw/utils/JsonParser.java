package cc.ralnedor.gcw.utils;

import android.content.Context;
import android.text.TextUtils;

import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.record.Mask;
import cc.ralnedor.gcw.entity.user.UserManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON helpers for the caches kept in AppSettings: plain objects, the user-manager grids (stored
 * as the server's JSON array under their key) and the recording masks.
 */
public class JsonParser {

	/** The key the start-up ads of the home reply are kept under. */
	public static final String START_ADS_KEY = "START_AD_INFOS";

	private static JsonParser instance;

	public static synchronized JsonParser getInstance() {
		if (instance == null) {
			instance = new JsonParser();
		}
		return instance;
	}

	/** The object in json, or null when json is blank or not a JSON object. */
	public JSONObject parse(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			return new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public String serialize(JSONObject obj) {
		return obj == null ? "" : obj.toString();
	}

	/** Parses the grid items in array and keeps the array under key. */
	public ArrayList<UserManager> parseList(String key, JSONArray array) throws JSONException {
		AppSettings.getInstance().putString(key, array.toString());
		return parseList(array.toString());
	}

	public ArrayList<UserManager> parseList(String json) throws JSONException {
		ArrayList<UserManager> list = new ArrayList<UserManager>();
		JSONArray array = new JSONArray(json);
		for (int i = 0; i < array.length(); i++) {
			UserManager item = new UserManager();
			item.parseJson(array.getJSONObject(i));
			list.add(item);
		}
		return list;
	}

	/** The grid last saved by saveList under MainConstants.meDirPath; empty when there is none. */
	public ArrayList<UserManager> loadList() {
		String json = AppSettings.getInstance().getString(MainConstants.meDirPath, "");
		try {
			return TextUtils.isEmpty(json) ? new ArrayList<UserManager>() : parseList(json);
		} catch (JSONException e) {
			e.printStackTrace();
			return new ArrayList<UserManager>();
		}
	}

	public static void saveList(String key, List<UserManager> list) throws JSONException {
		JSONArray array = new JSONArray();
		for (UserManager item : list) {
			array.put(item.toJson());
		}
		AppSettings.getInstance().putString(key, array.toString());
	}

	/** Saves list under key; with async the write runs on a background thread. */
	public void saveList(Context context, final String key, final List<UserManager> list, boolean async) {
		Runnable write = new Runnable() {
			@Override
			public void run() {
				try {
					saveList(key, list);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		if (async) {
			new Thread(write).start();
		} else {
			write.run();
		}
	}

	public static String toJson(ArrayList<Mask> masks) throws JSONException {
		JSONArray array = new JSONArray();
		for (Mask mask : masks) {
			array.put(mask.toJson());
		}
		return array.toString();
	}

	/** The masks in json; empty when json is blank. */
	public ArrayList<Mask> parseMasks(String json) throws JSONException {
		ArrayList<Mask> masks = new ArrayList<Mask>();
		if (TextUtils.isEmpty(json)) {
			return masks;
		}
		JSONArray array = new JSONArray(json);
		for (int i = 0; i < array.length(); i++) {
			Mask mask = new Mask();
			mask.parseJson(array.getJSONObject(i));
			masks.add(mask);
		}
		return masks;
	}

	/** Keeps masks as the recording mask cache. */
	public void saveMasks(Context context, ArrayList<Mask> masks) throws JSONException {
		AppSettings.getInstance().putString(MainConstants.recordMaskCacheKey, toJson(masks));
	}

	public void cacheStartAds(Context context, JSONArray ads) {
		AppSettings.getInstance().putString(START_ADS_KEY, ads == null ? "" : ads.toString());
	}
}
