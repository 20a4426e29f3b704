/*
 * Serves a fixed list of page views that live as long as the adapter. instantiateItem attaches the
 * view for a position and destroyItem detaches it, so no page view is ever rebuilt. FaceVPAdapter
 * reuses this for the emoji pages.
 */
package cc.ralnedor.gcw.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/** Pages of web views; every page view stays alive and is only attached and detached. */
public class MyFWebViewPagerAdapter extends PagerAdapter {

	private final List<View> pageViews;

	public MyFWebViewPagerAdapter(List<View> pageViews) {
		this.pageViews = pageViews;
	}

	public View getPageView(int index) {
		return pageViews.get(index);
	}

	@Override
	public int getCount() {
		return pageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = pageViews.get(position);
		// Detaching first is needed because addView throws if the child already has a parent.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only detaches the view; it stays in pageViews to be attached again later.
		container.removeView((View) object);
	}
}
