// Stand-in for the ByteDance content (DP) SDK's widget: a fragment that shows the content.
package com.bytedance.sdk.dp;

import android.support.v4.app.Fragment;

public interface IDPWidget {
	Fragment getFragment();
	void destroy();
}
