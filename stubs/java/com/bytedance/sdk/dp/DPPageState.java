// Stand-in for the ByteDance content (DP) SDK's page state.
package com.bytedance.sdk.dp;

public enum DPPageState {
	ON_RESUME, ON_PAUSE
}
