// Stand-in for the Pangle (ByteDance) ad SDK's reward video ad (never delivered by the stand-in loader).
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public interface TTRewardVideoAd {
	void setShowDownLoadBar(boolean show);
	void setRewardAdInteractionListener(RewardAdInteractionListener listener);
	void showRewardVideoAd(Activity activity);

	interface RewardAdInteractionListener {
		void onAdShow();
		void onAdVideoBarClick();
		void onAdClose();
		void onVideoComplete();
		void onVideoError();
		void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);
	}
}
