/*
 * Common base for server results: parseBase reads the shared status, session, popup and timestamp
 * fields, and toBaseJson writes them back. Subclasses implement parseJson and toJson, and Java
 * serialization stores each object as a JSON string.
 */
package cc.ralnedor.gcw.result;

import java.io.IOException;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseResult implements Serializable {

	private static final long serialVersionUID = 1L;

	public ResultStatus bStatus;
	public SessionStatus cStatus;
	public PopInfo popInfo;
	public long getTime;

	public BaseResult() {

	}

	public abstract void parseJson(JSONObject obj) throws JSONException;

	public abstract JSONObject toJson() throws JSONException;

	public void parseBase(JSONObject obj) throws JSONException {
		// A null or empty object leaves all base fields unchanged.
		if (obj == null || obj.length() == 0)
			return;
		if (obj.has("bstatus")) {
			bStatus = new ResultStatus();
			bStatus.fromJson(obj.getJSONObject("bstatus"));
		}
		if (obj.has("cstatus")) {
			cStatus = new SessionStatus();
			cStatus.fromJson(obj.getJSONObject("cstatus"));
		}
		if(obj.has("popInfo")) {
			popInfo = new PopInfo();
			popInfo.parseJson(obj.optJSONObject("popInfo"));
		}
		if(obj.has("getTime")) {
			// getLong throws if getTime is not numeric, and getJSONObject above throws when a
			// status value is not an object.
			getTime = obj.getLong("getTime");
		}
	}

	public JSONObject toBaseJson(ResultStatus bstatus) throws JSONException {
		JSONObject obj = new JSONObject();
		if (bstatus != null)
			obj.put("bstatus", bstatus.toJson());
		if (cStatus != null)
			obj.put("cstatus", cStatus.toJson());
		if(popInfo != null)
			obj.put("popInfo", popInfo.toJson());
		// A zero timestamp is omitted, and an absent getTime leaves the field at 0, so 0 survives
		// a round trip.
		if(getTime != 0) {
			obj.put("getTime", getTime);
		}
		return obj;
	}

	/**
	 * @description: 同名的writeObject方法，在对象序列化时会调用该方法
	 */
	private void writeObject(java.io.ObjectOutputStream out) throws IOException, JSONException {
		// toJson resolves to the subclass override, so the whole subclass JSON is written.
		// Serialization calls this before the subclass's own writeObject.
		out.writeObject(toJson().toString());
	}

	/**
	 * @description: 同名的readObject方法，在对象反序列化时会调用该方法
	 */
	private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
		// Restores only the base fields from the string written above; subclass fields come from
		// the subclass's readObject.
		parseBase(new JSONObject((String)in.readObject()));
	}
}
