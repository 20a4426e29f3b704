package cc.ralnedor.gcw.utils;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.widget.TextView;

import java.security.MessageDigest;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {


	/**
	 * Null and whitespace-only strings both count as blank, and isNotBlank is its exact negation.
	 */
	public static boolean isBlank(String str) {
		return (str == null || str.trim().length() == 0) ? true : false;
	}

	public static boolean isNotBlank(String str) {
		return (str == null || str.trim().length() <= 0) ? false : true;
	}

	// 改变字符串的颜色
	public static SpannableString colorSpan(String str, int color, int start,
			int end) {
		SpannableString spannableString = new SpannableString(str);
		ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
		// start is inclusive and end exclusive. EXCLUSIVE_INCLUSIVE makes text inserted later at
		// end take the colour too.
		spannableString.setSpan(foregroundColorSpan, start, end,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		return spannableString;
	}

	/**
	 * 将textview中的内容的链接自动换成 超链接 <br/>
	 * 并且自定义颜色
	 * */
	public static void linkifyText(Context context, TextView textView) {

		CharSequence text = textView.getText();
		int textLength = text.length();
		// ss only collects the detected URLSpans, and the result is built in styleSS from the same
		// text, so offsets read from ss fit styleSS unchanged.
		SpannableString ss = new SpannableString(text);

		// get all link
		Linkify.addLinks(ss, Linkify.ALL);
		// 添加应用中链接对应的response
		String pattern = "(lwt://)([a-zA-Z0-9\\/_-]+)\\??([a-zA-Z0-9\\&%_\\./-~-=#]*)?";
		Pattern p = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
		Linkify.addLinks(ss, p, "lwt://");

		URLSpan[] spans = ss.getSpans(0, textLength, URLSpan.class);
		// With no link found, the TextView keeps its text and movement method as they were.
		if (spans.length == 0){
			return;
		}
		// process link
		SpannableStringBuilder styleSS = new SpannableStringBuilder(text);
		for (URLSpan urlSpan : spans) {

			// customize link
			String url = urlSpan.getURL();

			// Only http, https and full lwt pattern matches get styled. Email, phone and other
			// links Linkify found get no span in styleSS and stay plain text.
			if (url.indexOf("http://") == 0 || url.indexOf("https://") == 0
					|| matchesPattern(url, pattern)) {

				// Spans the original text carried in an lwt link's range are removed, so only the
				// new link and colour apply there.
				if (matchesPattern(url, pattern)) {
					for (Object old : styleSS.getSpans(ss.getSpanStart(urlSpan),
							ss.getSpanEnd(urlSpan), Object.class)) {
						styleSS.removeSpan(old);
					}
				}
				LinkSpan linkSpan = new LinkSpan(context, url);
				int start = ss.getSpanStart(urlSpan);
				int end = ss.getSpanEnd(urlSpan);
				styleSS.setSpan(linkSpan, start, end,
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

				ForegroundColorSpan colorSpan = new ForegroundColorSpan(
						-15714821);
				styleSS.setSpan(colorSpan, start, end,
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			}
		}

		// The movement method is what makes the LinkSpans respond to taps.
		textView.setText(styleSS);
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * Every occurrence is removed. The contains check only skips the replace call.
	 */
	public static String removeSubstring(String src, String substring) {
		if (src.contains(substring)) {
			return src.replace(substring, "");
		}
		return src;
	}

	/**
	 * 判断字符串是否为数字
	 * */
	public static boolean isDigits(String src) {
		// The star accepts the empty string, so "" counts as digits, while a sign or decimal point
		// fails.
		String digitPattern = "[0-9]*";
		Pattern p = Pattern.compile(digitPattern);
		Matcher matcher = p.matcher(src);
		if (!matcher.matches()) {
			return false;
		}
		return true;
	}

	/**
	 * matches() needs the whole string to fit the pattern, not just a part.
	 */
	public static boolean matchesPattern(String src, String pattern) {
		Pattern p = Pattern.compile(pattern);
		Matcher matcher = p.matcher(src);
		if (!matcher.matches()) {
			return false;
		}
		return true;
	}

	/**
	 * 判断指定的字符串以数字开头
	 * */
	public static boolean startsWithDigits(String src) {
		String pattern = "^(\\d+)(.*)";

		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(src);
		if (m.matches()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 解析指定的字符串的数字部分
	 * */
	public static int parseLeadingInt(String src) {
		// "42abc" yields 42 and "abc" yields 0. A digit run beyond the int range makes
		// Integer.parseInt throw NumberFormatException.
		String pattern = "^(\\d+)(.*)";

		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(src);
		if (m.matches()) {
			return Integer.parseInt(m.group(1));
		} else {
			return 0;
		}
	}

	/**
	 * For "v-clip-" plus a 32-character id and ".mp4", the text after the first '-' is 41
	 * characters long with '-' at index 4, so "clip" is returned. Short or non-mp4 names return
	 * everything after the first '-', or the whole name when it has no '-'.
	 */
	public static String extractNameFromFile(String fileName) {
		String name = fileName.substring(fileName.indexOf("-") + 1);
		if (name.length() <= 36 || !name.endsWith(".mp4")) {
			return name;
		}
		if (name.substring(name.length() - 37, name.length() - 36).equals("-")) {
			return name.substring(0, name.length() - 37);
		} else {
			return "";
		}
	}

	/**
	 * The last 36 characters are the 32-character id plus ".mp4", with '-' before them in longer
	 * names. A name of exactly 36 characters is the id itself. Any other shape yields "".
	 */
	public static String extractIdFromFile(String fileName) {
		if (fileName.length() > 36 && fileName.endsWith(".mp4")) {
			if (fileName.substring(fileName.length() - 37, fileName.length() - 36)
					.equals("-")) {
				return fileName.substring(fileName.length() - 36,
						fileName.length() - 4);
			} else {
				return "";
			}
		} else if (fileName.length() == 36 && fileName.endsWith(".mp4")) {
			return fileName.substring(0, fileName.length() - 4);
		} else {
			return "";
		}
	}

	/**
	 * Draws each of the 32 characters from 62 digits and letters using java.util.Random.
	 */
	public static String randomAlphanumeric() {
		StringBuffer result = new StringBuffer();
		Random rnd = new Random();
		int length = 32;
		String alphanumericString = "0123456789"
				+ "abcdefghijklmnopqrstuvwxyz" + "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		for (int i = 0; i < length; i++) {
			int index = rnd.nextInt(alphanumericString.length());
			result.append(alphanumericString.substring(index, index + 1));
		}
		return "" + result;
	}

	/**
	 * 去除字符串特殊字符，保留字母,中文及数字
	 * */
	public static String removeSpecialChars(String src) {
		return Pattern.compile("[^a-zA-Z0-9一-龥]")
				.matcher(src).replaceAll("").trim();
	}

	/**
	 * Hashes the bytes of s in the platform default charset and writes each of the 16 digest bytes
	 * as two lowercase hex digits, high nibble first. For byte 0xA3, >>> 4 on the sign-extended
	 * int then & 0xf gives 'a', and & 0xf alone gives '3'. Any exception, including a null s,
	 * returns null.
	 */
	public static final String md5(String s) {
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'a', 'b', 'c', 'd', 'e', 'f' };
		try {
			byte[] strTemp = s.getBytes();
			MessageDigest mdTemp = MessageDigest.getInstance("MD5");
			mdTemp.update(strTemp);
			byte[] md = mdTemp.digest();
			int j = md.length;
			char str[] = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte byte0 = md[i];
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			return new String(str);
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * 复制文字至剪切板
	 * */
	public static void copyToClipboard(Context context, String src) {
		// Null or blank text leaves the clipboard as it was.
		if (StringUtils.isBlank(src)) {
			return;
		}
		ClipboardManager cbm = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		cbm.setText(src);
	}
}
