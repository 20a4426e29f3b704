// Stand-in for the GrowingIO tracking agent: tracks nothing; showToast/showDialog show what they are given.
package com.growingio.android.sdk.agent;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

public class VdsAgent {
	public static void onClick(Object listener, View view) {
	}

	public static void showToast(Toast toast) {
		toast.show();
	}

	public static void showDialog(Dialog dialog) {
		dialog.show();
	}
}
