/*
 * Carries an operation type and an open count as JSON, and serializes itself as that JSON string
 * rather than as raw fields.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonParam implements Serializable {

	private static final long serialVersionUID = 1L;

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("operateType", operateType);
			json.put("openCount", openCount);
		} catch (Exception e) {
		}
		return json;
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeObject(toJson().toString());
	}

	/**
	 * Both fields are always overwritten here: a missing or non-numeric key reads as 0 through
	 * optInt. A malformed string surfaces as an IOException that wraps the JSONException.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		try {
			JSONObject json = new JSONObject((String) in.readObject());
			operateType = json.optInt("operateType");
			openCount = json.optInt("openCount");
		} catch (JSONException e) {
			throw new IOException(e.toString());
		}
	}

	private int operateType; // 当前操作

	private int openCount; // 当前启动的第N次

	/**
	 * operateType
	 */
	public void setOperateType(int operateType) {
		this.operateType = operateType;
	}

	/**
	 * openCount
	 */
	public void setOpenCount(int openCount) {
		this.openCount = openCount;
	}

}
