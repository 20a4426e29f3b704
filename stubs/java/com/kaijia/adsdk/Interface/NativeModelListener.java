// Stand-in for the Kaijia ad SDK's template ad listener.
package com.kaijia.adsdk.Interface;

import android.view.View;

import com.kaijia.adsdk.bean.ModelAdResponse;

import java.util.List;

public interface NativeModelListener {
	void reqSuccess(List<ModelAdResponse> list);
	void reqError(String message);
	void onAdShow(View view);
	void onAdClick(View view);
	void onAdClose();
}
