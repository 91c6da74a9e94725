/*
 * Null, empty and the text "null" count as empty; subString clamps both ends to the length, so
 * ("abc", 1, 10) gives "bc".
 */
package com.example.wk.util;

public class StringUtil {

	public static boolean isStringEmpty(String s) {
		return s == null || s.length() == 0 || "null".equals(s);
	}

	public static String subString(String s, int start, int end) {
		if (isStringEmpty(s)) {
			return "";
		}
		return s.substring(Math.min(start, s.length()), Math.min(end, s.length()));
	}
}
