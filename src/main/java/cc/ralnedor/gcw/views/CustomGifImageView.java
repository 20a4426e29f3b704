package cc.ralnedor.gcw.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import cc.ralnedor.gcw.utils.ImageLoader;

import java.io.File;

/**
 * Image (possibly an animated GIF) from the network: a copy already kept as cacheDir/name is
 * shown at once, otherwise the url is loaded. Only the first frame of a GIF is drawn.
 */
public class CustomGifImageView extends ImageView {

	public CustomGifImageView(Context context) {
		super(context);
	}

	public CustomGifImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** @param type kind of picture as the server tags it; it does not change the loading */
	public void loadGif(String url, String cacheDir, String name, int type) {
		if (cacheDir != null && name != null) {
			File cached = new File(cacheDir, name);
			if (cached.length() > 0) {
				Bitmap bitmap = BitmapFactory.decodeFile(cached.getAbsolutePath());
				if (bitmap != null) {
					setImageBitmap(bitmap);
					return;
				}
			}
		}
		ImageLoader.displayImage(url, this);
	}
}
