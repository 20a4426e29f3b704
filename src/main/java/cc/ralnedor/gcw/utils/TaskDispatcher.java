package cc.ralnedor.gcw.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.param.ClientParam;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Readies NetTasks for TaskManager, plus a few device helpers.
 */
public class TaskDispatcher {

	/**
	 * Wraps the task's JSON params as {"cparam": client info, "bparam": params}, so every request
	 * carries the device and session data of ClientParam. Params that are not a JSON object go in
	 * as a string.
	 */
	public static void prepare(NetTask task) {
		try {
			JSONObject body = new JSONObject();
			body.put("cparam", new JSONObject(ClientParam.getInstance().toJson()));
			body.put("bparam", TextUtils.isEmpty(task.params) ? new JSONObject() : toValue(task.params));
			task.params = body.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The JSON object in params, or params itself when it is not one. */
	private static Object toValue(String params) {
		try {
			return new JSONObject(params);
		} catch (JSONException e) {
			return params;
		}
	}

	/** True when external storage is mounted and writable. */
	public static boolean useExternalStorage() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	/** Runs a command such as chmod; failures are only logged. */
	public static void exec(String[] cmd) {
		try {
			Runtime.getRuntime().exec(cmd).waitFor();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
