package cc.ralnedor.gcw.library.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.culiu.mhvp.core.InnerListView;

/** Pull to refresh around an InnerListView, which names this view as the one receiving touches. */
public class PullToRefreshInnerListView extends PullToRefreshAdapterViewBase<InnerListView> {

	public PullToRefreshInnerListView(Context context) {
		this(context, null);
	}

	public PullToRefreshInnerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		refreshableView.setReceiveView(this);
	}

	@Override
	protected InnerListView createRefreshableView(Context context, AttributeSet attrs) {
		return new InnerListView(context, attrs);
	}
}
