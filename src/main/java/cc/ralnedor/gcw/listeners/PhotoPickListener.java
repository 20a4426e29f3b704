/*
 * Handles a three-item picker dialog, where the chosen index selects the in-app photo wall, the
 * system camera, or cancel. Each launch starts an activity for result on the host with its own
 * request code (4 or 2), so the host can tell the replies apart. The camera branch also records
 * the target file path in a static field that the host can read back through getLastPhotoPath.
 */
package cc.ralnedor.gcw.listeners;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import cc.ralnedor.gcw.activity.home.WebActivity;
import cc.ralnedor.gcw.library.appimagepick.ui.PhotoWallActivity;
import cc.ralnedor.gcw.views.ListDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class PhotoPickListener implements ListDialog.ListDialogListener {

	/**
	 * The order matters, because indexes 0, 1 and 2 here match the cases in onItemPicked.
	 */
	private List<String> items = Arrays.asList("从相册选择", "拍照", "取消");
	private static String lastPhotoPath = "";
	private Activity activity;
	private int maxCount = 0;

	public PhotoPickListener(Activity activity, int maxCount) {
		super();
		this.activity = activity;
		this.maxCount = maxCount;
	}

	@Override
	public void onItemPicked(Dialog dialog, int pos) {
		// Any pos other than 0, 1 or 2 does nothing and leaves the dialog open.
		switch (pos) {
			case 0: {
				Intent intent = new Intent(activity, PhotoWallActivity.class);
				intent.putExtra("maxCount", maxCount);
				activity.startActivityForResult(intent, 4);
				dialog.dismiss();
				break;
			}
			case 1: {// 拍照
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				String filePath = Environment.getExternalStoragePublicDirectory(
						Environment.DIRECTORY_DCIM).getPath()
						+ "/Camera/";
				String name = new SimpleDateFormat("yyyyMMddHHmmss")
						.format(new Date()) + ".jpg";
				File dir = new File(filePath);
				// 判断文件路径是否存在
				if (!dir.exists()) {
					dir.mkdirs();
				}
				// 拍照成功后进行存储
				File file = new File(filePath, name);
				// The field is static, so the path outlives this listener instance, and each
				// camera launch overwrites it.
				lastPhotoPath = filePath + name;
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
				intent.putExtra("imgpath", lastPhotoPath);
				activity.startActivityForResult(intent, 2);
				dialog.dismiss();
				break;
			}
			case 2: {
				if (activity instanceof WebActivity) {
					((WebActivity) this.activity)
							.answerImageRequest("1", "cancel");
				}
				dialog.dismiss();
				break;
			}
		}
	}

	@Override
	public List<String> getItems() {
		return items;
	}

	public static String getLastPhotoPath() {
		return lastPhotoPath;
	}

}
