package cc.ralnedor.gcw.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Prepares photos for the timeline on a pool of threads: each request's source is decoded to fit
 * the given size and saved as JPEG at its destination. The listener hears of every image on the
 * main thread, and once more (onAssetsLoaded) when no request is left.
 */
public class ImageLoadCallbacks {

	public interface ImageLoadListener {
		void onImageProcessed(String srcPath, String destPath, boolean success, ArrayList<Bitmap> bitmaps);

		default void onAssetsLoaded() {
		}
	}

	public static class Request {
		public final String srcPath;

		public final String destPath;

		/** An existing destination file is taken as it is. */
		public final boolean useCache;

		public Request(String srcPath, String destPath, boolean useCache) {
			this.srcPath = srcPath;
			this.destPath = destPath;
			this.useCache = useCache;
		}
	}

	private final ExecutorService executor;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private ImageLoadListener listener;

	private int pending;

	public ImageLoadCallbacks(int threads) {
		executor = Executors.newFixedThreadPool(Math.max(1, threads));
	}

	public void setListener(ImageLoadListener listener) {
		this.listener = listener;
	}

	public void processImages(final int width, final int height, List<Request> requests) {
		for (final Request request : new ArrayList<Request>(requests)) {
			synchronized (this) {
				pending++;
			}
			executor.execute(new Runnable() {
				@Override
				public void run() {
					Bitmap bitmap = null;
					boolean ok;
					if (request.useCache && new File(request.destPath).length() > 0) {
						ok = true;
					} else {
						bitmap = BitmapUtil.decodeScaledBitmap(width, height, request.srcPath);
						ok = BitmapUtil.saveBitmap(bitmap, request.destPath);
					}
					final ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
					if (bitmap != null) {
						bitmaps.add(bitmap);
					}
					final boolean success = ok;
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							boolean last;
							synchronized (ImageLoadCallbacks.this) {
								last = --pending == 0;
							}
							if (listener != null) {
								listener.onImageProcessed(request.srcPath, request.destPath, success, bitmaps);
								if (last) {
									listener.onAssetsLoaded();
								}
							}
						}
					});
				}
			});
		}
	}
}
