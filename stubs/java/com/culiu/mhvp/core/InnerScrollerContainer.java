// Stand-in for the MagicHeaderViewPager library's inner scroller container, e.g. a page fragment: setOuterScroller(...) hands it the outer scroller and page position, getInnerScroller() gives its inner scroller.
package com.culiu.mhvp.core;

public interface InnerScrollerContainer {
	void setOuterScroller(OuterScroller scroller, int position);

	InnerScroller getInnerScroller();
}
