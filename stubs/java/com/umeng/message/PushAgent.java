// Stand-in for the Umeng push agent: no push service here, so registration fails and there is no device token.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PushAgent {
	private static PushAgent instance;
	private UmengNotificationClickHandler clickHandler;

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) instance = new PushAgent();
		return instance;
	}

	public void register(IUmengRegisterCallback callback) {
		new Handler(Looper.getMainLooper()).post(() -> callback.onFailure("-1", "push service unavailable"));
	}

	public String getRegistrationId() {
		return "";
	}

	public void setDisplayNotificationNumber(int number) {
	}

	public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
		clickHandler = handler;
	}
}
