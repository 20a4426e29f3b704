package cc.ralnedor.gcw.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.utils.ImageLoader;

/**
 * A user's round avatar with the small badge of a certified user in its lower right corner. The
 * badge (authFlag) is an image url; a blank one hides it.
 */
public class UserHeadView extends FrameLayout {

	private final RoundImageView avatar;

	private final ImageView badge;

	public UserHeadView(Context context) {
		this(context, null);
	}

	public UserHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		avatar = new RoundImageView(context);
		avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(avatar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		badge = new ImageView(context);
		int size = (int) (14 * getResources().getDisplayMetrics().density);
		addView(badge, new LayoutParams(size, size, Gravity.RIGHT | Gravity.BOTTOM));
	}

	public void setData(String avatarUrl, String authFlag) {
		ImageLoader.displayImage(avatarUrl, avatar, R.drawable.default_user_icon);
		showBadge(authFlag);
	}

	public void setData(int avatarRes, String authFlag) {
		avatar.setImageResource(avatarRes);
		showBadge(authFlag);
	}

	private void showBadge(String authFlag) {
		if (authFlag == null || authFlag.trim().length() == 0) {
			badge.setVisibility(GONE);
		} else {
			badge.setVisibility(VISIBLE);
			ImageLoader.displayImage(authFlag, badge);
		}
	}
}
