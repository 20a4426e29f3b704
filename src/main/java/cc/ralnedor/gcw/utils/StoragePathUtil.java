package cc.ralnedor.gcw.utils;

import android.content.Context;

import java.io.File;

/** Finds the root of a storage volume other than the primary one (e.g. an SD card). */
public class StoragePathUtil {

	private final Context context;

	public StoragePathUtil(Context context) {
		this.context = context;
	}

	/** The first secondary volume's root, or null when there is none. */
	public String getRootPath() {
		File[] dirs = context.getExternalFilesDirs(null);
		for (int i = 1; dirs != null && i < dirs.length; i++) {
			if (dirs[i] != null) {
				String path = dirs[i].getAbsolutePath();
				int index = path.indexOf("/Android/data");
				return index > 0 ? path.substring(0, index) : path;
			}
		}
		return null;
	}
}
