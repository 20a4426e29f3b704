package cc.ralnedor.gcw.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import cc.ralnedor.gcw.result.Upgrade;
import cc.ralnedor.gcw.service.DownloadAppService;
import cc.ralnedor.gcw.service.UpdateService;

import java.io.File;

/** App upgrade prompt, APK download through DownloadAppService, and the install intent. */
public class ApkInstaller {

	/**
	 * Offers the upgrade when the server flagged one (upgradeFlag above 0 with a download url);
	 * accepting starts UpdateService. Without one, showLatest tells the user the app is current.
	 * A forced upgrade has no "later" button.
	 */
	public static void handleUpgrade(final Context context, final Upgrade upgrade, boolean showLatest) {
		if (upgrade == null || upgrade.upgradeFlag <= 0 || StringUtils.isBlank(upgrade.downloadURL)) {
			if (showLatest) {
				Toast.makeText(context, "您使用的已经是最新版本啦！", Toast.LENGTH_SHORT).show();
			}
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("发现新版本 " + upgrade.nversion)
				.setMessage(upgrade.upgradenote).setCancelable(!upgrade.force)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Bundle bundle = new Bundle();
						bundle.putSerializable("upgrade", upgrade);
						Intent intent = new Intent(context, UpdateService.class);
						intent.putExtra("bundle", bundle);
						context.startService(intent);
					}
				});
		if (!upgrade.force) {
			builder.setNegativeButton("以后再说", null);
		}
		builder.show();
	}

	/** Downloads the APK at url in DownloadAppService, which installs it when notify is set. */
	public static void installFromUrl(Context context, String url, String vid, boolean notify) {
		Intent intent = new Intent(context, DownloadAppService.class);
		intent.putExtra("downloadUrl", url);
		intent.putExtra("vid", vid);
		intent.putExtra("isNotify", notify);
		context.startService(intent);
	}

	public static void installApk(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			uri = Uri.fromFile(file);
		}
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		context.startActivity(intent);
	}
}
