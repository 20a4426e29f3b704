/*
 * Supplies a StaggeredGridView as the pull-to-refresh content. That grid wraps the scroll listener
 * the base class registers, so the last-item check counts adapter items rather than grid rows.
 */
package cc.ralnedor.gcw.library.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import cc.ralnedor.gcw.library.staggeredgrid.StaggeredGridView;

/** Pull to refresh around a StaggeredGridView. */
public class PullToRereshStaggeredGridView extends PullToRefreshAdapterViewBase<StaggeredGridView> {

	public PullToRereshStaggeredGridView(Context context) {
		super(context);
	}

	public PullToRereshStaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected StaggeredGridView createRefreshableView(Context context, AttributeSet attrs) {
		return new StaggeredGridView(context, attrs);
	}
}
