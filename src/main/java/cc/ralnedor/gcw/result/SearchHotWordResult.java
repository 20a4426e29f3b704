/*
 * Builds searchWordList from SearchWord entries after parseBase, each filled by fillFromJson.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.search.SearchWord;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchHotWordResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	public ArrayList<SearchWord> searchWordList = new ArrayList<SearchWord>();

	@Override
	public void parseJson(JSONObject obj) throws JSONException {
		super.parseBase(obj);
		if (obj.has("searchWordList")) {
			JSONArray a_searchWordList = obj.optJSONArray("searchWordList");
			// With two objects in searchWordList, two SearchWord objects are appended in that
			// order, and an absent key or a non-array value adds none.
			if (a_searchWordList != null) for (int i = 0; i < a_searchWordList.length(); i++) {
				SearchWord e = new SearchWord();
				e.fillFromJson(a_searchWordList.optJSONObject(i));
				searchWordList.add(e);
			}
		}
	}

	/**
	 * Only bStatus reaches toBaseJson, so the word list is not serialized.
	 */
	@Override
	public JSONObject toJson() throws JSONException {
		return super.toBaseJson(bStatus);
	}
}
