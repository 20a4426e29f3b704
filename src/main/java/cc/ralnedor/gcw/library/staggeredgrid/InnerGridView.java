package cc.ralnedor.gcw.library.staggeredgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.culiu.mhvp.core.OuterScroller;
import com.culiu.mhvp.core.InnerScroller;

/**
 * A StaggeredGridView that scrolls inside a magic header pager: it keeps the outer scroller and
 * its page position, and names the view that receives touches (its pull-to-refresh wrapper, if
 * any).
 */
public class InnerGridView extends StaggeredGridView implements InnerScroller {

	private OuterScroller outerScroller;
	private int position;
	private View receiveView;

	public InnerGridView(Context context) {
		super(context);
	}

	public InnerGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void registerOuterScroller(OuterScroller scroller, int position) {
		this.outerScroller = scroller;
		this.position = position;
	}

	public void setReceiveView(View view) {
		receiveView = view;
	}

	@Override
	public View getReceiveView() {
		return receiveView != null ? receiveView : this;
	}

	public void addFooter(View footer) {
		addFooterView(footer);
	}

	public void removeFooter(View footer) {
		removeFooterView(footer);
	}

	/** Forgets the scroll position: the grid starts again from its first row. */
	public void resetScrollState() {
		resetToTop();
	}
}
