// Stand-in for the ByteDance content (DP) SDK's news widget parameters.
package com.bytedance.sdk.dp;

public class DPWidgetNewsParams {
	public IDPNewsListener mListener;

	public static DPWidgetNewsParams obtain() {
		return new DPWidgetNewsParams();
	}

	public DPWidgetNewsParams listener(IDPNewsListener listener) {
		mListener = listener;
		return this;
	}

	public DPWidgetNewsParams adListener(IDPAdListener listener) {
		return this;
	}
}
