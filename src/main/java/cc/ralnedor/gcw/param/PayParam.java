/*
 * Wraps a single payment content id and serializes it as JSON text instead of the default field
 * layout; for example, payContentId 7 is stored as {"payContentId":7}.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONObject;

/**
 * 支付
 * 
 *
 */
public class PayParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private int payContentId;

	public JSONObject toJson() {
		JSONObject j = new JSONObject();
		try {
			j.put("payContentId", payContentId);
		} catch (Exception e) {
		}
		return j;
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		JSONObject j = toJson();
		out.writeObject(j.toString());
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		String s = (String) in.readObject();
		// A parse failure is caught without rethrowing, so payContentId then keeps its default of
		// 0.
		try {
			JSONObject j = new JSONObject(s);
			payContentId = j.optInt("payContentId");
		} catch (Exception e) {
		}
	}

	public void setPayContentId(int payContentId) {
		this.payContentId = payContentId;
	}

}
