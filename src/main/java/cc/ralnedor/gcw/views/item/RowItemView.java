/*
 * The constructor lays out a fixed picture and a text column that takes the remaining width.
 * Subclasses fill the row through bind and may append their own views after the column.
 */
package cc.ralnedor.gcw.views.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.utils.ImageLoader;

/** List row shared by the simple item views: a picture, a title and a second line. */
public class RowItemView extends LinearLayout {

	protected final ImageView image;

	protected final TextView title;

	protected final TextView subtitle;

	public RowItemView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// Converts 8dp to pixels once and reuses it for the row's padding and the sides of the
		// text column.
		int pad = (int) (8 * getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);
		image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		int size = (int) (48 * getResources().getDisplayMetrics().density);
		addView(image, new LayoutParams(size, size));
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		texts.setPadding(pad, 0, pad, 0);
		title = new TextView(context);
		title.setSingleLine(true);
		title.setEllipsize(TextUtils.TruncateAt.END);
		subtitle = new TextView(context);
		subtitle.setTextSize(12);
		texts.addView(title);
		texts.addView(subtitle);
		// Width 0 with weight 1 gives the text column all the space left after the picture and any
		// views a subclass adds later.
		addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}

	/** A null url hides the picture; a null line shows nothing. */
	protected void bind(String imageUrl, CharSequence titleText, CharSequence subtitleText) {
		// Visibility is set on every call because rows are reused: a row first bound with a
		// picture and then with a null url must hide the old picture.
		image.setVisibility(imageUrl == null ? GONE : VISIBLE);
		if (imageUrl != null) {
			ImageLoader.displayImage(imageUrl, image);
		}
		title.setText(titleText == null ? "" : titleText);
		subtitle.setText(subtitleText == null ? "" : subtitleText);
		// A null or empty second line is collapsed, not just blanked, so the title alone takes the
		// column.
		subtitle.setVisibility(TextUtils.isEmpty(subtitleText) ? GONE : VISIBLE);
	}
}
