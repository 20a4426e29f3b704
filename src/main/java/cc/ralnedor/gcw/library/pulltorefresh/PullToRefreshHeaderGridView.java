/*
 * Supplies a HeaderGridView as the pull-to-refresh content, built with this view's layout
 * attributes. The generic bound requires it to be an AbsListView, and the base class reads its
 * scroll events.
 */
package cc.ralnedor.gcw.library.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import cc.ralnedor.gcw.views.item.HeaderGridView;

/** Pull to refresh around a HeaderGridView. */
public class PullToRefreshHeaderGridView extends PullToRefreshAdapterViewBase<HeaderGridView> {

	public PullToRefreshHeaderGridView(Context context) {
		super(context);
	}

	public PullToRefreshHeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected HeaderGridView createRefreshableView(Context context, AttributeSet attrs) {
		return new HeaderGridView(context, attrs);
	}
}
