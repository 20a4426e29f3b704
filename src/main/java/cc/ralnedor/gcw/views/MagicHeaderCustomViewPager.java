package cc.ralnedor.gcw.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Tabbed pages under a header: header views on top, then the tabs area the subclass builds in
 * initTabsArea, then the pager. The tab strip given by setPagerSlidingTabStrip follows the pager.
 */
public abstract class MagicHeaderCustomViewPager extends LinearLayout {

	private final LinearLayout headerLayout;

	private final ViewPager viewPager;

	private PagerSlidingTabStripView tabStrip;

	private ViewPager.OnPageChangeListener pageChangeListener;

	public MagicHeaderCustomViewPager(Context context) {
		super(context);
		setOrientation(VERTICAL);
		headerLayout = new LinearLayout(context);
		headerLayout.setOrientation(VERTICAL);
		addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		LinearLayout tabsLayout = new LinearLayout(context);
		tabsLayout.setOrientation(VERTICAL);
		addView(tabsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		viewPager = new ViewPager(context);
		viewPager.setId(View.generateViewId());
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		initTabsArea(tabsLayout);
	}

	/** Puts the tabs (and whatever sits beside them) into the given layout. */
	protected abstract void initTabsArea(LinearLayout tabsLayout);

	/** The view holding the tabs; it is already placed by initTabsArea. */
	protected void setTabsArea(View tabsArea) {
	}

	protected void setPagerSlidingTabStrip(PagerSlidingTabStripView tabStrip) {
		this.tabStrip = tabStrip;
	}

	public void addHeaderView(View header) {
		headerLayout.addView(header);
	}

	public void setPagerAdapter(PagerAdapter adapter) {
		viewPager.setAdapter(adapter);
		if (tabStrip != null) {
			tabStrip.setViewPager(viewPager, pageChangeListener);
		} else if (pageChangeListener != null) {
			viewPager.addOnPageChangeListener(pageChangeListener);
		}
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.pageChangeListener = listener;
		if (viewPager.getAdapter() != null) {
			viewPager.addOnPageChangeListener(listener);
		}
	}

	public void setCurrentItem(int item) {
		viewPager.setCurrentItem(item);
	}
}
