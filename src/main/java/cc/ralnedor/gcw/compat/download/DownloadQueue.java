package cc.ralnedor.gcw.compat.download;

import android.text.TextUtils;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Queue of file downloads, one entry per resource id. A started entry runs on a worker thread,
 * resumes from the resource's completeSize when the server answers a range request, keeps the
 * sizes in the store through DownloadFileHandler and moves the finished file out of "caches".
 */
public class DownloadQueue {

	private static DownloadQueue instance;

	private final Map<String, DownloadFileHandler> tasks = new HashMap<String, DownloadFileHandler>();

	private final Map<String, Boolean> running = new HashMap<String, Boolean>();

	private final ExecutorService executor = Executors.newFixedThreadPool(2);

	public static synchronized DownloadQueue getInstance() {
		if (instance == null) {
			instance = new DownloadQueue();
		}
		return instance;
	}

	/** Adds the handler unless its resource id is queued already. */
	public synchronized void addTask(DownloadFileHandler handler) {
		String id = handler.getResource().getResourceId();
		if (!tasks.containsKey(id)) {
			tasks.put(id, handler);
		}
	}

	/** Starts a queued entry; an unknown or already running id is ignored. */
	public synchronized void startTask(String resourceId) {
		final DownloadFileHandler handler = tasks.get(resourceId);
		if (handler == null || running.containsKey(resourceId)) {
			return;
		}
		running.put(resourceId, true);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				download(handler);
			}
		});
	}

	/** Drops the entry; a running download stops at its next chunk. */
	public synchronized void remove(String resourceId) {
		tasks.remove(resourceId);
		running.remove(resourceId);
	}

	private synchronized boolean isRunning(String resourceId) {
		return running.containsKey(resourceId);
	}

	private synchronized void finished(String resourceId) {
		running.remove(resourceId);
	}

	private synchronized boolean isCurrent(DownloadFileHandler handler) {
		return tasks.get(handler.getResource().getResourceId()) == handler;
	}

	private void download(DownloadFileHandler handler) {
		DownloadResource resource = handler.getResource();
		String id = resource.getResourceId();
		File file = handler.getLocalFile();
		InputStream in = null;
		RandomAccessFile out = null;
		try {
			if (file == null) {
				throw new IllegalStateException("no local file");
			}
			long start = file.exists() ? Math.min(file.length(), resource.getCompleteSize()) : 0;
			URLConnection conn = new URL(resource.getUrl()).openConnection();
			// The store keeps the agent the server asked for in the description column.
			if (!TextUtils.isEmpty(resource.getDescription())) {
				conn.setRequestProperty("User-Agent", resource.getDescription());
			}
			if (start > 0) {
				conn.setRequestProperty("Range", "bytes=" + start + "-");
			}
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			boolean partial = conn instanceof HttpURLConnection
					&& ((HttpURLConnection) conn).getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
			if (conn instanceof HttpURLConnection && ((HttpURLConnection) conn).getResponseCode() >= 400) {
				throw new IllegalStateException("http " + ((HttpURLConnection) conn).getResponseCode());
			}
			if (!partial) {
				start = 0;
			}
			long length = conn.getContentLength();
			handler.setFileSize(length < 0 ? -1 : start + length);
			out = new RandomAccessFile(file, "rw");
			out.setLength(start);
			out.seek(start);
			in = conn.getInputStream();
			byte[] buffer = new byte[8192];
			long done = start;
			long reported = 0;
			int n;
			while ((n = in.read(buffer)) != -1) {
				if (!isRunning(id) || !isCurrent(handler)) {
					return;
				}
				out.write(buffer, 0, n);
				done += n;
				// The last chunk is reported only after the file is moved, so "complete" comes once.
				if (done - reported >= 256 * 1024 && (length < 0 || done < start + length)) {
					reported = done;
					handler.setCompleteSize(done);
					notifyProgress(copy(handler));
				}
			}
			out.close();
			out = null;
			if (length < 0) {
				handler.setFileSize(done);
			}
			handler.setCompleteSize(done);
			handler.relocateFile();
			finished(id);
			notifyProgress(handler);
		} catch (Exception e) {
			// a failed entry leaves the queue, so a retry comes in with its own handler
			remove(id);
			if (handler.getCallback() != null) {
				handler.getCallback().onDownloadFailure(handler);
			}
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * A handler on a copy of the resource as it is now, so a report read after the download has
	 * gone on still shows its own sizes. The copy has no url, so the handler sets up no file.
	 */
	private static DownloadFileHandler copy(DownloadFileHandler handler) {
		DownloadResource live = handler.getResource();
		DownloadResource resource = new DownloadResource(live.getResourceId());
		resource.setTitle(live.getTitle());
		resource.setFileType(live.getFileType());
		resource.setFilePath(live.getFilePath());
		resource.setFileSize(live.getFileSize());
		resource.setCompleteSize(live.getCompleteSize());
		return new DownloadFileHandler(resource, null, handler.getCallback(), true);
	}

	private void notifyProgress(DownloadFileHandler handler) {
		if (handler.getCallback() != null) {
			handler.getCallback().onProgressChange(handler);
		}
	}
}
