package cc.ralnedor.gcw.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/** Decoding pictures within a size, JPEG bytes for uploads, and saving bitmaps to files. */
public class BitmapUtil {

	/**
	 * Decodes the file with the largest power-of-two subsampling that keeps it at least
	 * maxWidth x maxHeight, then scales it down to fit inside that box. Null if unreadable.
	 */
	public static Bitmap decodeScaledBitmap(float maxWidth, float maxHeight, String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		while (options.outWidth / (sample * 2) >= maxWidth && options.outHeight / (sample * 2) >= maxHeight) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		float scale = Math.min(maxWidth / bitmap.getWidth(), maxHeight / bitmap.getHeight());
		if (scale >= 1) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
	}

	public static Bitmap decodeFile(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/** JPEG at quality 80; empty for a null bitmap. */
	public static byte[] toBytes(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (bitmap != null) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		}
		return out.toByteArray();
	}

	/** PNG for a ".png" path, JPEG otherwise; false when the bitmap is null or writing fails. */
	public static boolean saveBitmap(Bitmap bitmap, String path) {
		if (bitmap == null) {
			return false;
		}
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			boolean png = path.toLowerCase().endsWith(".png");
			return bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, png ? 100 : 90, out);
		} catch (Exception e) {
			return false;
		} finally {
			try {
				if (out != null) out.close();
			} catch (Exception e) {
			}
		}
	}
}
