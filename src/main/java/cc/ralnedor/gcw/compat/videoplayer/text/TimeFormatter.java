package cc.ralnedor.gcw.compat.videoplayer.text;

import java.util.Locale;

/** Play times as "mm:ss", or "h:mm:ss" from one hour on. */
public class TimeFormatter {

	/** @param millis position in milliseconds */
	public static String format(long millis) {
		return formatTime(millis);
	}

	/** @param millis position in milliseconds */
	public static String formatTime(long millis) {
		long seconds = Math.max(millis, 0) / 1000;
		long h = seconds / 3600;
		long m = seconds % 3600 / 60;
		long s = seconds % 60;
		if (h > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
		}
		return String.format(Locale.US, "%02d:%02d", m, s);
	}
}
