package cc.ralnedor.gcw.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import cc.ralnedor.gcw.entity.common.AppAd;
import cc.ralnedor.gcw.utils.AdManager;

/** Slot for a third-party ad; AdManager fills it, and it stays empty when no ad comes. */
public class AdSdkCustomView extends FrameLayout {

	public AdSdkCustomView(Context context) {
		super(context);
	}

	public AdSdkCustomView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The screen's general ad (AD_MINE) at the given place. */
	public void setData(Context context, int position) {
		removeAllViews();
		AdManager.getInstance().showMineAd(context, this, position);
	}

	/** The given ad, on its own platform or else on defaultPlatform. */
	public void setAd(Context context, AppAd ad, int defaultPlatform) {
		removeAllViews();
		AdManager.getInstance().showAd(context, this, ad, defaultPlatform);
	}
}
