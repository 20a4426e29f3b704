package cc.ralnedor.gcw.library.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import cc.ralnedor.gcw.library.staggeredgrid.InnerGridView;

/** Pull to refresh around an InnerGridView, which names this view as the one receiving touches. */
public class PullToRefreshInnerGridView extends PullToRefreshAdapterViewBase<InnerGridView> {

	public PullToRefreshInnerGridView(Context context) {
		this(context, null);
	}

	public PullToRefreshInnerGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		refreshableView.setReceiveView(this);
	}

	@Override
	protected InnerGridView createRefreshableView(Context context, AttributeSet attrs) {
		return new InnerGridView(context, attrs);
	}
}
