/*
 * Splits Alipay's raw answer on semicolons and keeps two of its values.
 */
package com.example.wk.util;

/**
 * Alipay's answer, "resultStatus={9000};memo={...};result={...}": its resultStatus and result.
 */
public class Result {

	public String resultStatus;
	public String result;

	public Result(String rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String part : rawResult.split(";")) {
			// resultStatus is tested first, since it also starts with result.
			if (part.startsWith("resultStatus")) {
				resultStatus = value(part);
			} else if (part.startsWith("result")) {
				result = value(part);
			}
		}
	}

	private static String value(String part) {
		int start = part.indexOf("={");
		int end = part.lastIndexOf("}");
		// Takes the text between "={" and the last "}": "resultStatus={9000}" gives 9000; without
		// the braces it gives empty.
		return start < 0 || end < start ? "" : part.substring(start + 2, end);
	}
}
