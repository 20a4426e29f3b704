// Backend stand-in: the server's data, kept in memory and seeded from stubs/backend/seed.json.
package backend;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Named collections of JSON records (users, videos, shows, comments, teams ...), each with an "id". */
public class Store {

	private final Map<String, List<JSONObject>> collections = new HashMap<String, List<JSONObject>>();
	private final Map<String, Integer> nextIds = new HashMap<String, Integer>();
	/** Plain settings of the server (keyValueMap and the like). */
	public JSONObject settings = new JSONObject();

	public static Store seeded() throws Exception {
		Store store = new Store();
		InputStream in = Store.class.getResourceAsStream("/seed.json");
		JSONObject seed = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		in.close();
		for (Iterator<String> it = seed.keys(); it.hasNext();) {
			String name = it.next();
			if (name.equals("settings")) {
				store.settings = seed.getJSONObject(name);
				continue;
			}
			JSONArray items = seed.getJSONArray(name);
			for (int i = 0; i < items.length(); i++) {
				store.add(name, items.getJSONObject(i));
			}
		}
		return store;
	}

	public synchronized List<JSONObject> all(String name) {
		List<JSONObject> list = collections.get(name);
		if (list == null) {
			list = new ArrayList<JSONObject>();
			collections.put(name, list);
		}
		return list;
	}

	/** Stores item, giving it the next id of its collection when it has none. */
	public synchronized JSONObject add(String name, JSONObject item) throws JSONException {
		int next = nextIds.containsKey(name) ? nextIds.get(name) : 1;
		if (item.optInt("id") <= 0) {
			item.put("id", next);
		}
		nextIds.put(name, Math.max(next, item.getInt("id") + 1));
		all(name).add(item);
		return item;
	}

	/** The first item whose key equals value (compared as strings), or null. */
	public synchronized JSONObject find(String name, String key, Object value) {
		for (JSONObject item : all(name)) {
			if (item.has(key) && String.valueOf(item.opt(key)).equals(String.valueOf(value))) {
				return item;
			}
		}
		return null;
	}

	/** The items matching every key/value pair of filter, newest first. */
	public synchronized List<JSONObject> where(String name, Object... filter) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject item : all(name)) {
			boolean match = true;
			for (int i = 0; i < filter.length; i += 2) {
				match &= String.valueOf(item.opt((String) filter[i])).equals(String.valueOf(filter[i + 1]));
			}
			if (match) {
				out.add(0, item);
			}
		}
		return out;
	}

	/** The items that test accepts, newest first. */
	public synchronized List<JSONObject> select(String name, java.util.function.Predicate<JSONObject> test) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject item : all(name)) {
			if (test.test(item)) {
				out.add(0, item);
			}
		}
		return out;
	}

	/** Adds the record of filter's pairs when none matches, else removes the matches; true when it now exists. */
	public synchronized boolean toggle(String name, Object... filter) throws JSONException {
		List<JSONObject> found = where(name, filter);
		if (!found.isEmpty()) {
			all(name).removeAll(found);
			return false;
		}
		JSONObject item = new JSONObject();
		for (int i = 0; i < filter.length; i += 2) {
			item.put((String) filter[i], filter[i + 1]);
		}
		add(name, item.put("time", System.currentTimeMillis()));
		return true;
	}

	public synchronized void removeAll(String name, Object... filter) {
		all(name).removeAll(where(name, filter));
	}

	public synchronized boolean remove(String name, JSONObject item) {
		return all(name).remove(item);
	}

	/** items[start, start + limit) as a JSON array; limit <= 0 means 20. */
	public static JSONArray page(List<JSONObject> items, int start, int limit) {
		JSONArray out = new JSONArray();
		int end = Math.min(items.size(), Math.max(start, 0) + (limit <= 0 ? 20 : limit));
		for (int i = Math.max(start, 0); i < end; i++) {
			out.put(items.get(i));
		}
		return out;
	}
}
