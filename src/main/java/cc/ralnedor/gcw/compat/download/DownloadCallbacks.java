package cc.ralnedor.gcw.compat.download;

/**
 * Listener types of the download queue. Both methods are called on the queue's worker thread.
 */
public class DownloadCallbacks {

	public interface Callback {
		/** Called after each written chunk and once more when the file is complete. */
		void onProgressChange(DownloadFileHandler downloadFileHandler);

		void onDownloadFailure(DownloadFileHandler downloadFileHandler);
	}
}
