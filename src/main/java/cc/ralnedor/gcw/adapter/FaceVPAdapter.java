/*
 * Pages of the emoji panel, attached and detached through MyFWebViewPagerAdapter, plus a page
 * listener that selects the dot whose index equals the selected page.
 */
package cc.ralnedor.gcw.adapter;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

/** Pages of the emoji panel; PageChange keeps the dot of the shown page selected. */
public class FaceVPAdapter extends MyFWebViewPagerAdapter {

	public FaceVPAdapter(List<View> pageViews) {
		super(pageViews);
	}

	public static class PageChange implements ViewPager.OnPageChangeListener {

		private final ViewGroup dots;

		public PageChange(LinearLayout dots) {
			this.dots = dots;
		}

		@Override
		public void onPageSelected(int position) {
			// Dot i is selected only when i equals the page number, so the row needs one dot per
			// page; extra dots stay unselected.
			for (int i = 0; i < dots.getChildCount(); i++) {
				dots.getChildAt(i).setSelected(i == position);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}
}
