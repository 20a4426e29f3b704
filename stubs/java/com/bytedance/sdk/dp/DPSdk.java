// Stand-in for the ByteDance content (DP) SDK entry point: its widgets are empty fragments whose content request fails (the listener's onDPRequestFail), as on a device without the service.
package com.bytedance.sdk.dp;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

public class DPSdk {
	public static final int NO_CONTENT = -1;

	public interface IDPWidgetFactory {
		IDPWidget createNewsOneTab(DPWidgetNewsParams params);
		IDPWidget createDraw(DPWidgetDrawParams params);
	}

	private static final IDPWidgetFactory FACTORY = new IDPWidgetFactory() {
		@Override
		public IDPWidget createNewsOneTab(DPWidgetNewsParams params) {
			return widget(() -> {
				if (params.mListener != null) params.mListener.onDPRequestFail(NO_CONTENT, "no content", null);
			});
		}

		@Override
		public IDPWidget createDraw(DPWidgetDrawParams params) {
			return widget(() -> {
				if (params.mListener != null) params.mListener.onDPRequestFail(NO_CONTENT, "no content", null);
			});
		}
	};

	public static IDPWidgetFactory factory() {
		return FACTORY;
	}

	private static IDPWidget widget(Runnable failure) {
		new Handler(Looper.getMainLooper()).post(failure);
		final Fragment fragment = new Fragment();
		return new IDPWidget() {
			@Override
			public Fragment getFragment() {
				return fragment;
			}

			@Override
			public void destroy() {
			}
		};
	}
}
