/*
 * Reads two lists from a response: plain strings from "addressStrings" and Address objects from
 * "areaItems", each appended in array order. toJson writes only the base JSON from bStatus.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.danceteam.Address;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DanceTeamCreateAddressResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	public ArrayList<String> addressStrings = new ArrayList<String>();
	public ArrayList<Address> areaItems = new ArrayList<Address>();

	@Override
	public void parseJson(JSONObject obj) throws JSONException {
		super.parseBase(obj);
		if (obj.has("addressStrings")) {
			JSONArray a_addressStrings = obj.optJSONArray("addressStrings");
			// optString turns each element into text, so a number element 12 is stored as "12".
			if (a_addressStrings != null) for (int i = 0; i < a_addressStrings.length(); i++) addressStrings.add(a_addressStrings.optString(i));
		}
		if (obj.has("areaItems")) {
			JSONArray a_areaItems = obj.optJSONArray("areaItems");
			// Each array element becomes one Address. A missing or non-array value adds nothing,
			// and the two lists are filled independently of each other.
			if (a_areaItems != null) for (int i = 0; i < a_areaItems.length(); i++) {
				Address e = new Address();
				e.parseJson(a_areaItems.optJSONObject(i));
				areaItems.add(e);
			}
		}
	}

	@Override
	public JSONObject toJson() throws JSONException {
		return super.toBaseJson(bStatus);
	}
}
