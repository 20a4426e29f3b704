/*
 * Lays out a share picture in a white vertical column: the share image, its title, its text and an
 * 80 dp QR code. setData fills these from a ShowShare, loading both images from their URLs.
 */
package cc.ralnedor.gcw.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.entity.show.ShowShare;
import cc.ralnedor.gcw.utils.ImageLoader;

/**
 * The product picture to share or save: the share's image, its title and text, and the product
 * QR code. The share dialog draws this view into a bitmap.
 */
public class SharePictureView extends LinearLayout {

	private final ImageView image;

	private final TextView title;

	private final TextView content;

	private final ImageView qrImage;

	public SharePictureView(Context context) {
		this(context, null);
	}

	public SharePictureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setBackgroundColor(0xFFFFFFFF);
		image = new ImageView(context);
		// With a wrap height this keeps the image's aspect ratio at full width.
		image.setAdjustViewBounds(true);
		addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		title = new TextView(context);
		addView(title);
		content = new TextView(context);
		addView(content);
		qrImage = new ImageView(context);
		// 80 dp turned into pixels: at density 2 that is 160 px on each side.
		int size = (int) (80 * getResources().getDisplayMetrics().density);
		addView(qrImage, new LayoutParams(size, size));
	}

	public void setData(ShowShare share) {
		// A null share leaves whatever was shown before.
		if (share == null) {
			return;
		}
		ImageLoader.displayImage(share.getImg(), image);
		title.setText(share.getTitle());
		content.setText(share.getContent());
		ImageLoader.displayImage(share.getProductQrImgUrl(), qrImage);
	}
}
