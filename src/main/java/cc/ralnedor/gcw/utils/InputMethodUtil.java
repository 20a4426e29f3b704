/*
 * Static helpers that show the soft keyboard for a given EditText after making it focusable and
 * focused, and hide the keyboard for an activity's currently focused view.
 */
package cc.ralnedor.gcw.utils;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class InputMethodUtil {

	/**
	 * 执行软键盘出现
	 */
	public static void showSoftInput2(EditText editText) {
		//设置可获得焦点
		if (!editText.isFocusable()) {
			editText.setFocusable(true);
		}
		// Focus in touch mode is also needed, or requestFocus can fail while the device is in
		// touch mode.
		if (!editText.isFocusableInTouchMode()) {
			editText.setFocusableInTouchMode(true);
		}
		//请求获得焦点
		editText.requestFocus();
		//调用系统输入法
		InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(editText, 0);
	}

	/**
	 * 隐藏输入法
	 */
	public static void hideSoftInput(Activity activity) {
		InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hiding is skipped when the window's soft input mode equals the hidden state, and also
		// when nothing has focus, because there is then no window token to pass.
		if (activity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (activity.getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
