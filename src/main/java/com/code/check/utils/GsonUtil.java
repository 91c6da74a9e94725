package com.code.check.utils;

import com.google.gson.Gson;

/**
 * One plain Gson for the check screens' beans (their inner item classes are not static).
 */
public class GsonUtil {

	private static final Gson gson = new Gson();

	public static Gson getGson() {
		return gson;
	}
}
