// Stand-in for the ByteDance content (DP) SDK's secondary page type.
package com.bytedance.sdk.dp;

public enum DPSecondaryPageType {
	NEWS_DETAIL
}
