/*
 * ViewPager that remembers the last disallow-intercept request from its children, so it can
 * override that request for multi-finger touches.
 */
package cc.ralnedor.gcw.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MutipleTouchViewPager extends ViewPager {

	private boolean disallowIntercept = false;
	public MutipleTouchViewPager(Context context) { 
		super(context);
	}

	public MutipleTouchViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
		//将传入的值赋给当前类的变量
		this.disallowIntercept = disallowIntercept;
		super.requestDisallowInterceptTouchEvent(disallowIntercept);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		
		//如果当前事件数大于1（也就是多点触摸），并且设置了不允许执行事件，则强制执行
		if (ev.getPointerCount() > 1 && disallowIntercept) {
			//我们将不允许执行事件的设置取消，这样系统会执行我们的事件
			requestDisallowInterceptTouchEvent(false);
			// Restoring with a literal true afterwards matches the earlier state, because this
			// branch is entered only when the flag was true.
			boolean handled = super.dispatchTouchEvent(ev);
			//在执行完我们的事件后，我们再次设置为不允许执行事件
			requestDisallowInterceptTouchEvent(true);
			return handled;
		} else {
			return super.dispatchTouchEvent(ev);
		}
	}
}
