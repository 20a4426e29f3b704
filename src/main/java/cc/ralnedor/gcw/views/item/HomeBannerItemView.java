package cc.ralnedor.gcw.views.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cc.ralnedor.gcw.utils.ImageLoader;
import cc.ralnedor.gcw.utils.UrlUtils;

/**
 * One banner page: the picture of an ad entry {link, image url}; a tap opens the link when there
 * is one.
 */
public class HomeBannerItemView extends ImageView {

	/** @param type banner kind (1: ad banner) */
	public HomeBannerItemView(Context context, int type) {
		super(context);
		setScaleType(ScaleType.CENTER_CROP);
	}

	public void setAdData(final String[] ad) {
		ImageLoader.displayImage(ad.length > 1 ? ad[1] : null, this);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ad.length > 0 && ad[0] != null && ad[0].length() > 0) {
					UrlUtils.openUrl(getContext(), ad[0], 0);
				}
			}
		});
	}
}
