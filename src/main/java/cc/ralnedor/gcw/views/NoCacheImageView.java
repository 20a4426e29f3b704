package cc.ralnedor.gcw.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** Picture of a show; it drops its bitmap when taken off the window so lists do not hold them. */
public class NoCacheImageView extends ImageView {

	public NoCacheImageView(Context context) {
		super(context);
	}

	public NoCacheImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		setImageDrawable(null);
	}
}
