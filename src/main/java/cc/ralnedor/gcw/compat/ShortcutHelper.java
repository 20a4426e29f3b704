/*
 * Builds an install-shortcut broadcast named and iconed from the application's label and icon
 * resource and aimed at the package's launch intent; the caller sends the returned intent.
 */
package cc.ralnedor.gcw.compat;

import android.content.Context;
import android.content.Intent;

/** Builds the launcher broadcast that puts the app's shortcut on the home screen. */
public class ShortcutHelper {

	public static Intent getShortcutIntent(Context context) {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// getLaunchIntentForPackage returns null when the package has no launcher activity, so a
		// bare ACTION_MAIN intent restricted to this package becomes the target instead.
		if (launch == null) {
			launch = new Intent(Intent.ACTION_MAIN).setPackage(context.getPackageName());
		}
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra("duplicate", false);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getApplicationInfo().loadLabel(context.getPackageManager()));
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(context, context.getApplicationInfo().icon));
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		return shortcut;
	}
}
