package cc.ralnedor.gcw.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.net.TaskManager;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shows a network image in an ImageView. The placeholder is set first; the image comes from the
 * AppSettings bitmap cache or is fetched as an IMAGE NetTask, and is set only while the view still
 * waits for that url.
 */
public class ImageLoader {

	/** The url each view waits for; the last request for a view wins. */
	private static final Map<ImageView, String> wanted = new WeakHashMap<ImageView, String>();

	public static void displayImage(String url, ImageView view) {
		displayImage(url, view, (Drawable) null);
	}

	public static void displayImage(String url, ImageView view, int placeholderRes) {
		if (view != null && placeholderRes != 0) {
			view.setImageResource(placeholderRes);
		}
		displayImage(url, view, (Drawable) null);
	}

	public static void displayImage(String url, ImageView view, Drawable placeholder) {
		if (view == null) {
			return;
		}
		if (placeholder != null) {
			view.setImageDrawable(placeholder);
		}
		wanted.put(view, url);
		if (TextUtils.isEmpty(url) || showCached(url, view)) {
			return;
		}
		NetTask task = new NetTask(new ViewHandler(view));
		task.url = url;
		task.taskType = MainConstants.NET_TASK_TYPE.IMAGE;
		task.addType = MainConstants.NET_ADD_TYPE.ADD_ONORDER;
		TaskManager.getInstance().addTask(task);
	}

	private static boolean showCached(String url, ImageView view) {
		Bitmap bitmap = AppSettings.getInstance().getCachedBitmap(url);
		if (bitmap == null) {
			return false;
		}
		view.setImageBitmap(bitmap);
		return true;
	}

	private static class ViewHandler extends Handler {
		private final WeakReference<ImageView> viewRef;

		ViewHandler(ImageView view) {
			super(Looper.getMainLooper());
			viewRef = new WeakReference<ImageView>(view);
		}

		@Override
		public void handleMessage(Message msg) {
			ImageView view = viewRef.get();
			if (msg.what == TaskManager.MSG_SUCCESS && view != null) {
				String url = ((NetTask) msg.obj).url;
				if (url.equals(wanted.get(view))) {
					showCached(url, view);
				}
			}
		}
	}
}
