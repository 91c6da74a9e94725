/*
 * Gives today's date in three patterns and steps a day or month string by one, always with a new
 * SimpleDateFormat in the default locale and time zone. Every step goes through add, which leaves
 * unparseable input unchanged. The Context parameters are never read.
 */
package com.code.check.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** Days as "yyyy-MM-dd" and months as "yyyy-MM", as the check and attendance screens send them. */
public class TimeUtils {

	public static String getNoDate(Context context) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	public static String getNoDate2(Context context) {
		return new SimpleDateFormat("MM月dd日").format(new Date());
	}

	public static String getNowMouth(Context context) {
		return new SimpleDateFormat("yyyy-MM").format(new Date());
	}

	public static String beforeday(String day) {
		return add(day, "yyyy-MM-dd", Calendar.DAY_OF_MONTH, -1);
	}

	public static String afterday(String day) {
		return add(day, "yyyy-MM-dd", Calendar.DAY_OF_MONTH, 1);
	}

	public static String beforeMouth(String month) {
		return add(month, "yyyy-MM", Calendar.MONTH, -1);
	}

	public static String afterMouth(String month) {
		return add(month, "yyyy-MM", Calendar.MONTH, 1);
	}

	/** Whether the day or month comes after today. */
	public static boolean isaftoday(Context context, String date) {
		// Compares text, not dates: equal-length "yyyy-MM-dd" strings sort like the days they
		// name. A "yyyy-MM" month string of the current month is a prefix of today's text, so it
		// sorts lower and counts as not after today, while the next month sorts higher.
		return date.compareTo(getNoDate(context)) > 0;
	}

	/**
	 * Parses with the pattern, moves the field by the amount through Calendar, which carries over
	 * month and year ends, and formats back in the same pattern. A string that does not parse
	 * comes back as it was.
	 */
	private static String add(String date, String pattern, int field, int amount) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(format.parse(date));
		} catch (Exception e) {
			return date;
		}
		c.add(field, amount);
		return format.format(c.getTime());
	}
}
