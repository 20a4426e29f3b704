package cc.ralnedor.gcw.compat.download;

/**
 * Listener types of the download queue. Both methods are called on the queue's worker thread.
 */
public class DownloadCallbacks {

	public interface Callback {
		/**
		 * Called after each written chunk, with a copy holding that chunk's sizes, and once more
		 * with the queued handler itself when the file is complete.
		 */
		void onProgressChange(DownloadFileHandler downloadFileHandler);

		void onDownloadFailure(DownloadFileHandler downloadFileHandler);
	}
}
