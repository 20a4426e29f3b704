/*
 * Rebuilds the head of the home feed from two lists. Each topic becomes a full-width picture that
 * opens the topic's URL when tapped. A non-empty module list becomes a four-column grid whose
 * cells open their URL, or ask the user to log in first when the module requires it.
 */
package cc.ralnedor.gcw.views;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cc.ralnedor.gcw.adapter.HomeModuleAdapter;
import cc.ralnedor.gcw.entity.home.HomeTopic;
import cc.ralnedor.gcw.entity.user.UserManager;
import cc.ralnedor.gcw.utils.ImageLoader;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.utils.UserSession;

import java.util.ArrayList;

/**
 * Head of the home feed: the topic pictures one under another (a tap opens the topic's link),
 * then the grid of home modules (a tap opens the module's link, after login where it needs one).
 */
public class HomeBannerView extends LinearLayout {

	public HomeBannerView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public void setData(ArrayList<HomeTopic> topics, final ArrayList<UserManager> modules) {
		// Clearing first lets each setData call replace the previous content instead of adding to
		// it.
		removeAllViews();
		// topics must not be null, since the loop reads it without a check; modules may be null or
		// empty, and then no grid is added.
		for (final HomeTopic topic : topics) {
			ImageView image = new ImageView(getContext());
			image.setAdjustViewBounds(true);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			ImageLoader.displayImage(topic.getImgUrl(), image);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UrlUtils.openUrl(getContext(), topic.getUrl(), 0);
				}
			});
			addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		if (modules != null && modules.size() > 0) {
			// This grid measures itself to the height of all its rows, so every module shows
			// inside the feed.
			GridView grid = new NonScrollGridView(getContext());
			grid.setNumColumns(4);
			grid.setAdapter(new HomeModuleAdapter(getContext(), modules));
			grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// A module flagged 1 with no one logged in gets the login prompt instead of
					// its link.
					if (modules.get(position).getNeedLogin() == 1 && !UserSession.getInstance().isLoggedIn()) {
						UserSession.getInstance().promptLogin(getContext(), "登录才能查看哦", 3);
					} else {
						UrlUtils.openUrl(getContext(), modules.get(position).getUrl(), 0);
					}
				}
			});
			addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}
}
