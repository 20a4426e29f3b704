/*
 * Cuts strings longer than 16 chars to their first 16 plus "...", while null and shorter strings
 * come back unchanged.
 */
package cc.ralnedor.gcw.compat.videoplayer.text;

/**
 * 对给出的字符串进行省略号处理，超过16个字符就显示省略号
 */
public class StringEllipsizer {

	public static String ellipsize(String mediaTitleStr) {
		if (mediaTitleStr != null && mediaTitleStr.length() > 16) {
			return mediaTitleStr.substring(0, 16) + "...";
		} else {
			return mediaTitleStr;
		}
	}
}
