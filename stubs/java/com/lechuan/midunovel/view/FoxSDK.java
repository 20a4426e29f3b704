// Stand-in for the Tuia/Lechuan (Fox) ad SDK initialisation: does nothing.
package com.lechuan.midunovel.view;

import android.app.Application;

public class FoxSDK {
	public static void init(Application application) {
	}
}
