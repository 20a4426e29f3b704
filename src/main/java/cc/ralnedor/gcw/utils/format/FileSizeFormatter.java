package cc.ralnedor.gcw.utils.format;

import java.util.Locale;

/** Byte counts as B, K, M or G with up to two decimals, e.g. 1572864 gives "1.5M". */
public class FileSizeFormatter {

	public static String format(long size) {
		if (size < 1024) {
			return Math.max(size, 0) + "B";
		}
		String[] units = { "K", "M", "G" };
		double value = size / 1024.0;
		int unit = 0;
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		String text = String.format(Locale.US, "%.2f", value);
		text = text.replaceAll("0+$", "").replaceAll("\\.$", "");
		return text + units[unit];
	}
}
