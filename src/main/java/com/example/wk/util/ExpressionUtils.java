package com.example.wk.util;

/**
 * Converts face codes between the server's text and the screens' text. The screens write a face as
 * its drawable name (f001 to f085); the server keeps it in brackets, [f001].
 */
public class ExpressionUtils {

	public static String expressionToNum(String text) {
		if (text == null) {
			return "";
		}
		return text.replaceAll("\\[(f0\\d\\d)\\]", "$1");
	}

	public static String numToExpression(String text) {
		return text.replaceAll("(f0\\d\\d)", "[$1]");
	}
}
