/*
 * Holds the fields of a mall checkout request and carries them as one JSON text. toJson builds a
 * JSONObject from every field, writeObject writes only that object's string, and readObject parses
 * the string back into the fields. A field kept out of toJson or readObject does not survive Java
 * serialization.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONObject;

/**
 * 商城收银台参数
 * 
 *
 */
public class MallCheckstandParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private int userId;		// 用户id

	private String token;

	private String merchantCode;	//	商品code

	private String ext;

	private String fkey;

	private int venderId;		//	支付商id

	private String orderline;

	private int payStatus;

	private String installPayApps;

	/**
	 * Ints are always written. A null String field is dropped by put, so its key is absent rather
	 * than set to JSON null. Any exception from put is swallowed, and the object built so far is
	 * returned.
	 */
	public JSONObject toJson() {
		JSONObject j = new JSONObject();
		try {
			j.put("userId", userId);
			j.put("venderId", venderId);
			j.put("token", token);
			j.put("merchantCode", merchantCode);
			j.put("ext", ext);
			j.put("fkey", fkey);
			j.put("orderline", orderline);
			j.put("payStatus", payStatus);
			j.put("installPayApps", installPayApps);
		} catch (Exception e) {
		}
		return j;
	}

	/**
	 * The serialized form is only the JSON text from toJson, so a new field must also go into
	 * toJson and readObject or it is lost.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		JSONObject j = toJson();
		out.writeObject(j.toString());
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		// The cast expects the one String that writeObject wrote, because nothing else is written
		// for this class.
		String s = (String) in.readObject();
		try {
			JSONObject j = new JSONObject(s);
			// optInt yields 0 for a missing or non-numeric key, so absent ints read back as 0.
			userId = j.optInt("userId");
			venderId = j.optInt("venderId");
			// The null default restores a String that toJson left out as null, instead of
			// optString's empty-string default.
			token = j.optString("token", null);
			merchantCode = j.optString("merchantCode", null);
			ext = j.optString("ext", null);
			fkey = j.optString("fkey", null);
			orderline = j.optString("orderline", null);
			payStatus = j.optInt("payStatus");
			installPayApps = j.optString("installPayApps", null);
		} catch (Exception e) {
			// A parse error reaches the deserializer as an IOException whose message is the
			// original exception's toString text.
			throw new IOException(e.toString());
		}
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setMerchantCode(String merchantCode) {
		this.merchantCode = merchantCode;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public void setFkey(String fkey) {
		this.fkey = fkey;
	}

	public void setVenderId(int venderId) {
		this.venderId = venderId;
	}

	public void setOrderline(String orderline) {
		this.orderline = orderline;
	}

	public void setPayStatus(int payStatus) {
		this.payStatus = payStatus;
	}

	public void setInstallPayApps(String installPayApps) {
		this.installPayApps = installPayApps;
	}

}
