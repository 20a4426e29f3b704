package cc.ralnedor.gcw.library.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical LinearLayout holding a refreshable view between a header label and a footer label.
 * A pull past the threshold at the start (or end) of the content, or setRefreshing(), starts a
 * refresh and calls the refresh listener; onRefreshComplete() ends it. The mode says which ends
 * may be pulled: with BOTH, setRefreshing() counts as a pull from the start.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public static enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public static interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public static interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	public static interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	/** Sets the texts the loading indicators show. */
	public class LoadingLayoutProxy {
		public void setLastUpdatedLabel(CharSequence label) {
			lastUpdatedLabel = label;
		}
	}

	protected final T refreshableView;
	private final TextView headerView;
	private final TextView footerView;
	private final LoadingLayoutProxy loadingLayoutProxy = new LoadingLayoutProxy();
	private final int touchSlop;
	private final float pullThreshold;
	private final boolean built;
	private Mode mode = Mode.PULL_FROM_START;
	private Mode currentMode = Mode.PULL_FROM_START;
	private boolean refreshing;
	private boolean dragging;
	private float initialY;
	private float scaleRefreshing;
	private CharSequence lastUpdatedLabel;
	private OnRefreshListener<T> onRefreshListener;
	private OnRefreshListener2<T> onRefreshListener2;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		pullThreshold = 64 * context.getResources().getDisplayMetrics().density;
		headerView = createLabel(context);
		footerView = createLabel(context);
		refreshableView = createRefreshableView(context, attrs);
		refreshableView.setId(View.NO_ID);
		addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		built = true;
	}

	private static TextView createLabel(Context context) {
		TextView label = new TextView(context);
		label.setGravity(Gravity.CENTER);
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		label.setPadding(0, padding, 0, padding);
		label.setVisibility(View.GONE);
		return label;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the content shows its first row, so a downward pull may start. */
	protected abstract boolean isReadyForPullStart();

	/** True when the content shows its last row, so an upward pull may start. */
	protected abstract boolean isReadyForPullEnd();

	/** Children added after construction (from a layout file) go into a refreshable ViewGroup. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (built && refreshableView instanceof ViewGroup && !(refreshableView instanceof AdapterView)) {
			((ViewGroup) refreshableView).addView(child, index, params);
		} else {
			super.addView(child, index, params);
		}
	}

	public T getRefreshableView() {
		return refreshableView;
	}

	public LoadingLayoutProxy getLoadingLayoutProxy() {
		return loadingLayoutProxy;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
		currentMode = mode == Mode.BOTH ? Mode.PULL_FROM_START : mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
		onRefreshListener2 = null;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		onRefreshListener2 = listener;
		onRefreshListener = null;
	}

	/** Places the refreshing indicator this fraction of the view's height down from the top. */
	public void setScaleRefreshing(float scale) {
		scaleRefreshing = scale;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	public void setRefreshing() {
		setRefreshing(true);
	}

	/**
	 * Enters the refreshing state and calls the listener for the current end. doScroll chose an
	 * animation in the original library; the indicator shows at once either way.
	 */
	public void setRefreshing(boolean doScroll) {
		if (refreshing) {
			return;
		}
		refreshing = true;
		showLabel(currentMode == Mode.PULL_FROM_END ? "正在加载..." : "正在刷新...");
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh(this);
		} else if (onRefreshListener2 != null) {
			if (currentMode == Mode.PULL_FROM_START) {
				onRefreshListener2.onPullDownToRefresh(this);
			} else if (currentMode == Mode.PULL_FROM_END) {
				onRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}

	public void onRefreshComplete() {
		if (refreshing) {
			refreshing = false;
			headerView.setVisibility(View.GONE);
			footerView.setVisibility(View.GONE);
		}
	}

	private void showLabel(CharSequence text) {
		TextView label = currentMode == Mode.PULL_FROM_END ? footerView : headerView;
		if (label == headerView && lastUpdatedLabel != null) {
			text = text + "\n" + lastUpdatedLabel;
		}
		label.setText(text);
		label.setTranslationY(label == headerView ? scaleRefreshing * getHeight() : 0);
		label.setVisibility(View.VISIBLE);
	}

	/** Starts a drag once the finger has moved past the touch slop toward an end that may be pulled. */
	private boolean startsPull(MotionEvent ev) {
		float dy = ev.getY() - initialY;
		if (dy > touchSlop && mode.permitsPullFromStart() && isReadyForPullStart()) {
			currentMode = Mode.PULL_FROM_START;
		} else if (dy < -touchSlop && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
			currentMode = Mode.PULL_FROM_END;
		} else {
			return false;
		}
		dragging = true;
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mode == Mode.DISABLED || refreshing) {
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			initialY = ev.getY();
			dragging = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging) {
			startsPull(ev);
		}
		return dragging;
	}

	/** Gets the drag once intercepted, or every touch when no child took the first one. */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mode == Mode.DISABLED || refreshing) {
			return false;
		}
		boolean past = Math.abs(ev.getY() - initialY) >= pullThreshold;
		boolean fromEnd = currentMode == Mode.PULL_FROM_END;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			initialY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (dragging || startsPull(ev)) {
				fromEnd = currentMode == Mode.PULL_FROM_END;
				showLabel(past ? (fromEnd ? "松开加载" : "松开刷新") : (fromEnd ? "上拉加载更多" : "下拉刷新"));
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			headerView.setVisibility(View.GONE);
			footerView.setVisibility(View.GONE);
			if (dragging && past && ev.getActionMasked() == MotionEvent.ACTION_UP) {
				dragging = false;
				setRefreshing(false);
			}
			dragging = false;
			break;
		}
		return true;
	}
}
