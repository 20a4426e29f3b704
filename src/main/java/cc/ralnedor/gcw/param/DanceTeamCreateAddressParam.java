/*
 * Wraps a single parent area id, maps it to and from JSON, and serializes itself as the JSON
 * string.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DanceTeamCreateAddressParam implements Serializable {

	private static final long serialVersionUID = 1L;

	public void fromJson(JSONObject json) {
		// With no parentAreaId key, the field keeps its value, which after deserialization is the
		// int default 0.
		if (json == null || json.length() == 0)
			return;
		if (json.has("parentAreaId")) {
			parentAreaId = json.optInt("parentAreaId");
		}
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			// An int put always produces the key, so the output of toJson holds parentAreaId even
			// when it is 0.
			json.put("parentAreaId", parentAreaId);
		} catch (Exception e) {
		}
		return json;
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeObject(toJson().toString());
	}

	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException, JSONException {
		String j = (String) in.readObject();
		fromJson(new JSONObject(j));
	}

	private int parentAreaId; // 地区Id

	/**
	 * parentAreaId
	 */
	public void setParentAreaId(int parentAreaId) {
		this.parentAreaId = parentAreaId;
	}


}
