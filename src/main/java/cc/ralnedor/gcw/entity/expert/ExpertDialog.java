/*
 * ExpertDialog parses a popup payload: popType, plus an optional popData object that becomes an
 * ExpertType with its list of ExpertCondition privileges. Until fromJson runs, getPopType returns
 * 0 and getExpert returns null.
 */
package cc.ralnedor.gcw.entity.expert;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpertDialog implements Serializable {

	private static final long serialVersionUID = 1L;
	private int popType;
	private ExpertType expert;

	/**
	 * Requires a non-null object, and popType becomes 0 when its key is absent. expert is replaced
	 * only when popData exists, so on a repeated call without popData the earlier expert stays.
	 */
	public void fromJson(JSONObject jsonObject) throws JSONException {
		popType = jsonObject.optInt("popType");
		if (jsonObject.has("popData")) {

			JSONObject data = jsonObject.optJSONObject("popData");

			expert = new ExpertType();
			
			expert.setName(data.optString("authenticationName"));
			expert.setAuthenticationFlag(data.optString("authenticationFlag"));
			expert.setFigureurl(data.optString("figureurl"));
			
			// Prefers zoneScheme and falls back to zoneUrl when zoneScheme is absent. For example,
			// {"zoneUrl":"a"} yields "a".
			expert.setZoneUrl(data.optString("zoneScheme", data.optString("zoneUrl")));
			
			expert.setImgUrl(data.optString("popImageUrl"));
			expert.setJumpUrl(data.optString("jumpUrl"));
			if(data.has("authenticationPrivileges")){
				JSONArray array = data.optJSONArray("authenticationPrivileges");
				// A missing, non-array or empty privilege list leaves expertPowers unset on the
				// new ExpertType, so getExpertPowers returns null rather than an empty list.
				if(array != null && array.length() > 0){
					ArrayList<ExpertCondition> conditions = new ArrayList<ExpertCondition>();
					for (int i = 0; i < array.length(); i ++) {
						// getJSONObject throws JSONException when an element is not an object,
						// which is why fromJson declares that exception.
						JSONObject json = array.getJSONObject(i);
						ExpertCondition condition = new ExpertCondition();
						condition.setId(json.optInt("id"));
						condition.setAuthenticationFlag(json.optString("authenticationFlag"));
						condition.setConditionTitle(json.optString("privilegeTitle"));
						condition.setConditionLogo(json.optString("privilegeLogo"));
						conditions.add(condition);
					}
					expert.setExpertPowers(conditions);
				}
			
			}
		}

	}

	public ExpertType getExpert() {
		return expert;
	}

	public int getPopType() {
		return popType;
	}

}
