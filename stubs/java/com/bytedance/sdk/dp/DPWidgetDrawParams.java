// Stand-in for the ByteDance content (DP) SDK's draw (video feed) widget parameters.
package com.bytedance.sdk.dp;

import android.view.View;

public class DPWidgetDrawParams {
	public IDPDrawListener mListener;

	public static DPWidgetDrawParams obtain() {
		return new DPWidgetDrawParams();
	}

	public DPWidgetDrawParams adOffset(int offset) {
		return this;
	}

	public DPWidgetDrawParams hideClose(boolean hide, View.OnClickListener closeListener) {
		return this;
	}

	public DPWidgetDrawParams listener(IDPDrawListener listener) {
		mListener = listener;
		return this;
	}
}
