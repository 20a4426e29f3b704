// Stand-in for the MagicHeaderViewPager library's inner scroller (obfuscated name kept): a(...) ties it to the outer scroller at a page position; getReceiveView() is the view that takes its touches.
package com.culiu.mhvp.core;

import android.view.View;

public interface a_2 {
	void a(OuterScroller scroller, int position);

	View getReceiveView();
}
