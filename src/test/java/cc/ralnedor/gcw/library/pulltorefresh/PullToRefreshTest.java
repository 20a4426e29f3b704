/*
 * Drives PullToRefreshListView in Robolectric and records each refresh callback as "down" or "up"
 * in a shared list. Each test then compares that list with the expected order, after setRefreshing
 * calls, a simulated touch drag, or direct scroll callbacks.
 */
package cc.ralnedor.gcw.library.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The pull-to-refresh callbacks that the list pages page with (a plain Application: no app start-up). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PullToRefreshTest {

	private PullToRefreshListView view;
	/**
	 * Starts empty for each test because JUnit makes a new instance per test method.
	 */
	private final List<String> calls = new ArrayList<String>();

	@Before
	public void setUp() {
		view = new PullToRefreshListView(RuntimeEnvironment.getApplication());
		view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				calls.add("down");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				calls.add("up");
			}
		});
	}

	@Test
	public void setRefreshingCallsTheListenerOfTheMode() {
		view.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// PULL_FROM_END triggers the pull-up listener, which records "up".
		view.setRefreshing(false);
		assertTrue(view.isRefreshing());
		view.setRefreshing(false); // already refreshing: no second call
		// Clears the refreshing state so the next setRefreshing can fire again.
		view.onRefreshComplete();
		assertFalse(view.isRefreshing());

		view.setMode(PullToRefreshBase.Mode.BOTH);
		view.setRefreshing();
		view.onRefreshComplete();
		view.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		view.setRefreshing(false);
		// Traced: "up" from PULL_FROM_END, "down" from BOTH with no-argument setRefreshing, "down"
		// from PULL_FROM_START.
		assertEquals(List.of("up", "down", "down"), calls);
	}

	@Test
	public void pullingDownPastTheThresholdRefreshes() {
		// Gives the view a real 480 by 800 size before any touch events are sent.
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 800);
		view.setMode(PullToRefreshBase.Mode.BOTH);
		// The finger goes down at y 100, moves to 150, then 400, a 300 pixel drag downward, and is
		// lifted there.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 150, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 100, 400, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 100, 400, 0));
		assertTrue(view.isRefreshing());
		assertEquals(List.of("down"), calls);
	}

	@Test
	public void restingOnTheLastItemCallsOnLastItemVisible() {
		view.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(),
				android.R.layout.simple_list_item_1, List.of("a", "b", "c", "d", "e")));
		view.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				calls.add("last");
			}
		});
		AbsListView list = view.getRefreshableView();
		// First item 0 with 2 visible of 10 leaves item 9 off screen, so going idle calls nothing.
		view.onScroll(list, 0, 2, 10);
		view.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertTrue(calls.isEmpty());
		// 6 + 4 = 10 equals the total passed in, so the last item counts as visible and going idle
		// records "last".
		view.onScroll(list, 6, 4, 10);
		view.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(List.of("last"), calls);
	}
}
