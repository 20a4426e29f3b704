/*
 * The HTTP fetch and file copy run on the AsyncTask worker thread in doInBackground; the gallery
 * scan, listener call and toast run afterwards on the main thread in onPostExecute, with only the
 * success flag passed between the two.
 */
package cc.ralnedor.gcw.task;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Saves the image at the execute argument's url to fileName and adds it to the gallery. With
 * type 1 the outcome is shown as a toast; with a listener it hears 0 on success and 1 on failure.
 */
public class ImageDownloadTask extends AsyncTask<String, Void, Boolean> {

	private final Context context;

	private final String fileName;

	private final int type;

	private OnDownloadListener listener;

	public interface OnDownloadListener {
		void onDownload(int type);
	}

	public ImageDownloadTask(Context context, String fileName, int type) {
		// Keeping the application context means a pending download does not hold on to an
		// activity.
		this.context = context.getApplicationContext();
		this.fileName = fileName;
		this.type = type;
	}

	public ImageDownloadTask(Context context, String fileName, OnDownloadListener listener) {
		// Type is 0 here, so the listener path shows no toast.
		this(context, fileName, 0);
		this.listener = listener;
	}

	@Override
	protected Boolean doInBackground(String... urls) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(urls[0]).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// Any status other than 200 fails before the file is created.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			File file = new File(fileName);
			// fileName must include a folder: getParentFile is null otherwise, and the resulting
			// exception lands in the catch as a failure.
			file.getParentFile().mkdirs();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				// Both streams are closed even when copying throws; a partly written file stays on
				// disk in that case.
				out.close();
				in.close();
			}
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			if (conn != null) conn.disconnect();
		}
	}

	@Override
	protected void onPostExecute(Boolean ok) {
		if (ok) {
			// The media scan broadcast makes the saved file show up in the gallery; it is sent
			// only on success.
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(fileName))));
		}
		if (listener != null) {
			listener.onDownload(ok ? 0 : 1);
		}
		if (type == 1) {
			Toast.makeText(context, ok ? "图片已保存到" + fileName : "下载图片失败", Toast.LENGTH_SHORT).show();
		}
	}
}
