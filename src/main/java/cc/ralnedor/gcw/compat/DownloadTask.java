/*
 * doInBackground opens the connection and asks for the rest of the file when some bytes are done
 * and a Last-Modified is known. It accepts only 200 or 206 and writes the body into the file from
 * downloadedSize on. While writing it saves and reports progress every 64 KiB or more, then makes
 * one last report. setStopped may be called from another thread; the volatile flag makes the loop
 * see it. Stopping saves the progress and returns true. onPostExecute calls onFailure only for a
 * false result when the task was not stopped.
 */
package cc.ralnedor.gcw.compat;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the file of a DownloadInfo in the background, resuming with a range request when the
 * server's Last-Modified is unchanged. The listener is called on the background thread with a
 * copy of the DownloadInfo, so a report read later still holds the sizes it was made with.
 */
public class DownloadTask extends AsyncTask<Void, Void, Boolean> {

	public interface DownloadListener {
		void onProgress(DownloadInfo info);

		void onFailure();
	}

	private final DownloadInfo info;

	private final DownloadListener listener;

	private volatile boolean stopped;

	public DownloadTask(DownloadInfo info, DownloadListener listener) {
		this.info = info;
		this.listener = listener;
	}

	public DownloadInfo getDownloadInfo() {
		return info;
	}

	public void setStopped(boolean stopped) {
		this.stopped = stopped;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		HttpURLConnection conn = null;
		RandomAccessFile out = null;
		try {
			conn = (HttpURLConnection) new URL(info.url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// Resuming needs both the bytes done and the saved validator: with 300000 bytes done
			// the header is "bytes=300000-".
			if (info.downloadedSize > 0 && !TextUtils.isEmpty(info.lastModified)) {
				conn.setRequestProperty("Range", "bytes=" + info.downloadedSize + "-");
				// If-Range makes the server send the whole file with 200 when its Last-Modified no
				// longer matches, instead of a partial body.
				conn.setRequestProperty("If-Range", info.lastModified);
			}
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
				return false;
			}
			// A 200 is a full body, so writing restarts at 0 and the total comes from
			// Content-Length, which is -1 when the server sends none. A 206 keeps the total saved
			// earlier.
			if (code == HttpURLConnection.HTTP_OK) {
				info.downloadedSize = 0;
				info.totalSize = conn.getContentLength();
			}
			String modified = conn.getHeaderField("Last-Modified");
			info.lastModified = modified == null ? "" : modified;
			out = new RandomAccessFile(info.file, "rw");
			// Cuts off any bytes past the resume point, so restarting at 0 leaves no tail from an
			// older file.
			out.setLength(info.downloadedSize);
			out.seek(info.downloadedSize);
			InputStream in = conn.getInputStream();
			byte[] buffer = new byte[8192];
			int n;
			long lastReport = 0;
			while ((n = in.read(buffer)) != -1) {
				// Checked after each read. Saving lets a later DownloadInfo for the same url
				// resume, and returning true keeps onPostExecute from calling onFailure.
				if (stopped) {
					info.save();
					return true;
				}
				out.write(buffer, 0, n);
				info.downloadedSize += n;
				// only the last report reads "complete"
				if (info.downloadedSize - lastReport >= 64 * 1024 && info.downloadedSize != info.totalSize) {
					// With full 8192-byte reads, a report goes out every eighth buffer, at 65536,
					// 131072 and so on.
					lastReport = info.downloadedSize;
					info.save();
					listener.onProgress(info.copy());
				}
			}
			in.close();
			// If the total is unknown, as with no Content-Length, the total becomes the number of
			// bytes written.
			if (info.totalSize <= 0) {
				info.totalSize = info.downloadedSize;
			}
			info.save();
			listener.onProgress(info.copy());
			return true;
		} catch (Exception e) {
			// Saves the progress so far with no report; onPostExecute then calls onFailure unless
			// the task was stopped.
			info.save();
			return false;
		} finally {
			try {
				if (out != null) out.close();
			} catch (Exception e) {
			}
			if (conn != null) conn.disconnect();
		}
	}

	@Override
	protected void onPostExecute(Boolean ok) {
		// Runs on the main thread after doInBackground returns.
		if (!ok && !stopped) {
			listener.onFailure();
		}
	}
}
