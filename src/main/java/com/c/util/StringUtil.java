/*
 * Treats null, the empty string and the literal text "null" as empty.
 */
package com.c.util;

public class StringUtil {

	public static boolean isStringEmpty(String s) {
		return s == null || s.length() == 0 || "null".equals(s);
	}
}
