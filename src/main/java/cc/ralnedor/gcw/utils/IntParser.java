package cc.ralnedor.gcw.utils;

/** Whole numbers from link parameters, with a fallback for missing or bad text. */
public class IntParser {

	public static int parseInt(String text) {
		return parseInt(text, 0);
	}

	public static int parseInt(String text, int defaultValue) {
		try {
			return Integer.parseInt(text.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}
}
