/*
 * Formats strings to a fixed width: padString left-aligns by appending pad characters or cutting
 * off the end, while rightPadString right-aligns by prepending them or keeping only the last size
 * characters. A null input counts as empty, giving size pad characters.
 */
package com.telnolio.ui.utils;

import java.util.Arrays;

public class FileUtil {

	public static String padString(String str, int size) {
		return padString(str, ' ', size);
	}

	public static String padString(String str, char padStr, int size) {
		char[] padding;
		String sourceStr;
		int slen;
		int plen = 0;
		if (str == null) {
			sourceStr = "";
			plen = size;
		} else {
			slen = str.length();
			if (slen > size) {
				// For example "abcdef" with size 4 gives "abcd".
				sourceStr = str.substring(0, size);
			} else if (slen < size) {
				plen = size - slen;
				sourceStr = str;
			} else {
				sourceStr = str;
			}
		}
		// No padding is needed, so the source string is returned as it is.
		if (plen == 0) {
			return sourceStr;
		}
		padding = new char[plen];
		Arrays.fill(padding, padStr);
		return sourceStr + new String(padding);
	}

	public static String rightPadString(String str, int size) {
		return rightPadString(str, ' ', size);
	}

	// Right-aligns the text: padding is placed in front of it.
	public static String rightPadString(String str, char padStr, int size) {
		int slen;
		char[] padding;
		int plen = 0;
		String sourceStr;
		if (str == null) {
			sourceStr = "";
			plen = size;
		} else {
			slen = str.length();
			if (slen > size) {
				// Keeps the tail: "abcdef" with size 4 gives "cdef".
				sourceStr = str.substring(slen - size);
			} else if (slen < size) {
				plen = size - slen;
				sourceStr = str;
			} else {
				sourceStr = str;
			}
		}
		if (plen == 0) {
			return sourceStr;
		}
		padding = new char[plen];
		Arrays.fill(padding, padStr);
		return new String(padding) + sourceStr;
	}
}
