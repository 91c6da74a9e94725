package com.example.wk.util;

import java.security.MessageDigest;

public class MD5Util {

	/** The hex MD5 of s; an empty text stays empty, which the login checks test for. */
	public static String toMD5(String s) {
		if (s.isEmpty()) {
			return "";
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
