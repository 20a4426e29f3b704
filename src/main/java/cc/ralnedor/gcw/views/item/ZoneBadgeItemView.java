/*
 * Loads a badge from its url and fits the whole image in the view. Adjusting the view bounds lets
 * the view's size follow the image's aspect ratio.
 */
package cc.ralnedor.gcw.views.item;

import android.content.Context;
import android.widget.ImageView;

import cc.ralnedor.gcw.utils.ImageLoader;

/** One badge image of a user's zone. */
public class ZoneBadgeItemView extends ImageView {

	public ZoneBadgeItemView(Context context) {
		super(context);
		setScaleType(ScaleType.FIT_CENTER);
		setAdjustViewBounds(true);
	}

	public void setData(String badgeUrl) {
		ImageLoader.displayImage(badgeUrl, this);
	}
}
