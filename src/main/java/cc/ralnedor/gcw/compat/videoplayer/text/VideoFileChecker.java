package cc.ralnedor.gcw.compat.videoplayer.text;

import java.io.File;
import java.util.Locale;

/** Tells media files (video and the dance-tune audio kept beside them) by their extension. */
public class VideoFileChecker {

	private static final String[] EXTENSIONS = { ".mp4", ".3gp", ".mov", ".m4v", ".avi", ".mkv", ".flv", ".wmv",
			".mp3", ".wma", ".aac", ".m4a", ".wav" };

	public static boolean isVideoFile(File file) {
		if (file == null || !file.isFile()) {
			return false;
		}
		String name = file.getName().toLowerCase(Locale.US);
		for (String extension : EXTENSIONS) {
			if (name.endsWith(extension)) {
				return true;
			}
		}
		return false;
	}
}
