package cc.ralnedor.gcw.compat;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;

/**
 * State of one APK download (url, target file, sizes, server Last-Modified). It is kept in
 * preferences under the url, so a later DownloadInfo for the same url resumes where it stopped.
 */
public class DownloadInfo implements Cloneable {

	public String url;

	public String version;

	public File file;

	/** "external storage" or "internal storage", where file lies. */
	public String storageType;

	public long totalSize;

	public long downloadedSize;

	public String lastModified = "";

	private SharedPreferences prefs;

	public DownloadInfo(String url, String version, Context context) {
		this.url = url;
		this.version = version;
		File dir;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = new File(Environment.getExternalStorageDirectory(), "Ralnedor");
			storageType = "external storage";
		} else {
			dir = new File(context.getFilesDir(), "Ralnedor");
			storageType = "internal storage";
		}
		dir.mkdirs();
		file = new File(dir, "ralnedor_" + version + ".apk");
		prefs = context.getApplicationContext().getSharedPreferences("apk_download", Context.MODE_PRIVATE);
		totalSize = prefs.getLong(url + "#total", 0);
		downloadedSize = prefs.getLong(url + "#done", 0);
		lastModified = prefs.getString(url + "#modified", "");
		if (!file.exists() || file.length() < downloadedSize) {
			downloadedSize = 0;
		}
	}

	/** The state as it is now, for a listener that reads it after the download has gone on. */
	public DownloadInfo copy() {
		try {
			return (DownloadInfo) clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	public void save() {
		prefs.edit().putLong(url + "#total", totalSize).putLong(url + "#done", downloadedSize)
				.putString(url + "#modified", lastModified == null ? "" : lastModified).apply();
	}
}
