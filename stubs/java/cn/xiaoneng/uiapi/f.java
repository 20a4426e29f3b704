// Stand-in for the Xiaoneng customer-service SDK entry (obfuscated name kept): b() is the main API (init, login, open chat), c() the extension API (listeners, settings). No service here: opening a chat does nothing.
package cn.xiaoneng.uiapi;

import android.content.Context;

import cn.xiaoneng.e.c;

public class f {
	private static final f main = new f();
	private static final Extension extension = new Extension();

	public static f b() {
		return main;
	}

	public static Extension c() {
		return extension;
	}

	public void a(Context context, String siteId, String sdkKey) {
	}

	public void a(String userId, String userName, int userLevel) {
	}

	public void a(Context context, String settingId, String groupName, c chatParams) {
	}

	public static class Extension {
		private final Listeners listeners = new Listeners();
		private final Settings settings = new Settings();

		public Listeners b() {
			return listeners;
		}

		public Settings c() {
			return settings;
		}
	}

	public static class Listeners {
		public void a(m listener) {
		}

		public void a(i listener) {
		}
	}

	public static class Settings {
		public void a(Context context, boolean enabled) {
		}
	}
}
