// Stand-in for Umeng's (agoo) Meizu push channel registration: does nothing.
package org.android.agoo.mezu;

import android.content.Context;

public class MeizuRegister {
	public static void register(Context context, String appId, String appKey) {
	}
}
