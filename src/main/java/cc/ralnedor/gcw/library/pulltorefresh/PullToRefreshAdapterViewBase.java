/*
 * Adds scroll tracking to the pull-to-refresh frame for AbsListView content. Once the base
 * constructor has built the list, this object becomes its scroll listener. onScroll records
 * whether the last item is in view, and onScrollStateChanged calls the OnLastItemVisibleListener
 * when scrolling comes to rest there. A scroll listener set on this object is kept in a field and
 * gets each event after that check.
 */
package cc.ralnedor.gcw.library.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Pull to refresh around an AbsListView. It listens to the list's scrolling: when a scroll comes
 * to rest with the last item in view, the OnLastItemVisibleListener is called. A scroll listener
 * set here gets the same events.
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T>
		implements AbsListView.OnScrollListener {

	/**
	 * Written by every onScroll and read when the scroll state turns idle.
	 */
	private boolean lastItemVisible;
	private OnLastItemVisibleListener onLastItemVisibleListener;
	private AbsListView.OnScrollListener onScrollListener;

	public PullToRefreshAdapterViewBase(Context context) {
		this(context, null);
	}

	public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Must follow super(), which builds refreshableView; the list keeps this object as its
		// only scroll listener.
		refreshableView.setOnScrollListener(this);
	}

	@SuppressWarnings("unchecked")
	public void setAdapter(ListAdapter adapter) {
		((AdapterView<ListAdapter>) refreshableView).setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		refreshableView.setOnItemClickListener(listener);
	}

	/**
	 * Kept here rather than given to the list, which would drop the last-item tracking; null stops
	 * the forwarding.
	 */
	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		onScrollListener = listener;
	}

	public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		onLastItemVisibleListener = listener;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Example: first 10, 5 visible, 15 total gives 15 >= 15, so true; an empty list gives
		// false.
		lastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
		if (onScrollListener != null) {
			onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && lastItemVisible && onLastItemVisibleListener != null) {
			onLastItemVisibleListener.onLastItemVisible();
		}
		if (onScrollListener != null) {
			onScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	protected boolean isReadyForPullStart() {
		// -1 asks about scrolling up; false means the first row is at the top.
		return !refreshableView.canScrollVertically(-1);
	}

	@Override
	protected boolean isReadyForPullEnd() {
		return !refreshableView.canScrollVertically(1);
	}
}
