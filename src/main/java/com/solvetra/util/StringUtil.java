/*
 * Null-tolerant string checks and cleanups used by forms and image loading. The validators return
 * false for null instead of throwing, while the cleanups differ: trimAll turns null into "", and
 * filterEmoji returns null unchanged. The regex patterns are compiled once in static fields and
 * reused for every call.
 */
package com.solvetra.util;

import java.util.regex.Pattern;

/**
 * String checks for forms and URLs.
 */
public class StringUtil {

	/**
	 * matches() already requires the whole string to fit; the anchors only make that explicit.
	 */
	private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	private static final Pattern NUMERIC = Pattern.compile("^\\d+$");

	/**
	 * null或""
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * null、""或只有空白字符
	 */
	public static boolean isBlank(String str) {
		// trim() removes only characters up to U+0020, so a string of full-width spaces is not
		// blank here.
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 手机号：1开头的11位数字
	 */
	public static boolean isPhoneNumber(String str) {
		return str != null && PHONE.matcher(str).matches();
	}

	public static boolean isEmail(String str) {
		return str != null && EMAIL.matcher(str).matches();
	}

	/**
	 * 非空且只有数字
	 */
	public static boolean isNumeric(String str) {
		return str != null && NUMERIC.matcher(str).matches();
	}

	/**
	 * 去掉所有空白字符
	 */
	public static String trimAll(String str) {
		// \s matches spaces, tabs and line breaks anywhere in the string, not just at the ends.
		return str == null ? "" : str.replaceAll("\\s", "");
	}

	/**
	 * 去掉表情符号（基本多文种平面以外的字符及杂项符号）
	 */
	public static String filterEmoji(String str) {
		if (str == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		// Walking by code point keeps a surrogate pair together, so a character above U+FFFF is
		// judged and dropped as one unit instead of two halves.
		for (int i = 0; i < str.length(); ) {
			int cp = str.codePointAt(i);
			// Keeps a character only if it lies in the Basic Multilingual Plane and outside U+2600
			// to U+27BF; for example "a☀b" becomes "ab".
			if (cp <= 0xFFFF && !(cp >= 0x2600 && cp <= 0x27BF)) {
				sb.appendCodePoint(cp);
			}
			// Advances two chars for a supplementary code point and one otherwise.
			i += Character.charCount(cp);
		}
		return sb.toString();
	}

	/**
	 * 是否美团的图片：美团图片按原地址加载，其余图片地址加尺寸后缀
	 */
	public static boolean isImgFromMT(String url) {
		// A case-sensitive substring test anywhere in the URL, host or path alike.
		return url != null && url.contains("meituan");
	}
}
