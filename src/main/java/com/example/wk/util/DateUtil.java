/*
 * Formats the current time, or a time some hours or days away, with SimpleDateFormat patterns, and
 * compares two date texts; each call builds its own formatter, so no formatter state is shared
 * between calls.
 */
package com.example.wk.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

	public static String getNowDate() {
		return getNowDate("yyyy-MM-dd");
	}

	public static String getNowDate(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	public static String getNowTime(String pattern) {
		return getNowDate(pattern);
	}

	public static String getNowDateTime() {
		return getNowDate("yyyy-MM-dd HH:mm:ss");
	}

	public static String getNowDateTimehoursbefore(int hours) {
		// The long literal keeps hours times 3600000 from overflowing int: 24 hours is 86,400,000
		// ms.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new Date(System.currentTimeMillis() - hours * 3600000L));
	}

	public static String getNowMonth() {
		return getNowDate("yyyy-MM");
	}

	/** baseDate ("yyyy-MM-dd", today when empty) plus days. */
	public static String getFutherDate(int days, String baseDate) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		try {
			// An empty, null, "null" or unparsable baseDate leaves the calendar on today.
			if (!StringUtil.isStringEmpty(baseDate)) {
				c.setTime(format.parse(baseDate));
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		c.add(Calendar.DAY_OF_MONTH, days);
		return format.format(c.getTime());
	}

	public static boolean before(String d1, String d2, String pattern) {
		try {
			SimpleDateFormat format = new SimpleDateFormat(pattern);
			// Either text failing to parse returns false, so before and after are then both false.
			return format.parse(d1).before(format.parse(d2));
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean after(String d1, String d2, String pattern) {
		try {
			SimpleDateFormat format = new SimpleDateFormat(pattern);
			return format.parse(d1).after(format.parse(d2));
		} catch (Exception e) {
			return false;
		}
	}
}
