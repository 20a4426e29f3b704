// Stand-in for the MagicHeaderViewPager library's size helper: dp2px(...) turns dp into px.
package com.culiu.mhvp.core;

import android.content.Context;

public class MagicHeaderUtils {
	public static int dp2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
