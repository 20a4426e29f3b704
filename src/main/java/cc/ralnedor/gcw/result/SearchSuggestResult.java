/*
 * Reads a search suggestion reply into the keyword string and a list of SearchSuggest entries
 * filled by fillFromJson.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.search.SearchSuggest;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchSuggestResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	public String keyword;
	public ArrayList<SearchSuggest> searchSuggests = new ArrayList<SearchSuggest>();

	@Override
	public void parseJson(JSONObject obj) throws JSONException {
		super.parseBase(obj);
		if (obj.has("keyword")) {
			// keyword stays null when absent, and when present optString returns text, so a
			// numeric 5 becomes "5".
			this.keyword = obj.optString("keyword");
		}
		if (obj.has("searchSuggests")) {
			JSONArray a_searchSuggests = obj.optJSONArray("searchSuggests");
			// The list keeps array order and is only appended to, and a missing or non-array value
			// leaves it as it was.
			if (a_searchSuggests != null) for (int i = 0; i < a_searchSuggests.length(); i++) {
				SearchSuggest e = new SearchSuggest();
				e.fillFromJson(a_searchSuggests.optJSONObject(i));
				searchSuggests.add(e);
			}
		}
	}

	@Override
	public JSONObject toJson() throws JSONException {
		return super.toBaseJson(bStatus);
	}
}
