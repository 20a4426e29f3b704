package cc.ralnedor.gcw.utils;

import java.math.BigDecimal;

/** Numbers rounded half-up to a number of decimals, e.g. format(12.345, 1) gives "12.3". */
public class NumberFormatter {

	public static String format(double value, int scale) {
		return new BigDecimal(Double.toString(value)).setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString();
	}
}
