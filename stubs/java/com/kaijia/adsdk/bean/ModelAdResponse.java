// Stand-in for the Kaijia ad SDK's template ad (never delivered by the stand-in).
package com.kaijia.adsdk.bean;

import android.view.View;

public interface ModelAdResponse {
	View getView();
}
