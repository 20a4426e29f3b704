/*
 * Reads a login reply into two int flags and a User filled through applyJson, each taken only when
 * its key is present.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.user.User;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	public int isShowIdentity;
	public int isShowPhone;
	public User user;

	@Override
	public void parseJson(JSONObject obj) throws JSONException {
		super.parseBase(obj);
		// optInt gives 1 for {"isShowIdentity":1} and gives 0 when the value cannot be read as a
		// number.
		if (obj.has("isShowIdentity")) {
			this.isShowIdentity = obj.optInt("isShowIdentity");
		}
		if (obj.has("isShowPhone")) {
			this.isShowPhone = obj.optInt("isShowPhone");
		}
		if (obj.has("user")) {
			// If "user" is present but null or not an object, user stays null, so callers must
			// check it.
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
