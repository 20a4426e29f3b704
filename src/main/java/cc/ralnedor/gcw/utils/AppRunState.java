package cc.ralnedor.gcw.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import org.json.JSONArray;

import java.util.List;

/**
 * Queries about this app's run state and the other apps installed on the device.
 */
public class AppRunState {

	/** True when this app's process is in the foreground. */
	public static boolean isRunning(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
		if (processes == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo info : processes) {
			if (info.processName.equals(context.getPackageName())) {
				return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}

	/** Package names of the apps the user installed (system apps left out). */
	public static JSONArray getAppList(Context context) {
		JSONArray apps = new JSONArray();
		for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
			if (info.applicationInfo != null && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				apps.put(info.packageName);
			}
		}
		return apps;
	}

	/** Shows this app's version name and code. */
	public static void show(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			Toast.makeText(context, info.versionName + " (" + info.versionCode + ")", Toast.LENGTH_SHORT).show();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public static boolean isIntentAvailable(Context context, Intent intent) {
		return !context.getPackageManager().queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
	}

	/** Version code of the installed app labelled appName, or 0 when there is none. */
	public static int getAppVersion(Context context, String appName) {
		PackageManager pm = context.getPackageManager();
		for (PackageInfo info : pm.getInstalledPackages(0)) {
			if (info.applicationInfo != null && appName.equals(pm.getApplicationLabel(info.applicationInfo).toString())) {
				return info.versionCode;
			}
		}
		return 0;
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
