package cc.ralnedor.gcw.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Endless banner pager over a few views: with more than one view the pages repeat, page i
 * showing view i % size, so callers start far from 0 (size * 1000) to allow swiping back.
 */
public class BannerAdapter extends PagerAdapter {

	private final List<View> views;

	public BannerAdapter(List<View> views, Context context) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size() > 1 ? Integer.MAX_VALUE : views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position % views.size());
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Views are shared between positions; instantiateItem detaches them when reused.
	}

	/**
	 * Moves the highlight with the page: the tip strip of the current page takes the background
	 * the previous one had, and the dot of the current page is selected. Then the callback runs
	 * (the screens restart their auto-slide timer there).
	 */
	public static class MarkOnPageChangeListener implements ViewPager.OnPageChangeListener {

		public interface PageChangeCallback {
			void onPageChanged();
		}

		private final List<View> tips;

		private final ViewGroup dots;

		private final PageChangeCallback callback;

		private int current;

		public MarkOnPageChangeListener(List<View> tips, ViewGroup dots, Context context, PageChangeCallback callback) {
			this.tips = tips;
			this.dots = dots;
			this.callback = callback;
		}

		@Override
		public void onPageSelected(int position) {
			int count = dots != null && dots.getChildCount() > 0 ? dots.getChildCount() : (tips == null ? 0 : tips.size());
			if (count > 0) {
				int index = position % count;
				if (tips != null && index < tips.size() && current < tips.size() && index != current) {
					Drawable highlight = tips.get(current).getBackground();
					tips.get(current).setBackgroundColor(0);
					tips.get(index).setBackgroundDrawable(highlight);
				}
				if (dots != null) {
					for (int i = 0; i < dots.getChildCount(); i++) {
						dots.getChildAt(i).setSelected(i == index);
					}
				}
				current = index;
			}
			if (callback != null) {
				callback.onPageChanged();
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
