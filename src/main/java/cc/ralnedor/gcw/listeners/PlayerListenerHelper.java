package cc.ralnedor.gcw.listeners;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the player screen's window for the soft keyboard: when the visible height shrinks by
 * more than a quarter of the screen the keyboard counts as shown, with that height.
 */
public class PlayerListenerHelper implements ViewTreeObserver.OnGlobalLayoutListener {

	public interface PlayerListenerCallback {
		void onSoftKeyboardChanged(boolean isShow, int keyboardHeight);
	}

	private final View rootView;

	private PlayerListenerCallback callback;

	private boolean shown;

	public PlayerListenerHelper(Activity activity) {
		rootView = activity.getWindow().getDecorView();
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	public void setCallback(PlayerListenerCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onGlobalLayout() {
		Rect visible = new Rect();
		rootView.getWindowVisibleDisplayFrame(visible);
		int screenHeight = rootView.getRootView().getHeight();
		int keyboardHeight = screenHeight - visible.bottom;
		boolean nowShown = screenHeight > 0 && keyboardHeight > screenHeight / 4;
		if (nowShown != shown) {
			shown = nowShown;
			if (callback != null) {
				callback.onSoftKeyboardChanged(nowShown, nowShown ? keyboardHeight : 0);
			}
		}
	}
}
