/*
 * Shows an upgrade's release note and its download address, downloads the package with a
 * DownloadTask, reports progress on the page and in a notification, and launches the package
 * installer when the download is complete. Picking an address, resuming a saved download or a
 * forced back press all go through takeDownloadInfo, which stops and unregisters an existing task
 * and hands back its DownloadInfo. They then call startDownload, which starts a new task and
 * records it in the static downloadTasks map and in AppSettings under url_for_upgrade and
 * new_version. Task callbacks are forwarded as handler messages, 1001 for progress and 1002 for
 * failure. The string tag on the start/pause button decides what a click on it does.
 */
package cc.ralnedor.gcw.activity.me;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.compat.AddressListAdapter;
import cc.ralnedor.gcw.compat.NetworkUtils;
import cc.ralnedor.gcw.compat.DownloadInfo;
import cc.ralnedor.gcw.compat.DownloadTask;
import cc.ralnedor.gcw.listeners.OnAddressClickListener;
import cc.ralnedor.gcw.result.Upgrade;
import cc.ralnedor.gcw.utils.AppSettings;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.TaskDispatcher;
import cc.ralnedor.gcw.views.DividingLineView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UpgradeActivity extends BaseActivity {

	private NotificationManager notificationManager;
	private Notification notification;
	private TextView noteText = null;
	/**
	 * Version from the Upgrade. It is saved next to the URL so that onCreate resumes a download
	 * only when the version is the same.
	 */
	private String newVersion = "";
	private LinearLayout upgradeManagerLayout;
	private ClipDrawable progressDrawable;
	private DividingLineView dividingLine;
	private ImageView startPauseButton, cancelButton, progressImage;
	private TextView progressText;
	/**
	 * URL being downloaded, or null until an address is picked or a download is resumed. It is the
	 * key into downloadTasks and becomes the cancel button's tag.
	 */
	private String currentUrl;
	private Upgrade upgrade;
	private ArrayList<String> downloadUrls;
	private ListView addressList = null;
	private AddressListAdapter addressAdapter = null;
	/**
	 * Static, so registered tasks outlive this activity instance. Keys are download URLs, and
	 * entries are removed whenever a task is stopped through this class.
	 */
	public static Map<String, DownloadTask> downloadTasks = new HashMap<String, DownloadTask>();
	private OnAddressClickListener addressListener = new OnAddressClickListener() {

		@Override
		public void onAddressClick(int position) {
			// Checks the network before any task is stopped or created, so an offline click leaves
			// the current download untouched.
			if (!NetworkUtils.isNetworkAvailable(UpgradeActivity.this)) {
				showNoticeDialog(getString(R.string.notice_title),
						getString(R.string.net_network_error));
				return;
			}
			currentUrl = downloadUrls.get(position);
			if (currentUrl != null) {
				DownloadInfo info = takeDownloadInfo(currentUrl);
				startDownload(info);
			}
		}
	};

	private DownloadTask.DownloadListener downloadListener = new DownloadTask.DownloadListener() {

		@Override
		public void onProgress(DownloadInfo info) {
			// Progress is forwarded only while the task's URL is still registered, so a task
			// removed by pause or cancel no longer updates the page.
			if (info != null && !TextUtils.isEmpty(info.url)) {
				if (downloadTasks.containsKey(info.url)) {
					Message message = handler.obtainMessage(1001, info);
					handler.sendMessage(message);
				}
			}
		}

		@Override
		public void onFailure() {
			if (notificationManager != null) {
				handler.sendEmptyMessage(1002);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.upgrade_page);
		notificationManager = (NotificationManager) getSystemService(Activity.NOTIFICATION_SERVICE);
		Intent it = getIntent();
		// Reads the Upgrade only from the intent's "bundle" extra under the key "upgrade", not
		// from savedInstanceState.
		Bundle b = it.getBundleExtra("bundle");
		upgrade = (Upgrade) b.getSerializable("upgrade");
		newVersion = upgrade.nversion;
		initNotificationManager();

		noteText = (TextView) findViewById(R.id.txtInfo);
		noteText.setText(upgrade.upgradenote);

		addressList = (ListView) findViewById(R.id.listAddress);
		downloadUrls = new ArrayList<String>();
		downloadUrls.add(upgrade.downloadURL);

		addressAdapter = new AddressListAdapter(this, downloadUrls,
				addressListener);
		addressList.setAdapter(addressAdapter);
		upgradeManagerLayout = (LinearLayout) findViewById(R.id.ll_upgradeManager);
		dividingLine = (DividingLineView) findViewById(R.id.dividingLine);
		startPauseButton = (ImageView) findViewById(R.id.btnStartOrPause);
		cancelButton = (ImageView) findViewById(R.id.btnCancleDownload);
		ColorDrawable cdw = new ColorDrawable(getResources().getColor(
				R.color.color_bright_orange));
		// With LEFT gravity and horizontal clipping, the orange fill is revealed from the left in
		// proportion to the drawable's level. setProgressLevel sets that level from a percent.
		progressDrawable = new ClipDrawable(cdw, Gravity.LEFT,
				ClipDrawable.HORIZONTAL);
		progressImage = (ImageView) findViewById(R.id.iv_progress);
		progressText = (TextView) findViewById(R.id.txtProgress);
		startPauseButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		// startDownload and downloadFromUrl write these two keys. If the saved URL is not the
		// listed address or the version differs, the else branch clears them, so a later visit
		// does not resume a stale download.
		String download = AppSettings.getInstance().getString(
				"url_for_upgrade", "");
		String downloadedVersion = AppSettings.getInstance().getString(
				"new_version", "");
		// resume an unfinished download of the same version
		if (download != "" && downloadUrls.contains(download)
				&& downloadedVersion.equals(newVersion)) {
			currentUrl = download;
			DownloadInfo info = takeDownloadInfo(currentUrl);
			if (info != null) {
				startDownload(info);
			}
		} else {
			AppSettings.getInstance().putString("url_for_upgrade",
					"");
			AppSettings.getInstance().putString("new_version", "");
		}
	}

	public void initNotificationManager() {
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}

	/**
	 * Posts notification id 0. A percent from 1 to 100 gives a determinate bar out of 100; 0 or a
	 * negative value gives setProgress(0, 0), so no bar is shown.
	 */
	private void showDownloadNotification(String ticker, String title,
			int percent, DownloadInfo info) {

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				UpgradeActivity.this);
		mBuilder.setSmallIcon(R.drawable.icon)
				.setLargeIcon(
						BitmapFactory.decodeResource(getResources(),
								R.drawable.icon))
				.setContentTitle(getString(R.string.app_name));
		if (percent > 0 && percent <= 100) {
			mBuilder.setProgress(100, percent, false);
		} else {
			mBuilder.setProgress(0, 0, false);
		}

		mBuilder.setAutoCancel(true);
		mBuilder.setWhen(System.currentTimeMillis());
		mBuilder.setTicker(ticker);
		PendingIntent contentIntent = null;
		// At 100 percent the content intent opens the installer, and createInstallIntent also
		// starts the installer at once.
		if (percent >= 100) {
			contentIntent = createInstallIntent(info);
		} else {
			contentIntent = PendingIntent.getActivity(UpgradeActivity.this, 0,
					new Intent(), 1 << 27);
		}
		mBuilder.setContentIntent(contentIntent);
		notification = mBuilder.build();
		notificationManager.notify(0, notification);
	}

	private PendingIntent createInstallIntent(DownloadInfo info) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri = Uri.fromFile(info.file);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				intent, 1 << 27);
		startActivity(intent);
		return pendingIntent;
	}

	/**
	 * If a task is registered for the URL, it is stopped and its DownloadInfo, with the sizes
	 * already downloaded, is reused so a new task can continue from there. Otherwise a fresh
	 * DownloadInfo is built for the URL and newVersion, and every other registered task is
	 * stopped. The caller must register any new task itself.
	 */
	public DownloadInfo takeDownloadInfo(String downloadUrl) {
		DownloadInfo info;
		if (downloadTasks.containsKey(downloadUrl)
				&& downloadTasks.get(downloadUrl) != null) {
			DownloadTask task = downloadTasks.get(downloadUrl);
			task.setStopped(true);
			info = task.getDownloadInfo();
			downloadTasks.remove(downloadUrl);
		} else {
			info = new DownloadInfo(downloadUrl, newVersion, this);
			if (downloadTasks.size() > 0) {
				for (String url : downloadTasks.keySet()) {
					DownloadTask task = downloadTasks.get(url);
					task.setStopped(true);
					downloadTasks.remove(url);
				}
			}
		}
		return info;
	}

	/**
	 * Resets the progress views from the info's saved sizes and replaces the address list with the
	 * download controls.
	 */
	public void startDownload(DownloadInfo info) {
		int percent = computeProgress(info);
		setProgressLevel(percent);
		progressText.setText(percent + "%");
		addressList.setVisibility(View.GONE);
		dividingLine.setVisibility(View.GONE);
		upgradeManagerLayout.setVisibility(View.VISIBLE);
		// A file that is already complete starts no task. The button becomes setup, so its next
		// click runs installApk.
		if (percent == 100) {
			startPauseButton.setTag(getString(R.string.setup));
			startPauseButton.setImageResource(R.drawable.setup_normal);

		} else {
			startPauseButton.setTag(getString(R.string.download_pause));
			startPauseButton.setImageResource(R.drawable.download_pause_normal);
			DownloadTask task = new DownloadTask(info, downloadListener);
			task.execute((Void[]) null);
			AppSettings.getInstance().putString("url_for_upgrade",
					currentUrl);
			AppSettings.getInstance().putString("new_version",
					newVersion);
			// Stored under currentUrl rather than info.url, so callers must set currentUrl before
			// calling this.
			downloadTasks.put(currentUrl, task);
		}
		// The cancel handler reads the URL to abort from this tag.
		cancelButton.setTag(currentUrl);
	}

	private int computeProgress(DownloadInfo info) {
		// Integer percent, for example 512000 of 2048000 bytes gives 25. The result is 0 when
		// totalSize is 0, which avoids a division by zero, and also when the file on disk is
		// empty.
		return info.totalSize > 0 && info.file.length() > 0 ? (int) (info.downloadedSize * 100 / info.totalSize)
				: 0;
	}

	@Override
	protected void onTaskResult(NetTask task) {
	}

	private void setProgressLevel(int percent) {
		// Maps 0–100 onto the drawable's level range of 0–10000. For example, 25 percent gives
		// level 2500, which shows the left quarter.
		progressDrawable.setLevel(percent * 100);
		progressImage.setBackgroundDrawable(progressDrawable);
	}

	private void installApk(DownloadInfo info) {
		startPauseButton.setImageResource(R.drawable.setup_normal);
		startPauseButton.setTag(getString(R.string.setup));
		// Removes the progress notification before the installer opens. Nothing is launched if the
		// file is empty.
		notificationManager.cancel(0);
		if (info.file.length() > 0) {
			if ("internal storage".equals(info.storageType)) {
				// files in internal storage must be readable by the package installer
				String[] dirinfoCmd = { "chmod", "705",
						info.file.getParentFile().getAbsolutePath() };
				String[] fileinfoCmd = { "chmod", "604",
						info.file.getAbsolutePath() };
				TaskDispatcher.exec(dirinfoCmd);
				TaskDispatcher.exec(fileinfoCmd);
			}
			Uri installUri = Uri.fromFile(info.file);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(installUri,
					"application/vnd.android.package-archive");
			startActivity(intent);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK)
			return super.onKeyDown(keyCode, event);
		// Always consumes back. A non-forced upgrade just closes the page, while a forced one
		// calls upgrade().
		if (!upgrade.force) {
			finish();
		} else {
			upgrade();
		}
		return true;
	}

	private void showNoticeDialog(String title, String message) {
		new android.app.AlertDialog.Builder(this).setTitle(title).setMessage(message)
				.setPositiveButton(R.string.sure, null).show();
	}

	/**
	 * A forced upgrade cannot be left with back; back starts the download instead.
	 */
	private void upgrade() {
		// Starts only when no address has been chosen yet. Once currentUrl is set, back does
		// nothing in forced mode.
		if (currentUrl == null && downloadUrls.size() > 0) {
			currentUrl = downloadUrls.get(0);
			startDownload(takeDownloadInfo(currentUrl));
		}
	}

	/**
	 * Used by the start button after a pause or failure. Unlike startDownload, it does not reset
	 * the progress views or check whether the file is already complete.
	 */
	public void downloadFromUrl(String url) {
		DownloadInfo info = takeDownloadInfo(url);
		DownloadTask task = new DownloadTask(info, downloadListener);
		task.execute((Void[]) null);
		AppSettings.getInstance().putString("url_for_upgrade", url);
		AppSettings.getInstance().putString("new_version", newVersion);
		downloadTasks.put(url, task);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				DownloadInfo info = (DownloadInfo) msg.obj;
				int percent = computeProgress(info);
				setProgressLevel(percent);
				progressText.setText(percent + "%");
				// At 100 percent the button switches to setup. showDownloadNotification with 100
				// also starts the installer through createInstallIntent.
				if (percent == 100) {
					startPauseButton.setImageResource(R.drawable.setup_normal);
					startPauseButton.setTag(getString(R.string.setup));
					showDownloadNotification("下载完成", "正在下载", percent, info);
				} else {
					showDownloadNotification("正在下载", "正在下载", percent, info);
				}
				break;

			case 1002:
				Toast.makeText(UpgradeActivity.this, R.string.download_failure,
						Toast.LENGTH_LONG).show();
				// After a failure the button shows start, so the next click calls downloadFromUrl
				// with the same currentUrl.
				startPauseButton.setImageResource(R.drawable.download_start_normal);
				startPauseButton.setTag(getString(R.string.download_start));
				break;
			}
		}
	};

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("upgrade", upgrade);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsManager.getInstance().onPageStart(
				this.getClass().getSimpleName());
		AnalyticsManager.getInstance().onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsManager.getInstance()
				.onPageEnd(this.getClass().getSimpleName());
		AnalyticsManager.getInstance().onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Cancel stops and unregisters the task, resets the info's sizes, deletes the partial file
		// and saves the reset info. It then clears the saved URL and version so onCreate will not
		// resume, and shows the address list again.
		case R.id.btnCancleDownload:
			if (v.getTag() != null) {
				String url = v.getTag().toString();
				DownloadInfo info;
				if (downloadTasks.containsKey(url)
						&& downloadTasks.get(url) != null) {
					DownloadTask task = downloadTasks.get(url);
					task.setStopped(true);
					info = task.getDownloadInfo();
					downloadTasks.remove(url);
				} else {
					info = new DownloadInfo(url, newVersion, this);
				}
				info.downloadedSize = 0;
				info.totalSize = 0;
				info.lastModified = "";
				if (info.file.exists())
					info.file.delete();
				info.save();
				AppSettings.getInstance().putString("url_for_upgrade",
						"");
				AppSettings.getInstance().putString("new_version", "");
				notificationManager.cancelAll();
				upgradeManagerLayout.setVisibility(View.GONE);
				addressList.setVisibility(View.VISIBLE);
				dividingLine.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.btnStartOrPause:
			if (v.getTag() != null) {
				// The tag string picks the action: start begins a new task, pause stops the
				// current one, and any other tag (setup) installs.
				if (v.getTag().equals(getString(R.string.download_start))) {

					downloadFromUrl(currentUrl);
					((ImageView) v)
							.setImageResource(R.drawable.download_pause_normal);
					v.setTag(getString(R.string.download_pause));
				} else if (v.getTag().equals(getString(R.string.download_pause))) {
					if (currentUrl != null
							&& downloadTasks.containsKey(currentUrl)) {
						downloadTasks.get(currentUrl).setStopped(true);
						downloadTasks.remove(currentUrl);
					}
					notificationManager.cancelAll();
					((ImageView) v)
							.setImageResource(R.drawable.download_start_normal);
					v.setTag(getString(R.string.download_start));
				} else {
					// Stops and removes any task still registered for currentUrl and installs from
					// its DownloadInfo.
					DownloadInfo info = takeDownloadInfo(currentUrl);
					installApk(info);
				}
			}
			break;
		}

	}

}
