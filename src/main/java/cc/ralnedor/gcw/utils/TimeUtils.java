package cc.ralnedor.gcw.utils;

/** Time values kept as text. */
public class TimeUtils {

	/** The number in text, or 0 when text is not a whole number (e.g. "null"). */
	public static long parseLong(String text) {
		try {
			return Long.parseLong(text.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
