/*
 * Builds a horizontal row in code, a fixed square image slot followed by small text, and setData
 * fills both from two strings. When the url is blank the image slot is hidden, so the text moves
 * to the left edge.
 */
package cc.ralnedor.gcw.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.utils.ImageLoader;

/**
 * A user's tag icon (an image url, hidden when blank) followed by the grade text. Both blank
 * leave the view empty.
 */
public class UserLevelView extends LinearLayout {

	private final ImageView tagImage;

	private final TextView gradeText;

	public UserLevelView(Context context) {
		this(context, null);
	}

	public UserLevelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		tagImage = new ImageView(context);
		// 16 dp is converted to pixels by the screen density, and the cast drops any fraction. For
		// example, a density of 2.0 gives a 32-pixel square.
		int size = (int) (16 * getResources().getDisplayMetrics().density);
		addView(tagImage, new LayoutParams(size, size));
		gradeText = new TextView(context);
		gradeText.setTextSize(10);
		addView(gradeText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void setData(String tagIconUrl, String grade) {
		// A url of only spaces counts as blank. GONE is used rather than INVISIBLE so the empty
		// slot takes no room.
		if (tagIconUrl == null || tagIconUrl.trim().length() == 0) {
			tagImage.setVisibility(GONE);
		} else {
			tagImage.setVisibility(VISIBLE);
			ImageLoader.displayImage(tagIconUrl, tagImage);
		}
		// A null grade is shown as an empty string.
		gradeText.setText(grade == null ? "" : grade);
	}
}
