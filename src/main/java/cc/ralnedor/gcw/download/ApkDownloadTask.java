/*
 * Fetches one url in the background and streams it to the path given at construction, creating
 * parent directories first. Progress and the final status reach the listener on the main thread;
 * any non-200 answer or exception ends with -1.
 */
package cc.ralnedor.gcw.download;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one APK url (the execute argument) to a file, reporting whole percents and then
 * onComplete(0) on success or onComplete(-1) on failure, both on the main thread.
 */
public class ApkDownloadTask extends AsyncTask<String, Integer, Integer> {

	public interface ProgressListener {
		void onComplete(int status);

		void onProgress(int progress);
	}

	private final String path;

	private final ProgressListener listener;

	public ApkDownloadTask(Context context, String path, ProgressListener listener) {
		this.path = path;
		this.listener = listener;
	}

	@Override
	protected Integer doInBackground(String... urls) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(urls[0]).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return -1;
			}
			long total = conn.getContentLength();
			File file = new File(path);
			file.getParentFile().mkdirs();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				long done = 0;
				int last = -1;
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					done += n;
					// Whole percent of the content length, e.g. 4096000 of 8192000 bytes gives 50;
					// with no length it stays 0. Publishing only on change caps updates at 101
					// however many 8 KB chunks arrive.
					int percent = total > 0 ? (int) (done * 100 / total) : 0;
					if (percent != last) {
						last = percent;
						publishProgress(percent);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			return 0;
		} catch (Exception e) {
			return -1;
		} finally {
			// The inner finally closes both streams and this one releases the connection, on
			// success and failure alike.
			if (conn != null) conn.disconnect();
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		listener.onProgress(values[0]);
	}

	@Override
	protected void onPostExecute(Integer status) {
		listener.onComplete(status);
	}
}
