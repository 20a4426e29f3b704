// Stand-in for the Pangle (ByteDance) ad SDK's native ad (never delivered by the stand-in loader).
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public interface TTNativeAd {
	String getTitle();
	String getDescription();
	List<TTImage> getImageList();
	int getInteractionType();
	int getImageMode();
	void registerViewForInteraction(ViewGroup container, View clickView, AdInteractionListener listener);
	void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews, AdInteractionListener listener);
	void setDownloadListener(TTAppDownloadListener listener);
	void setActivityForDownloadApp(Activity activity);

	interface AdInteractionListener {
		void onAdClicked(View view, TTNativeAd ad);
		void onAdCreativeClick(View view, TTNativeAd ad);
		void onAdShow(TTNativeAd ad);
	}
}
