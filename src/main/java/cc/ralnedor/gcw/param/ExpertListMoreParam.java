/*
 * Carries a single character string and serializes it as JSON text, restoring it in readObject
 * without a fromJson method.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.Serializable;

import org.json.JSONObject;

public class ExpertListMoreParam implements Serializable{
	
	private static final long serialVersionUID = 1L;

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("character", character);
		} catch (Exception e) {
		}
		return json;
	}
	
	private void writeObject(java.io.ObjectOutputStream out) throws IOException {
		out.writeObject(toJson().toString());
	}

	private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException {
		try {
			// The null default keeps a missing key as null rather than an empty string; any
			// failure, including a bad cast or a parse error, is rethrown as IOException.
			character = new JSONObject((String) in.readObject()).optString("character", null);
		} catch (Exception e) {
			throw new IOException(e.toString());
		}
	}

	public void setCharacter(String character) {
		this.character = character;
	}

	private String character;
}
