/*
 * Binds a row of equal-width title tabs to a ViewPager. setViewPager builds one tab per adapter
 * page and adds its own page listener, plus the caller's if given. The strip's listener stores the
 * selected index and redraws the view. onDraw then paints the underline, the dividers between tabs
 * and the indicator under the tab at that index. The setters change only drawing values and
 * redraw.
 */
package cc.ralnedor.gcw.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of page titles over a ViewPager: a tap selects the page, the shown page's tab gets the
 * indicator line, and an underline and dividers can run along and between the tabs.
 */
public class PagerSlidingTabStripView extends HorizontalScrollView {

	private final LinearLayout tabsLayout;

	private final Paint paint = new Paint();

	private ViewPager pager;

	private ViewPager.OnPageChangeListener pageListener;

	/**
	 * Kept so a later setViewPager can remove it from the old pager.
	 */
	private ViewPager.OnPageChangeListener callerListener;

	/**
	 * Index of the tab that gets the indicator.
	 */
	private int current;

	private int indicatorColor = 0xFFFF3333;

	/**
	 * Heights and padding here are raw pixels.
	 */
	private int indicatorHeight = 4;

	private int underlineColor = 0x1A000000;

	private int underlineHeight = 2;

	private int dividerColor = 0x1A000000;

	private int dividerPadding = 12;

	public PagerSlidingTabStripView(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStripView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		tabsLayout = new LinearLayout(context);
		addView(tabsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager pager, final ViewPager.OnPageChangeListener listener) {
		// Detaching from the previous pager stops it from still updating this strip after a
		// rebind.
		if (this.pager != null) {
			this.pager.removeOnPageChangeListener(pageListener);
			this.pager.removeOnPageChangeListener(callerListener);
		}
		this.pager = pager;
		tabsLayout.removeAllViews();
		// The pager must already have its adapter, since the tab count and titles come from it.
		int count = pager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			final int index = i;
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(24, 0, 24, 0);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PagerSlidingTabStripView.this.pager.setCurrentItem(index);
				}
			});
			// Zero width with weight 1 shares the row equally: three tabs on a 300 px strip get
			// 100 px each.
			tabsLayout.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		pageListener = new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				current = position;
				invalidate();
			}
		};
		pager.addOnPageChangeListener(pageListener);
		callerListener = listener;
		if (listener != null) {
			pager.addOnPageChangeListener(listener);
		}
		// The page listener fires only on later changes, so the current page is read here once.
		current = pager.getCurrentItem();
		invalidate();
	}

	public void setIndicatorColorResource(int resId) {
		// The colour is looked up now, so a later theme change does not reach it.
		indicatorColor = getResources().getColor(resId);
		invalidate();
	}

	public void setIndicatorHeight(int height) {
		indicatorHeight = height;
		invalidate();
	}

	public void setUnderlineHeight(int height) {
		underlineHeight = height;
		invalidate();
	}

	public void setDividerColorResource(int resId) {
		dividerColor = getResources().getColor(resId);
		invalidate();
	}

	public void setDividerPadding(int padding) {
		dividerPadding = padding;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		if (underlineHeight > 0) {
			paint.setColor(underlineColor);
			// The underline runs the width of the tab row along the bottom edge.
			canvas.drawRect(0, height - underlineHeight, tabsLayout.getWidth(), height, paint);
		}
		paint.setColor(dividerColor);
		// One divider fewer than the tabs: 3 tabs give 2 lines, at the right edges of tabs 0 and
		// 1, inset by dividerPadding at top and bottom.
		for (int i = 0; i < tabsLayout.getChildCount() - 1; i++) {
			View tab = tabsLayout.getChildAt(i);
			canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, paint);
		}
		// With no tab at this index, for example before any pager is bound, no indicator is drawn.
		View tab = tabsLayout.getChildAt(current);
		if (tab != null) {
			paint.setColor(indicatorColor);
			canvas.drawRect(tab.getLeft(), height - indicatorHeight, tab.getRight(), height, paint);
		}
	}
}
