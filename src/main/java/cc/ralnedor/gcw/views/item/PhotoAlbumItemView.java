/*
 * Shows a show's image cropped to fill a square cell.
 */
package cc.ralnedor.gcw.views.item;

import android.content.Context;
import android.widget.ImageView;

import cc.ralnedor.gcw.entity.show.Show;
import cc.ralnedor.gcw.utils.ImageLoader;

/** One picture of a user's album (the show's first image), square. */
public class PhotoAlbumItemView extends ImageView {

	public PhotoAlbumItemView(Context context) {
		super(context);
		setScaleType(ScaleType.CENTER_CROP);
	}

	public void setData(Show show) {
		ImageLoader.displayImage(show.getImg(), this);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Passing the width spec as the height spec as well makes the measured height follow the
		// width, so every cell comes out square.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
}
