/*
 * Builds a vertical cell in the constructor and fills it in setData, where the icon comes from the
 * item's image url through ImageLoader. Passing null blanks both views, so a reused cell shows
 * nothing left from its last item.
 */
package cc.ralnedor.gcw.views.item;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.entity.user.UserManager;
import cc.ralnedor.gcw.utils.ImageLoader;

/** A cell of the "me" menu grid: icon over name. Null shows an empty cell. */
public class MeItemView extends LinearLayout {

	protected final ImageView icon;

	protected final TextView name;

	public MeItemView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		icon = new ImageView(context);
		// Converts 32dp to pixels, so the icon is 64 px square at density 2.0; the cast drops any
		// fraction.
		int size = (int) (32 * getResources().getDisplayMetrics().density);
		addView(icon, new LayoutParams(size, size));
		name = new TextView(context);
		name.setGravity(Gravity.CENTER);
		addView(name);
	}

	public void setData(UserManager item) {
		if (item == null) {
			icon.setImageDrawable(null);
			name.setText("");
			return;
		}
		ImageLoader.displayImage(item.getImageUrl(), icon);
		name.setText(item.getName());
	}
}
