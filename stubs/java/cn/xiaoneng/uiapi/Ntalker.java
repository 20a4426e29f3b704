// Stand-in for the Xiaoneng customer-service SDK entry: getBaseInstance() is the main API (init, login, open chat), getExtendInstance() the extension API (listeners, settings). No service here: opening a chat does nothing.
package cn.xiaoneng.uiapi;

import android.content.Context;

public class Ntalker {
	private static final Ntalker main = new Ntalker();
	private static final Extension extension = new Extension();

	public static Ntalker getBaseInstance() {
		return main;
	}

	public static Extension getExtendInstance() {
		return extension;
	}

	public void initSDK(Context context, String siteId, String sdkKey) {
	}

	public void login(String userId, String userName, int userLevel) {
	}

	public void startChat(Context context, String settingId, String groupName, ChatParamsBody chatParams) {
	}

	public static class Extension {
		private final Listeners listeners = new Listeners();
		private final Settings settings = new Settings();

		public Listeners message() {
			return listeners;
		}

		public Settings settings() {
			return settings;
		}
	}

	public static class Listeners {
		public void setOnClickShowGoodsListener(OnClickShowGoodsListener listener) {
		}

		public void setOnMsgUrlClickListener(OnMsgUrlClickListener listener) {
		}
	}

	public static class Settings {
		public void a(Context context, boolean enabled) {
		}
	}
}
