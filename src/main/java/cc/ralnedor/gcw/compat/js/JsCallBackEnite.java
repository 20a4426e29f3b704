package cc.ralnedor.gcw.compat.js;

import org.json.JSONObject;

/** What a bridge method hands back to the page: callback id, code, message and result. */
public class JsCallBackEnite {

	private String callBackId;

	private String code;

	private String msg;

	private JSONObject result;

	public JsCallBackEnite(String callBackId, String code, String msg, JSONObject result) {
		this.callBackId = callBackId;
		this.code = code;
		this.msg = msg;
		this.result = result;
	}

	public String getCallBackId() {
		return callBackId;
	}

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public JSONObject getResult() {
		return result;
	}
}
