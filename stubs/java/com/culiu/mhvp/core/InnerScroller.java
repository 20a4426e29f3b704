// Stand-in for the MagicHeaderViewPager library's inner scroller: registerOuterScroller(...) ties it to the outer scroller at a page position; getReceiveView() is the view that takes its touches.
package com.culiu.mhvp.core;

import android.view.View;

public interface InnerScroller {
	void registerOuterScroller(OuterScroller scroller, int position);

	View getReceiveView();
}
