package cc.ralnedor.gcw.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Banner pager inside a scrolling list: while a finger is on it the list may not take the
 * gesture, a tap is reported as a single touch, and sliding can be switched off (one page).
 */
public class DecoratorViewPager extends ViewPager {

	public interface OnSingleTouchListener {
		void onSingleTouch();
	}

	private ViewGroup nestedParent;

	private boolean canSlide = true;

	private boolean touching;

	private float downX, downY;

	private OnSingleTouchListener singleTouchListener;

	public DecoratorViewPager(Context context) {
		super(context);
	}

	public DecoratorViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNestedpParent(ViewGroup nestedParent) {
		this.nestedParent = nestedParent;
	}

	public void setIsCanSlide(boolean canSlide) {
		this.canSlide = canSlide;
	}

	public void setOnSingleTouchListener(OnSingleTouchListener listener) {
		this.singleTouchListener = listener;
	}

	/** A finger is on the pager (auto-slide waits meanwhile). */
	public boolean isTouching() {
		return touching;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			touching = true;
			downX = ev.getX();
			downY = ev.getY();
			if (nestedParent != null) {
				nestedParent.requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_UP:
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (singleTouchListener != null && Math.abs(ev.getX() - downX) < slop && Math.abs(ev.getY() - downY) < slop) {
				singleTouchListener.onSingleTouch();
			}
			// fall through
		case MotionEvent.ACTION_CANCEL:
			touching = false;
			if (nestedParent != null) {
				nestedParent.requestDisallowInterceptTouchEvent(false);
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return canSlide && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Without sliding the touch is still taken, so a tap reaches the single-touch listener.
		return !canSlide || super.onTouchEvent(ev);
	}
}
