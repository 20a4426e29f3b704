/*
 * A RelativeLayout that reports each size change to a KeyboardListener: a drop in height is
 * reported as the keyboard showing, and any other change as it hiding. setListener must be called
 * before the view is first sized, because onSizeChanged calls the listener directly.
 */
package cc.ralnedor.gcw.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import cc.ralnedor.gcw.listeners.KeyboardListener;

public class KeyboardListenerRelativeLayout extends RelativeLayout {
	private KeyboardListener listener;
	
	public KeyboardListenerRelativeLayout(Context context) {
		super(context);
	}

	public KeyboardListenerRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public KeyboardListenerRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		Log.d("test", "h="+h+",oldh="+oldh);
		// a shrinking height means the soft keyboard came up
		if(oldh>h){
			Log.d("test", "input window show");
			listener.onKeyboardShow();
		}else{
			// Equal heights and the first sizing also land here, since oldh is 0 on the first
			// call, so both report onKeyboardHide.
			Log.d("test", "input window hidden");
			listener.onKeyboardHide();
		}
	}
	public void setListener(KeyboardListener listener) {
		this.listener = listener;
	}

}
