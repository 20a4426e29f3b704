// Stand-in for the MagicHeaderViewPager library's size helper (obfuscated name kept): a(...) turns dp into px.
package com.culiu.mhvp.core;

import android.content.Context;

public class c {
	public static int a(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
