package cc.ralnedor.gcw.library.appimagepick.picker;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen metrics, read from the context given to init(), and the settings of the photo picker.
 * Until init() runs the sizes are 0.
 */
public class ImagePickHelper {

	/** The most photos one pick may return. */
	private static final int PICK_COUNT = 9;
	private static final int THREAD_COUNT = 3;

	private static int screenWidth;
	private static int screenHeight;
	private static int statusBarHeight;

	public static void init(Context context) {
		Resources res = context.getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		statusBarHeight = id > 0 ? res.getDimensionPixelSize(id) : 0;
	}

	public static int getScreenWidth() {
		return screenWidth;
	}

	public static int getScreenHeight() {
		return screenHeight;
	}

	/** The screen's width in px, read from the screen whether or not init() ran: the task bar of the Me tab sizes by it. */
	public static float getDensity() {
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}

	public static int getStatusBarHeight() {
		return statusBarHeight;
	}

	public static int getStatusBarHeight(Context context) {
		init(context);
		return statusBarHeight;
	}

	public static int getPickCount(Context context) {
		return PICK_COUNT;
	}

	/** Threads the picker's ImageLoader decodes with. */
	public static int getThreadCount() {
		return THREAD_COUNT;
	}

	/** Order the picker's ImageLoader serves waiting photos in: the latest asked first. */
	public static int getQueueType() {
		return ImageLoader.LIFO;
	}
}
