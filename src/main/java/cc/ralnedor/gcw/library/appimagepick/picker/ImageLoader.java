package cc.ralnedor.gcw.library.appimagepick.picker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads local photo files into ImageViews on a few worker threads. Waiting loads are served in
 * FIFO or LIFO order. A view whose tag is a String gets the bitmap only while the tag is still
 * that path, so a recycled row does not show an older photo.
 */
public class ImageLoader {

	public static final int FIFO = 0;
	public static final int LIFO = 1;

	private final ExecutorService pool;
	private final int queueType;
	private final LinkedList<Runnable> waiting = new LinkedList<Runnable>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public ImageLoader(int threadCount, int queueType) {
		this.pool = Executors.newFixedThreadPool(Math.max(1, threadCount));
		this.queueType = queueType;
	}

	/** Decodes path with the given sample size (1 = full size, 4 = a quarter of each side). */
	public void loadImage(final int sampleSize, final String path, final ImageView view) {
		synchronized (waiting) {
			waiting.add(new Runnable() {
				@Override
				public void run() {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = Math.max(1, sampleSize);
					final Bitmap bitmap = BitmapFactory.decodeFile(path, options);
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							Object tag = view.getTag();
							if (bitmap != null && (!(tag instanceof String) || path.equals(tag))) {
								view.setImageBitmap(bitmap);
							}
						}
					});
				}
			});
		}
		pool.execute(new Runnable() {
			@Override
			public void run() {
				Runnable next;
				synchronized (waiting) {
					next = queueType == LIFO ? waiting.pollLast() : waiting.pollFirst();
				}
				if (next != null) {
					next.run();
				}
			}
		});
	}
}
