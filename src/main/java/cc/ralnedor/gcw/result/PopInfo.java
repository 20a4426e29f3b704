/*
 * Holds a pop-up description: a title, an int closingMode and items kept as three-string arrays.
 * parseJson fills it from JSON and toJson writes the same keys back, so a parsed object
 * round-trips with its items in order.
 */
package cc.ralnedor.gcw.result;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pop-up notice that a response may carry (key "popInfo"). closingMode 0 closes after 3 s, 1 by
 * hand; each item is {imageUrl, text, link}.
 */
public class PopInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String title;
	public int closingMode;
	/**
	 * Each entry is indexed as 0 imageUrl, 1 text and 2 link, and toJson reads all three indexes,
	 * so every entry needs a length of at least 3.
	 */
	public List<String[]> popItemInfos = new ArrayList<String[]>();

	public void parseJson(JSONObject obj) throws JSONException {
		// A null input returns at once, leaving title null and closingMode 0 on a new instance.
		if (obj == null)
			return;
		title = obj.optString("title");
		closingMode = obj.optInt("closingMode");
		JSONArray array = obj.optJSONArray("popItemInfos");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				// getJSONObject throws JSONException for an element that is not an object, which
				// ends the parse with the earlier items already added.
				JSONObject item = array.getJSONObject(i);
				// optString stores an empty string, never null, at any index whose key is missing.
				popItemInfos.add(new String[] { item.optString("imageUrl"), item.optString("text"), item.optString("link") });
			}
		}
	}

	public JSONObject toJson() throws JSONException {
		JSONObject obj = new JSONObject();
		// JSONObject.put with a null value removes the key, so a title that was never set is
		// simply absent from the output.
		obj.put("title", title);
		obj.put("closingMode", closingMode);
		JSONArray array = new JSONArray();
		for (String[] info : popItemInfos) {
			JSONObject item = new JSONObject();
			item.put("imageUrl", info[0]);
			item.put("text", info[1]);
			item.put("link", info[2]);
			array.put(item);
		}
		obj.put("popItemInfos", array);
		return obj;
	}
}
