package cc.ralnedor.gcw.config;

import cc.ralnedor.gcw.utils.AppSettings;

/**
 * Values the server hands out at app login: the gid (kept in AppSettings under "gid") and the
 * server time. cid is the channel id sent with every request.
 */
public class AppConfig {

	private static AppConfig instance;

	public static String serverTimeStr;
	public static String serverTimeInt;

	public String gid;
	public String cid = "";

	private AppConfig() {
		gid = AppSettings.getInstance().getString("gid", "");
	}

	public static synchronized AppConfig getInstance() {
		if (instance == null)
			instance = new AppConfig();
		return instance;
	}
}
