/*
 * Sends a local file to a fixed activity of another app with an ACTION_SEND intent. buildIntent
 * checks the file and wraps it in a URI, send and shareToWeixin set type and target, and start
 * shows a toast naming the app when no such activity can be found.
 */
package cc.ralnedor.gcw.compat.share;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;

/** Sends a downloaded local file to QQ or to a WeChat friend through the system share intent. */
public class ShareHelper {

	private final Context context;

	public ShareHelper(Context context) {
		this.context = context;
	}

	public void shareToQq(String path) {
		send(path, "*/*", new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity"), "QQ");
	}

	/** @param extension ".mp4" shares as video, anything else as audio */
	public void shareToWeixin(String path, String title, String extension) {
		// Only an exact lower-case ".mp4" goes as video; ".MP4" or null go as audio.
		Intent intent = buildIntent(path, ".mp4".equals(extension) ? "video/*" : "audio/*");
		if (intent == null) {
			return;
		}
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
		start(intent, "微信");
	}

	private void send(String path, String type, ComponentName target, String appName) {
		Intent intent = buildIntent(path, type);
		if (intent != null) {
			intent.setComponent(target);
			start(intent, appName);
		}
	}

	private Intent buildIntent(String path, String type) {
		File file = new File(path);
		if (!file.exists()) {
			Toast.makeText(context, "文件不存在", Toast.LENGTH_SHORT).show();
			return null;
		}
		Uri uri;
		try {
			// The authority is the package name plus ".fileprovider"; if getUriForFile throws, a
			// plain file URI is used instead.
			uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
		} catch (Exception e) {
			uri = Uri.fromFile(file);
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType(type);
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		// NEW_TASK lets a non-activity context start the target, and the read grant lets the
		// target open a content URI.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	private void start(Intent intent, String appName) {
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "请先安装" + appName, Toast.LENGTH_SHORT).show();
		}
	}
}
