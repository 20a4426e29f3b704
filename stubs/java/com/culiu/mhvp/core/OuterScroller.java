// Stand-in for the MagicHeaderViewPager library's outer scroller (the pager whose header the inner lists move).
package com.culiu.mhvp.core;

public interface OuterScroller {
}
