/*
 * Reads coin, experence, flower and isSigned as ints, and a User filled through applyJson, after
 * the base fields.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.user.User;

import org.json.JSONException;
import org.json.JSONObject;

public class SignResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	public int coin;
	public int experence;
	public int flower;
	public int isSigned;
	public User user;

	@Override
	public void parseJson(JSONObject obj) throws JSONException {
		super.parseBase(obj);
		// An absent key leaves its count at 0 on a fresh object.
		if (obj.has("coin")) {
			this.coin = obj.optInt("coin");
		}
		if (obj.has("experence")) {
			this.experence = obj.optInt("experence");
		}
		if (obj.has("flower")) {
			this.flower = obj.optInt("flower");
		}
		if (obj.has("isSigned")) {
			this.isSigned = obj.optInt("isSigned");
		}
		if (obj.has("user")) {
			// The User is created only when the value is a JSON object; otherwise user stays null.
			if (obj.optJSONObject("user") != null) {
				this.user = new User();
				this.user.applyJson(obj.optJSONObject("user"));
			}
		}
	}

	@Override
	public JSONObject toJson() throws JSONException {
		return super.toBaseJson(bStatus);
	}
}
