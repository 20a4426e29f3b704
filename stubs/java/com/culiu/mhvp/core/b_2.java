// Stand-in for the MagicHeaderViewPager library's inner scroller container (obfuscated name kept), e.g. a page fragment: a(...) hands it the outer scroller and page position, i() gives its inner scroller.
package com.culiu.mhvp.core;

public interface b_2 {
	void a(OuterScroller scroller, int position);

	a_2 i();
}
