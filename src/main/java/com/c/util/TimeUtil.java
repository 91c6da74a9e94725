package com.c.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Converts between a time in milliseconds and its text in a given format.
 */
public class TimeUtil {
	private static TimeUtil instance;

	public static TimeUtil getInstance() {
		if (instance == null) {
			instance = new TimeUtil();
		}
		return instance;
	}

	public String formatLongToString(long time, SimpleDateFormat format) {
		return format.format(new Date(time));
	}

	/** The time the text gives, or 0 when it doesn't parse in the format. */
	public long formatStringToLong(String time, SimpleDateFormat format) {
		try {
			return format.parse(time).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}
}
