/*
 * Fills a paged list of ShowDetailPraise entries from a reply: the base fields through parseBase
 * first, then limit, requestType, the entries and start, each only when its key is present.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.show.ShowDetailPraise;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowRecommentFollowResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	public int limit;
	public int requestType;
	public ArrayList<ShowDetailPraise> showDetailPraises = new ArrayList<ShowDetailPraise>();
	public int start;

	@Override
	public void parseJson(JSONObject obj) throws JSONException {
		super.parseBase(obj);
		if (obj.has("limit")) {
			this.limit = obj.optInt("limit");
		}
		if (obj.has("requestType")) {
			this.requestType = obj.optInt("requestType");
		}
		if (obj.has("showDetailPraises")) {
			JSONArray a_showDetailPraises = obj.optJSONArray("showDetailPraises");
			// Entries are appended to the existing list and never cleared, so parsing twice into
			// one object keeps the earlier entries.
			if (a_showDetailPraises != null) for (int i = 0; i < a_showDetailPraises.length(); i++) {
				ShowDetailPraise e = new ShowDetailPraise();
				e.fillFromJson(a_showDetailPraises.optJSONObject(i));
				showDetailPraises.add(e);
			}
		}
		if (obj.has("start")) {
			this.start = obj.optInt("start");
		}
	}

	@Override
	public JSONObject toJson() throws JSONException {
		// Only the base part is written back; limit, requestType, start and the entries are left
		// out.
		return super.toBaseJson(bStatus);
	}
}
