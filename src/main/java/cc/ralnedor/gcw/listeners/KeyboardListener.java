package cc.ralnedor.gcw.listeners;

/** Told by KeyboardListenerRelativeLayout when the soft keyboard comes up or goes away. */
public interface KeyboardListener {
	void onKeyboardShow();

	void onKeyboardHide();
}
