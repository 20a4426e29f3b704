// Stand-in for the Baidu mobads SDK's native ad (never delivered by the stand-in).
package com.baidu.mobad.feeds;

import android.view.View;

public interface NativeResponse {
	String getImageUrl();
	void recordImpression(View view);
	void handleClick(View view);
}
