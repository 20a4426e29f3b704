package cc.ralnedor.gcw.views.item;

import android.content.Context;
import android.widget.LinearLayout;

import cc.ralnedor.gcw.entity.common.AppAd;
import cc.ralnedor.gcw.views.AdSdkCustomView;

import java.util.List;

/** The ad row of the discover feed: one ad slot per ad entry, in the feed style (platform 2). */
public class DiscoverAdItemView extends LinearLayout {

	public DiscoverAdItemView(Context context, List<?> ads) {
		super(context);
		setOrientation(VERTICAL);
		if (ads == null) {
			return;
		}
		for (Object ad : ads) {
			if (ad instanceof AppAd) {
				AdSdkCustomView slot = new AdSdkCustomView(context);
				addView(slot);
				slot.setAd(context, (AppAd) ad, 2);
			}
		}
	}
}
