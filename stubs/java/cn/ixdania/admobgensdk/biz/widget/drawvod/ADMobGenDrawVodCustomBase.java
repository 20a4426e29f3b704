// Stand-in for the ADMobGen ad aggregation SDK core: the draw video ad's container view. initVideoData puts the platform's video view in and, unless only the video is wanted, its title and description; the click view (the action button) is added last.
package cn.ixdania.admobgensdk.biz.widget.drawvod;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class ADMobGenDrawVodCustomBase extends FrameLayout {
	private TextView clickView;

	public ADMobGenDrawVodCustomBase(Context context) {
		super(context);
	}

	public abstract void onClickImp();

	public abstract void onExposureImp();

	public void initVideoData(View videoView, String des, String title, String platform, boolean verFullScreen, boolean onlyVideo) {
		removeAllViews();
		if (videoView != null) {
			addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, verFullScreen ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		}
		LinearLayout bottom = new LinearLayout(getContext());
		bottom.setOrientation(LinearLayout.VERTICAL);
		if (!onlyVideo) {
			TextView titleView = new TextView(getContext());
			titleView.setText(title);
			bottom.addView(titleView);
			TextView desView = new TextView(getContext());
			desView.setText(des);
			bottom.addView(desView);
		}
		clickView = new TextView(getContext());
		bottom.addView(clickView);
		addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	}

	public TextView getClickView() {
		return clickView;
	}
}
